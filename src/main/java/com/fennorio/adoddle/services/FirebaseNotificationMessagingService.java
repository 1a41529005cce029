/*
 * Receives push tokens and data messages from Firebase Cloud Messaging. A new token is sent to the
 * server through registerTokenToServer together with the device's Android ID and the user's
 * notification preferences. Each data message with a non-empty payload is handed to a
 * NotificationBaseHelper subclass picked from its payload keys, which then processes and shows the
 * notification.
 */
package com.fennorio.adoddle.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Notification_BO;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.AutoSyncNotificationHelper;
import com.fennorio.adoddle.helper.LanguageNotificationHelper;
import com.fennorio.adoddle.helper.NotificationBaseHelper;
import com.fennorio.adoddle.helper.NotificationHelper;
import com.fennorio.adoddle.helper.TaskNotificationHelper;
import com.fennorio.adoddle.helper.WatchNotificationHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

public class FirebaseNotificationMessagingService extends FirebaseMessagingService implements NativeChangeListener {

    /**
     * Full class name, used as the log tag.
     */
    private final String TAG = getClass().getName();

    /**
     * Helper for the most recent message, replaced on every message.
     */
    private NotificationBaseHelper mNotificationBaseHelper;

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        System.out.println("token received new : || " + token);
        // The service passes itself as context and listener, so the server's answer reaches
        // updateChange, which ignores it.
        registerTokenToServer(this, this, token);
    }

    /** Also sent by the home once the user is in (BaseActivity), which hears the server's answer. */
    public static void registerTokenToServer(Context context, NativeChangeListener listener, final String token) {

        // Any failure while building or sending the request is printed and swallowed; nothing here
        // retries it.
        try {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            // show_notification defaults to true when never set, and the same value fills both
            // pushNotificaion and autoSync.
            boolean pushNotification = sharedPref.getBoolean("show_notification", true);

            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // instantNotification carries the result of CommonUtilities.isUserOnline, sent as
            // "true" or "false".
            boolean isAppInForeground = CommonUtilities.isUserOnline(context);

            HashMap<String, String> paramsMap = new HashMap();
            paramsMap.put("deviceId", android_id);
            paramsMap.put("token", token);
            paramsMap.put("instantNotification", Boolean.toString(isAppInForeground));
            paramsMap.put("pushNotificaion", Boolean.toString(pushNotification));
            paramsMap.put("autoSync", Boolean.toString(pushNotification));


            Notification_BO.setNotificationOnOffSetting(listener, paramsMap, false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AdoddleLog.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AdoddleLog.d(TAG, "Message data payload: " + remoteMessage.getData());
            showNotification(remoteMessage);
        }

    }

    private void showNotification(RemoteMessage message) {

        mNotificationBaseHelper = getNotificationHelper(message);
        mNotificationBaseHelper.proceedNotification();


    }

    private NotificationBaseHelper getNotificationHelper(RemoteMessage message) {


        // Checks run in order: eventCategory "6", "4" and "5" pick the watch, auto-sync and task
        // helpers; otherwise a "dateFormatforLanguage" key picks the language helper, and anything
        // else gets NotificationHelper, so a payload with eventCategory "2" plus
        // dateFormatforLanguage yields LanguageNotificationHelper.
        if (message.getData().containsKey("eventCategory") && message.getData().get("eventCategory") != null &&
                message.getData().get("eventCategory").equalsIgnoreCase("6")) {
            return new WatchNotificationHelper(this, message);
        } else if (message.getData().containsKey("eventCategory") && message.getData().get("eventCategory") != null &&
                message.getData().get("eventCategory").equalsIgnoreCase("4")) {
            return new AutoSyncNotificationHelper(this, message);
        } else if (message.getData().containsKey("eventCategory") && message.getData().get("eventCategory") != null &&
                message.getData().get("eventCategory").equalsIgnoreCase("5")) {
            return new TaskNotificationHelper(this, message);
        } else if (message.getData().containsKey("dateFormatforLanguage")) {
            return new LanguageNotificationHelper(this, message);
        }
        return new NotificationHelper(this, message);
    }

    /**
     * No UI here: context, activity and progress bar are all returned as null, and updateChange
     * does nothing.
     */
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {

    }

}
