/*
 * Handles login hand-offs received as intents. Each intent's "data" extra is a JSON object whose
 * "loginData" string, when valid, is parsed into a map that selects the server URL set, configures
 * the native layer and may yield a LoginVO from its "UserXml". What follows depends on the
 * "key_is_app_running" preference and on whether an ApplicationKilledEvent subscriber exists: the
 * login is stored or posted, or, when no login was parsed and the event is not posted, doOperation
 * runs doLogout in the background to wipe notifications, files and preferences. The fields
 * loginJson, map and mLoginVO carry state from parsing to these branches and are reset for every
 * intent.
 */
package com.fennorio.adoddle.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.Notification_BO;
import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.ApplicationKilledEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DatabaseHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AsiteOperationService extends IntentService implements NativeChangeListener {

    private String DEBUG_LOG = "AsiteOperationService";
    private String loginJson;
    private LoginVO mLoginVO = null;
    private HashMap map;
    /**
     * Created anew for each intent in onHandleIntent; deleteAllNotification reads it, so doLogout
     * depends on onHandleIntent having run first.
     */
    private DatabaseHelper mDataBaseHelper;

    public AsiteOperationService() {
        super("AsiteOperation Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The native libraries are loaded before AdoddleUtilities is called below; the check skips
        // reloading when they are already in.
        if (!CommonUtilities.checkLibraryLoaded()) {
            System.loadLibrary("json");
            System.loadLibrary("http");
            System.loadLibrary("AsiteSqlite");
            System.loadLibrary("myLib");
        }

        mDataBaseHelper = DatabaseHelper.newInstance(this);

        // The "data" extra is a JSON string, such as the one RemoteService.onReceive forwards.
        String val = intent.getExtras().getString("data");

        // IntentService handles queued intents one at a time on the same instance, so these are
        // cleared to keep one intent's login from reaching the next.
        loginJson = null;
        map = null;
        mLoginVO = null;

        // Converting string data from android JSON object
        try {
            // If the string is not JSON or has no "loginData", the error is printed, loginJson
            // stays null and the parsing block is skipped, which leads to the no-login branches
            // below.
            JSONObject jsonObject = new JSONObject(val);
            loginJson = jsonObject.getString("loginData");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (loginJson != null && !loginJson.isEmpty() && CommonUtilities.isJSONValid(loginJson)) {

            Gson gson = new Gson();

            // Raw HashMap target, so Gson decides the value types; the code below reads
            // "userCloud" and "UserXml" as strings.
            Type type = new TypeToken<HashMap>() {
            }.getType();

            map = gson.fromJson(loginJson, type);

            // Loading base URLs for the user's cloud
            int userCloud = Integer.parseInt((String) map.get("userCloud"));

            // userCloud must be decimal text; indices 0 to 6 each load their own property set with
            // "live", and any other value falls back to the set used for 0, so "9" loads the same
            // URLs as "0".
            switch (userCloud) {
                case 0:
                    IAdoddleURLConstants.loadProperty("asite", "live", this);
                    break;
                case 1:
                    IAdoddleURLConstants.loadProperty("mta", "live", this);
                    break;
                case 2:
                    IAdoddleURLConstants.loadProperty("uae", "live", this);
                    break;
                case 3:
                    IAdoddleURLConstants.loadProperty("ksa", "live", this);
                    break;
                case 4:
                    IAdoddleURLConstants.loadProperty("sandbox", "live", this);
                    break;
                case 5:
                    IAdoddleURLConstants.loadProperty("canada", "live", this);
                    break;
                case 6:
                    IAdoddleURLConstants.loadProperty("hongkong", "live", this);
                    break;
                default:
                    IAdoddleURLConstants.loadProperty("asite", "live", this);
                    break;
            }

            // Paths are set before URLs; if the native methods are not bound, UnsatisfiedLinkError
            // is printed and parsing continues to the UserXml step.
            try {  // setting Application url
                AdoddleUtilities.setApplicationPath(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH,
                        IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);

                AdoddleUtilities.setApplicationUrls(
                        IAdoddleURLConstants.ADODDLE_URL,
                        IAdoddleURLConstants.COLLAB_URL,
                        IAdoddleURLConstants.TASK_URL,
                        IAdoddleURLConstants.MESSENGER_URL,
                        IAdoddleURLConstants.DOWNLOAD_URL
                );

            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }


            // A LoginVO exists only when "UserXml" is a non-empty string, and loginUserType is
            // stored only in that case, holding the same cloud index.
            if (!(map.get("UserXml") == null || ((String) map.get("UserXml")).isEmpty())) {
                mLoginVO = USP_BO.parseUSPXML((String) map.get("UserXml"));
                CommonUtilities.putPrefInt(this, "loginUserType", userCloud);
            }

        }


        AdoddleLog.e(DEBUG_LOG, "is Application running|| " + CommonUtilities.getPrefBoolean(this, "key_is_app_running", false));
        // Three outcomes follow: with the app flagged running and an ApplicationKilledEvent
        // subscriber, the event is posted and the login stored or cleared without any logout
        // cleanup; otherwise a missing login runs doOperation, and a present login is stored,
        // written to the database and applied to the language settings.
        if (CommonUtilities.getPrefBoolean(this, "key_is_app_running", false)) {

            if (EventBus.getDefault().hasSubscriberForEvent(ApplicationKilledEvent.class)) {
                // The subscriber receives mLoginVO even when it is null.
                EventBus.getDefault().post(new ApplicationKilledEvent(mLoginVO));
                if (mLoginVO != null) {
                    CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(mLoginVO));
                    CommonUtilities.putLoginVO((mLoginVO));
                    if (map != null) {
                        // loginType goes through String.valueOf and Integer.parseInt, so it must
                        // be integer text.
                        CommonUtilities.putPrefInt(this, "loginType", Integer.parseInt(String.valueOf(map.get("loginType"))));
                        Login_BO.LoadLoginUserToDB(AsiteOperationService.this, map, false);
                    }
                    setLoginLanguagePref(mLoginVO);
                } else {
                    CommonUtilities.putPrefString(this, "loginVOJson", null);
                    CommonUtilities.putLoginVO(null);
                }
            } else {
                if (mLoginVO == null) {
                    doOperation(intent);
                } else {
                    CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(mLoginVO));
                    CommonUtilities.putLoginVO((mLoginVO));
                    if (map != null) {
                        CommonUtilities.putPrefInt(this, "loginType", Integer.parseInt(String.valueOf(map.get("loginType"))));
                        Login_BO.LoadLoginUserToDB(AsiteOperationService.this, map, false);
                    }
                    setLoginLanguagePref(mLoginVO);
                }
            }

        } else {


            // App not flagged running: same split as the no-subscriber branch above.
            if (mLoginVO == null) {
                doOperation(intent);
            } else {

                CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(mLoginVO));
                CommonUtilities.putLoginVO((mLoginVO));
                if (map != null) {
                    CommonUtilities.putPrefInt(this, "loginType", Integer.parseInt(String.valueOf(map.get("loginType"))));
                    Login_BO.LoadLoginUserToDB(AsiteOperationService.this, map, false);
                }
                setLoginLanguagePref(mLoginVO);

            }
        }
    }


    /**
     * Runs doLogout through an AsyncTask and then stores or clears the login in onPostExecute; the
     * fields are copied into finals first because the task finishes after onHandleIntent returns,
     * when the next intent may already have reset them.
     */
    private void doOperation(Intent intent) {


        AdoddleLog.e(DEBUG_LOG, "in doOperation|| ");

        final LoginVO loginVO = mLoginVO;
        final HashMap loginMap = map;

        new AsyncTask<String, Void, String>() {


            @Override
            protected String doInBackground(String... strings) {
                // call logout web service to destroy session
                doLogout();
                return null;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (loginVO != null) {
                    CommonUtilities.putPrefString(AsiteOperationService.this, "loginVOJson", new Gson().toJson(loginVO));
                    CommonUtilities.putLoginVO((loginVO));
                    if (loginMap != null) {
                        CommonUtilities.putPrefInt(AsiteOperationService.this, "loginType", Integer.parseInt(String.valueOf(loginMap.get("loginType"))));
                        Login_BO.LoadLoginUserToDB(AsiteOperationService.this, loginMap, false);
                    }
                    setLoginLanguagePref(loginVO);
                } else {
                    CommonUtilities.putPrefString(AsiteOperationService.this, "loginVOJson", null);
                    CommonUtilities.putLoginVO(null);

                    // After the stored login is cleared, a foreground app is ended with
                    // System.exit 700 ms later; a background app keeps its process.
                    if (CommonUtilities.appInForeground(AsiteOperationService.this)) {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        },700);

                    }

                }

            }
        }.execute();
    }


    /**
     * Order matters: notifications are removed from the database and the status bar, the push
     * token is switched off on the server, the server session is ended, and the finally block
     * wipes files, selected preferences, the badge and the in-memory sync and filter maps even
     * when a step above throws.
     */
    private void doLogout() {

        AdoddleLog.e(DEBUG_LOG, "in doLogout|| ");
        // call logout web service to destroy session
        try {

            //Delete all notification from database while user not logged in
            deleteAllNotification();

            //Cancel all pending notification from notification bar
            cancelAllNotification();

            // The token lookup finishes asynchronously, possibly after the finally block has run,
            // so getLoginVO is checked again at callback time; the request turns both push and
            // instant notifications off for this device.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {

                String newToken = instanceIdResult.getToken();
                if (newToken != null && !newToken.isEmpty()) {

                    if (CommonUtilities.getLoginVO(this) != null) {

                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                        HashMap paramsMap = new HashMap();
                        paramsMap.put("deviceId", android_id);
                        paramsMap.put("token", newToken);
                        paramsMap.put("pushNotificaion", Boolean.toString(false));
                        paramsMap.put("instantNotification", Boolean.toString(false));
                        // autoSync is read from the per-user key "<userId>_file_auto_sync_setting"
                        // and is put as a Boolean, while the other values are strings.
                        paramsMap.put("autoSync", CommonUtilities.getPrefBoolean(this, CommonUtilities.getUserID(this) + "_file_auto_sync_setting", false));

                        Notification_BO.setNotificationOnOffSetting(this, paramsMap, false);
                    }
                }
            });


            AdoddleLog.e(DEBUG_LOG, "is Firebase Token Registered || " + CommonUtilities.getPrefBoolean(this, "isFcmTokenRegisteredOnServer"));
            // The registered flag is logged, then cleared whatever its value was.
            CommonUtilities.putPrefBoolean(this, "isFcmTokenRegisteredOnServer", false);

            // Logout from USP
            if (CommonUtilities.getLoginVO(this) != null) {
                // The server session logout runs only while a LoginVO is still stored.
                USP_BO.logout(this, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            FileHelper.removeFilesDirectory();

            clearSharedPreferences();

            resetBadgeCount();

            ApplicationStore.clearSyncMap();

            ApplicationStore.getFilterMap().clear();

        }
    }

    private void deleteAllNotification() {
        mDataBaseHelper.deleteNotifications();
    }


    /**
     * String.matches tests the whole key, so only keys equal to "prefChatNotification" or made of
     * one character followed by "json_size", such as "xjson_size", are removed; other preferences
     * remain, and an exception stops the loop with the rest untouched.
     */
    private void clearSharedPreferences() {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = CommonUtilities.getSharedPreferences();
            Map<String, ?> all = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry.getKey().matches(".json_size|prefChatNotification")) {
                    // Each matching key is removed and committed on its own.
                    CommonUtilities.getSharedPreferences().edit().remove(entry.getKey()).commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void resetBadgeCount() {
        // The stored unread count and the launcher badge are both reset to zero.
        CommonUtilities.putPrefInt(this, "unread_message_count_for_defect_actions", 0);
        CommonUtilities.setBadge(this, 0);
    }

    private void cancelAllNotification() {
        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The service acts as the NativeChangeListener given to Notification_BO: it supplies itself as
     * context, has no activity or progress bar, and ignores server responses in updateChange.
     */
    @Override
    public Context getContext() {
        return this;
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


    private void setLoginLanguagePref(LoginVO mLoginVO) {

        if (mLoginVO != null) {
            try {
                // Language id and date format come from the LoginVO's USP section; any exception,
                // such as from a missing section, is printed and the remaining settings are
                // skipped.
                CommonUtilities.putPrefString(this, "PreflanguageKey", mLoginVO.getUsp().getLanguageId());
                CommonUtilities.putPrefString(this, "dateFormatforLanguage", mLoginVO.getUsp().getDateFormatforLanguage());
                CommonUtilities.setLocale(this, mLoginVO.getUsp().getLanguageId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
