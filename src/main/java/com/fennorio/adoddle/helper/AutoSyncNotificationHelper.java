/*
 * Handles an incoming Firebase push message by starting a file auto-sync through Notification_BO
 * and relaying the outcome over EventBus. proceedNotification runs the gate checks, then starts
 * the sync with this object as the NativeChangeListener. The result comes back through
 * updateChange, which posts a second AutoSyncNotificationEvent. The Context comes from
 * NotificationBaseHelper and is what getContext returns; no Activity or progress bar is supplied.
 */
package com.fennorio.adoddle.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Notification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.AutoSyncNotificationEvent;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AutoSyncNotificationHelper extends NotificationBaseHelper implements NativeChangeListener {
    public AutoSyncNotificationHelper(Context mContext, RemoteMessage remoteMessage) {
        super(mContext, remoteMessage);
    }

    @Override
    public void proceedNotification() {
        loadSOLibraries();
        // Stops when ApplicationStore already flags an auto-sync of everything; because the first
        // branch is empty, the method continues only when that flag is false.
        if (!ApplicationStore.isStartAutoSyncAll()) {
        } else {
            return;
        }
        // Without a signed-in user ID (null or empty) there is nothing to sync for, so the method
        // returns.
        if (CommonUtilities.getUserID(mContext) == null || CommonUtilities.getUserID(mContext).isEmpty() ||
                CommonUtilities.getUserID(mContext).equalsIgnoreCase("")) {
            return;
        }
        // Posts a start event carrying no data and status 0 before the sync begins; updateChange
        // later posts status 1 with the response.
        EventBus.getDefault().post(new AutoSyncNotificationEvent(null, null,0));
        // Copies the payload into a mutable map so that the message ID can be added next to the
        // data fields.
        HashMap<String, String> data = new HashMap<>(remoteMessage.getData());
        data.put("message_id", remoteMessage.getMessageId());

        if (CommonUtilities.getPrefBoolean(mContext,"file_auto_sync_setting", true)) {
            // On mobile data the sync runs only if the per-user key <userId>_mobile_sync_setting
            // is true (default false). On any other connection state it runs whenever
            // file_auto_sync_setting (default true) is on.
            if(CommonUtilities.isConnectedTo(mContext) == CommonUtilities.CONNECTED_MOBILE){
                if(CommonUtilities.getPrefBoolean(mContext,CommonUtilities.getUserID(mContext)+"_mobile_sync_setting", false)){
                    Notification_BO.autoSyncFile(this, data, false, "8");
                }else{
                    AdoddleLog.v("LOG", "Auto Sync will be not running because Mobile Sync setting is OFF");
                }
            }else{
                Notification_BO.autoSyncFile(this, data, false, "8");
            }
        }
    }
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        EventBus.getDefault().post(new AutoSyncNotificationEvent(responseData, responseVO,1));
    }

    private void showDialogue(RemoteMessage remoteMessage) {
        // Builds the dialog on the main looper after 500 ms and shows the raw message data as
        // JSON. The window type is set to TYPE_TOAST because only a Context is at hand, and any
        // exception thrown by show is caught and printed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //get Dialoge with String message
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle(getContext().getResources().getString(R.string.app_name));
                alertDialog.setMessage(new Gson().toJson(remoteMessage.getData()));

                alertDialog.setPositiveButton(R.string.ok_done, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }
}
