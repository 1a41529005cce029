/*
 * Holds process-wide state for the app and performs its startup. onCreate sets the shared context,
 * device id and locale. It also initializes Firebase, crash handling and log writing. It registers
 * activity lifecycle hooks and creates the socket connection, which a BackgroundManager listener
 * opens on foreground and closes on background. Most other members are static accessors over
 * shared maps, filter strings and per-action sync counters. Callers read these from anywhere, so
 * many of them depend on onCreate having run first. A configuration change that flips the
 * dual-pane resource restarts the login flow.
 */
package com.fennorio.adoddle.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.chat.BackgroundManager;
import com.fennorio.adoddle.chat.SocketConnection;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileUploadTaskHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.manager.WorkspaceSettingsDataStoreManager;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.providers.UncaughtExceptionHandlerContentProvider;
import com.fennorio.adoddle.reports.utilities.ReportUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LogUtilities;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.livefront.bridge.ViewSavedStateHandler;
import com.yariksoffice.lingver.Lingver;
import com.yariksoffice.lingver.store.PreferenceLocaleStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationStore extends MultiDexApplication {

    public static boolean isFirstTimeNetworkChange = true;
    /**
     * Created in onCreate, so putApplicationData and getApplicationData need onCreate to have run
     * first; keys are free-form strings and values are untyped.
     */
    private static HashMap<String, Object> applicationDataMap;
    private static Context context;
    private static String version, deviceId;
    /**
     * Number of running manual syncs per action type, changed by setSyncstart and setSyncStop; a
     * count can drop below zero when stops outnumber starts.
     */
    private static HashMap<Integer, Integer> syncDataMap = new HashMap<>();
    /**
     * Same counting scheme as syncDataMap but for automatic syncs, kept separate so the two status
     * checks do not affect each other.
     */
    private static HashMap<Integer, Integer> autoSyncDataMap = new HashMap<>();
    private static HashMap<String, String> filterMap = new HashMap<>();
    private static HashMap<String, String> savedFilterMap = new HashMap<>();
    private static HashMap<String, String> projectPrivilegeMap = new HashMap<>();
    private static boolean isFromLink = false;
    private static boolean isLaterClick = false;
    private static boolean myTaskEnabled;
    private static ApplicationStore applicationStore;

    private static int lastSelectedActionTab = 0;
    private static String filterProject = "";
    private static TaskFilterByVO currentTaskFilterByVO = null;
    private static boolean startAutoSyncAll;
    private static HashMap<String, ArrayList<Uri>> attachmentMap = new HashMap<>();
    private static HashMap<String, Boolean> projectGeoTaggingEnableMap = new HashMap<>();

    /**
     * Created lazily by getTaskMap, so callers should go through that getter rather than assume
     * the field is set.
     */
    private static ConcurrentHashMap<Long, NativeChangeListener> taskMap;
    /**
     * Dual-pane resource value captured in onCreate; onConfigurationChanged compares against it to
     * detect a layout switch.
     */
    private boolean isDualPane;
    /**
     * Assigned in onCreate, so the static socket helpers below need onCreate to have run before
     * they are called.
     */
    private static SocketConnection exampleSocketConnection;

    public static void closeSocketConnection() {
        exampleSocketConnection.closeConnection();
    }

    public static void setMyTaskEnabled(boolean myTaskEnabled) {
        ApplicationStore.myTaskEnabled = myTaskEnabled;
    }

    public static boolean isMyTaskEnabled() {
        return myTaskEnabled;
    }

    public static HashMap<String, String> getSavedFilterMap() {
        return savedFilterMap;
    }

    public static void setSavedFilterMap(HashMap<String, String> savedFilterMap) {
        ApplicationStore.savedFilterMap = savedFilterMap;
    }

    public void openSocketConnection() {
        exampleSocketConnection.openConnection();
    }

    public static boolean isSocketConnected() {
        return exampleSocketConnection.isConnected();
    }

    public static void reconnect() {
        exampleSocketConnection.openConnection();
    }

    public static int getLastSelectedActionTab() {
        return lastSelectedActionTab;
    }

    public static void setLastSelectedActionTab(int lastSelectedActionTab) {
        ApplicationStore.lastSelectedActionTab = lastSelectedActionTab;
    }

    public static boolean isFromLink() {
        return isFromLink;
    }

    public static void setIsFromLink(boolean isFromLink) {
        ApplicationStore.isFromLink = isFromLink;
    }

    public static boolean isLaterClick() {
        return isLaterClick;
    }

    public static void setIsLaterClick(boolean isLaterClick) {
        ApplicationStore.isLaterClick = isLaterClick;
    }

    public static String getFilterProject() {
        return filterProject;
    }

    /**
     * Builds the project id list from filterProject. Entries are separated by '|', and the id is
     * the part before "$$" in each entry. Example: "12$$Alpha|34$$Beta" gives "12,34". A null or
     * empty filterProject gives "". An entry with an empty id is skipped only while the result is
     * still empty, so "$$A|34$$B" gives "34".
     */
    public static String getFilterProjectsIdCommaSeparated() {
        String comaProjectIds = "";
        if (filterProject != null) {
            String arrayFilterProject[] = filterProject.split("\\|");
            for (int i = 0; i < arrayFilterProject.length; i++) {
                if (comaProjectIds.isEmpty()) {
                    comaProjectIds = arrayFilterProject[i].split("\\$\\$")[0];
                } else {
                    comaProjectIds = comaProjectIds + "," + arrayFilterProject[i].split("\\$\\$")[0];
                }
            }
        }
        return comaProjectIds;
    }

    public static void setFilterProject(String filterProject) {
        ApplicationStore.filterProject = filterProject;
    }

    public static HashMap<String, String> getFilterMap() {
        return filterMap;
    }

    public static HashMap<String, String> getProjectPrivilegeMap() {
        return projectPrivilegeMap;
    }

    public static void setProjectPrivilegeMap(HashMap<String, String> projectPrivilegeMap) {
        ApplicationStore.projectPrivilegeMap = projectPrivilegeMap;
    }

    public static void setFilterMap(HashMap<String, String> filterMap) {
        ApplicationStore.filterMap = filterMap;
    }

    public static TaskFilterByVO getCurrentTaskFilterByVO() {
        return currentTaskFilterByVO;
    }

    public static void setCurrentTaskFilterByVO(TaskFilterByVO currentTaskFilterByVO) {
        ApplicationStore.currentTaskFilterByVO = currentTaskFilterByVO;
    }

    /**
     * Returns the instance stored by onCreate. If that has not happened, it constructs a bare
     * ApplicationStore with no base context attached and keeps it.
     */
    public static ApplicationStore getInstance() {
        if (applicationStore != null) {
            return applicationStore;
        } else {
            applicationStore = new ApplicationStore();
            return applicationStore;
        }
    }

    /**
     * Starts the log write service.
     */
    private void startSendLogService() {
        AdoddleLog.d("LOG", "startSendLogService - From Application Store");
        LogUtilities.startLogWriteService(this);
    }


    /**
     * The order matters here: the static fields are set first, then context, before anything that
     * reads them, such as loadProperty, the lifecycle callbacks and getDeviceID.
     */
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance returns the system-created instance instead of building a
        // detached one.
        applicationStore = this;


        if (applicationDataMap == null) {
            applicationDataMap = new HashMap<String, Object>();
        }
        if (syncDataMap == null) {
            syncDataMap = new HashMap<Integer, Integer>();
        }
        // Later steps and static helpers such as getApplicationPath and getDeviceID use this
        // context.
        context = getApplicationContext();
        version = Build.VERSION.RELEASE;

        // Lingver keeps the chosen locale in preferences, with English as the default when none is
        // stored.
        Lingver.init(this, new PreferenceLocaleStore(this, new Locale("en")));
        FirebaseApp.initializeApp(this);
        // Initialize Firebase Crashlytics
        FirebaseCrashlytics.getInstance();


        // To  get crash from background or for crash before Firebase create.
        try {
            // Runs after FirebaseApp.initializeApp so the crash handler can report through
            // Firebase; any failure is printed and startup continues.
            UncaughtExceptionHandlerContentProvider.initializeAfterFirebaseContentProvider(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Read eagerly here; getDeviceID reads it again if it is still null.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ViewTarget.setTagId(R.id.glide_tag);

        IAdoddleURLConstants.loadProperty("asite", "live", context);
        startSendLogService();
        // Each created, started, resumed or paused activity sets "key_is_app_running" to true. Any
        // destroyed activity sets it to false, even if other activities are still alive.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CommonUtilities.putPrefBoolean(context, "key_is_app_running", true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CommonUtilities.putPrefBoolean(context, "key_is_app_running", true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CommonUtilities.putPrefBoolean(context, "key_is_app_running", true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                CommonUtilities.putPrefBoolean(context, "key_is_app_running", true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CommonUtilities.putPrefBoolean(context, "key_is_app_running", false);
                NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // If an upload notification exists and the destroyed activity is neither of the
                // two attachment activities, the notification is changed to report that the upload
                // was cancelled.
                FileUploadTaskHelper fileUploadTaskHelper = FileUploadTaskHelper.getInstance(activity, 0);
                if (fileUploadTaskHelper.getNotificationId() > 0 && !activity.getClass().getName().equals("com.fennorio.adoddle.activities.ShareWithAttachmentActivity") && !activity.getClass().getName().equals("com.fennorio.adoddle.activities.OpenWithAttachementActivity")) {
                    fileUploadTaskHelper.updateNotification("Upload cancel application closed !");
                }
            }
        });

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Created before the BackgroundManager listener is registered, because that listener's
        // callbacks open and close this connection.
        exampleSocketConnection = new SocketConnection(this);

        BackgroundManager.get(this).registerListener(appActivityActivityStateListener);

        // Initialize SavedState on application level
        Bridge.initialize(this, new SavedStateHandler() {
            @Override
            public void saveInstanceState(@NonNull Object target, @NonNull Bundle state) {
            }

            @Override
            public void restoreInstanceState(@NonNull Object target, @Nullable Bundle state) {
            }
        }, new ViewSavedStateHandler() {
            @Override
            public <T extends View> Parcelable saveInstanceState(@NonNull T target, @Nullable Parcelable state) {
                return null;
            }

            @Override
            public <T extends View> Parcelable restoreInstanceState(@NonNull T target, @Nullable Parcelable state) {
                return null;
            }
        });

        // Clear notification
        ReportUtilities.clearNotificationWorkPackPdfDownloading(this);

        // Forces light mode for the whole app whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Baseline for isDuelPaneValueChanged; for example, a device whose resource qualifiers
        // change with orientation can flip this value on rotation.
        isDualPane = getResources().getBoolean(R.bool.isDualPane);
    }

    public static void putApplicationData(String key, Object Value) {
        applicationDataMap.put(key, Value);
    }

    public static Object getApplicationData(String key) {
        return applicationDataMap.get(key);
    }

    public static String getApplicationPath() {
        return CommonUtilities.getApplicationDataPath(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context1) {
        context = context1;
    }

    /**
     * Returns false when the Android release is a 4.4.x version, true otherwise.
     **/
    public static boolean isUsingNativeFileChooser() {
        // Substring check on the release string. For example, "4.4.2" gives false, while "10",
        // null or "4.4" (no trailing dot) give true.
        if (version == null || !version.contains("4.4.")) {
            return true;
        } else {
            return false;
        }
    }

    public static ConcurrentHashMap<Long, NativeChangeListener> getTaskMap() {
        if (taskMap == null) {
            taskMap = new ConcurrentHashMap<>();
        }
        return taskMap;
    }

    public static void setTaskMap(ConcurrentHashMap<Long, NativeChangeListener> taskMap) {
        ApplicationStore.taskMap = taskMap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both are installed in attachBaseContext so that split and secondary dex code is loadable
        // before onCreate runs.
        SplitCompat.install(this);
        MultiDex.install(this);
    }

    /**
     * A missing or negative count is reset to 0 before being incremented. For example, after an
     * extra stop leaves -1, one start gives 1, so the status reads as running. Synchronized
     * together with the stop and clear methods.
     */
    public static synchronized void setSyncstart(int actionType) {
        if (syncDataMap != null) {
            if (syncDataMap.get(actionType) == null || syncDataMap.get(actionType) < 0) {
                syncDataMap.put(actionType, 0);
            }
            syncDataMap.put(actionType, syncDataMap.get(actionType) + 1);
            AdoddleLog.d("LOG", "Start sync status || " + syncDataMap.get(actionType));
        }
    }

    /**
     * Decrements and stores the count, but never returns below zero. For example, 2 returns 1, and
     * 0 stores -1 but returns 0. An action type with no entry is not stored and returns 0.
     */
    public static synchronized int setSyncStop(int actionType) {
        if (syncDataMap != null && syncDataMap.get(actionType) != null) {
            AdoddleLog.d("LOG", "Stop sync status || " + (syncDataMap.get(actionType) - 1));
            syncDataMap.put(actionType, syncDataMap.get(actionType) - 1);
            return syncDataMap.get(actionType) <= -1 ? 0 : syncDataMap.get(actionType);
        }
        AdoddleLog.d("LOG", "Stop sync status || 0");
        return 0;

    }

    /**
     * Drops every action type's count, so getSyncstatus then reports false for all of them until a
     * new start.
     */
    public static synchronized void clearSyncMap() {
        if (syncDataMap != null) {
            syncDataMap.clear();
        }
    }

    /**
     * Same reset-then-increment rule as setSyncstart, applied to the automatic-sync counts.
     */
    public static synchronized void setAutoSyncstart(int actionType) {
        if (autoSyncDataMap != null) {
            if (autoSyncDataMap.get(actionType) == null || autoSyncDataMap.get(actionType) < 0) {
                autoSyncDataMap.put(actionType, 0);
            }
            autoSyncDataMap.put(actionType, autoSyncDataMap.get(actionType) + 1);
            AdoddleLog.d("LOG", "Start sync status || " + autoSyncDataMap.get(actionType));
        }
    }

    /**
     * Same decrement and clamped return as setSyncStop, applied to autoSyncDataMap.
     */
    public static synchronized int setAutoSyncStop(int actionType) {
        if (autoSyncDataMap != null && autoSyncDataMap.get(actionType) != null) {
            AdoddleLog.d("LOG", "Stop sync status || " + (autoSyncDataMap.get(actionType) - 1));
            autoSyncDataMap.put(actionType, autoSyncDataMap.get(actionType) - 1);
            return autoSyncDataMap.get(actionType) <= -1 ? 0 : autoSyncDataMap.get(actionType);
        }
        AdoddleLog.d("LOG", "Stop sync status || 0");
        return 0;
    }

    public static synchronized void clearAutoSyncMap() {
        if (autoSyncDataMap != null) {
            autoSyncDataMap.clear();
        }
    }

    /**
     * A sync counts as running only while its count is above zero. Missing, zero or negative
     * counts give false. This read is not synchronized, unlike the start and stop methods.
     */
    public static boolean getSyncstatus(int actionType) {
        if (syncDataMap != null && syncDataMap.get(actionType) != null && syncDataMap.get(actionType) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as getSyncstatus, read from the automatic-sync counts.
     */
    public static boolean getAutoSyncstatus(int actionType) {
        if (autoSyncDataMap != null && autoSyncDataMap.get(actionType) != null && autoSyncDataMap.get(actionType) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Falls back to reading ANDROID_ID through the static context when onCreate has not set it,
     * which needs context to be non-null.
     */
    public static String getDeviceID() {
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;

    }

    public static boolean isStartAutoSyncAll() {
        return startAutoSyncAll;
    }

    public static void setStartAutoSyncAll(boolean startAutoSyncAll) {
        ApplicationStore.startAutoSyncAll = startAutoSyncAll;
    }

    public static HashMap<String, ArrayList<Uri>> getAttachmentMap() {
        return attachmentMap;
    }

    public static void setAttachmentMap(HashMap<String, ArrayList<Uri>> attachmentMap) {
        ApplicationStore.attachmentMap = attachmentMap;
    }

    public static HashMap<String, Boolean> getProjectGeoTaggingEnableMap() {
        return projectGeoTaggingEnableMap;
    }

    /**
     * The project id is passed through CommonUtilities.getPlainValue before being used as the key;
     * any exception is printed and the map is left unchanged.
     */
    public static void setProjectGeoTaggingEnableMap(String projectId, Boolean isUpdateActivitySettings) {
        try {
            projectGeoTaggingEnableMap.put(CommonUtilities.getPlainValue(projectId), isUpdateActivitySettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the setting from WorkspaceSettingsDataStoreManager rather than
     * projectGeoTaggingEnableMap; any exception is printed and the result is false.
     */
    public static boolean isEnableGeoTaggingAsPerProjectId(Context context, String projectId) {
        try {
            return new WorkspaceSettingsDataStoreManager(context).readGeoWorkspaceSettingData(projectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On foreground, the socket is opened only when not already connected, to avoid a second open.
     * On background, it is closed unconditionally.
     */
    private BackgroundManager.ActivityStateListener appActivityActivityStateListener = new BackgroundManager.ActivityStateListener() {
        @Override
        public void onBecameForeground() {
            AdoddleLog.i("Websocket", "Became Foreground");
            if (!isSocketConnected()) {
                openSocketConnection();
            }
        }

        @Override
        public void onBecameBackground() {
            AdoddleLog.i("Websocket", "Became Background");
            closeSocketConnection();
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restart the login flow when the dual pane layout setting changes
        if (isDuelPaneValueChanged())
            openLoginActivity();
    }

    /**
     * Stores the new value when it differs, so each switch is reported once. For example, going
     * false to true returns true, and a later change with the value still true returns false.
     */
    private boolean isDuelPaneValueChanged() {
        boolean isDuelPaneTemp = getResources().getBoolean(R.bool.isDualPane);
        if (isDuelPaneTemp != isDualPane) {
            isDualPane = isDuelPaneTemp;
            return true;
        }
        return false;
    }

    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity. CLEAR_TASK makes LoginActivity the only activity in its task, which
        // discards screens built for the previous layout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
