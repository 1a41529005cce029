/*
 * Runs the tablet quality-plan screen as two panes: a left list frame (frameList) and a right
 * content frame (frameContainer), whose child fragments are swapped through the host's
 * IFragmentTransactions. On the first view inflation it fills both panes, either with a project
 * list and plan list or from an email-link payload in the inherited bundle. Clicks on projects,
 * plans, forms and files update inherited shared state (projectId, currentSelectedPlan,
 * qualityPlanEventParametersVO, selectedFormDetailsVO) and hand loading to QualityPlanManager,
 * passing this fragment as its listener. Picked or drawn attachments return through
 * onActivityResult, and network results return through updateChange; both route files to the web
 * view on top of the right frame or to a pending WebView file callback. EventBus registration in
 * onActivityCreated is paired with unregistration in onDestroyView.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.customeWebViews.BaseWebViewFragment;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonQualityFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormAssociationFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.QualityPlanListFragment;
import com.fennorio.adoddle.fragment.QualityPlanWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.ExifInterfaceHelper;
import com.fennorio.adoddle.interfaces.IAssociationCallBack;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IFileChooserListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IQualityPlanBaseOperationListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.manager.QualityPlanManager;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityActivity;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.QualityPlanListVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.ChooserQualityFileFormAssociateDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletBaseQualityFragment extends CommonQualityFragment implements TabletProjectListFragment.OnProjectListItemClickListener, ChromeClient.OnNativeFileChooserListener,
        NativeChangeListener, IBackListener, OnHeaderClickListener, QualityPlanManager.IQualityPlanViewListener, IQualityPlanBaseOperationListener, DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, ChooserQualityFileFormAssociateDialog.IViewButtonClicked,IAssociationCallBack, TabletViewDefectFormFragment.OnInsertObservationTaskListener, ICreateFormListener, AssociationFolderListFragment.IAssociationFolderListFragOperations {

    /**
     * Puts the fragment into the right frame, tagged with its simple class name. Nothing happens
     * before onAttach has stored the host's transaction interface, because the field is still null
     * then.
     */
    @Override
    public void replaceFragment(Fragment frag, Bundle bundle) {
        if (mFragmentTransactions != null) {
            mFragmentTransactions.replaceFragment(frag, R.id.frameContainer, bundle, true, frag.getClass().getSimpleName(), true, this);
        }
    }

    private ProgressDialog progressDialog;
    /**
     * Root view cached across view recreation, so onCreateView can reuse it and keep the child
     * fragments it already holds.
     */
    View view;
    private Activity mActivity;
    private IFragmentTransactions mFragmentTransactions;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Back-stack tag shared by web views and other detail screens; onAssociationClose pops back to
     * the newest entry carrying it.
     */
    private final String STACK_WEB_VIEW_FRAGMENT = "QualityPlanWebViewFragment";
    private int selectedOfflineAppType = 0;
    private final String offlineFormId = "";
    private final String offlineFormMessageId = "";
    private final ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();
    /**
     * Read from the inherited bundle in onCreate and forwarded to every QualityPlanManager view
     * call and to the web-view bundles.
     */
    String filteredprojectStr;
    private final String STACK_PROJECT_LIST_FRAGMENT = "TabletProjectListFragment";
    private final String STACK_QUALITY_LIST_FRAGMENT = "QualityPlanListFragment";
    private final String STACK_FOLDER_LIST_FRAGMENT = "AssociationFolderListFragment";
    private final String STACK_FILE_LIST_FRAGMENT = "FileAssociationFragment";
    public String strOflFormTypeID = "", strOflInstanceGroupID = "", strOfflineProjectId = "";
    /**
     * When true, the drawer and project list are skipped and onActionCancle leaves through the
     * activity's back handling.
     */
    public boolean isFromFileTab = false;
    /**
     * Remembers which chooser asked for permissions, so onRequestPermissionsResult can reopen the
     * same one: true for the quality-plan file chooser, false for the custom-camera chooser.
     */
    private Boolean isUploadFileFromQualityPlan = false;
    /**
     * Set to this fragment in onCreate and handed to the form and file association fragments, so
     * their selections come back through setAssociationDataAndClose.
     */
    private IAssociationCallBack mIAssociationCallBack = null;
    public String selectedProjectId = "";

    /**
     * The host must be an Activity that implements IFragmentTransactions; any other host fails
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    /**
     * The fragment arguments and the inherited bundle field must both be set before creation,
     * because both are read without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
        filteredprojectStr = this.bundle.getString("filteredprojectStr");
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
        mIAssociationCallBack = this;
    }

    /**
     * Paired with the register call in onActivityCreated. Because the root view is cached and
     * reused, each new view cycle registers again and must be unregistered here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Android allows a view only one parent, so a cached root still attached to an old container
     * is detached before it is returned again; adding it while attached would throw
     * IllegalStateException.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            if (view != null) {
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The tag records whether this call inflated a new root (true) or reused the cached one
        // (false). onActivityCreated reads it so that child fragments are created only once per
        // inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_app, null);
            frameFilter = (FrameLayout) view.findViewById(R.id.framefilter);
            mDrawerLayout = view.findViewById(R.id.drawer_layout);
            // Screens opened from the file tab get no drawer.
            if (!isFromFileTab) {
                setDrawer();

            }
            view.setTag(true);
        } else view.setTag(false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Changes the menu only when both the search and sync items exist.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        if (menu.findItem(R.id.filterMenuSearch) != null && menu.findItem(R.id.menuItemSync) != null) {
            // Over the plan list both menu items are hidden and the dashboard's sync layout is
            // shown instead. Over the plan web view nothing changes. Over any other fragment the
            // items are shown and the sync layout hidden. The cast assumes the host is a
            // DashboardActivity.
            if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanListFragment) {
                menu.findItem(R.id.filterMenuSearch).setVisible(false);
                menu.findItem(R.id.menuItemSync).setVisible(false);
                ((DashboardActivity) mActivity).getFlSynclayout().setVisibility(View.VISIBLE);
            } else if (!(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanWebViewFragment)) {
                menu.findItem(R.id.filterMenuSearch).setVisible(true);
                menu.findItem(R.id.menuItemSync).setVisible(true);
                ((DashboardActivity) mActivity).getFlSynclayout().setVisibility(View.GONE);
            }
 
        }
    }

    /**
     * Subscribes to EventBus here and not in onCreate, so each view cycle registers once, matching
     * the unregister in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        setHasOptionsMenu(true);

        // Child panes are set up only after a fresh inflation; a reused view keeps the fragments
        // it already holds.
        if ((Boolean) view.getTag()) {
            if (!isFromFileTab) {
                // Uses the same app type value that onResume posts in AppTypeSelectEvent.
                selectedAppType = 13;
                Bundle bundle1 = new Bundle();
                bundle1.putInt("selectedTab", 21);
                bundle1.putInt("appTypeId", selectedAppType);
                bundle1.putString("executeFor", "defectprojectList");

                openProjectListFragment(bundle1);
            }
            // callFragmentAfterFilter reads "emailLinkData" from the inherited bundle itself, so
            // the key may be removed only after that call. Removing it also stops the link from
            // being replayed on a later inflation.
            if (this.bundle.containsKey("emailLinkData")) {
                try {
                    String jsonData = this.bundle.getString("emailLinkData");
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        callFragmentAfterFilter(new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.bundle.remove("emailLinkData");
            } else {
                // Without an email link, the right frame opens the plan list with list origin 52;
                // a project selection later refreshes it with origin 53.
                this.bundle.putInt("appTypeId", 13);
                this.bundle.putInt("Formslistfrom", 52);
                openFormListFragment(this.bundle);
            }
        }


    }


    /**
     * The project list always goes into the left frame, under its own tag, so onMoveUpClicked can
     * pop back to it by name.
     */
    private void openProjectListFragment(Bundle bundle) {
        TabletProjectListFragment fragProjectList = new TabletProjectListFragment();
        mFragmentTransactions.replaceFragment(fragProjectList, R.id.frameList, bundle, true, STACK_PROJECT_LIST_FRAGMENT, true, this);
    }

    /**
     * Opens the folder tree in the left frame. A null or empty folderId marks the workspace root:
     * onAssociateFileClicked clears folderId, giving "1", while onFolderListItemClick sets a real
     * id, giving "0".
     */
    private void openFolderListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", this.projectId);
        bundle.putString("folderId", folderId);
        bundle.putString("folderTitle", folderTitle);
        bundle.putString("isWorkspace", TextUtils.isEmpty(folderId) ? "1" : "0");
        AssociationFolderListFragment fragProjectList = new AssociationFolderListFragment();
        mFragmentTransactions.replaceFragment(fragProjectList, R.id.frameList, bundle, true, STACK_FOLDER_LIST_FRAGMENT, true, this);
    }

    /**
     * The file list gets the current event parameters and the association callback, so the file
     * the user picks comes back through setAssociationDataAndClose(FilesFolderListVO).
     */
    private void openFileListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", this.projectId);
        bundle.putString("folderId", folderId);
        FileAssociationFragment fragFileList = new FileAssociationFragment();
        fragFileList.setEventDataFromBase(qualityPlanEventParametersVO);
        fragFileList.setAssociationListener(mIAssociationCallBack);
        mFragmentTransactions.replaceFragment(fragFileList, R.id.frameContainer, bundle, true, STACK_FILE_LIST_FRAGMENT, true, this);
    }

    /**
     * Pops a plan web view off the top first, so the list replaces it instead of stacking above
     * it.
     */
    private void openFormListFragment(Bundle bundle) {
        removeWebViewFromTop();
        QualityPlanListFragment fragFormList = new QualityPlanListFragment();
        mFragmentTransactions.replaceFragment(fragFormList, R.id.frameContainer, bundle, true, STACK_QUALITY_LIST_FRAGMENT, true, this);
    }

    /**
     * Stores the chosen project in projectId, selectedProjectId and the inherited setter, then
     * tells the project actions listener.
     */
    @Override
    public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO) {
        try {

            projectId = projectDetailsVO.getProjectID();
            selectedProjectId = projectId;
            setProjectId(projectId);

            _currentProjectDetailsVO = projectDetailsVO;

            Bundle bundle = new Bundle();
            bundle.putInt("appTypeId", selectedAppType);
            bundle.putString("selectedProjectId", projectId);
            bundle.putBoolean("isFromExchange", projectDetailsVO.isFromExchange());
            bundle.putString("executeFor", "appGroupFormsList");
            mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), projectDetailsVO);
            bundle.putString("projectname", projectDetailsVO.getProjectName());
            bundle.putInt("Formslistfrom", 53);

            // The plan list already on screen is refreshed in place with origin 53, and no new
            // fragment is pushed; if another fragment holds the right frame, only the listener
            // learns of the change.
            Fragment currentFormsListFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (currentFormsListFragment instanceof QualityPlanListFragment && currentFormsListFragment != null) {
                QualityPlanListFragment currentfrag = (QualityPlanListFragment) currentFormsListFragment;
                currentfrag.refreshListOnProjectSelection(false, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the left list so the web view gets the whole width. The entry is pushed with a null
     * tag, so named pops do not stop at it.
     */
    @Override
    protected void pushWebViewFragment(Fragment targetFragment) {
        if (getView() != null) {
            if (getView().findViewById(R.id.frameList) != null) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }

        mFragmentTransactions.replaceFragment(targetFragment, R.id.frameContainer, targetFragment.getArguments(), true, null, true, this);
    }

    /**
     * Guards run in order. A plan marked offline with sync status 0 cannot open while offline, and
     * an offline alert is shown. Status 2 shows the sync-in-progress alert whatever the network
     * state. While online, a plan waiting in the list's marked map shows the same alert.
     */
    public void onPlanListItemClick(QualityPlanListVO planListVO) {
        boolean isInternet = CommonUtilities.isUserOnline(getContext());
        if (planListVO != null && planListVO.isMarkOffline() && planListVO.getLastSyncStatus() == 0 && !isInternet) {
            //Alert dialog - No data to open offline
            CommonUtilities.showOfflineAlertDialog(getContext());
            return;
        }

        if (planListVO != null && planListVO.getLastSyncStatus() == 2) {
            CommonUtilities.showAlertDialog(getContext(),getString(R.string.app_name),getString(R.string.err_msg_sync_quality_plan_in_process));
            return;
        }

        Fragment fragProjectList = getChildFragmentManager().findFragmentById(R.id.frameContainer);

        if (isInternet && fragProjectList != null && fragProjectList instanceof QualityPlanListFragment) {
            try {
                // The marked map is keyed by project id and holds plan ids; with {"P1": ["Q7"]},
                // opening plan Q7 of project P1 stops here with the alert.
                HashMap<String, ArrayList<String>> markedPlanSet = ((QualityPlanListFragment) fragProjectList).getMarkedPlanMap();
                if (markedPlanSet.get(planListVO.getProjectId()) != null) {
                    ArrayList<String> markedPlanList = markedPlanSet.get(planListVO.getProjectId());
                    if (markedPlanList.size() > 0 && markedPlanList.contains(planListVO.getPlanId())) {
                        CommonUtilities.showAlertDialog(getContext(), getString(R.string.app_name), getString(R.string.err_msg_sync_quality_plan_in_process));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // The chosen plan becomes the shared current plan and gets tab id 3, the value the
            // viewPlan methods check before they open a plan web view.
            currentSelectedPlan = planListVO;
            if (fragProjectList != null && fragProjectList instanceof QualityPlanListFragment) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
            currentSelectedPlan.setTabId(3);
            selectedPlanListVO = currentSelectedPlan;

            projectId = planListVO.getProjectId();
            setProjectId(projectId);
            // Loads the project's geo settings before the plan opens; onActivityResult checks
            // geo-tagging for this same projectId.
            getGeoEnableWorkspaceSettingData(projectId);
            QualityPlanManager planManager = new QualityPlanManager(getActivity(), 3, this);
            planManager.viewQualityPlan(currentSelectedPlan, filteredprojectStr);
            strQualityId = currentSelectedPlan.getPlanId();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cordova plugin that gets forwarded activity results when the native file chooser is off.
     */
    CordovaPlugin activityResultCallback;
    private Object activityResultKeepRunning, keepRunning;

    /**
     * Pending WebView file-chooser callback set by onNativeFileChooserOpen. Every branch that
     * answers it also sets it to null, so each callback gets at most one answer; WebView will not
     * open a new chooser until the pending callback has been answered.
     */
    ValueCallback<Uri[]> mFilePathCallbackArray;

    /**
     * Forwards the result to the Cordova plugin first, then handles image picks (1010) and
     * drawings (DRAW_REQUEST_FOR_FORMS) on its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                if (this.activityResultCallback != null) {
                    this.activityResultCallback.onActivityResult(requestCode, resultCode, data);
                }
            }


            // The chooser dialog's cancel listener also arrives here, as 1010 with RESULT_CANCELED
            // and an empty Intent, so the code below must handle an intent with no data.
            if (requestCode == 1010) {// Code for Image

                // A non-OK result returns early when a WebView callback is waiting or the plan web
                // view is shown. Otherwise processing continues, for example for the
                // RESULT_CANCELED sent by the file chooser dialog's cancel listener.
                if (resultCode != Activity.RESULT_OK) {

                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                        return;
                    }
                    if (getCurrentFragmentInRightFrame() instanceof QualityPlanWebViewFragment) {
                        return;
                    }
                }


                // A camera capture returns no data URI, so the pre-set captured-image URI is used
                // instead. Geo-tagging applies only when that exact URI object was used and the
                // project has geo-tagging on, and the path then reaches the form from inside the
                // location callback.
                Fragment frag = getCurrentFragmentInRightFrame();
                if (frag instanceof QualityPlanWebViewFragment) {

                    try {
                        Uri[] results;
                        if (data != null && data.getDataString() != null) {
                            results = new Uri[]{(data.getData())};
                        } else {
                            results = new Uri[]{CommonUtilities.mCapturedImageURI};
                        }

                        String resultPath = FileUtils.getPath(mActivity, results[0]);
                        if (results[0] == CommonUtilities.mCapturedImageURI && ApplicationStore.isEnableGeoTaggingAsPerProjectId(mActivity, projectId)) {
                            checkAndSetCurrentLocation(resultPath);
                        } else
                            sendDataToForms(resultPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Outside the plan web view, the intent is tagged with the current plan id as
                    // the resource id and passed on, together with any pending WebView callback,
                    // to the shared camera/gallery handler.
                    data.putExtra("strResourceId", strQualityId);
                    CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray);
                }
            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {

                // A drawing may return a list of images ("imagePathList") or a single URI. Online,
                // files are registered for upload and recorded against the current plan id;
                // offline, they are written straight into the open form.
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri" + data);

                    if (data != null && data.hasExtra("imagePathList")) {
                        ArrayList<Uri> attachedFileList = data.getParcelableArrayListExtra("imagePathList");
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (attachedFileList.size() > 0) {
                                CommonUtilities.attachedOnlineFileList(this, attachedFileList);
                                if (this.mFilePathCallbackArray != null) {
                                    // Exactly one file with a waiting WebView callback goes
                                    // straight to the callback. With more files, each is uploaded
                                    // on its own, inline or as a normal attachment depending on
                                    // the shared isInlineAttachment flag.
                                    if (attachedFileList.size() == 1) {
                                        this.mFilePathCallbackArray.onReceiveValue(attachedFileList.toArray(new Uri[attachedFileList.size()]));
                                        this.mFilePathCallbackArray = null;
                                    } else {
                                        for (int i = 0; i < attachedFileList.size(); ++i) {
                                            if (CommonUtilities.isInlineAttachment) {
                                                CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, attachedFileList.get(i)));
                                            } else {
                                                CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, attachedFileList.get(i)));
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < attachedFileList.size(); ++i) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, attachedFileList.get(i)));
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, attachedFileList.get(i)));
                                        }
                                    }
                                }
                                CommonUtilities.addAttachmentToMap(strQualityId, attachedFileList);
                            }
                            // After the single-file case the callback is already null. In the
                            // multi-file case it receives null here, so WebView gets no files and
                            // the uploads above carry them; three drawn images online make three
                            // upload calls and one null answer.
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(null);
                            }
                            mFilePathCallbackArray = null;
                        } else {
                            if (CommonUtilities.isInlineAttachment) {
                                for (int i = 0; i < attachedFileList.size(); ++i) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, attachedFileList.get(i)));
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(attachedFileList, mActivity, this);
                            }
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(null);
                            }
                            mFilePathCallbackArray = null;
                        }
                    } else {
                        // Without an image list, the single URI comes from the intent data, or
                        // from the captured-image URI when the data is empty.
                        Uri[] results;
                        if (data != null && data.getDataString() != null) {
                            results = new Uri[]{(data.getData())};
                        } else {
                            results = new Uri[]{CommonUtilities.mCapturedImageURI};
                        }

                        Fragment frag = getCurrentFragmentInRightFrame();
                        // With the plan web view on top, or while offline, the file is written
                        // locally into the form and the WebView callback gets null.
                        if (frag instanceof QualityPlanWebViewFragment || !CommonUtilities.isUserOnline(mActivity)) {
                            if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, results[0]));
                            } else {
                                sendDataToForms(FileUtils.getPath(mActivity, results[0]));

                            }
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(null);
                            }
                            mFilePathCallbackArray = null;

                        } else {

                            // Online and outside the plan web view, the single file is registered;
                            // a waiting WebView callback receives it directly, otherwise it is
                            // uploaded through CommonUtilities.
                            ArrayList<Uri> attachedFileList = new ArrayList<Uri>();
                            attachedFileList.add(results[0]);
                            CommonUtilities.attachedOnlineFileList(this, attachedFileList);

                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(results);

                            } else {
                                if (CommonUtilities.isInlineAttachment) {
                                    CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, results[0]));
                                } else {
                                    CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, results[0]));
                                }
                            }

                            CommonUtilities.addAttachmentToMap(strQualityId, attachedFileList);
                            mFilePathCallbackArray = null;
                        }
                    }
                } else {
                    // A cancelled or failed drawing answers the pending WebView callback with no
                    // files.
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launched for a result, so the finished drawing comes back through the DRAW_REQUEST_FOR_FORMS
     * branch of onActivityResult; FLAG_ACTIVITY_REORDER_TO_FRONT brings a running DrawActivity
     * forward instead of starting another.
     */
    private void openDrawingActivity(String image, Uri mCapturedImageURI, int modifyID, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", image);
        intent.putExtra("drawActivity_uri", mCapturedImageURI);
        intent.putExtra("modified", modifyID);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    /**
     * Passes a local file path to whichever of four web-view fragment types holds the right frame;
     * with any other fragment there the path is dropped without notice.
     */
    private void sendDataToForms(String resultPath) {

        try {

            Fragment frag = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (frag instanceof QualityPlanWebViewFragment) {
                ((QualityPlanWebViewFragment) frag).passOfflineAttachedFiles(resultPath);
            } else if (frag instanceof TabletWebViewFragment) {
                ((TabletWebViewFragment) frag).passOfflineAttachedFiles(resultPath);
            } else if (frag instanceof FormWebViewFragment) {
                ((FormWebViewFragment) frag).passOfflineAttachedFiles(resultPath);
            } else if (frag instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) frag).passOfflineAttachedFiles(resultPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the app type on every resume, so subscribers see this screen's app type again
        // after returning to it.
        EventBus.getDefault().post(new AppTypeSelectEvent(13));
    }


    /**
     * Pops one back-stack entry, and only when the plan web view is on top. popBackStack is
     * asynchronous, so the pop runs with the next batch of fragment transactions.
     */
    public void removeWebViewFromTop() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (frag instanceof QualityPlanWebViewFragment) {
            getChildFragmentManager().popBackStack();
            AdoddleLog.d("LOG", "Webview removed ####");
        }
    }


    /**
     * Only stores the callback; it is answered later in onActivityResult.
     */
    public void onNativeFileChooserOpen(final ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallbackArray = filePathCallback;
    }

    /**
     * A completed action takes the same path as a cancelled one: badges refresh and the previous
     * screen comes back.
     */
    @Override
    public void onActionCompleted() {
        onActionCancle();
    }

    /**
     * From the file tab, leaving goes through the activity's back handling. Otherwise the pop is
     * immediate, so the next lookup already sees the new top of the right frame.
     */
    @Override
    public void onActionCancle() {

        try {
            updateBadges(mActivity);
            if (isFromFileTab && mActivity instanceof DashboardActivity) {
                mActivity.onBackPressed();
            } else {
                getChildFragmentManager().popBackStackImmediate();
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                // When a plan or web view is back on top, the left list stays hidden. A
                // TabletPlanViewFragment has its parent's map data refreshed, and that parent must
                // be a CommonAppDefectBaseFragment. Any other top fragment gets the left list
                // restored.
                if (fragment instanceof TabletPlanViewFragment || fragment instanceof TabletWebViewFragment || fragment instanceof QualityPlanWebViewFragment) {

                    if (fragment instanceof TabletPlanViewFragment) {
                        CommonAppDefectBaseFragment commonAppDefectBaseFragment = (CommonAppDefectBaseFragment) fragment.getParentFragment();
                        commonAppDefectBaseFragment.updateMapData();
                    }

                } else
                    manageLeftSideVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both singletons use key 3, which onMaximizeClick always sets together. The first check shows
     * the list only in landscape when not maximized; the second shows it in any orientation when
     * not expanded, so a maximized pane (both flags true) keeps it hidden.
     */
    private void manageLeftSideVisibility() {
        if (!MinimizeMaximizeSingleton.getInstance().isMaximize(3) && CommonUtilities.isInLandScapeMode(mActivity)) {
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
        }
        if (!ExpandedSingleton.getInstance().isMaximize(3)) {
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the codes from the response on the calling thread, then does the routing on the UI
     * thread, since the routed calls update fragments.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        super.updateChange(responseData, responseVO);

        final String businessCategory = responseVO.getBUSINESS_CATEGORY();
        final String operationType = responseVO.getOPERATION_TYPE();
        final String businessTaskType = responseVO.getBUSINESS_TASK_TYPE();

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Null, empty, "{}" and "[]" payloads are treated as empty, and then no branch
                    // forwards anything.
                    boolean isNotEmptyWebData = responseData != null && !responseData.isEmpty() && !responseData.equals("{}") && !responseData.equals("[]");

                    switch (businessCategory) {
                        // Operation 18 is a normal online attachment in categories 2, 3 and 11.
                        // The other operation in each category (36, 68 or 54) is an inline
                        // attachment, whose response data gets fieldId and attachTempFolderId
                        // copied in from the request parameters.
                        case "2":
                            if ("18".equals(operationType)) {
                                if (isNotEmptyWebData) {
                                    handleResponseAppsOnlineAttachment(responseData, responseVO);
                                }
                            } else if ("36".equals(operationType)) {
                                if (isNotEmptyWebData) {
                                    try {
                                        JSONObject paramData = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject response = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        // Category 2 uses optString, so missing keys become empty
                                        // strings; categories 3 and 11 use getString, where a
                                        // missing key throws JSONException and the attachment is
                                        // only logged.
                                        response.put("fieldId", paramData.optString("fieldId"));
                                        response.put("attachTempFolderId", paramData.optString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseQualityFragment.this, response.getString("fileName"), response);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            break;
                        case "3":
                            if ("18".equals(operationType)) {
                                if (isNotEmptyWebData) {
                                    handleResponseAppsOnlineAttachment(responseData, responseVO);
                                }
                            } else if ("68".equals(operationType)) {
                                if (isNotEmptyWebData) {

                                    try {
                                        JSONObject paramData = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject response = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        response.put("fieldId", paramData.getString("fieldId"));
                                        response.put("attachTempFolderId", paramData.getString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseQualityFragment.this, response.getString("fileName"), response);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            break;
                        case "11":
                            if ("18".equals(operationType)) {
                                if (isNotEmptyWebData) {
                                    handleResponseAppsOnlineAttachment(responseData, responseVO);


                                }
                            } else if ("54".equals(operationType)) {
                                if (isNotEmptyWebData) {
                                    try {
                                        JSONObject paramData = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject response = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        response.put("fieldId", paramData.getString("fieldId"));
                                        response.put("attachTempFolderId", paramData.getString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseQualityFragment.this, response.getString("fileName"), response);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Takes the "files" value from the request parameters and pairs it with the raw response for
     * the open form.
     */
    private void handleResponseAppsOnlineAttachment(String responseData, ResponseVO responseVO) {

        try {
            JSONObject paramData = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
            String paramObjrct = paramData.getString("files");

            CommonUtilities.sendOnlineAttachmentDataToForms(TabletBaseQualityFragment.this, paramObjrct, responseData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only when the plan list holds the right frame; otherwise nothing happens.
     */
    protected void refreshFormList() {
        try {
            Fragment frag = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (frag instanceof QualityPlanListFragment) {
                QualityPlanListFragment currentfrag = (QualityPlanListFragment) frag;
                currentfrag.refreshList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only category 11, task type 2, with operation 48, 52 or 54 gets a progress bar in the right
     * pane; for example, category 11, task 2, operation 52 gets one, while operation 18 returns
     * null and shows none.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        String businessCategory = requestVO.getBUSINESS_CATEGORY();
        String businessTaskType = requestVO.getBUSINESS_TASK_TYPE();
        String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();
        if ("11".equals(businessCategory) && "2".equals(businessTaskType) && ("48".equals(operationType) || "52".equals(operationType) || "54".equals(operationType))) {
            return showRightProgressBar(requestVO);
        }

        return null;
    }


    @Subscribe
    @Override
    public void onEvent(CreateDefectEvent createDefectEvent) {
        super.onEvent(createDefectEvent);
    }

    /**
     * When the project list and plan list are both visible, the pop goes back to the project list
     * entry inclusively (flag 1 is POP_BACK_STACK_INCLUSIVE), removing it and everything above it.
     */
    @Override
    public void onMoveUpClicked() {
        try {
            Fragment left = getChildFragmentManager().findFragmentById(R.id.frameList);
            Fragment middle = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if (left instanceof TabletProjectListFragment && left.isVisible() && middle instanceof QualityPlanListFragment && middle.isVisible()) {
                getChildFragmentManager().popBackStackImmediate(STACK_PROJECT_LIST_FRAGMENT, 1);
            }
            // If a project list still holds the left frame, the listener gets project id "-1" with
            // no project details.
            if (getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the left list. Hiding it sets both singletons' key 3 to true and shows the minimize
     * icon; showing it clears both flags. manageLeftSideVisibility reads these same flags.
     */
    @Override
    public void onMaximizeClick(View view) {
        if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(3, false);
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            ((ImageView) view).setImageResource(R.drawable.maximize);
            ExpandedSingleton.getInstance().setMapMaximize(3, false);
        } else {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(3, true);
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            ((ImageView) view).setImageResource(R.drawable.minimize);
            ExpandedSingleton.getInstance().setMapMaximize(3, true);
        }
    }


    /**
     * Reads the link payload from the inherited bundle and acts only when it carries
     * "notificationLinkFor". Link type 7 opens one form in a web view; link type 11 rebuilds the
     * project-list and plan-list levels. Other types open nothing, but the key is still removed. A
     * JSONException skips the removal.
     */
    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            String jsonData = this.bundle.getString("emailLinkData");
            JSONObject jsonObject = new JSONObject(jsonData);

            if (jsonObject.has("notificationLinkFor")) {
                NotificationLinkVO notificationObject = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                int appId = jsonObject.getInt("appTypeId");
                String instanceGroupId = jsonObject.getString("instanceGroupId");
                String formTypeName = jsonObject.getString("formTypeName");

                String strProjectID = notificationObject.getProjectId();

                switch (notificationObject.getLinkTypeId()) {
                    case 7:

                        String formDetailsObject = jsonObject.getString("formDetailsVO");
                        FormDetailsVO formDetailsVO = new Gson().fromJson(formDetailsObject, FormDetailsVO.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_QUALITY);
                        bundle.putString("applicationId", "3");
                        bundle.putString("filteredprojectStr", filteredprojectStr);
                        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(strProjectID);

                        // Builds the viewForm page URL from the data-centre base URL for the
                        // project plus every identifying field of the form, with application id 3
                        // and Android flags appended.
                        String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" + formDetailsVO.getProjectId() +
                                "&msgId=" + formDetailsVO.getMsgId() +
                                "&isFromApps=" + "true" +
                                "&msgCode=" + formDetailsVO.getMsgCode() +
                                "&msgTypeCode=" + formDetailsVO.getMsgTypeCode() +
                                "&originatorId=" + formDetailsVO.getOriginatorId() +
                                "&parentmsgId=" + formDetailsVO.getParentMsgId() +
                                "&actions=" + formDetailsVO.getActionName() +
                                "&statusId=" + formDetailsVO.getStatusId() +
                                "&dcId=" + formDetailsVO.getDcId() +
                                "&isDraft=" + formDetailsVO.isDraft() +
                                "&commId=" + formDetailsVO.getCommId() +
                                "&formTypeId=" + formDetailsVO.getFormTypeId() +
                                "&formID=" + formDetailsVO.getFormId() +
                                "&folderId=" + formDetailsVO.getFolderId() +
                                "&applicationId=3&" +
                                "application_Id=3&" +
                                "callFor=viewForm&isAndroid=" + true + "&isNewUI=true";
                        bundle.putString("adoddleUrl", adoddleUrl);
                        bundle.putString("url", url);
                        bundle.putString("projectId", strProjectID);

                        TabletWebViewFragment fragWebView = new TabletWebViewFragment();
                        mFragmentTransactions.replaceFragment(fragWebView, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
                        break;

                    case 11:
                        final ArrayList<FormTypeGroupVO> formTypeGroupVOList = new Gson().fromJson(jsonObject.getString("formType_List"), new TypeToken<ArrayList<FormTypeGroupVO>>() {
                        }.getType());

                        // Posts the project and folder selections before the list fragments open,
                        // so subscribers already hold them.
                        EventBus.getDefault().post(new ProjectListFragmentEvent(strProjectID, 3, null));


                        EventBus.getDefault().post(new FolderSelectEvent(instanceGroupId, 3));


                        // Replaces the shared form-type groups with this link's single list at
                        // index 0; the position loop below reads that entry.
                        if (Quality_BO.listFormTypeGroup == null) {
                            Quality_BO.listFormTypeGroup = new ArrayList<ArrayList<FormTypeGroupVO>>();
                        } else {
                            Quality_BO.listFormTypeGroup.clear();
                        }

                        Quality_BO.listFormTypeGroup.add(0, formTypeGroupVOList);
                        selectedAppType = appId;
                        projectId = strProjectID;


                        // Opens the project list, then plan lists with origins 52, 53 and 55 in
                        // turn, each placed into the right frame above the one before.
                        bundle = new Bundle();
                        bundle.putInt("selectedTab", 21);
                        bundle.putInt("appTypeId", appId);
                        bundle.putString("executeFor", "defectprojectList");

                        mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
                        openProjectListFragment(bundle);
                        bundle.putInt("Formslistfrom", 52);
                        openFormListFragment(bundle);

                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("appTypeId", appId);
                        bundle1.putString("projectId", strProjectID);
                        bundle1.putString("executeFor", "appGroupFormsList");
                        bundle1.putString("executingFor", "emailLink");
                        bundle1.putString("instanceGroupId", instanceGroupId);
                        bundle1.putString("projectname", "Forms");
                        bundle1.putInt("Formslistfrom", 53);
                        openFormListFragment(bundle1);

                        //Move to next fragment
                        Bundle bundle_1 = new Bundle();
                        bundle_1.putInt("appTypeId", selectedAppType);
                        bundle_1.putString("projectId", strProjectID);
                        bundle_1.putString("executeFor", "appTypeFormsList");
                        bundle_1.putBoolean("isFromExchange", false);
                        bundle_1.putString("instanceGroupId", instanceGroupId);
                        bundle_1.putString("FORMTYPEID", instanceGroupId);

                        int pos = 0;

                        // Keeps the index of the last group that holds a form type with a matching
                        // instance group id, with 0 as the default. With groups [A, B] and the
                        // match in B, pos is 1.
                        for (int i = 0; i < Quality_BO.listFormTypeGroup.get(0).size(); i++) {
                            List<ProjectFormTypeVO> projectFormTypeVOList = Quality_BO.listFormTypeGroup.get(0).get(i).getFormType_List();

                            for (ProjectFormTypeVO projectFormTypeVO : projectFormTypeVOList) {
                                if (projectFormTypeVO.getInstanceGroupId().equalsIgnoreCase(instanceGroupId)) {
                                    pos = i;
                                }
                            }
                        }

                        bundle_1.putInt("position", pos);

                        bundle_1.putString("strFormTypeName", formTypeName);

                        bundle_1.putInt("Formslistfrom", 55);

                        openFormListFragment(bundle_1);

                        break;
                }
            }

            this.bundle.remove("emailLinkData");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * In landscape the left list shows unless a visible web-view fragment holds the right frame.
     * In portrait it is always hidden.
     */
    @Subscribe
    public void onEvent(OrientationChangeEvent orientationChangeEvent) {
        if (getView() != null) {
            if (getView().findViewById(R.id.frameList) != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                boolean shouldHideTree = false;
                if ((fragment instanceof TabletWebViewFragment) || (fragment instanceof QualityPlanWebViewFragment) || (fragment instanceof FormWebViewFragment) || (fragment instanceof BaseWebViewFragment)) {
                    if (fragment.isVisible()) {
                        shouldHideTree = true;
                    }
                }
                if (orientationChangeEvent.isLandScape()) {
                    if (!shouldHideTree) {
                        getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                    }

                } else
                    getView().findViewById(R.id.frameList).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Clears the flag, so a later permission grant reopens the custom-camera chooser. On API 23
     * and later the chooser opens here only when shouldCheckPermission returns false; otherwise it
     * is reopened from onRequestPermissionsResult.
     */
    @Override
    public void onMoreClickAttach(String projectId) {
        isUploadFileFromQualityPlan = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!shouldCheckPermission()) {
                showFileChooserWithCustomCamera(projectId);
            }
        } else {
            showFileChooserWithCustomCamera(projectId);
        }
    }

    /**
     * Shows the document's attachment path in the attachment viewer in the right frame.
     */
    @Override
    public void OnPictureClicked(DocumentVO vo) {
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath=vo.getAttachmentpath();
        AttachmentViewFragment attachmentViewFragment = AttachmentViewFragment.newInstance(attachmentVO, "");
        replaceFragment(attachmentViewFragment, null);

    }

    /**
     * Asynchronous pop, so the defect form leaves with the next batch of fragment transactions.
     */
    @Override
    public void onDefectFormBackpressed() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Started without a result, so nothing from this drawing returns through onActivityResult.
     */
    public void OpenDrawingActivity(String image, int modifyID) {

        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", image);
        intent.putExtra("modified", modifyID);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * Asks the shared permission helper whether any permission in the common list still needs
     * requesting for the host activity.
     */
    protected boolean shouldCheckPermission() {

        CheckPemission checkPemission = CheckPemission.INSTANCE;
        return checkPemission.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    /**
     * For request code 10 only the first grant result is checked. The flag picks which chooser
     * reopens: the quality-plan file chooser or the custom-camera chooser. Code 0xB9 goes to the
     * superclass, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isUploadFileFromQualityPlan)
                        showFileChooserDialog();
                    else
                        showFileChooserWithCustomCamera(projectId);
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            case 0xB9:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Acts only for tab type 3. Bundle.getInt returns 0 for a missing key, so a bundle without
     * tabTypeId opens nothing.
     */
    @Override
    public void viewFormOnline(final Bundle bundle, final Object object) {

        if (bundle.getInt("tabTypeId") == 3) {
            DefectWebViewFragment defectWebViewFragment = new DefectWebViewFragment();
            defectWebViewFragment.setArguments(bundle);
            if (object != null && object instanceof FormDetailsVO) {
                defectWebViewFragment.setCurrentFormVO((FormDetailsVO) object);
            }
            mFragmentTransactions.replaceFragment(defectWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
        }
    }

    public void viewFormOffline(final Bundle bundle, ResponseVO responseVO, final Object dataObject) {

        if (bundle.getInt("tabTypeId") == 3) {

            // Template type 1 opens a TabletWebViewFragment titled with the form type name; dataObject
            // must then be a FormDetailsVO, because the cast is unchecked.
            if (bundle.containsKey("template_type_id") && bundle.getInt("template_type_id") == 1) {
                bundle.putString("headerTitle", ((FormDetailsVO) dataObject).getFormTypeName());
                TabletWebViewFragment fragProjectList = new TabletWebViewFragment();
                mFragmentTransactions.replaceFragment(fragProjectList, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
            } else {
                // Non-template-1 forms open in the defect web view, with the raw offline response
                // data preloaded.
                DefectWebViewFragment defectWebViewFragment = new DefectWebViewFragment();
                defectWebViewFragment.setArguments(bundle);
                if (dataObject != null && dataObject instanceof FormDetailsVO) {
                    defectWebViewFragment.setCurrentFormVO((FormDetailsVO) dataObject);
                }
                defectWebViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                mFragmentTransactions.replaceFragment(defectWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
            }
        }

    }

    /**
     * The file web view gets the bundle through replaceFragment and is pushed with a null tag.
     */
    public void viewFileOnline(final Bundle bundle) {
        if (bundle.getInt("tabTypeId") == 3) {
            TabletWebViewFragment fragProjectList = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(fragProjectList, R.id.frameContainer, bundle, true, null, true, this);
        }

    }

    /**
     * Opens the offline file in a TabletBaseFileFragment, tagged like the web views.
     */
    public void viewFileOffline(final Bundle bundle, ResponseVO responseVO) {
        if (bundle.getInt("tabTypeId") == 3) {
            TabletBaseFileFragment fragAttachment = new TabletBaseFileFragment();
            mFragmentTransactions.replaceFragment(fragAttachment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);

        }

    }

    /**
     * Tab type 3 opens the plan web view bound to the plan chosen in onPlanListItemClick; other
     * tab types go to the superclass's field-form view.
     */
    public void viewPlanOnline(final Bundle bundle) {
        if (bundle.getInt("tabTypeId") == 3) {
            QualityPlanWebViewFragment defectWebViewFragment = new QualityPlanWebViewFragment();
            defectWebViewFragment.setCurrentPlan(currentSelectedPlan);
            mFragmentTransactions.replaceFragment(defectWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
        } else {
            super.viewOnlineFieldForm(bundle);
        }

    }

    /**
     * Opens the plan web view for any tab type, with the offline response data preloaded. If
     * tabTypeId is missing it is stored as 0.
     */
    public void viewPlanOffline(final Bundle bundle, ResponseVO responseVO) {
        QualityPlanWebViewFragment defectWebViewFragment = new QualityPlanWebViewFragment();
        defectWebViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
        defectWebViewFragment.setCurrentPlan(currentSelectedPlan);
        bundle.putInt("tabTypeId", bundle.getInt("tabTypeId"));
        defectWebViewFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(defectWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
    }

    /**
     * Defect forms ("SNG-DEF", ignoring case) with template type 1 open natively in
     * TabletViewDefectFormFragment, tagged with the Class.toString() of this class. Every other
     * form is loaded through QualityPlanManager.
     */
    @Override
    public void onViewForm(FormDetailsVO formVO) {
        selectedFormDetailsVO = formVO;

        if (formVO.getAppBuilderId() != null && formVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")&&formVO.getTemplate_type_id()==1) {
            Bundle b = new Bundle();
            b.putString("project_id", formVO.getProjectId());
            b.putLong("observationId", formVO.getObservationId());
            b.putString("formId", (formVO.getFormId()));
            b.putString("msgId", formVO.getMsgId());
            b.putString("locationId", formVO.getLocationId());
            b.putBoolean("is_from_quality", true);
            b.putString("deliverableActivityId", formVO.getDeliverableActivityId());
            b.putString("planId", formVO.getPlanId());
            TabletViewDefectFormFragment formSelectFragment = new TabletViewDefectFormFragment();
            formSelectFragment.setArguments(b);
            mFragmentTransactions.replaceFragment(formSelectFragment, R.id.frameContainer, b, true, TabletBaseQualityFragment.class.toString(), true, this);
        } else {
            QualityPlanManager qualityPlanManager = new QualityPlanManager(getActivity(), 3, this);
            qualityPlanManager.viewQualityForm(selectedFormDetailsVO, filteredprojectStr);
        }
    }

    @Override
    public void onViewFile(FilesFolderListVO filesFolderListVO) {
        // Offline-uploaded files are read from local storage; other files are fetched through
        // QualityPlanManager.
        isNeedToDestroyPlanWebView(false);
        callPrivilegeForProject(filesFolderListVO.getProjectId());
        if (filesFolderListVO.isOfflineUploaded()) {
            openNonUploadedFile(filesFolderListVO);
        } else {
            QualityPlanManager qualityPlanManager = new QualityPlanManager(getActivity(), 3, this);
            qualityPlanManager.viewQualityFile(filesFolderListVO, filteredprojectStr);
        }
    }

    /**
     * Stores the project and event parameters that later creation steps read, and clears earlier
     * form and file selections.
     */
    @Override
    public void showCreateFormChooserDialog(QualityPlanEventParametersVO eventParametersVO, String projectId) {
        this.projectId = projectId;
        setProjectId(projectId);
        qualityPlanEventParametersVO = eventParametersVO;
        try {
            // A non-numeric or null site location id throws NumberFormatException, which is
            // logged, and locationId keeps its previous value.
            locationId = Integer.parseInt(qualityPlanEventParametersVO.getLocation().getSiteLocationId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        selectedFormDetailsVO = null;
        mFilesFolderListVO = null;
        dcId = qualityPlanEventParametersVO.getDcId();

        // Offline there is no chooser dialog, and form creation starts at once.
        if (CommonUtilities.isUserOnline(getContext())) {
            showFormChooserDialog();
        } else {
            this.onCreateFormClicked();
        }
    }

    /**
     * Sets the flag so a permission grant reopens this quality-plan file chooser, not the
     * custom-camera chooser.
     */
    @Override
    public void showFileChooserDialog(QualityPlanEventParametersVO eventParametersVO) {
        qualityPlanEventParametersVO = eventParametersVO;
        isUploadFileFromQualityPlan = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!shouldCheckPermission()) {
                showFileChooserDialog();
            }
        } else {
            showFileChooserDialog();
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field, so dismissProgressDialog closes only
     * the most recent one.
     */
    @Override
    public void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(mActivity, R.style.CustomProgressSpinner);
            DialogueHelper.showDialog(progressDialog, mActivity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                CommonUtilities.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling sends a synthetic 1010 RESULT_CANCELED result, so a pending WebView callback is
     * answered with null and not left waiting.
     */
    private void showFileChooserDialog() {
        ChooserQualityFileFormAssociateDialog  dialog= new ChooserQualityFileFormAssociateDialog(mActivity, this, this.projectId,this,true);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("Fragment", "File Chooser Dialog Cancel");
                onActivityResult(1010, Activity.RESULT_CANCELED, new Intent());
            }
        });
    }


    /**
     * The form chooser's cancel needs no cleanup, because no file callback waits on it.
     */
    private void showFormChooserDialog() {
        ChooserQualityFileFormAssociateDialog dialog = new ChooserQualityFileFormAssociateDialog(mActivity, this, this.projectId,this,false);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Clears mapParams before the form type is derived from the current event parameters. Template
     * type 1 goes to the XSN response handler; other templates open the written file in the defect
     * web view. With no form type set, nothing opens.
     */
    @Override
    public void navigateForCreateOfflineFormOtherThanDefectXsn(String writtenPath, String responseData, ResponseVO responseVO, FilesFolderListVO filesFolderListVO) {
        try {
            isNeedToDestroyPlanWebView(false);
            mFilesFolderListVO = filesFolderListVO;
            if (mFilesFolderListVO != null)
                mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();

            mapParams.clear();
            this.setProjectFormTypeData(qualityPlanEventParametersVO);

            if (mProjectFormTypeVO != null) {
                if (mProjectFormTypeVO.getTemplateType() == 1) {
                    handleResponseOfCreateOtherFormXsn(responseData, responseVO);
                } else {
                    openDefectInWebView(writtenPath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the project filter string so the online form web view can pass it on.
     */
    @Override
    public void navigateForCreateOnlineFormOtherThanDefectXsn(Bundle bundle) {
        isNeedToDestroyPlanWebView(false);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        TabletWebViewFragment formiOSWebViewFragment = new TabletWebViewFragment();
        replaceFragment(formiOSWebViewFragment, bundle);
    }

    /**
     * Uses the event parameters stored by showCreateFormChooserDialog.
     */
    @Override
    public void navigateForCreateDefectXsnForm(Bundle b) {
        isNeedToDestroyPlanWebView(false);
        openCreateDefectXsnFragment(b, qualityPlanEventParametersVO);
    }

    private Fragment getCurrentFragmentInRightFrame() {
        return getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Works only online. Clearing folderId and folderTitle starts the browse at the workspace
     * root, and the left list is shown so the folder tree is visible next to the file list.
     */
    @Override
    public void onAssociateFileClicked() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            isNeedToDestroyPlanWebView(false);
            folderId = null;
            folderTitle = null;
            if (getView() != null) {
                if (getView().findViewById(R.id.frameList) != null) {
                    getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                }
            }
            openFolderListFragment();
            openFileListFragment();
        }
    }

    /**
     * Needs event parameters from showCreateFormChooserDialog; without them nothing happens.
     * Defect forms with template type 1 go to createDefectXsnForm whatever the network state; all
     * other forms take the online or offline creation path.
     */
    @Override
    public void onCreateFormClicked() {
        selectedFormDetailsVO = null;
        QualityPlanManager qualityPlanManager;
        if (qualityPlanEventParametersVO != null) {
            qualityPlanManager = new QualityPlanManager(getActivity(), 3, this);
            QualityActivity activity = qualityPlanEventParametersVO.getActivity();
            if (activity.getAppBuilderCode() != null && activity.getAppBuilderCode().equalsIgnoreCase("SNG-DEF") && activity.getTemplate_type_id()==1) {
                qualityPlanManager.createDefectXsnForm(projectId, qualityPlanEventParametersVO);
            } else {
                if (CommonUtilities.isUserOnline(mActivity)) {
                    qualityPlanManager.createOnlineFormOtherThanDefectXsn(qualityPlanEventParametersVO, projectId);
                } else {
                    qualityPlanManager.createOfflineFormOtherThanDefectXsn( qualityPlanEventParametersVO, projectId, true);
                }
            }
        }
    }

    /**
     * Works only online. The association fragment reports the chosen form back through
     * setAssociationDataAndClose.
     */
    @Override
    public void onAssociateFormClicked() {
        selectedFormDetailsVO = null;
        if (CommonUtilities.isUserOnline(mActivity)) {
            isNeedToDestroyPlanWebView(false);
            FormAssociationFragment  formAssociationFragment = new FormAssociationFragment();
            formAssociationFragment.setEventDataFromBase(qualityPlanEventParametersVO);
            formAssociationFragment.setAssociationListener(mIAssociationCallBack);
            Bundle bundle = new Bundle();
            bundle.putString("projectId", this.projectId);
            mFragmentTransactions.replaceFragment(formAssociationFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);
        }
    }

    /**
     * The immediate pop makes the plan web view the top fragment again before it receives the
     * chosen form.
     */
    @Override
    public void setAssociationDataAndClose(FormDetailsVO formDetailsVO) {
        getChildFragmentManager().popBackStackImmediate();
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment != null && fragment instanceof QualityPlanWebViewFragment) {
            ((QualityPlanWebViewFragment) fragment).onAssociateFormClick(formDetailsVO, qualityPlanEventParametersVO, 2);
        }
    }

    /**
     * From the file list, the pop goes back to the newest STACK_WEB_VIEW_FRAGMENT entry without
     * removing it (flag 0), which drops every folder-list and file-list pair pushed above it.
     * Otherwise a single asynchronous pop is done. The left list is hidden again in both cases.
     */
    @Override
    public void onAssociationClose() {
        if (getCurrentFragmentInRightFrame() instanceof FileAssociationFragment) {
            getChildFragmentManager().popBackStackImmediate(STACK_WEB_VIEW_FRAGMENT, 0);
        } else getChildFragmentManager().popBackStack();
        if (getView() != null) {
            if (getView().findViewById(R.id.frameList) != null) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAssociationDataAndClose(FilesFolderListVO filesFolderListVO) {
        // Same unwinding as onAssociationClose; the plan web view then gets the chosen file.
        if (getCurrentFragmentInRightFrame() instanceof FileAssociationFragment) {
            getChildFragmentManager().popBackStackImmediate(STACK_WEB_VIEW_FRAGMENT, 0);
        } else getChildFragmentManager().popBackStack();
        if (getView() != null) {
            if (getView().findViewById(R.id.frameList) != null) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment != null && fragment instanceof QualityPlanWebViewFragment) {
            ((QualityPlanWebViewFragment) fragment).onAssociateFormClick(filesFolderListVO, qualityPlanEventParametersVO, 2);
        }
    }

    /**
     * Each folder click pushes a new folder-list and file-list pair, which onMoveUpClick removes
     * again as one pair.
     */
    @Override
    public void onFolderListItemClick(FilesFolderListVO filesFolderListVO) {
        folderId = filesFolderListVO.getFolderId();
        folderTitle = filesFolderListVO.getFolder_title();
        openFolderListFragment();
        openFileListFragment();
    }

    /**
     * Pops two entries, the file list and then the folder list pushed with it, returning to the
     * parent folder level; it acts only when both are visible.
     */
    @Override
    public void onMoveUpClick() {
        Fragment left = getChildFragmentManager().findFragmentById(R.id.frameList);
        Fragment middle = getChildFragmentManager().findFragmentById(R.id.frameContainer);

        if (left instanceof AssociationFolderListFragment && left.isVisible() && middle instanceof FileAssociationFragment && middle.isVisible()) {
            getChildFragmentManager().popBackStackImmediate();
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Builds the local path as
     * LOCAL_STORAGE_DIRECTORY_PATH/<loginUserType>_<userId>/<projectId>/<revisionId>.<ext>,
     * cutting each id at its first "$$". Revision "123$$a", file "plan.pdf", project "55$$b", user
     * "9$$c" and user type 1 give .../1_9/55/123.pdf; an id without "$$" is used whole.
     */
    public void openNonUploadedFile(FilesFolderListVO filesFolderListVO) {
        String extension = FilenameUtils.getExtension(filesFolderListVO.getFileName());
        String fileName = filesFolderListVO.getRevisionId().split("\\$\\$")[0] + "." + extension;
        String mFilePathString = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" +
                CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" +
                CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0] + "/" +
                filesFolderListVO.getProjectId().split("\\$\\$")[0] + "/" +
                fileName;

        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = mFilePathString;
        attachmentVO.setTitle(filesFolderListVO.getTitle());
        AttachmentViewFragment attachmentViewFragment = AttachmentViewFragment.newInstance(attachmentVO, "");
        mFragmentTransactions.replaceFragment(attachmentViewFragment, R.id.frameContainer, null, true, null, true, this);
    }

    @Override
    public void onCameraClicked(IFileChooserListener fileChooserListener) {
        // Fetches the current location first, passing on the listener that handles the camera
        // result.
        getCurrentLocation(fileChooserListener);
    }

    /**
     * Passes sendDataToForms as the callback, so the image path reaches the open form from inside
     * setCurrentLocation, after the location work.
     */
    private void checkAndSetCurrentLocation(String resultPath) {
        ExifInterfaceHelper exifInterfaceHelper = new ExifInterfaceHelper(resultPath);
        exifInterfaceHelper.setCurrentLocation(mActivity, locationProvider, () -> sendDataToForms(resultPath));
    }

    /**
     * Filters the chooser by the given project id.
     */
    private void showFileChooserWithCustomCamera(String projectId) {
        HashMap<String, String> filter_Criteria_Map = new HashMap<>();
        filter_Criteria_Map.put("projectId", projectId);
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false,filter_Criteria_Map);
    }

    @Override
    public void createAppsAndDefectsByFAB() {
        // blank method
    }

    @Override
    public void doTask(Bundle bundle) {
        //blank method
    }

    @Override
    public void onClickPlanView(Bundle b) {
        //blank method
    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {
        //blank method
    }

    @Override
    public void onClickResponseForm() {
        //blank method
    }

    @Override
    public void onInsertObservationTaskCompleted(boolean isCreate) {
        //blank method
    }

    @Override
    public void setListOfFragment(List<Fragment> listOfFragment) {
        //blank method
    }

    /**
     * Location-mode clicks are not handled on this screen.
     */
    @Override
    public void onLocationModeClick(Bundle b) {

    }

    /**
     * The action bar title is not set from this fragment.
     */
    @Override
    public void setActionBarTitle(String value) {

    }
}
