/*
 * Shared behaviour for the task screens. It handles clicks from the task, channel and project
 * lists and turns them into requests sent through Task_BO, Actions_BO or Files_BO, passing itself
 * as the listener. Replies arrive in updateChange, which switches on business category, task type
 * and operation type on the UI thread. Replies that open content build a Bundle and give a new
 * TaskWebViewFragment to the subclass through openTaskWebView, viewTaskForm or viewTaskFile. Deep
 * links from a push notification or an email link are read in onActivityCreated and end in
 * onTaskActionClick once the incomplete-actions reply comes back. File picks for a web view keep
 * the WebView's ValueCallback from onNativeFileChooserOpen until onActivityResult answers it, and
 * the EventBus registration from onCreate to onDetach carries filter choices back from the filter
 * drawer.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dialog.TaskHistoryDialogue;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.ChannelEvent;
import com.fennorio.adoddle.event.TaskListFilterEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.TaskListFilterFragment;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.IncompleteActionsVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.models.task.Criteria;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.models.task.TaskHistoryDataVO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.CreateEditTaskFragment;
import com.fennorio.adoddle.phone.fragments.PhoneTaskListFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses decide where fragments are shown and how lists refresh, through the abstract
 * openTaskWebView, viewTaskForm, replaceFragment, refreshTopFragment and refreshTaskList. This
 * class keeps the current selection state and the pending file-chooser callback, and it routes
 * every server reply.
 */
public abstract class CommonBaseTaskFragment extends BaseFragment implements IBaseTaskListener, NativeChangeListener, TaskWebViewFragment.OnActionWebviewActionListener, ChromeClient.OnNativeFileChooserListener, OnHeaderClickListener {

    /**
     * Set to this fragment in onCreate, so code that holds the listener type reaches these same
     * overrides.
     */
    protected IBaseTaskListener mIBaseTaskListener;
    /**
     * Replaced by each parsed channel list in updateChange. It stays null until that reply
     * arrives.
     */
    protected ArrayList<Channel> ChannelsList;
    /**
     * Replaced by onChannelClick. It starts as an empty Channel so that reads made before any
     * click don't hit null.
     */
    protected Channel currentChannel = new Channel();
    /**
     * Set by onTaskClick and onFileAppItemClick. prepareFormBundle and prepareFileBundle pass it
     * to TaskURLHelper when they build the task URL, so it must describe the item the reply is
     * for.
     */
    protected TaskVO currentTaskVO = new TaskVO();
    protected ChatProjectVO currentProjectDetailsVO = new ChatProjectVO();
    /**
     * Shared with ApplicationStore. onCreate reuses the stored filter object, or creates the
     * default and stores it, so the choice survives re-creating this fragment.
     */
    protected TaskFilterByVO currentFilterVO;
    protected int NAVIGATE_THROUGH = 0;
    /**
     * Subclasses must assign the drawer and its filter panel before setDrawer, toggleFilterDrawer,
     * isDrawerOpen or closeFilterDrawer run, because all of these use both fields without a null
     * check.
     */
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout frameFilter;
    /**
     * Replaced as a whole list by each TaskListFilterEvent, not merged.
     */
    protected ArrayList<Criteria> selectedCriteria = new ArrayList<>();
    /**
     * Seeded in onCreate with one AssigneeId criterion for the logged-in user. A filter event
     * later replaces the whole list.
     */
    protected ArrayList<Criteria> selectedAssigneeCriteria = new ArrayList<>();
    /**
     * The WebView's file chooser callback. onNativeFileChooserOpen stores it and onActivityResult
     * answers and clears it. WebView expects one onReceiveValue per chooser, and null means
     * nothing was picked.
     */
    protected ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Key for tracked attachments. It is set from the task id in onTaskClick or from the resource
     * id in onFileAppItemClick. onActivityResult uses it to record picked files, and
     * onActionCancel and onActionCompleted use it to remove them.
     */
    protected String strTaskId;
    /**
     * Parsed push payload. It is kept so the incomplete-actions reply can read the action and
     * resource ids it must match.
     */
    protected NotificationPayLoadVO mNotificationPayLoadVO;
    private boolean isFilterApplied;

    /**
     * The email-link JSON and its nested link object are kept for the same reason. The
     * incomplete-actions reply reads the action id from notificationLinkVO and the resource id
     * from jsonObject.
     */
    protected JSONObject jsonObject;
    protected NotificationLinkVO notificationLinkVO;

    /**
     * Read from the arguments in onCreate and copied into every web-view bundle this class builds.
     */
    protected String filteredprojectStr;

    public CordovaInterfaceForField cordovaInterface = null;

    /**
     * Runs before onActivityCreated, so the listener, the filter and the default assignee
     * criterion already exist when the first requests go out there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIBaseTaskListener = this;
        // bundle is the inherited argument bundle. A missing key gives null, which is passed on
        // unchanged to later bundles.
        filteredprojectStr = bundle.getString("filteredprojectStr");
        // Paired with unregister in onDetach. EventBus throws if the same subscriber registers
        // twice, so this must run once per attach.
        EventBus.getDefault().register(this);

        // The first task screen creates the "Pending Task" filter with value 2 and stores it.
        // Later screens share that stored object, so a change made on one screen is seen by the
        // next.
        if (ApplicationStore.getCurrentTaskFilterByVO() == null) {
            currentFilterVO = new TaskFilterByVO("Pending Task", 2);
            ApplicationStore.setCurrentTaskFilterByVO(currentFilterVO);
        } else {
            currentFilterVO = ApplicationStore.getCurrentTaskFilterByVO();
        }

        // Uses the logged-in user's id as the only value. getLoginVO must return a profile here,
        // since the chain is not null-checked.
        this.selectedAssigneeCriteria.add(new Criteria("AssigneeId", new Object[]{CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id()}, 1));
    }

    /**
     * Starts the channel request, then handles deep-link arguments. A single-item notification or
     * an email link fetches that item's action details. A listing notification only resets the
     * filter fragment's default filter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getChannelList();

        try {
            // isFromNotification with isForListing false means the notification points at one item
            // rather than the list.
            if (bundle.getBoolean("isFromNotification")) {
                if (!bundle.getBoolean("isForListing")) {

                    String notificationData = bundle.getString("notificationPayload");
                    Gson gson = new Gson();
                    // Gson maps the payload JSON onto NotificationPayLoadVO. The four ids read
                    // below become the request keys resource_id, resource_parent_id, entity_type
                    // and selectedProjectIds.
                    mNotificationPayLoadVO = gson.fromJson(notificationData, NotificationPayLoadVO.class);
                    final String notificationEntityType = mNotificationPayLoadVO.getEntity_type();
                    final String notificationResouceId = mNotificationPayLoadVO.getResource_id();
                    final String notificationResourceParentId = mNotificationPayLoadVO.getResource_parent_id();
                    final String notificationProjectId = mNotificationPayLoadVO.getProject_id();

                    HashMap<String, String> taskParams = new HashMap<>();
                    taskParams.put("resource_id", notificationResouceId);
                    taskParams.put("resource_parent_id", notificationResourceParentId);
                    taskParams.put("entity_type", notificationEntityType);
                    taskParams.put("selectedProjectIds", notificationProjectId);

                    Actions_BO.getActionDetailByResourceId(this, false, taskParams);
                    // Clearing the flag in the argument bundle means a later onActivityCreated on
                    // the same arguments skips this branch and does not fetch the same item again.
                    bundle.putBoolean("isFromNotification", false);
                } else {

                    // Only a TaskListFilterFragment already placed in framefilter is reset. If
                    // setDrawer hasn't run yet, nothing happens.
                    Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.framefilter);
                    if (mFragment != null && mFragment instanceof TaskListFilterFragment) {
                        ((TaskListFilterFragment) mFragment).setDefaultFilter();
                    }

                }

            } else if (bundle.containsKey("emailLinkData")) {

                // A malformed link string throws JSONException here. The catch below only prints
                // it, and no request is sent.
                String encodedUrl = bundle.getString("emailLinkData");
                jsonObject = new JSONObject(encodedUrl);


                // The parent id must exist, be non-empty and not be the literal text "null" in any
                // letter case. Otherwise nothing is requested.
                if (jsonObject.has("resource_parent_id") && !TextUtils.isEmpty(jsonObject.getString("resource_parent_id")) && !jsonObject.getString("resource_parent_id").equalsIgnoreCase("null")) {

                    // All three keys are required. If any one is missing, no request is sent and
                    // the screen stays on its current content.
                    if (jsonObject.has("resource_id") && jsonObject.has("entity_type") && jsonObject.has("notificationLinkVO")) {

                        final String emailLinkEntityType = jsonObject.getString("entity_type");
                        final String emailLinkResourceId = jsonObject.getString("resource_id");
                        final String emailLinkResourceParentId = jsonObject.getString("resource_parent_id");
                        // notificationLinkVO is nested as its own JSON string, so it is parsed a
                        // second time. The project id comes from it, not from the outer object.
                        notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                        final String emailLinkProjectId = notificationLinkVO.getProjectId();

                        HashMap<String, String> taskParams = new HashMap<>();
                        taskParams.put("resource_id", emailLinkResourceId);
                        taskParams.put("resource_parent_id", emailLinkResourceParentId);
                        taskParams.put("entity_type", emailLinkEntityType);
                        taskParams.put("selectedProjectIds", emailLinkProjectId);

                        Actions_BO.getActionDetailByResourceId(this, false, taskParams);


                    }
                }
            }
        } catch (Exception ex) {
            // Every failure in either deep-link path, including Gson, JSON and null errors, is
            // only printed. The fragment carries on without opening the item.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the logged-in user's id with a fixed hashedProjectId of "-1" and checkHashing "false".
     * The reply reaches updateChange because this fragment is the listener. refreshChannelList
     * calls this again.
     */
    private void getChannelList() {
        HashMap params = new HashMap<>();
        params.put("userId", CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id());
        params.put("hashedProjectId", "-1");
        params.put("checkHashing", "false");
        Task_BO.getChannelList(this, params, true);
    }

    /**
     * This methods are part of the @Override methods of @IBaseTaskListener
     */
    @Override
    public void onChannelClick(int position, Object object) {
        // The cast assumes the list hands over a Channel. Any other object throws
        // ClassCastException here.
        this.currentChannel = (Channel) object;
    }

    @Override
    public void onTaskClick(int position, TaskVO taskVO) {
        // Keeps both the task and its id, so attachments picked afterwards are keyed by this
        // task's id.
        this.currentTaskVO = taskVO;
        this.setStrTaskId(taskVO.getId());
    }

    @Override
    public void onProjectClick(int position, ChatProjectVO chatProjectVO) {
        // The project is stored before the inherited geo-settings lookup, which only gets the
        // project id.
        currentProjectDetailsVO = chatProjectVO;
        getGeoEnableWorkspaceSettingData(chatProjectVO.getProjectID());
    }

    @Override
    public void onTaskCreatedSuccessfully() {
        // Only the badges are refreshed here. The list refresh happens when the update reply
        // reaches updateChange.
        updateBadges(mActivity);
    }

    @Override
    public TaskFilterByVO getCurrentFilterVO() {
        return this.currentFilterVO;
    }

    @Override
    public void onAddAttachmentClick() {
        // Before Android M there are no runtime permissions, so the chooser opens directly. From M
        // on it opens only when shouldCheckPermission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!shouldCheckPermission()) {
                CommonUtilities.showFileChooser(null, this, true);
            }
        } else {
            CommonUtilities.showFileChooser(null, this, true);
        }

    }

    @Override
    public void onActionStatusClick(int position, TaskVO taskVO) {
        // Builds an update that sends only a status, with statusId 10 inside taskStatusDTO, keyed
        // by the task's action id.
        HashMap<String, Object> taskParams = new HashMap<>();
        taskParams.put("taskId", taskVO.getStrActionId());
        HashMap<String, Object> taskStatusDTO = new HashMap<>();
        int statusId = 10;
        taskStatusDTO.put("statusId", statusId);

        taskParams.put("taskStatusDTO", taskStatusDTO);

        if (taskVO.getProjectId() != null) {
            taskParams.put("projectId", taskVO.getProjectId());
        }

        // dcId is sent only when it is positive, so null or 0 is left out. onTaskHistoryClick, by
        // contrast, sends any non-null dcId, including 0.
        if (taskVO.getDcId() != null && taskVO.getDcId() > 0) {
            taskParams.put("dcId", taskVO.getDcId());
        }

        Task_BO.createUpdateTask(this, taskParams, false);

    }

    @Override
    public void onTaskHistoryClick(int position, TaskVO taskVO) {

        // Project and dcId are added only when non-null, and the task's action id is always sent.
        // The reply arrives in updateChange, where a history list is shown in a
        // TaskHistoryDialogue.
        HashMap<String, Object> taskParams = new HashMap<>();
        if (taskVO.getProjectId() != null) {
            taskParams.put("projectId", taskVO.getProjectId());
        }
        if (taskVO.getDcId() != null) {
            taskParams.put("dcId", taskVO.getDcId());
        }
        taskParams.put("taskId", taskVO.getStrActionId());

        Task_BO.getTaskHistoryDate(this, taskParams, true);
    }

    @Override
    public void onFileAppItemClick(int position, TaskVO taskVO) {

        // Action ids 28 and 5 only show the publish-message toast. currentTaskVO and strTaskId
        // keep their old values and nothing is requested.
        if (taskVO.getActionId() == 28 || taskVO.getActionId() == 5) {
            Toast.makeText(mActivity, getResources().getString(R.string.action_for_publish_message),
                    Toast.LENGTH_LONG).show();
        } else {
            this.currentTaskVO = taskVO;

            HashMap<String, String> taskParams = new HashMap<>();
            // A null app type is sent as "0".
            taskParams.put("appType", taskVO.getAppType() != null ? String.valueOf(taskVO.getAppType()) : "0");
            taskParams.put("entityTypeId", String.valueOf(taskVO.getEntityType()));
            // Joins the project id and one item id with '#'. Entity type 1 uses the parent
            // resource id and every other type uses the resource id. For example, project "P1",
            // type 1 and parent "77" give "P1#77".
            taskParams.put("updateData", taskVO.getProjectId() + "#" + (taskVO.getEntityType() == 1 ? taskVO.getStrResourceParentId() : taskVO.getStrResourceId()));

            // action_id is fixed at "174" for every file-or-form request.
            taskParams.put("action_id", "174");

            Task_BO.getFileOrFormData(this, taskParams, true);
            // Uses the resource id, not the task id that onTaskClick uses. Files attached from the
            // opened view are therefore keyed by the resource.
            this.setStrTaskId(this.currentTaskVO.getStrResourceId());
        }
    }

    @Override
    public void setOnEditTaskAttachmentClickListener(TaskAttachmentVO taskAttachmentVO) {
        // Editing an attachment opens its share link in a web view through pushTaskWebView.
        pushTaskWebView(taskAttachmentVO);
    }

    /**
     * No-op here. Subclasses may override it.
     */
    @Override
    public void onCreateTaskButtonClick() {

    }

    @Override
    public void onEditTaskCancelClick() {

    }

    @Override
    public void setListOfFragment(List<Fragment> fragmentList) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the register call in onCreate, so filter events stop arriving once the
        // fragment is detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing by default. prepareFileBundle shows files only through this method, so a
     * subclass must override it for file views to appear.
     */
    public void viewTaskFile(TaskWebViewFragment fragment, Bundle bundle) {

    }

    /**
     * Builds a create-task-attachment bundle for the attachment's share link and shows it through
     * viewTaskForm. When the user is offline nothing is shown.
     */
    private void pushTaskWebView(TaskAttachmentVO taskAttachmentVO) {
        HashMap<String, String> taskParams = new HashMap<>();
        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
        String projectID = taskAttachmentVO.getProjectId();

        Bundle bundlenew = new Bundle();
        bundlenew.putInt("isFrom", IAdoddleConstants.FROM_CREATE_TASK_ATTACHMENT);
        bundlenew.putString("applicationId", "3");

        bundlenew.putString("filteredprojectStr", filteredprojectStr);

        // The base URL is chosen per project, so links open against the server that holds that
        // project.
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectID);

        if (CommonUtilities.isUserOnline(mActivity)) {
            bundlenew.putString("ASessionID", usp.getaSessionId());
            bundlenew.putString("adoddleUrl", adoddleUrl);
            bundlenew.putString("url", taskAttachmentVO.getShareLink());

            taskParams.put("ASessionID", usp.getaSessionId());
            taskParams.put("adoddleUrl", adoddleUrl);
            taskParams.put("url", taskAttachmentVO.getShareLink());

            TaskWebViewFragment fragment = new TaskWebViewFragment();
            viewTaskForm(fragment, bundlenew);
        }

    }

    /**
     * The subclass decides where the fragment goes. The bundle already holds the session id, the
     * base URL and the page URL.
     */
    protected abstract void viewTaskForm(TaskWebViewFragment fragment, Bundle bundle);

    /**
     * Checks only write-external-storage. The chooser gate in onAddAttachmentClick uses
     * shouldCheckPermission instead.
     */
    protected boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks CheckPemission about the app's whole permission list. onAddAttachmentClick opens the
     * chooser only when this returns false.
     */
    protected boolean shouldCheckPermission() {
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    /**
     * Handles two request codes. Code 1010 carries picked or captured files.
     * DRAW_REQUEST_FOR_FORMS is the code openDrawingActivity uses when it starts DrawActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri result = null;
        // The child in frameContainer decides where files go. A TaskWebViewFragment gets them
        // through the WebView callback, and a CreateEditTaskFragment gets file paths through
        // OnAttachItemAddded.
        Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);

        ArrayList<Uri> uriList = new ArrayList<>();
        ArrayList<String> pickedFilepathList = new ArrayList<>();

        if (requestCode == 1010) {
            try {
                if (data != null) {
                    // The isFromWebView extra sends a result down the web-view route even when
                    // another fragment is on top.
                    if (fragment instanceof TaskWebViewFragment || data.getBooleanExtra("isFromWebView", false)) {
                        try {
                            // A cancel answers the callback with null and clears it. On OK the
                            // data, tagged with strTaskId, goes to handleCameraOrGallaryImagePick
                            // together with the callback. Both cases return, so the list handling
                            // below never runs for the web view.
                            if (resultCode != Activity.RESULT_OK) {
                                mFilePathCallbackArray.onReceiveValue(null);
                                mFilePathCallbackArray = null;
                            } else {
                                data.putExtra("strResourceId", strTaskId);
                                CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray);
                            }

                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AdoddleLog.e(AdoddleLog.Exception, ex.getMessage());
                            return;
                        }
                    }

                    if (resultCode == Activity.RESULT_OK) {

                        // A multiple selection arrives as ClipData. Its URIs are added in
                        // selection order.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                result = item.getUri();
                                uriList.add(i, result);
                            }
                        } else if (data != null && data.hasExtra("imagecapturepathList")) {
                            uriList.addAll(data.getParcelableArrayListExtra("imagecapturepathList"));
                        } else if (data.getData() != null) {
                            result = data.getData();
                            uriList.add(result);
                        } else {
                            // An OK result that carries no URI is taken to be a camera shot saved
                            // at mCapturedImageURI.
                            uriList.add(CommonUtilities.mCapturedImageURI);
                        }
                    } else {
                        // A non-OK result that still carries data also adds mCapturedImageURI to
                        // the list.
                        uriList.add(CommonUtilities.mCapturedImageURI);
                    }
                } else {
                    // With no data intent, an OK result adds the camera URI. In both cases any
                    // pending web-view callback is answered with null and cleared.
                    if (resultCode == Activity.RESULT_OK) {
                        uriList.add(CommonUtilities.mCapturedImageURI);
                    }


                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray.onReceiveValue(null);
                    }
                    mFilePathCallbackArray = null;

                }

                if (uriList.size() > 0) {
                    // Ten is the limit. Ten URIs pass, while eleven or more show the
                    // multiple-attachment toast and attach nothing.
                    if (uriList.size() > 10) {
                        CommonUtilities.showToast(mActivity, mActivity.getString(R.string.allow_multiple_attachment_message), Toast.LENGTH_SHORT);
                        return;
                    }

                    for (int i = 0; i < uriList.size(); i++) {
                        result = uriList.get(i);
                        // Each URI is resolved to a file path by FileUtils.getPath, so the path
                        // list keeps the same order as uriList.
                        pickedFilepathList.add(FileUtils.getPath(mActivity, result));
                    }
                    // Only a CreateEditTaskFragment receives the paths. With any other fragment on
                    // top they are dropped.
                    if (fragment instanceof CreateEditTaskFragment) {
                        ((CreateEditTaskFragment) fragment).OnAttachItemAddded(pickedFilepathList);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
            // On OK, an imagePathList extra carries the edited images. Without it, a single URI is
            // taken from the data or, failing that, from mCapturedImageURI.
            if (resultCode == Activity.RESULT_OK) {
                AdoddleLog.i("LOG", "uri" + data);
                if (data != null && data.hasExtra("imagePathList")) {

                    ArrayList<Uri> mUriList = data.getParcelableArrayListExtra("imagePathList");
                    // Online, the files are registered, then either handed to the WebView callback
                    // or turned into attachment params one by one, and finally recorded against
                    // strTaskId. Offline, they go to the forms through sendMultipleDataToForms and
                    // the callback gets null.
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        if (mUriList.size() > 0) {

                            CommonUtilities.attachedOnlineFileList(this, mUriList);

                            if (mFilePathCallbackArray != null) {
                                // The list is converted to the Uri[] the callback expects. For
                                // example, two edited images become a two-element array.
                                mFilePathCallbackArray.onReceiveValue(mUriList.toArray(new Uri[mUriList.size()]));
                            } else {
                                if (CommonUtilities.isUserOnline(mActivity)) {
                                    for (int i = 0; i < mUriList.size(); i++) {

                                        // Without a WebView callback, each edited image is sent as
                                        // its own online attachment by file path.
                                        CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, mUriList.get(i)));

                                    }
                                }
                            }

                            if (CommonUtilities.isUserOnline(mActivity)) {
                                CommonUtilities.addAttachmentToMap(strTaskId, mUriList);
                            }
                        }
                        mFilePathCallbackArray = null;
                    } else {

                        CommonUtilities.sendMultipleDataToForms(mUriList, mActivity, this);
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                    }
                } else {
                    Uri[] cameraResultUri;
                    // If data is missing or has no data string, the camera's saved URI is used
                    // instead of the intent's URI.
                    if (data == null || data.getDataString() == null) {
                        cameraResultUri = new Uri[]{CommonUtilities.mCapturedImageURI};
                    } else {
                        Uri takenUri = data.getData();
                        cameraResultUri = new Uri[]{takenUri};
                    }
                    ArrayList<Uri> mUriList = new ArrayList<>();
                    mUriList.add(cameraResultUri[0]);

                    // The single URI is wrapped in a list because attachedOnlineFileList and
                    // addAttachmentToMap take lists.
                    CommonUtilities.attachedOnlineFileList(this, mUriList);

                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray.onReceiveValue(cameraResultUri);
                    } else {

                        if (CommonUtilities.isUserOnline(mActivity)) {
                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, cameraResultUri[0]));
                        }
                    }

                    if (CommonUtilities.isUserOnline(mActivity)) {
                        CommonUtilities.addAttachmentToMap(strTaskId, mUriList);
                    }
                }
                mFilePathCallbackArray = null;
            } else {
                // Any other result answers the pending callback with null, telling the WebView
                // nothing was chosen.
                if (mFilePathCallbackArray != null) {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = null;
            }

        }
    }

    /**
     * Passes the path, the URI, the position and the camera flag to DrawActivity. REORDER_TO_FRONT
     * brings a running DrawActivity forward instead of stacking a new one. Its result returns to
     * onActivityResult under DRAW_REQUEST_FOR_FORMS.
     */
    private void openDrawingActivity(String mPath, Uri mUri, int updatePosition, boolean isFromCamera) {
        Intent mIntent = new Intent(mActivity, DrawActivity.class);
        mIntent.putExtra("DrawActivity", mPath);
        mIntent.putExtra("drawActivity_uri", mUri);
        mIntent.putExtra("modified", updatePosition);
        mIntent.putExtra("isFromCamera", isFromCamera);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(mIntent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }


    @Override
    public void updateChange(final String response, final ResponseVO responseVO) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    // The top-level switch keys on business category. Categories 9 and 4 then
                    // switch on task type and operation type, and unmatched values fall through
                    // with nothing done.
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "1":
                            // Category 1 acts only for operation 10 with a valid JSON body that is
                            // not the text "500".
                            if ("10".equals(responseVO.getOPERATION_TYPE()) && CommonUtilities.checkIsStringValid(response) && CommonUtilities.isJSONValid(response) && !response.equals("500")) {
                                HashMap<String, String> hashMapURLs = new Gson().fromJson(
                                        response, new TypeToken<HashMap<String, String>>() {
                                        }.getType());

                                // The body is a flat string map. filePath and fileName are null if
                                // the keys are absent.
                                String filePath = hashMapURLs.get("filePath");
                                String fileName = hashMapURLs.get("fileName");

                                Fragment fragment = CommonBaseTaskFragment.this.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                                // With a web view on top, the file is copied to the public
                                // downloads. Otherwise it is offered to another app for viewing.
                                if (fragment instanceof TaskWebViewFragment) {
                                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), filePath, fileName);
                                } else {
                                    // The extension runs from the last dot, so "/files/clip.mp4"
                                    // gives ".mp4" and the type "video/mp4". A path without a dot
                                    // gives "" and leaves the type empty.
                                    String ext = filePath != null && filePath.lastIndexOf(".") >= 0 ? filePath.substring(filePath.lastIndexOf(".")) : "";
                                    String type = "";
                                    // Only four media types are recognised. Any other extension
                                    // leaves type empty, which leads to the not-supported dialog.
                                    if (ext.contains("mp3")) {
                                        type = "audio/mp3";
                                    } else if (ext.contains("mp4")) {
                                        type = "video/mp4";
                                    } else if (ext.contains("m4a")) {
                                        type = "audio/m4a";
                                    } else if (ext.contains("3gp")) {
                                        type = "audio/3gp";
                                    }

                                    if (filePath != null) {
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            Uri fileURI;

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                fileURI = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                intent.setDataAndType(fileURI, type);

                                            } else {
                                                fileURI = Uri.fromFile(file);
                                                intent.setDataAndType(fileURI, type);
                                            }

                                            // Lists every activity that can view this URI and
                                            // type. Each package is granted read and write access
                                            // to the URI because the chooser launches those
                                            // activities directly.
                                            List<ResolveInfo> pkgAppsList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            List<Intent> extIntList = new ArrayList<>();
                                            for (ResolveInfo info : pkgAppsList) {
                                                String pn = info.activityInfo.packageName;
                                                mActivity.grantUriPermission(pn, fileURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                // The app itself is left out of the chooser
                                                if ("com.fennorio.Adoddle".equals(pn)) {
                                                    continue;
                                                }
                                                Intent view = new Intent(Intent.ACTION_VIEW);
                                                view.setPackage(pn);
                                                view.setDataAndType(fileURI, type);
                                                extIntList.add(view);
                                            }
                                            AdoddleLog.d("App Size", String.valueOf(pkgAppsList.size()));
                                            // With no known type, or no app other than this one,
                                            // an info dialog is shown and nothing opens.
                                            if (type.equals("") || extIntList.size() <= 0) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                alertDialog.show();
                                                return;
                                            }
                                            // The first app intent becomes the chooser's target
                                            // and the rest go in EXTRA_INITIAL_INTENTS, so no app
                                            // is listed twice. For example, three viewers give one
                                            // target plus two initial intents.
                                            Intent chooserIntent = Intent.createChooser(extIntList.remove(0), "Open file with");
                                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extIntList.toArray(new Parcelable[0]));
                                            startActivity(chooserIntent);
                                        }
                                    }
                                }
                            }
                            break;

                        case "2":
                            // In category 2, operation 18 passes attached files to the forms, and
                            // operation 36 passes one inline attachment.
                            if ("18".equals(responseVO.getOPERATION_TYPE())) {
                                handleResponseAppsOnlineAttachment(response, responseVO);
                            } else if ("36".equals(responseVO.getOPERATION_TYPE())) {
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        // PARAMDATA holds the request's parameters. optString
                                        // copies fieldId and attachTempFolderId as "" when they
                                        // are missing, while a missing fileName throws and is only
                                        // printed.
                                        JSONObject paramJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject dataJson = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        dataJson.put("fieldId", paramJson.optString("fieldId"));
                                        dataJson.put("attachTempFolderId", paramJson.optString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(CommonBaseTaskFragment.this, dataJson.getString("fileName"), dataJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;

                        case "9":
                            String strBusinessType = responseVO.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2":
                                    String strOperationType = responseVO.getOPERATION_TYPE();
                                    switch (strOperationType) {

                                        case "1":
                                            // The channel list is broadcast as a ChannelEvent to
                                            // other subscribers before it is stored in
                                            // ChannelsList.
                                            ArrayList<Channel> mChannelList = new Gson().fromJson(response, new TypeToken<ArrayList<Channel>>() {
                                            }.getType());
                                            EventBus.getDefault().post(new ChannelEvent
                                                    (mChannelList));
                                            ChannelsList = mChannelList;
                                            break;

                                        case "4":
                                            // After a task update the badges refresh, and the list
                                            // in frameContainer reloads, whether it is the tablet
                                            // or the phone list.
                                            updateBadges(mActivity);

                                            Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                                            if (fragment != null) {
                                                if (fragment instanceof TabletTaskListFragment) {
                                                    ((TabletTaskListFragment) fragment).refreshList();
                                                } else if (fragment instanceof PhoneTaskListFragment) {
                                                    ((PhoneTaskListFragment) fragment).refreshList();
                                                }
                                            }

                                            break;

                                        case "6":
                                            if (response != null) {
                                                // A null body shows no dialog. Otherwise the parsed
                                                // history list opens in a TaskHistoryDialogue.
                                                ArrayList<TaskHistoryDataVO> taskHistoryList = new Gson().fromJson(response, new TypeToken<ArrayList<TaskHistoryDataVO>>() {
                                                }.getType());
                                                showHistoryDialogue(taskHistoryList);
                                            }
                                            break;

                                        case "13":

                                            if (response != null) {
                                                // Reads entityTypeId from PARAMDATA, the same key
                                                // onFileAppItemClick sends. Value 1 opens the first
                                                // form and 2 opens the first file, while any other
                                                // value, or an empty list, does nothing. A
                                                // non-numeric value throws and is caught at the end.
                                                HashMap paramData = new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), new TypeToken<HashMap>() {
                                                }.getType());
                                                int parseInt = Integer.parseInt((String) paramData.get("entityTypeId"));
                                                switch (parseInt) {
                                                    case 1:
                                                        AdoddleLog.v("Log", "Response form Data || " + response);
                                                        ArrayList<FormDetailsVO> list = new Gson().fromJson(response, new TypeToken<ArrayList<FormDetailsVO>>() {
                                                        }.getType());
                                                        if (list != null && list.size() > 0)
                                                            prepareFormBundle(list.get(0));

                                                        break;

                                                    case 2:
                                                        AdoddleLog.v("Log", "Response file Data || " + response);
                                                        ArrayList<FilesFolderListVO> mFileDetails = new Gson().fromJson(response, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                        }.getType());
                                                        if (mFileDetails != null && mFileDetails.size() > 0) {
                                                            prepareFileBundle(mFileDetails.get(0));
                                                        }

                                                        break;
                                                }

                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;

                        case "4":
                            strBusinessType = responseVO.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2":

                                    String strOperationType = responseVO.getOPERATION_TYPE();
                                    switch (strOperationType) {
                                        case "3":
                                            // The action and resource ids to match come from the
                                            // push payload when there is one, otherwise from the
                                            // email link. Both stay -1 when absent or empty.
                                            IncompleteActionsVO incompleteActionsVO = new Gson().fromJson(response, IncompleteActionsVO.class);


                                            if (incompleteActionsVO != null) {

                                                int actionId = -1;
                                                int resourceId = -1;

                                                if (mNotificationPayLoadVO != null) {
                                                    if (mNotificationPayLoadVO.getAction_id() != null && !mNotificationPayLoadVO.getAction_id().equals("")) {
                                                        actionId = Integer.parseInt(mNotificationPayLoadVO.getAction_id());
                                                    }

                                                    if (mNotificationPayLoadVO.getResource_id() != null && !mNotificationPayLoadVO.getResource_id().equals("")) {
                                                        resourceId = Integer.parseInt(mNotificationPayLoadVO.getResource_id());
                                                    }
                                                }else if (notificationLinkVO != null) {

                                                        // The email path reads the action id from the link
                                                        // object and the resource id from the outer link
                                                        // JSON kept by onActivityCreated.
                                                        actionId = notificationLinkVO.getActionId();
                                                        if (jsonObject.has("resource_id")) {
                                                            if (jsonObject.getString("resource_id") != null && !jsonObject.getString("resource_id").isEmpty()) {
                                                                resourceId = Integer.parseInt(jsonObject.getString("resource_id"));
                                                            }
                                                        }


                                                }

                                                // Keep only the action that matches the notification, then open it
                                                Object actionObject = null;

                                                // Only a lone document, comment or form is opened,
                                                // checked in that order. Two or more items in every
                                                // group opens nothing. If an action matches, the
                                                // list is reduced to it; if none matches, the full
                                                // list stays. For example, actions (3,10) and (7,12)
                                                // with ids 7 and 12 leave just (7,12).
                                                if (incompleteActionsVO.getDocuments() != null && incompleteActionsVO.getDocuments().getData().size() == 1) {
                                                    DocumentDetailsVO_Actions document = incompleteActionsVO.getDocuments().getData().get(0);
                                                    actionObject = document;
                                                    List<ActionVO> tempActions = document.getActions();
                                                    for (int i1 = 0; i1 < tempActions.size(); i1++) {
                                                        ActionVO actionVO = tempActions.get(i1);
                                                        if (actionVO.getActionId() == actionId && actionVO.getResourceId() == resourceId) {
                                                            tempActions.clear();
                                                            tempActions.add(actionVO);
                                                            break;
                                                        }
                                                    }
                                                } else if (incompleteActionsVO.getComments() != null && incompleteActionsVO.getComments().getData().size() == 1) {
                                                    CommentDetailsVO_Actions commentDetailsVO = incompleteActionsVO.getComments().getData().get(0);
                                                    actionObject = commentDetailsVO;
                                                    List<ActionVO> tempActions = commentDetailsVO.getActions();
                                                    for (int i1 = 0; i1 < tempActions.size(); i1++) {
                                                        ActionVO actionVO = tempActions.get(i1);
                                                        if (actionVO.getActionId() == actionId && actionVO.getResourceId() == resourceId) {
                                                            tempActions.clear();
                                                            tempActions.add(actionVO);
                                                            break;
                                                        }
                                                    }
                                                } else if (incompleteActionsVO.getCommunications() != null && incompleteActionsVO.getCommunications().getData().size() == 1) {
                                                    FormDetailsVO formDetailsVO = incompleteActionsVO.getCommunications().getData().get(0);
                                                    actionObject = formDetailsVO;
                                                    List<ActionVO> tempActions = formDetailsVO.getActions();
                                                    for (int i1 = 0; i1 < tempActions.size(); i1++) {
                                                        ActionVO actionVO = tempActions.get(i1);
                                                        if (actionVO.getActionId() == actionId && actionVO.getResourceId() == resourceId) {
                                                            tempActions.clear();
                                                            tempActions.add(actionVO);
                                                            break;
                                                        }
                                                    }
                                                }

                                                if(actionObject!=null){
                                                    // Passes -1 as the action id. onTaskActionClick
                                                    // takes the id it shows from the object's first
                                                    // action instead.
                                                    onTaskActionClick(actionObject, -1);
                                                }
                                            }
                                            break;


                                    }
                                    break;
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }


        });
    }



    /**
     * Reads the files string from the request parameters in PARAMDATA and passes it, with the raw
     * reply, to sendOnlineAttachmentDataToForms. A missing files key throws JSONException, which
     * is only printed.
     */
    private void handleResponseAppsOnlineAttachment(String response, ResponseVO responseVO) {
        try{
            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject paramJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                    String mParam =  paramJson.getString("files");
                    CommonUtilities.sendOnlineAttachmentDataToForms(this, mParam, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a bundle by object type. A document whose first action isn't 28 opens as a file
     * action, a form opens as an app, and any other object is treated as a comment and opens as a
     * discussion. All three go to openTaskWebView in a new TaskWebViewFragment, and failures are
     * only printed.
     */
    private void onTaskActionClick(Object object, int actionId) {
        TaskWebViewFragment fragment;
        Bundle bundle;

        Object mObject = object;
        fragment = new TaskWebViewFragment();
        try {
            String adoddleUrl;
            String actionUrl;
            if (mObject instanceof DocumentDetailsVO_Actions) {
                DocumentDetailsVO_Actions actionVO = (DocumentDetailsVO_Actions) mObject;
                // A document with action 28 only shows the publish-message toast and opens
                // nothing.
                if (actionVO.getActions() != null && !actionVO.getActions().isEmpty() && actionVO.getActions().get(0).getActionId() != 28) {

                    adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(actionVO.getProjectId());
                    // The action URL is the project's base URL followed by the path TaskURLHelper
                    // builds for this document.
                    actionUrl = adoddleUrl + TaskURLHelper.getActionURL(actionVO);

                    bundle = new Bundle();
                    bundle.putBoolean("isFromAction", true);

                    bundle.putBoolean("isFromFile", true);
                    bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);

                    bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                    bundle.putString("adoddleUrl", adoddleUrl);
                    bundle.putString("url", actionUrl);


                    bundle.putString("documentTitle", actionVO.getTitle());
                    bundle.putString("documentRevision", actionVO.getRevisionNum());
                    bundle.putString("documentFileType", actionVO.getFileType());

                    bundle.putString("filteredprojectStr", filteredprojectStr);

                    // actionName and actionId come from the first action, which after the
                    // filtering in updateChange is the matched one.
                    if (actionVO.getActions() != null && !actionVO.getActions().isEmpty()) {
                        bundle.putString("actionName", actionVO.getActions().get(0).getActionName());
                        bundle.putInt("actionId", actionVO.getActions().get(0).getActionId());
                    }
                    openTaskWebView(fragment, bundle);

                } else if (actionVO.getActions().get(0).getActionId() == 28) {
                    Toast.makeText(mActivity, getResources().getString(R.string.action_for_publish_message),
                            Toast.LENGTH_LONG).show();
                }
            } else if (mObject instanceof FormDetailsVO) {
                FormDetailsVO actionVO = (FormDetailsVO) mObject;
                String userRefCode = "";
                adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(actionVO.getProjectId());
                actionUrl = adoddleUrl + TaskURLHelper.getActionURL(actionVO);

                // The user reference is sent as "" unless the form has a non-empty one.
                if (actionVO.getUserRefCode() != null && !actionVO.getUserRefCode().isEmpty()) {
                    userRefCode = actionVO.getUserRefCode();
                }
                List<ActionVO> addActionVO = actionVO.getActions();
                String formtitle = "";
                StringBuilder sbFormTitle = new StringBuilder();
                // strActionNameForm gets the first action's name, or "" if that name is empty. It
                // is null when the form has no actions list.
                if (addActionVO != null) {
                    if (actionVO.getActions().get(0).getActionName() != null && !actionVO.getActions().get(0).getActionName().equals("")) {
                        formtitle = actionVO.getActions().get(0).getActionName();
                    }
                } else {
                    formtitle = null;
                }

                // The title joins the code and the form name. Code "F1" with name "Safety" gives
                // "F1: Safety", and a name that is null, empty or "NULL" in any case gives "F1".
                // Without a code the title is "".
                if (actionVO.getCode() != null) {
                    String formCode = actionVO.getCode(), formName = actionVO.getTitle();
                    if (formName != null && !formName.isEmpty() && !formName.equalsIgnoreCase("NULL"))
                        sbFormTitle.append(formCode + ": " + formName);
                    else
                        sbFormTitle.append(formCode);
                }

                bundle = new Bundle();
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                bundle.putString("adoddleUrl", adoddleUrl);
                bundle.putString("url", actionUrl);
                bundle.putString("offlineFormJson", actionVO.getJSONData());
                bundle.putString("form_type_id", actionVO.getFormTypeId());
                bundle.putString("syncStatus", String.valueOf(actionVO.getSyncStatus()));
                bundle.putString("msgId", actionVO.getMsgId());
                bundle.putString("formUserRef", userRefCode);
                bundle.putString("strActionNameForm", formtitle);

                bundle.putString("formTitle", sbFormTitle.toString());

                bundle.putBoolean("isFromForms", true);
                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                bundle.putBoolean("isFromAction", true);


                bundle.putString("filteredprojectStr", filteredprojectStr);

                if (actionVO.getActions() != null && actionVO.getActions().size() > 0) {
                    actionId = actionVO.getActions().get(0).getActionId();
                }
                openTaskWebView(fragment, bundle);
            } else {
                // Any object that is neither a document nor a form is cast here. A different type
                // throws ClassCastException, which is caught below.
                CommentDetailsVO_Actions actionVO = (CommentDetailsVO_Actions) mObject;

                adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(actionVO.getProjectId());
                actionUrl = adoddleUrl + TaskURLHelper.getActionURL(actionVO);

                bundle = new Bundle();
                bundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                // For comments the base-URL key carries the full action URL, and no separate url
                // key is set.
                bundle.putString("adoddleUrl", actionUrl);

                bundle.putString("filteredprojectStr", filteredprojectStr);

                bundle.putBoolean("isFromAction", true);

                openTaskWebView(fragment, bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method pushes the TaskWebView to give user view to perform actions
     * and file attachment
     */
    protected abstract void openTaskWebView(TaskWebViewFragment fragment, Bundle bundle);

    /**
     * Works only when online: it builds the form's task URL from currentTaskVO, appends
     * isMultipleAttachment=true, shows the page through viewTaskForm and fetches geo settings for
     * the form's project. Offline it does nothing.
     */
    private void prepareFormBundle(FormDetailsVO formDetailsVO) {
        HashMap<String, String> taskParams = new HashMap<>();

        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);

        Bundle bundlenew = new Bundle();
        bundlenew.putInt("isFrom", IAdoddleConstants.FROM_APPS);
        bundlenew.putString("applicationId", "3");
        bundlenew.putString("filteredprojectStr", filteredprojectStr);

        if (CommonUtilities.isUserOnline(mActivity)) {

            String dcAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
            String taskUrl = dcAdoddleURL + TaskURLHelper.getTaskURL(formDetailsVO, currentTaskVO);
            // The flag is appended with '&', so the URL from TaskURLHelper must already contain a
            // query string.
            taskUrl = taskUrl + "&isMultipleAttachment=true";
            bundlenew.putString("ASessionID", usp.getaSessionId());
            bundlenew.putString("adoddleUrl", dcAdoddleURL);
            bundlenew.putString("url", taskUrl);
            bundlenew.putString("projectId", formDetailsVO.getProjectId());
            taskParams.put("ASessionID", usp.getaSessionId());
            taskParams.put("adoddleUrl", dcAdoddleURL);
            taskParams.put("url", taskUrl);

            TaskWebViewFragment fragment = new TaskWebViewFragment();
            viewTaskForm(fragment, bundlenew);
            getGeoEnableWorkspaceSettingData((formDetailsVO.getProjectId()));
        }
    }

    /**
     * Opens the file view whether online or not. The bundle carries the whole FilesFolderListVO as
     * JSON under filesFolderListVOJson, and it is set as the fragment's arguments before
     * viewTaskFile receives both.
     */
    private void prepareFileBundle(FilesFolderListVO result) {
        TaskWebViewFragment fragment = new TaskWebViewFragment();

        String dcAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(result.getProjectId());
        String strExtension = CommonUtilities.getFileExtension(result.getFileName());
        // Passes the project, folder and document ids and the extension taken from the file name
        // to CommonUtilities.isFileAvailable. The returned value is not kept.
        CommonUtilities.isFileAvailable(getActivity(), result.getProjectId(), result.getFolderId(), result.getDocumentId(), strExtension);

        String taskUrl = dcAdoddleURL + TaskURLHelper.getTaskURL(result, currentTaskVO);
        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);


        Bundle bundlenew = new Bundle();
        bundlenew.putString("ASessionID", usp.getaSessionId());
        bundlenew.putInt("isFrom", IAdoddleConstants.FROM_FILE);
        bundlenew.putString("adoddleUrl", dcAdoddleURL);
        bundlenew.putString("url", taskUrl);

        bundlenew.putString("filteredprojectStr", filteredprojectStr);

        // FOR is set to FOR_FILE_VIEW, next to isFrom FROM_FILE, for file views opened from a
        // task.
        bundlenew.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);

        String filesFolderListVOJson = new Gson().toJson(result);

        bundlenew.putString("filesFolderListVOJson", filesFolderListVOJson);

        bundlenew.putString("projectId", result.getProjectId());

        fragment.setArguments(bundlenew);
        viewTaskFile(fragment, bundlenew);
        getGeoEnableWorkspaceSettingData(result.getProjectId());
    }


    private void showHistoryDialogue(ArrayList<TaskHistoryDataVO> taskHistoryList) {
        // The dialog is built with the activity, not the fragment, so it is tied to the activity's
        // window.
        TaskHistoryDialogue taskHistoryDialogue = new TaskHistoryDialogue(mActivity, taskHistoryList);
        taskHistoryDialogue.show();
    }

    @Override
    public ProgressBar showProgressBar(RequestVO mRequestVO) {
        // Uses the right-hand progress bar from the base fragment for every request.
        return showRightProgressBar(mRequestVO);
    }

    @Override
    public void onActionCancel() {
        // Refreshes badges and closes a visible web view. Dual-pane pops the child back stack at
        // once, while single-pane pops the nav controller when there is one. Attachments tracked
        // under strTaskId are then removed.
        updateBadges(mActivity);
        Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        if (fragment instanceof TaskWebViewFragment && fragment.isVisible()) {
            TaskWebViewFragment taskWebViewFragment = (TaskWebViewFragment) fragment;
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                getChildFragmentManager().popBackStackImmediate();
            } else {
                if (mNavController != null)
                    mNavController.pop();
            }
        }

        CommonUtilities.removeAttachmentFiles(strTaskId);
    }

    @Override
    public void onActionCompleted() {
        // Same steps as onActionCancel, so a finished action and a cancelled one both leave the
        // list and attachment state the same.
        updateBadges(mActivity);
        Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        if (fragment instanceof TaskWebViewFragment && fragment.isVisible()) {
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                getChildFragmentManager().popBackStackImmediate();
            } else {
                if (mNavController != null)
                    mNavController.pop();
            }
        }

        CommonUtilities.removeAttachmentFiles(strTaskId);
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        // Only stores the callback. It is answered and cleared in onActivityResult when the picker
        // returns.
        mFilePathCallbackArray = filePathCallbackArray;
    }

    /**
     * Changes only this fragment's filter. The copy held by ApplicationStore is left as it was.
     */
    public void setcurrentFilterVO(TaskFilterByVO currentFilterVO) {
        this.currentFilterVO = currentFilterVO;
    }

    /**
     * On dual-pane screens the filter panel is half the display width, so 1600 px gives 800 px. A
     * new TaskListFilterFragment is then put in framefilter and the right drawer is locked closed
     * against swipes, which still lets openDrawer open it.
     */
    protected void setDrawer() {
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int movementFraction = metrics.widthPixels /  2;

            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter
                    .getLayoutParams();

            params.width = movementFraction;
            frameFilter.setLayoutParams(params);
        }

        Fragment filterFragment = new TaskListFilterFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framefilter, filterFragment);
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            // A transaction can be committed only once, so the fallback builds a new one and
            // allows state loss when the fragment's state is already saved.
            getChildFragmentManager().beginTransaction().replace(R.id.framefilter, filterFragment).commitAllowingStateLoss();
        }

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.RIGHT);
    }

    public void toggleFilterDrawer() {

        // Opens the filter panel when it is closed and closes it when it is open.
        if (mDrawerLayout.isDrawerOpen(frameFilter))
            mDrawerLayout.closeDrawer(frameFilter);
        else
            mDrawerLayout.openDrawer(frameFilter);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(frameFilter);
    }

    /**
     * Posted by the filter drawer. Both criteria lists and the applied flag are replaced, then
     * toggling the drawer closes it if it was open.
     */
    @Subscribe
    public void onEvent(TaskListFilterEvent event) {
        this.selectedCriteria = event.getSelectedCriteria();
        this.selectedAssigneeCriteria = event.getSelectedAssigneeCriteria();
        this.isFilterApplied = event.isFilterApplied();
        this.toggleFilterDrawer();
    }

    /**
     * Unlike toggleFilterDrawer, this never opens the panel.
     */
    public void closeFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(frameFilter))
            mDrawerLayout.closeDrawer(frameFilter);
    }

    public abstract void replaceFragment(Fragment mFragment, Bundle bundle);

    /**
     * Returns null by default. Subclasses that need arguments override it.
     */
    protected Bundle getBundleForCreateEditTask() {
        return null;
    }

    protected Bundle getBundleForTaskList() {
        return null;
    }

    protected abstract void refreshTopFragment();

    public abstract void refreshTaskList();

    /**
     * Sends the same channel request as onActivityCreated. The reply again replaces ChannelsList
     * and posts a ChannelEvent.
     */
    public void refreshChannelList() {
        getChannelList();
    }

    public String getStrTaskId() {
        return strTaskId;
    }

    public void setStrTaskId(String strTaskId) {
        this.strTaskId = strTaskId;
    }

    /**
     * Parses a flat JSON string map and copies projectId, folderId, documentId, revisionId and
     * fileName, with missing keys stored as null. Gson returns null for null or empty input, in
     * which case the download request goes out with an empty map.
     */
    public void doDownLoadZipFile(String adoddleFormData) {

        HashMap<String, String> hashMapURLs = new Gson().fromJson(
                adoddleFormData, new TypeToken<HashMap<String, String>>() {
                }.getType());

        HashMap<String, String> fileParams = new HashMap<>();

        if (hashMapURLs != null) {
            fileParams.put("projectId", hashMapURLs.get("projectId"));
            fileParams.put("folderId", hashMapURLs.get("folderId"));
            fileParams.put("documentId", hashMapURLs.get("documentId"));
            fileParams.put("revisionId", hashMapURLs.get("revisionId"));
            fileParams.put("fileName", hashMapURLs.get("fileName"));

        }
        Files_BO.downloadFile(this, fileParams, true);
    }
}
