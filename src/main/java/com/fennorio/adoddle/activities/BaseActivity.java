package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennorio.adoddle.AsyncTasks.WritingFileTask;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.Notification_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.manager.WorkspaceSettingsDataStoreManager;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.event.FilterReceivedEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.SavedFilterListReceivedEvent;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.helper.DatabaseHelper;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.INotificationDBListener;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DCWiseProjectURLVO;
import com.fennorio.adoddle.models.PlanDataVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ReleaseDetailVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationCountVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.receiver.DownloadUserImageReceiver;
import com.fennorio.adoddle.services.DownloadUserImageService;
import com.fennorio.adoddle.services.FirebaseNotificationMessagingService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import com.fennorio.adoddle.event.CreateDefectEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common parent of the two home screens, the tablet dashboard and the phone home (and of the
 * profile and settings, so an expired session there logs out too). It keeps the
 * selected tab, the launch extras and any email link, draws the sync icon for the tab (sync status
 * codes 753 files, 754 apps, 756 defects, 757 models, 758 quality plans), asks for the filter of
 * the tab, keeps the badges, checks the app release and the subscription, and logs out.
 */
public class BaseActivity extends AppCompatActivity implements NativeChangeListener, INotificationDBListener, IProjectActionsListener {

    /**
     * Split module that holds the 3D model viewer.
     */
    private static final String MODEL_VIEWER_MODULE = "hps";

    public int currentSelectedTab;
    protected int subscriptionPlanId;
    /**
     * The launch intent's extras, never null. Tabs read and remove "emailLinkData" from it.
     */
    protected Bundle bundle;
    protected NotificationLinkVO notificationLinkVO;
    protected JSONObject linkJsonObject;

    protected Toolbar actionbar;
    protected Menu baseMenu;
    protected ImageView ivSyncAll, ivSyncBackImage, ivQualityRefresh, btnDone, ivBackDefectSearch;
    protected FrameLayout flSynclayout, rlDatePickerContainer;
    protected TextView ivNotification_alert, tvWatchBadge;
    protected LinearLayout llSearchComponentContainer;
    protected RelativeLayout rlSearchToolContainer;

    public boolean isTaskFilterApplied;
    public boolean isCheckedOnlyDefectFromInFilter;
    public boolean isQualitySyncRunning;
    protected BadgeEvent badgeEvent;
    /**
     * Plans of the last auto sync of everything, with their sync status.
     */
    public ArrayList<PlanDataVO> planDataList = new ArrayList<>();

    private boolean isFilterMenuShown;
    private boolean isFilterEnabled = true;
    private String selectedProjectId;
    private String selectedAppTypeId;
    private int actionBadgeCount, defectBadgeCount;

    public interface IDynamicModuleListener {
        void onModuleInstalled();

        void onModuleFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        UserSessionProfile usp = CommonUtilities.getUsp(this);
        if (usp != null) {
            subscriptionPlanId = usp.getSubscriptionPlanId();
        }
        readEmailLink();
        if (bundle.getBoolean("isFromNotification")) {
            // a tapped push opens its kind's tab (defects 556, actions 10), which opens it from the extras
            currentSelectedTab = CommonUtilities.getNotificationType(bundle);
        }
        // the user's cached listings and filters live in the app's files folder
        FileHelper.createListingDirectory(CommonUtilities.getUserID(this), this);
        FileHelper.createFilterDirectory(CommonUtilities.getUserID(this), this);
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(imageSavedReceiver, new IntentFilter(IAdoddleConstants.IMAGE_SAVED_BROADCAST));
        DatabaseHelper.newInstance(this).setNotificationDBListener(this);

        // The release and the subscription are checked once per home start, when online.
        if (savedInstanceState == null && CommonUtilities.isUserOnline(this)) {
            Login_BO.checkAppUpdate(this);
            if (usp != null) {
                Login_BO.getUserSubscriptionDetails(this, usp.getUser_id());
            }
            // the user's photo, which the task form shows; the dashboard hears when it is kept
            DownloadUserImageReceiver receiver = new DownloadUserImageReceiver(new Handler(Looper.getMainLooper()));
            receiver.setReceiver(this instanceof DownloadUserImageReceiver.Receiver ? (DownloadUserImageReceiver.Receiver) this : null);
            startService(new Intent(this, DownloadUserImageService.class).putExtra("receiver", receiver));
            // the push token, unless the server has it since the last log out (AsiteOperationService)
            if (!CommonUtilities.getPrefBoolean(this, IAdoddleConstants.IS_FCM_TOKEN_REGISTERED_ON_SERVER))
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                        FirebaseNotificationMessagingService.registerTokenToServer(this, this, result.getToken()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imageSavedReceiver);
    }

    /** A photo or file of the chooser that a defect screen opened from this activity (1010): copied in, a picture drawn on first. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK && data != null && data.getData() != null)
            new WritingFileTask(this).execute(data.getData(), data.getData().getLastPathSegment(), data);
    }

    /** The drawing screen's saved pictures go to the open defect form, else to the defect screens' dialogs. */
    private final BroadcastReceiver imageSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment screen = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment form = screen == null ? null : screen.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            ArrayList<String> paths = intent.getStringArrayListExtra(IAdoddleConstants.IMAGEFILEPATHLISTKEY);
            if (form instanceof CreateDefectFormFragment && paths != null)
                ((CreateDefectFormFragment) form).OnAttachItemAddded(paths);
            else if (paths != null)
                EventBus.getDefault().post(new ActivityEvent(paths));
        }
    };

    /**
     * An email link comes as "emailLinkData": a JSON with "notificationLinkFor", the link itself
     * under "notificationLinkVO" and fields such as "appTypeId". Shared files and folders open the
     * files tab, actions the tasks tab, defect forms (app type 2) the snagging tab and other forms
     * the apps tab.
     */
    private void readEmailLink() {
        String strLink = bundle.getString("emailLinkData");
        if (TextUtils.isEmpty(strLink)) {
            return;
        }
        try {
            linkJsonObject = new JSONObject(strLink);
            if (linkJsonObject.has("notificationLinkVO")) {
                notificationLinkVO = new Gson().fromJson(linkJsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
            }
            String linkFor = linkJsonObject.optString("notificationLinkFor");
            if ("FILES_SHARELINK".equals(linkFor) || "FOLDER_SHARELINK".equals(linkFor)) {
                currentSelectedTab = 7;
            } else if (linkJsonObject.has("entity_type")) {
                currentSelectedTab = 10;
            } else if (linkJsonObject.optInt("appTypeId") == 2) {
                currentSelectedTab = 2;
            } else {
                currentSelectedTab = 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a launch from a task or watch notification, so the drawer does not open its pinned
     * tab over it. A watch notification's payload is handed on as a WatchNotificationEvent.
     */
    protected void setFromNotification() {
        // read from the intent: the tab opened first may have cleared bundle (openBaseTaskFragment does)
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : this.bundle;
        if (bundle.getBoolean("isFromTaskNotification") || bundle.getBoolean("isFromWatchNotification")) {
            CommonUtilities.isFromNotification = true;
        }
        if (bundle.getBoolean("isFromWatchNotification")) {
            try {
                // the payload is the array WatchNotificationActivity got back with its ids hashed
                WatchNotificationVO[] payload = new Gson().fromJson(bundle.getString("wathcNotificationPayLoad"), WatchNotificationVO[].class);
                WatchNotificationVO watchNotificationVO = payload != null && payload.length > 0 ? payload[0] : null;
                if (watchNotificationVO != null) {
                    WatchNotificationEvent event = new WatchNotificationEvent(watchNotificationVO, bundle.getBoolean("watch_isForListing"));
                    event.setRevisionIds(bundle.getString("watch_revisionIds"));
                    EventBus.getDefault().post(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntent().removeExtra("isFromWatchNotification");
        }
    }

    /**
     * Lays out the common parts of the toolbar once the subclass has bound its views.
     */
    protected void setLayout() {
        setSyncIcon();
        if (tvWatchBadge != null) {
            tvWatchBadge.setVisibility(View.GONE);
        }
        if (CommonUtilities.isUserOnline(this)) {
            refreshNotificationCount();
            callForUpdatingBadges(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    protected void removeProgressBar(ProgressBar mProgressBar) {
        if (mProgressBar != null && mProgressBar.getParent() != null) {
            runOnUiThread(() -> ((android.view.ViewGroup) mProgressBar.getParent()).removeView(mProgressBar));
        }
    }

    /**
     * Answers that every home screen handles alike; subclasses call this first.
     */
    @Override
    public void updateChange(String responseData, ResponseVO vo) {
        if (vo == null) {
            return;
        }
        try {
            String category = vo.getBUSINESS_CATEGORY();
            String taskType = vo.getBUSINESS_TASK_TYPE();
            String operation = vo.getOPERATION_TYPE();
            if ("4".equals(taskType) && "1".equals(operation)) {
                // The answer to the filter request of a tab is the newest one for that tab.
                String key = filterKeyForCategory(category);
                if (key != null) {
                    ApplicationStore.getFilterMap().put(key + "_filter_last_taskID", vo.getTASK_ID());
                }
            } else if ("2".equals(taskType) && "-1".equals(operation)) {
                // Offline, the stored data stands in for the server's filter fields.
                setSearchContent(responseData, currentSelectedTab, vo);
            } else if ("1".equals(category) && "4".equals(taskType) && "4".equals(operation)) {
                // the saved filter list (SavedFilterListFragment) reads them for this user
                ApplicationStore.getSavedFilterMap().put(CommonUtilities.getUserID(this), responseData);
                EventBus.getDefault().post(new SavedFilterListReceivedEvent(currentSelectedTab, responseData == null ? "" : responseData));
            } else if ("4".equals(category) && ("2".equals(operation) || "4".equals(operation))) {
                updateBadgeCount(responseData, "4".equals(operation));
            } else if ("-1".equals(category) && "2".equals(taskType) && "4".equals(operation)) {
                showWatchCount(responseData);
            } else if ("-1".equals(category) && "2".equals(taskType) && "2".equals(operation)) {
                showAppUpdate(responseData);
            } else if ("-1".equals(category) && "6".equals(taskType) && "2".equals(operation)) {
                // The workspace settings that a project's screen asks for (Project_BO.getWorkSpaceSettingDetails).
                new WorkspaceSettingsDataStoreManager(this).writeGeoWorkspaceSettingData(responseData == null ? "" : responseData);
            } else if ("1".equals(category) && "2".equals(taskType) && "5".equals(operation)) {
                // each project's data centre addresses, asked when the network returns; CommonUtilities.getDCWiseAdoddleURL reads them
                HashMap<String, DCWiseProjectURLVO> dcWiseUrls = new HashMap<>();
                for (DCWiseProjectURLVO urls : new Gson().fromJson(responseData, DCWiseProjectURLVO[].class))
                    dcWiseUrls.put(CommonUtilities.getPlainValue(urls.getProjectId()), urls);
                ApplicationStore.putApplicationData(IAdoddleConstants.DC_WISE_PROJECT_URL_MAP, dcWiseUrls);
            } else if ("0".equals(category) && "2".equals(taskType) && "17".equals(operation)) {
                showSubscriptionNotice(responseData);
            } else if ("0".equals(category) && "2".equals(taskType) && "2".equals(operation)) {
                onAutoSyncAllCompleted(responseData);
            } else if ("0".equals(category) && "2".equals(taskType) && "6".equals(operation)) {
                // the server took the push token (the settings' answers carry none)
                if (vo.getRESPONSE_DATA().getCODE() == 200 && String.valueOf(vo.getRESPONSE_DATA().getPARAMDATA()).contains("\"token\""))
                    CommonUtilities.putPrefBoolean(this, IAdoddleConstants.IS_FCM_TOKEN_REGISTERED_ON_SERVER, true);
            } else if ("3".equals(category) && "2".equals(taskType) && "10".equals(operation)) {
                // A form created from a defect screen (sent with the activity as listener) goes to the screens of the tab.
                CreateDefectEvent event = new CreateDefectEvent(responseData, vo);
                event.setTabId(currentSelectedTab);
                runOnUiThread(() -> EventBus.getDefault().post(event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String filterKeyForCategory(String category) {
        switch (category) {
            case "1":
                return "file";
            case "2":
                return "app";
            case "3":
                return "defect";
            case "11":
                return "quality";
            default:
                return null;
        }
    }

    /**
     * The release answer is a ReleaseDetailVO. An optional release the user put off stays quiet
     * for the rest of the session; a mandatory one always asks.
     */
    private void showAppUpdate(String responseData) {
        ReleaseDetailVO releaseDetailVO = new Gson().fromJson(responseData, ReleaseDetailVO.class);
        if (releaseDetailVO != null && releaseDetailVO.isReleaseAvailable() && releaseDetailVO.getLatestReleaseDetails() != null
                && (releaseDetailVO.getLatestReleaseDetails().isMandatory() || !ApplicationStore.isLaterClick())) {
            runOnUiThread(() -> DialogueHelper.showAppUpdateDialog(this, releaseDetailVO.getLatestReleaseDetails()));
        }
    }

    /**
     * userSubscriptionId 2 is an expired subscription and 3 a user without one; both get the
     * notice.
     */
    private void showSubscriptionNotice(String responseData) throws Exception {
        JSONObject subscription = new JSONObject(responseData);
        int userSubscriptionId = subscription.optInt("userSubscriptionId");
        if (userSubscriptionId == 2 || userSubscriptionId == 3) {
            runOnUiThread(() -> DialogueHelper.showSubscriptionNoticeDialog(this, userSubscriptionId));
        }
    }

    /**
     * The answer of the sync of everything may list the quality plans with their status under
     * "planData"; plans changed on the server are shown to the user.
     */
    private void onAutoSyncAllCompleted(String responseData) {
        ApplicationStore.setStartAutoSyncAll(false);
        try {
            if (CommonUtilities.isJSONValid(responseData) && new JSONObject(responseData).has("planData")) {
                JSONArray planData = new JSONObject(responseData).getJSONArray("planData");
                planDataList = new Gson().fromJson(planData.toString(), new TypeToken<ArrayList<PlanDataVO>>() {
                }.getType());
                JSONArray changedPlans = new JSONArray();
                for (int i = 0; i < planData.length(); i++) {
                    if (planData.getJSONObject(i).optBoolean("isPlanUpdated")) {
                        changedPlans.put(planData.getJSONObject(i));
                    }
                }
                runOnUiThread(() -> DialogueHelper.openQualityPlanChangedDialogue(this, changedPlans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(() -> {
            setSyncIcon();
            StopSyncAnimation();
        });
    }

    /**
     * Keeps the action (operation 2) and defect (operation 4) counts and posts them as one
     * BadgeEvent on the main thread, where its subscribers update the drawer's views. The count is
     * the answer itself, or its "totalDocs".
     */
    private void updateBadgeCount(String responseData, boolean isDefectCount) throws Exception {
        int count;
        if (CommonUtilities.isJSONValid(responseData)) {
            count = new JSONObject(responseData).optInt("totalDocs");
        } else {
            count = Integer.parseInt(responseData.trim());
        }
        if (isDefectCount) {
            defectBadgeCount = count;
        } else {
            actionBadgeCount = count;
        }
        CommonUtilities.setBadge(this, actionBadgeCount + defectBadgeCount);
        BadgeEvent event = new BadgeEvent(actionBadgeCount, defectBadgeCount, actionBadgeCount + defectBadgeCount);
        runOnUiThread(() -> EventBus.getDefault().post(event));
    }

    private void showWatchCount(String responseData) {
        WatchNotificationCountVO countVO = new Gson().fromJson(responseData, WatchNotificationCountVO.class);
        runOnUiThread(() -> {
            if (tvWatchBadge != null && countVO != null) {
                int count = countVO.getUnreadDashboardNotificationCount();
                tvWatchBadge.setText(count > 99 ? "99+" : String.valueOf(count));
                tvWatchBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Asks for the unread watch notification count shown on the bell.
     */
    protected void refreshNotificationCount() {
        if (CommonUtilities.isUserOnline(this)) {
            WatchNotification_BO.getWatchNotificationsCount(this, new HashMap<String, String>(), false);
        }
    }

    /** The notifications are being looked at: the bell's count goes, here and on the server. */
    protected void setWatchTextInvisible() {
        if (tvWatchBadge != null) {
            tvWatchBadge.setVisibility(View.GONE);
        }
        Fragment notifications = getSupportFragmentManager().findFragmentById(R.id.frameRightSlide);
        if (notifications instanceof NotificationFragment) {
            ((NotificationFragment) notifications).clearNotificationCount();
        }
    }

    /**
     * Asks the server again for the incomplete action and defect counts; the answers come back as
     * a BadgeEvent.
     */
    public void callForUpdatingBadges(Activity activity) {
        if (CommonUtilities.isUserOnline(activity)) {
            Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) activity, false, new HashMap<String, String>(), "2");
            Actions_BO.getTotalInCompleteDefectCount((NativeChangeListener) activity, false, new HashMap<String, String>(), "2");
        }
    }

    /**
     * Keeps the last counts; each home screen hands them to its drawer.
     */
    @Subscribe
    public void updateBadge(BadgeEvent event) {
        badgeEvent = event;
    }

    @Subscribe
    public void onEvent(WatchNotificationEvent watchNotificationEvent) {
        runOnUiThread(this::closeNotificationDrawer);
    }

    @Subscribe
    public void onEvent(FilterVisibilityEvent event) {
        runOnUiThread(() -> toggleFilterMenu(event.isShouldVisible()));
    }

    protected void closeNotificationDrawer() {
    }

    @Override
    public void onInserted() {
        runOnUiThread(this::refreshNotificationCount);
    }

    @Override
    public void onDeleted() {
        runOnUiThread(this::refreshNotificationCount);
    }

    //<editor-fold desc="Sync icon">

    /**
     * Draws the sync icon for the network: no network, or a connection to sync over. While the
     * sync of everything runs the icon turns.
     */
    public void setSyncIcon() {
        if (ivSyncAll == null) {
            return;
        }
        boolean isOffline = CommonUtilities.isConnectedTo(this) == CommonUtilities.NOT_CONNECTED;
        ivSyncAll.setImageResource(isOffline ? R.drawable.icon_sync_all_no_network : R.drawable.icon_sync_all_via_wifi);
        if (ivSyncBackImage != null) {
            ivSyncBackImage.setVisibility(!isOffline && isAutoSyncOn() ? View.VISIBLE : View.GONE);
        }
        if (!isOffline && ApplicationStore.isStartAutoSyncAll()) {
            startSyncAnimation();
        }
    }

    protected boolean isAutoSyncOn() {
        return CommonUtilities.getPrefBoolean(this, CommonUtilities.getUserID(this) + "_file_auto_sync_setting", true);
    }

    public void startSyncAnimation() {
        runOnUiThread(() -> {
            if (ivSyncAll != null) {
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotateimage);
                rotate.setFillAfter(true);
                ivSyncAll.startAnimation(rotate);
            }
        });
    }

    public void StopSyncAnimation() {
        runOnUiThread(() -> {
            if (ivSyncAll != null) {
                ivSyncAll.clearAnimation();
            }
        });
    }

    protected void setSyncEnableDisable(boolean isEnable) {
        if (flSynclayout != null) {
            flSynclayout.setClickable(isEnable);
            flSynclayout.setEnabled(isEnable);
        }
        if (ivSyncAll != null) {
            ivSyncAll.setAlpha(isEnable ? 1f : 0.4f);
        }
        if (baseMenu != null && baseMenu.findItem(R.id.menuItemSync) != null) {
            baseMenu.findItem(R.id.menuItemSync).setEnabled(isEnable);
        }
    }

    /**
     * A sync answer with SUCCESS "true" or "false" ends one running sync of that code; the icon
     * stops when none is left.
     */
    protected void checkSyncStatusAndStop(ResponseVO responseVO, int syncId) {
        if (responseVO.getSUCCESS().equalsIgnoreCase("true") || responseVO.getSUCCESS().equalsIgnoreCase("false")) {
            if (ApplicationStore.setSyncStop(syncId) == 0) {
                StopSyncAnimation();
            }
        }
    }

    /**
     * Syncs the offline defects (tabs 2 and 556, code 756) or files (tab 7, code 753). Over mobile
     * data the user's mobile sync setting decides, and the user may turn it on here.
     */
    protected void CheckNetWorkAndCallDefectSync(int tab) {
        int network = CommonUtilities.isConnectedTo(this);
        if (network == CommonUtilities.NOT_CONNECTED) {
            DialogueHelper.showError(this, getString(R.string.internet_connection_not_available));
            return;
        }
        if (network == CommonUtilities.CONNECTED_MOBILE && !CommonUtilities.getPrefBoolean(this, CommonUtilities.getUserID(this) + "_mobile_sync_setting", false)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.allow_permission_mobile_data_dialog))
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        CommonUtilities.putPrefBoolean(this, CommonUtilities.getUserID(this) + "_mobile_sync_setting", true);
                        callDefectOrFileSync(tab);
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }
        callDefectOrFileSync(tab);
    }

    private void callDefectOrFileSync(int tab) {
        int syncId = tab == 7 ? IAdoddleConstants.SYNC_FILETAB : IAdoddleConstants.SYNC_DEFECTTAB;
        if (ApplicationStore.getSyncstatus(syncId)) {
            return;
        }
        startSyncAnimation();
        ApplicationStore.setSyncstart(syncId);
        if (tab == 7) {
            Files_BO.syncAllFiles(this, new HashMap<String, String>());
        } else {
            Defect_BO.syncAllDefect(this, new HashMap<String, String>());
        }
    }

    protected void callSyncAppForApp() {
        startSyncAnimation();
        ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_APPTAB);
        Apps_BO.syncAllApps(this, new HashMap<String, String>());
    }

    protected void callSyncAllQualityPlan() {
        isQualitySyncRunning = true;
        startSyncAnimation();
        ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_QUALITYTAB);
        Quality_BO.syncAllQualityApps(this, new HashMap<String, String>());
    }

    /**
     * Syncs everything the user marked offline, when auto sync is on and the connection allows
     * it. from names what started it.
     */
    protected void startAutoSync(String from) {
        int network = CommonUtilities.isConnectedTo(this);
        if (network == CommonUtilities.NOT_CONNECTED || !isAutoSyncOn() || ApplicationStore.isStartAutoSyncAll()) {
            return;
        }
        if (network == CommonUtilities.CONNECTED_MOBILE && !CommonUtilities.getPrefBoolean(this, CommonUtilities.getUserID(this) + "_mobile_sync_setting", false)) {
            return;
        }
        USP_BO.callForSyncData(this, from);
        startSyncAnimation();
    }

    /**
     * Stores the auto sync setting and tells the server, which starts syncs on its own pushes.
     */
    protected void saveAutoSyncSetting(boolean isAutoSyncOn) {
        CommonUtilities.putPrefBoolean(this, CommonUtilities.getUserID(this) + "_file_auto_sync_setting", isAutoSyncOn);
        if (CommonUtilities.isUserOnline(this)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("deviceId", ApplicationStore.getDeviceID());
            paramsMap.put("autoSync", Boolean.toString(isAutoSyncOn));
            Notification_BO.setNotificationOnOffSetting(this, paramsMap, false);
        }
    }

    protected void closeSocketConnection() {
        ApplicationStore.closeSocketConnection();
    }
    //</editor-fold>

    //<editor-fold desc="Filter">

    /**
     * Asks for the filter fields of the current tab, for the selected project when there is one.
     * The answer arrives as the tab's "x/4/1" task.
     */
    protected void getFilterAttributeValues() {
        HashMap<String, Object> params = new HashMap<>();
        if (selectedProjectId != null && !selectedProjectId.equals("-1")) {
            params.put("selectedProjectIds", selectedProjectId);
        }
        switch (currentSelectedTab) {
            case 7:
                Files_BO.getFilterFileData(this, params, false);
                break;
            case 1:
            case 2:
            case 556:
                Defect_BO.getFilterDefectData(this, params, false);
                break;
            case 3:
                params.put("appType", selectedAppTypeId != null ? selectedAppTypeId : "13");
                Quality_BO.getFilterAppData(this, params, false);
                break;
            case 5:
            case 8:
                params.put("appType", selectedAppTypeId != null ? selectedAppTypeId : "1");
                Apps_BO.getFilterAppData(this, params, false);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the filter fields of a tab and hands them to the tab's filter drawer.
     */
    protected void setSearchContent(String responseData, int tab, ResponseVO vo) {
        if (tab == 2 || tab == 556) {
            ApplicationStore.getFilterMap().put("defect_filter_response", responseData);
        }
        EventBus.getDefault().postSticky(new FilterReceivedEvent(tab, vo, ApplicationStore.isFromLink() ? notificationLinkVO : null));
        runOnUiThread(() -> setEnableFilter(true));
    }

    /**
     * The answer of a filter's validation. A refused one shows the server's message.
     */
    protected void setValidateString(String string, boolean hasAccess, String paramdata) {
        if (!hasAccess && !TextUtils.isEmpty(string)) {
            runOnUiThread(() -> DialogueHelper.showError(this, string));
        }
    }

    /**
     * Shows or hides the filter menu item for the tab.
     */
    protected void toggleFilterMenu(boolean isShow) {
        isFilterMenuShown = isShow;
        if (baseMenu != null && baseMenu.findItem(R.id.filterMenuSearch) != null) {
            baseMenu.findItem(R.id.filterMenuSearch).setVisible(isShow);
            // the saved filters belong to the file tab
            baseMenu.findItem(R.id.savedFilter).setVisible(isShow && currentSelectedTab == 7);
        }
    }

    protected void setEnableFilter(boolean isEnable) {
        isFilterEnabled = isEnable;
        if (baseMenu != null && baseMenu.findItem(R.id.filterMenuSearch) != null) {
            baseMenu.findItem(R.id.filterMenuSearch).setEnabled(isEnable);
        }
    }

    /**
     * The file tab's saved filters arrive as a JSON array; when one of them is the user's default
     * ("isDefault"), the user is told the list is filtered by it and may open the saved filters of
     * the file tab (its savedFilter item).
     */
    public void checkAndShowFilterMessageAlert(String responseData, Fragment fileBaseFragment) {
        try {
            if (!CommonUtilities.isJSONValid(responseData) || fileBaseFragment == null) {
                return;
            }
            JSONArray savedFilters = responseData.trim().startsWith("[") ? new JSONArray(responseData) : new JSONObject(responseData).optJSONArray("data");
            if (savedFilters == null) {
                return;
            }
            for (int i = 0; i < savedFilters.length(); i++) {
                JSONObject savedFilter = savedFilters.getJSONObject(i);
                if (savedFilter.optBoolean("isDefault")) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.filter))
                            .setMessage(savedFilter.optString("filterName"))
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                            .setNegativeButton(getString(R.string.update), (dialog, which) -> {
                                if (baseMenu != null && baseMenu.findItem(R.id.savedFilter) != null) {
                                    fileBaseFragment.onOptionsItemSelected(baseMenu.findItem(R.id.savedFilter));
                                }
                            })
                            .show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the project (and app type) chosen in a tab. From an email link the link's filter is
     * checked; otherwise the filter fields are asked for again for that project.
     */
    @Override
    public void onProjectSelected(String projectId, String appTypeId, ProjectDetailsVO projectDetailsVO) {
        selectedProjectId = projectId;
        selectedAppTypeId = appTypeId;
        if (!CommonUtilities.isUserOnline(this)) {
            return;
        }
        if (ApplicationStore.isFromLink() && notificationLinkVO != null) {
            HashMap<String, String> query = new HashMap<>();
            query.put("projectId", projectId);
            if (notificationLinkVO.getFolderId() != null) {
                query.put("folderId", notificationLinkVO.getFolderId());
            }
            if (notificationLinkVO.getFormTypeId() != null) {
                query.put("formTypeId", notificationLinkVO.getFormTypeId());
            }
            if (appTypeId != null) {
                query.put("appType", appTypeId);
            }
            switch (currentSelectedTab) {
                case 7:
                    Files_BO.validateUIQueryString(this, query, true);
                    break;
                case 2:
                case 556:
                    Defect_BO.validateUIQueryString(this, query, true);
                    break;
                default:
                    Apps_BO.validateUIQueryString(this, query, true);
                    break;
            }
        } else {
            getFilterAttributeValues();
        }
    }

    @Override
    public void onFilterValueCallForTab(int position) {
        currentSelectedTab = position;
        getFilterAttributeValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        baseMenu = menu;
        toggleFilterMenu(isFilterMenuShown);
        setEnableFilter(isFilterEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    //</editor-fold>

    //<editor-fold desc="Profile, model viewer, log out">

    protected void openProfileActivity() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    /**
     * The model viewer lives in a split module; it is installed on first use. The host hears the
     * result through IDynamicModuleListener.
     */
    protected void downloadDynamicModule() {
        if (!(this instanceof IDynamicModuleListener)) {
            return;
        }
        IDynamicModuleListener listener = (IDynamicModuleListener) this;
        try {
            SplitInstallManager splitInstallManager = SplitInstallManagerFactory.create(this);
            if (splitInstallManager.getInstalledModules().contains(MODEL_VIEWER_MODULE)) {
                listener.onModuleInstalled();
                return;
            }
            SplitInstallStateUpdatedListener stateListener = new SplitInstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(com.google.android.play.core.splitinstall.SplitInstallSessionState state) {
                    if (!state.moduleNames().contains(MODEL_VIEWER_MODULE)) {
                        return;
                    }
                    if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                        splitInstallManager.unregisterListener(this);
                        listener.onModuleInstalled();
                    } else if (state.status() == SplitInstallSessionStatus.FAILED || state.status() == SplitInstallSessionStatus.CANCELED) {
                        splitInstallManager.unregisterListener(this);
                        listener.onModuleFailed();
                    }
                }
            };
            splitInstallManager.registerListener(stateListener);
            splitInstallManager.startInstall(SplitInstallRequest.newBuilder().addModule(MODEL_VIEWER_MODULE).build())
                    .addOnFailureListener(e -> {
                        splitInstallManager.unregisterListener(stateListener);
                        listener.onModuleFailed();
                    });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onModuleFailed();
        }
    }

    /**
     * Ends the session on the server (0/2/5) when online, forgets the stored login so the login
     * screen does not sign in again by itself, and returns to the login screen.
     */
    public void performLogOut(boolean isLoadingRequired) {
        try {
            if (CommonUtilities.isUserOnline(this) && CommonUtilities.getLoginVO() != null) {
                USP_BO.logout(this, isLoadingRequired);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DatabaseHelper.newInstance(this).deleteNotifications();
            if (ApplicationStore.isSocketConnected()) {
                closeSocketConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationStore.clearSyncMap();
        ApplicationStore.clearAutoSyncMap();
        ApplicationStore.getFilterMap().clear();
        ApplicationStore.setFilterProject("");
        CommonUtilities.putPrefString(this, "loginVOJson", null);
        CommonUtilities.putPrefBoolean(this, IAdoddleConstants.IS_FCM_TOKEN_REGISTERED_ON_SERVER, false);
        CommonUtilities.putPrefString(this, "key_navigationjson", null);
        CommonUtilities.putPrefInt(this, "unread_message_count_for_defect_actions", 0);
        CommonUtilities.putLoginVO(null);
        CommonUtilities.setBadge(this, 0);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    //</editor-fold>

    public FrameLayout getFlSynclayout() {
        return flSynclayout;
    }
}
