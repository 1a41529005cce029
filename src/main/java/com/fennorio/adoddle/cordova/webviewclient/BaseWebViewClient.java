/*
 * Base Cordova web view client that reacts to session events reported by the page and helps route
 * attachment uploads to the right fragment. onPageStarted remembers the last view and URL, except
 * for logout and session pages. When the local "activity-to-WebViewClient-MemCachedSession"
 * broadcast arrives, the receiver reloads that URL, so it needs a page to have started first.
 * Session time-outs come as "js-frame:sessionTimeOut:<status>" and either show an expiry dialog
 * that logs out or re-insert the session for the current projectId. The receiver is registered
 * only by the constructor that takes an Activity.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.event.SessionTimeOutEvent;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewClient extends SystemWebViewClient {
    protected Activity activity;
    protected String projectId;
    /**
     * Last page URL that was not a session or logout page; the receiver reloads it after the
     * session is restored.
     */
    private String url;
    protected WebView view ;

    public BaseWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    /**
     * The activity must implement NativeChangeListener for the session re-insert and extend
     * BaseActivity for the logout button.
     */
    public BaseWebViewClient(SystemWebViewEngine parentEngine, Activity activity) {
        super(parentEngine);
        this.activity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                mMemcachedSessionReceiver, new IntentFilter("activity-to-WebViewClient-MemCachedSession"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.view = view;
        // Logout and session pages are not remembered, so a later reload returns to the page the
        // user was on before.
        if(url.contains("fireLogoutMethod") || url.contains("session-overriden") || url.contains("session_timed_out")) {
            return;
        } else {
            this.url = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        if(url.startsWith("js-frame:")) {
            if(url.contains("sessionTimeOut:")) {
                // "js-frame:sessionTimeOut:401" splits into three parts, and the third is the
                // status code; any other number of parts is ignored.
                String[] res = url.split(":");
                if(res.length == 3 ){
                    String status = res[2];
                    if(status != null && !status.isEmpty()) {
                        int errorCode = Integer.parseInt(status);
                        switch (errorCode) {
                            // On 401 the user sees an expiry message and is logged out from the
                            // dialog; status codes other than 401, 403 and 409 do nothing.
                            case 401: {
                                showErrorDialog(activity, activity.getResources().getString(R.string.session_expired));
                                break;
                            }
                            case 403: {
                                // On 403 or 409 the session is inserted again for this projectId;
                                // the restore broadcast then reloads the remembered URL.
                                HashMap<String, String> requestPostMap = new HashMap<>(); /*if required request parameter*/
                                requestPostMap.put("projectId", projectId);
                                Login_BO.insertSessionToMemcached((NativeChangeListener) activity, requestPostMap,true);
                                break;
                            }
                            case 409:{
                                HashMap<String, String> requestPostMap = new HashMap<>(); /*if required request parameter*/
                                requestPostMap.put("projectId", projectId);
                                Login_BO.insertSessionToMemcached((NativeChangeListener) activity, requestPostMap,true);
                                break;
                            }
                        }
                    }
                }
            }
            else if(url.contains("fireLogoutMethod")) {
                EventBus.getDefault().post(new SessionTimeOutEvent());
            }
        } else if(url.contains("session-overriden") || url.contains("session_timed_out")) {
            HashMap<String, String> requestPostMap = new HashMap<>(); /*if required request parameter*/
            requestPostMap.put("projectId", projectId);
            Login_BO.insertSessionToMemcached((NativeChangeListener) activity, requestPostMap,true);
            // Returning false lets the web view load the session page itself after the re-insert
            // has been requested.
            return false;
        }
        return true;
    }

    private void showErrorDialog(Activity activity, String errorMessage){
        if(activity != null) {
            // The dialog is built on the UI thread, and it is skipped while the activity is
            // finishing so no window is shown on a closing activity.
            activity.runOnUiThread(new Runnable() {
                @SuppressWarnings("deprecation")
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(errorMessage);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseActivity) activity).performLogOut(false);
                                dialog.dismiss();
                            }
                        });
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        if (!activity.isFinishing())
                            builder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reloads the remembered URL in the remembered view; it does nothing before any page has
     * started, when view is still null.
     */
    BroadcastReceiver mMemcachedSessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(view != null) {
                    view.loadUrl(url);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public String getDecodedUrl(String url) {
        try {
            // Fix any invalid escape sequences
            String escapedUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            return URLDecoder.decode(escapedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * True only when "action" matches one of the two listed values; a JSON error gives false.
     */
    public Boolean isEventForInlineAttachment(JSONObject obj){
        try {
            return (obj.has("action") &&
                            (obj.getString("action").equals("1730") || obj.getString("action").equals("1203"))
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The payload after "js-frame:uploadAttachment:" decides whether the upload is inline, which
     * is stored in the shared static CommonUtilities.isInlineAttachment. For a normal upload, the
     * fragment's projectId, optional appTypeId and temporary folder id are set from the payload. A
     * missing or "undefined" payload still opens the chooser with multiple files allowed. A JSON
     * error, such as a missing ATTACHTEMP_FOLDERID, skips the chooser.
     */
    public void handleUploadAttachment(CommonWebViewFragment webViewFragment, String url){
        try {
            CommonUtilities.isInlineAttachment = false;
            boolean isAllowMultipleAttachments = true;
            String[] str = url.split("js-frame:uploadAttachment:");
            if (str.length > 1 && !str[1].equals("undefined")) {
                JSONObject obj = new JSONObject(str[1]);
                if (webViewFragment instanceof DefectWebViewFragment) {
                    if(isEventForInlineAttachment(obj)) {
                        CommonUtilities.isInlineAttachment = true;
                        ((DefectWebViewFragment) webViewFragment).inlineAttachmentEventData(str[1]);
                    } else {
                        CommonUtilities.isInlineAttachment = false;
                        ((DefectWebViewFragment) webViewFragment).projectId = obj.getString("projectId");
                        if (obj.has("appTypeId"))
                            webViewFragment.appTypeId = obj.getString("appTypeId");
                        ((DefectWebViewFragment) webViewFragment).tmpFolderId = obj.getString("ATTACHTEMP_FOLDERID");
                    }
                    ((DefectWebViewFragment) webViewFragment).isForReply = obj.optBoolean("isForReply");

                } else if(webViewFragment instanceof PhoneWebViewFragment) {
                    if(isEventForInlineAttachment(obj)) {
                        CommonUtilities.isInlineAttachment = true;
                        ((PhoneWebViewFragment) webViewFragment).inlineAttachmentEventData(str[1]);
                    }
                    else {
                        CommonUtilities.isInlineAttachment = false;
                        ((PhoneWebViewFragment) webViewFragment).projectId = obj.getString("projectId");
                        if (obj.has("appTypeId"))
                            webViewFragment.appTypeId = obj.getString("appTypeId");
                        ((PhoneWebViewFragment) webViewFragment).tmpFolderId = obj.getString("ATTACHTEMP_FOLDERID");
                    }
                    ((PhoneWebViewFragment) webViewFragment).isForReply = obj.optBoolean("isForReply");
                } else if(isEventForInlineAttachment(obj) && webViewFragment instanceof FormWebViewFragment) {
                    CommonUtilities.isInlineAttachment = true;
                }
                // Only inline uploads can limit the chooser to a single file; normal uploads
                // always allow multiple files.
                if(CommonUtilities.isInlineAttachment) {
                    isAllowMultipleAttachments = isAllowMultipleAttachmentInInline(obj);
                }
            }

            webViewFragment.checkAndOpenFileChooser(isAllowMultipleAttachments);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true unless "isMultiple" is present and holds a false boolean; a non-boolean value
     * also falls back to true.
     */
    boolean isAllowMultipleAttachmentInInline(JSONObject obj) {
        if(obj.has("isMultiple")) {
            try {
                return obj.getBoolean("isMultiple");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
