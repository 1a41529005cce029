/*
 * Hosts the phone screens for one app type and drives a stack of child screens through
 * mNavController. The stack runs from the project list to the form group list, the form type list,
 * the form list, and finally a web view that shows or edits a form. It acts as the base listener
 * the child lists call back into, keeping the chosen project, form type and form in fields. When
 * offline, form creation and viewing go through Apps_BO requests. Replies are handled in
 * updateChange by business category and operation type, and submitted form HTML arrives as an
 * EventBus HtmlEvent that is saved using the offline ids stored earlier. onActivityResult routes
 * camera, gallery and drawing results to the web view file chooser callback or to the form screen
 * on top.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonHNSFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.PhoneHNSFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.manager.FieldFormManager;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own IPhoneBaseOperationListener, which it hands to each child list through
 * setBaseListener, so list clicks come back here. It also receives native file chooser, field form
 * manager and native change callbacks.
 */
public class PhoneBaseHNSFragment<T> extends CommonHNSFragment implements IPhoneBaseOperationListener,IListRecyclerClickListener, ChromeClient.OnNativeFileChooserListener, NativeChangeListener,IFieldFormManagerActionListener {

    /**
     * Cached root view: onCreateView inflates it only when null, so the drawer and filter frame
     * are set up once and the same view comes back when the view is recreated.
     */
    private View mView;
    /**
     * Arguments bundle captured in onCreate; onActivityCreated and callFragmentAfterFilter read
     * "emailLinkData" from it and then remove that key, so an email link is acted on only once.
     */
    private Bundle bundle;
    private Activity mActivity;
    /**
     * Project filter string from the "filteredprojectStr" argument; it goes to
     * FieldFormManager.viewFieldForm when a form is opened and into the bundle of a newly created
     * form.
     */
    private String strFilteredProjectIds;
    private static final int FILECHOOSER_RESULTCODE = 6666;
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CreateCommentDialog createCommentdialog;
    private Uri mCapturedImageURI;
    /**
     * Web view file chooser callback stored by onNativeFileChooserOpen; onActivityResult hands it
     * the chosen Uris or null and then sets it to null, so a later result never reaches a chooser
     * that has already been answered.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Single-Uri callback used only by the FILECHOOSER_RESULTCODE branch of onActivityResult,
     * which returns early when it is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set from the "isViewFromFileTab" argument; when true and the arguments hold "formDetails",
     * onActivityCreated opens that form straight away instead of waiting for a list click.
     */
    public boolean isFromFileTab = false;

    /**
     * Puts someInt under ARGS_INSTANCE into the caller's own bundle and makes that same bundle the
     * arguments, so the caller's bundle also gains the key; a null bundle throws at putInt.
     * onCreate depends on arguments being present.
     */
    public static PhoneBaseHNSFragment newInstance(int someInt, Bundle bundle) {
        PhoneBaseHNSFragment myFragment = new PhoneBaseHNSFragment();
        Bundle args = bundle;
        args.putInt(ARGS_INSTANCE, someInt);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new AppTypeSelectEvent(9));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIPhoneBaseOperationListener = this;
        bundle = getArguments();
        strFilteredProjectIds = bundle.getString("filteredprojectStr");
        isFromFileTab=getArguments().getBoolean("isViewFromFileTab",false);
        // Registration is paired with unregister in onDestroy; EventBus rejects a second register
        // of the same object, so this must stay in onCreate, which runs once per instance.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Email-link data takes priority: when "emailLinkData" is present the form from the file
        // tab is not opened, even if "formDetails" is also set.
        super.onActivityCreated(savedInstanceState);
        if (bundle.containsKey("emailLinkData")) {
            try {
                String emailLinkData = bundle.getString("emailLinkData");

                if (!TextUtils.isEmpty(emailLinkData)) {
                    // The JSON string holds a nested "notificationLinkVO" string that Gson maps to
                    // the object; callFragmentAfterFilter then parses the same bundle string again
                    // for the remaining keys.
                    JSONObject jsonObject = new JSONObject(emailLinkData);
                    Gson gson = new Gson();
                    NotificationLinkVO notificationLinkVO = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                    callFragmentAfterFilter(notificationLinkVO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Removed after the try so the link is not replayed when the activity is created
            // again, even if parsing failed and nothing was opened.
            bundle.remove("emailLinkData");
        }else if (getArguments() != null && getArguments().containsKey("formDetails") && isFromFileTab)
        {
            FormDetailsVO formDetailsVO = (FormDetailsVO) getArguments().getSerializable("formDetails");
            // projectId is set first so later steps that read it, such as the project fallback in
            // viewOfflineFieldForm, see the file tab's project.
            this.projectId = getArguments().getString("project_id");
            onFormListItemClick(formDetailsVO,0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus so no HtmlEvent reaches a destroyed fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListOfFragment(List<Fragment> fragments) {
        mIProjectActionsListener.onProjectSelected("-1", String.valueOf(HNSApptype), null);
        Bundle bundle = new Bundle();
        bundle.putInt("selectedTab", 12);
        bundle.putInt("appTypeId", HNSApptype);
        Fragment fragment = new PhoneHNSFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call. Passing a null parent means the root's XML layout
        // params are not applied against a container. frameFilter and mDrawerLayout must both be
        // assigned before setDrawer runs.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_phone_file_base, null);
            frameFilter = mView.findViewById(R.id.framefilter);
            mDrawerLayout = mView.findViewById(R.id.drawer_layout);
            setDrawer();
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAppTypeListItemClick(AdoddleTabVO currentSelectedTab, int position) {
        try {
            AdoddleLog.d("LOG", "AppType || " + currentSelectedTab.getLanguageKey());
            selectedAppType = HNSApptype;
            mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
            Bundle bundle = new Bundle();
            bundle.putInt("selectedTab", 12);
            bundle.putInt("appTypeId", selectedAppType);
            openProjectListFragment(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormListItemClick(FormDetailsVO formDetailsVO, int pos) {
        boolean userOnline = CommonUtilities.isUserOnline(getContext());
        if(formDetailsVO!=null&&formDetailsVO.isMarkOffline()&&formDetailsVO.getSyncStatus()==0&&!userOnline){
            CommonUtilities.showOfflineAlertDialog(getContext());
            return;
        }
        try {
            // A null form passes the guard and fails at setTabId; the catch only logs it. The form
            // is stored both as currentSelectedForm, which viewOfflineFieldForm and
            // onClickAssociateForm read, and as selectedFormDetailsVO.
            currentSelectedForm = formDetailsVO;
            currentSelectedForm.setTabId(8);
            selectedFormDetailsVO = currentSelectedForm;
            FieldFormManager fieldFormManager = new FieldFormManager(getActivity(), this);
            fieldFormManager.viewFieldForm(currentSelectedForm, strFilteredProjectIds);
            // Once the view request is made, a form type list on top of the stack has its action
            // mode closed.
            Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (fragment instanceof PhoneFormTypeListFragment) {
                ((PhoneFormTypeListFragment) fragment).hideActionmode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGroupListItemClick(FormTypeGroupVO formTypeGroupVO, int pos) {
        try {
        Bundle bundle = new Bundle();
        bundle.putInt("appTypeId", selectedAppType);
        bundle.putString("projectId", projectId);
        bundle.putString("executeFor", "appTypeFormsList");
        bundle.putBoolean("isFromExchange", false);
            // Group position in the list, passed on so the form type list can tell which group was
            // chosen.
            bundle.putInt("position", pos);
        String strInstanceGroupID = "";
        if (formTypeGroupVO.getFormType_List().size() > 0) {
            for (int i = 0; i < formTypeGroupVO.getFormType_List().size(); i++) {
                strInstanceGroupID += formTypeGroupVO.getFormType_List().get(i).getInstanceGroupId();
                if (formTypeGroupVO.getFormType_List().size() != i+1) {
                    strInstanceGroupID += ",";
                }
            }
        }
            bundle.putString("instanceGroupId", strInstanceGroupID);
            this.folderId = strInstanceGroupID;
            bundle.putString("strFromTypeGroupName", formTypeGroupVO.getFormTypeGroupName());
            bundle.putString("FORMTYPEID", formTypeGroupVO.getSelectedFormType());
            bundle.putString("formTypeGroupID", formTypeGroupVO.getFormTypeGroupID());
        // Pushed on top of the group list, so back returns to the groups.
        openFormTypeListFragment(bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO, int pos) {
        try {
            mSelectedProjectFormTypeVO = projectFormTypeVO;
            this.folderId = mSelectedProjectFormTypeVO.getFormTypeID();
            Bundle bundle = new Bundle();
            bundle.putInt("appTypeId", selectedAppType);
            bundle.putString("projectId", projectId);
            bundle.putString("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
            bundle.putString("isForAssocComms", "false");
            bundle.putInt("recordBatchSize", 25);
            bundle.putString("currentPage", "1");
            bundle.putString("recordStartFrom", "0");
            bundle.putString("strFormTypeName", projectFormTypeVO.getFormTypeName());
            openFormListFragment(bundle,projectFormTypeVO);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last form type used to create or view a form offline. It starts as an empty VO so template
     * type reads in onEvent work before any create. viewOfflineFieldForm overwrites its template
     * type id and attachment flag, and processCreateHTML and openFormInWebView send it to the form
     * screen as Gson JSON.
     */
    private ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();
    @Override
    public void onCreateNewForm(ProjectFormTypeVO projectFormTypeVO) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filteredprojectStr", this.strFilteredProjectIds);
            boolean isUserOnline = CommonUtilities.isUserOnline(mActivity);
            if (isUserOnline) {
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                String strAdoddleURL = null;
                String strWholeURL = null;
                // When an offline login map is stored and non-empty, only form_type_id is added
                // and no server URL is built. Otherwise the create URL below is built from the
                // data-centre URL for the project.
                if (ApplicationStore.getApplicationData("offlineLoginMap") != null && !((HashMap<String, String>) ApplicationStore.getApplicationData("offlineLoginMap")).isEmpty()) {
                    bundle.putString("form_type_id", projectFormTypeVO.getFormTypeID());
                } else {
                    strAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(this.projectId);
                    // formSelectRadiobutton is dcId_projectId_formTypeId_; example dcId 1, project
                    // "P9", type "T4" gives "1_P9_T4_". The trailing "&v=" timestamp makes each
                    // request URL distinct. _currentProjectDetailsVO comes from onListItemClicked;
                    // if it is null the catch stops the push.
                    strWholeURL = strAdoddleURL + "/adoddle/apps?action_id=903" + "&isFromApps=true&screen=new&isNewUI=true&isAndroid=true" + "&formSelectRadiobutton=" + _currentProjectDetailsVO.getDcId() + "_" + this.projectId + "_" + projectFormTypeVO.getFormTypeID() + "_" + "&projectId=" + this.projectId + "&applicationId=3" + "&application_Id=3" + "&v=" + System.currentTimeMillis();
                    bundle.putString("adoddleUrl", strAdoddleURL);
                    bundle.putString("url", strWholeURL);
                }
                bundle.putString("appTypeId", String.valueOf(selectedAppType));
                bundle.putString("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
                bundle.putString("projectId", this.projectId);
                bundle.putString("adoddleUrl", strAdoddleURL);
                bundle.putString("url", strWholeURL);
                bundle.putBoolean("isFromCreateForm", true);
                bundle.putInt("tabTypeId", 8);
                bundle.putInt("FOR", 13);
                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                phoneWebViewFragment.setArguments(bundle);
                mNavController.push(phoneWebViewFragment);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                offlineFormId = "";
                offlineFormMessageId = "";
                params.put("formTypeId", projectFormTypeVO.getFormTypeID());
                // Template type 2 uses the HTML offline create request with the project, app type
                // and request type "0". Other templates send location association flags and a
                // template type taken from getTemplateType() when positive, else from
                // template_type_id. Example: 0 and 3 → templateType 3.
                if (projectFormTypeVO.getTemplate_type_id() == 2) {
                    params.put("projectId", this.projectId);
                    params.put("appTypeId", this.getAppType());
                    params.put("requestType", "0");
                    Apps_BO.createOfflineFormRequestForHTML(this, params, false);
                } else {
                    params.put("allowLocationAssociation", projectFormTypeVO.isAllowLocationAssociation());
                    params.put("isLocationAssocMandatory", projectFormTypeVO.isLocationAssocMandatory());
                    if (projectFormTypeVO.getTemplateType() > 0) {
                        params.put("templateType", projectFormTypeVO.getTemplateType());
                    } else {
                        params.put("templateType", projectFormTypeVO.getTemplate_type_id());
                    }
                    Apps_BO.createOfflineFormRequest(params, this);
                }
                // Stored for the later steps that need them: onEvent builds save params from them,
                // and processCreateHTML names its file after strOflFormTypeID.
                mLastProjectFormTypeVO = projectFormTypeVO;
                strOflFormTypeID = mLastProjectFormTypeVO.getFormTypeID();
                strOflInstanceGroupID = mLastProjectFormTypeVO.getInstanceGroupId();
                strOfflineProjectId = this.projectId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUpBottomBar() {
        try {
            CoordinatorLayout main = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appbar = mActivity.findViewById(R.id.appBarLayout);

            // To Get default behaviour of behaviour
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
            int[] ints = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(main, appbar, null, 0, -1000, ints);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives the form list this listener and the form type VO; the notification link path passes
     * null for the VO. The cast holds because the fragment was just created as a
     * PhoneFormListFragment.
     */
    private void openFormListFragment(Bundle bundle,ProjectFormTypeVO projectFormTypeVO) {
        Fragment fragment = new PhoneFormListFragment();
        fragment.setArguments(bundle);
        ((PhoneFormListFragment)fragment).setBaseListener(mIPhoneBaseOperationListener,projectFormTypeVO);
        mNavController.push(fragment);
    }

    /**
     * The form type list gets the base listener, so its item clicks come back to
     * onFormTypeListItemClick.
     */
    private void openFormTypeListFragment(Bundle bundle) {
        PhoneFormTypeListFragment phoneAppsFormsTypesListFragment = new PhoneFormTypeListFragment();
        phoneAppsFormsTypesListFragment.setArguments(bundle);
        phoneAppsFormsTypesListFragment.setBaseListener(mIPhoneBaseOperationListener);
        mNavController.push(phoneAppsFormsTypesListFragment);
    }

    /**
     * Overwrites selectedTab with 12 in the caller's bundle before using it as the project list's
     * arguments.
     */
    private void openProjectListFragment(Bundle bundle) {
        Fragment fragment = new PhoneProjectListFragment();
        bundle.putInt("selectedTab", 12);
        fragment.setArguments(bundle);
        mNavController.push(fragment);
    }

    @Override
    public void onListItemClicked(Object data, int pos) {
        try {
            if (data instanceof ProjectDetailsVO) {
                Fragment fragment = getTopFragment();
                if (fragment != null && fragment instanceof PhoneProjectListFragment) {
                    ((PhoneProjectListFragment) fragment).setScrollPosition();
                }
                ProjectDetailsVO detailsVO = (ProjectDetailsVO) data;
                projectId = detailsVO.getProjectID();
                _currentProjectDetailsVO = detailsVO;
                Bundle bundle = new Bundle();
                bundle.putInt("appTypeId", HNSApptype);

                // The listener gets selectedAppType while the bundle carries HNSApptype; the two
                // match once onAppTypeListItemClick has set selectedAppType to HNSApptype.
                mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), detailsVO);


                bundle.putString("projectId", projectId);
                bundle.putBoolean("isFromExchange", detailsVO.isFromExchange());
                bundle.putString("executeFor", "appGroupFormsList");
                bundle.putString("strProjectName", detailsVO.getProjectName());

                // The group list is pushed before the geo workspace settings for the project are
                // requested.
                openFormGroupListFragment(bundle);
                getGeoEnableWorkspaceSettingData(projectId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Child screens sit in frameContainer, so the fragment there is the top of the navigation
     * stack.
     */
    private Fragment getTopFragment() {
        return getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
    }

    /**
     * The group list gets this listener, so its clicks reach onGroupListItemClick.
     */
    private void openFormGroupListFragment(Bundle bundle) {
        Fragment fragment = new PhoneFormGroupListFragment();
        fragment.setArguments(bundle);
        ((PhoneFormGroupListFragment)fragment).setBaseListener(mIPhoneBaseOperationListener);
        mNavController.push(fragment);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                // Cordova path: the plugin waiting for a result is taken from cordovaInterface;
                // with none, the forwarding is skipped.
                CordovaPlugin plugin = cordovaInterface.getCordovaPlugin();
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, intent);
                }
            }

            try {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    // Nothing waits for a single-Uri result, so the result is dropped here.
                    if (null == mUploadMessage) return;
                    Uri result = null;
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            if (intent != null && intent.getDataString() != null)
                                result = intent.getData();
                            else {
                                result = CommonUtilities.mCapturedImageURI;
                            }
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                        } catch (Exception e) {
                            e.printStackTrace();
                            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                        }
                    }
                    // On cancel result is still null, so the waiting page is told no file was
                    // picked. The callback is then cleared so it is answered only once.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (requestCode == 1010) {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            intent.putExtra("strResourceId", strFormId);
                            CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity, this, mFilePathCallbackArray);
                        } else {
                            mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                    if (resultCode == Activity.RESULT_OK) {
                        AdoddleLog.i("LOG", "uri" + intent);
                        if (intent != null && intent.hasExtra("imagePathList")) {
                            ArrayList<Uri> mUris = intent.getParcelableArrayListExtra("imagePathList");
                            if (CommonUtilities.isUserOnline(mActivity)) {
                                // An empty list attaches nothing, but the callback is still
                                // cleared below.
                                if (mUris.size() > 0) {
                                    CommonUtilities.attachedOnlineFileList(this, mUris);
                                    if (mFilePathCallbackArray != null) {
                                        mFilePathCallbackArray.onReceiveValue(mUris.toArray(new Uri[mUris.size()]));
                                    } else {
                                        for (int i = 0; i < mUris.size(); i++) {
                                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, mUris.get(i)));
                                        }
                                        CommonUtilities.addAttachmentToMap(strOflFormTypeID,mUris);
                                    }
                                }
                                mFilePathCallbackArray = null;
                            } else {
                                CommonUtilities.sendMultipleDataToForms(mUris, mActivity, this);
                            }
                        } else {
                            // One-element array because the chooser callback takes Uri[]; the data
                            // Uri is used when present, otherwise the captured image Uri.
                            Uri results[] = new Uri[]{Uri.parse("")};
                            results[0] = intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData();
                            if (CommonUtilities.isUserOnline(mActivity)) {
                                ArrayList<Uri> mUris = new ArrayList<>();
                                mUris.add(results[0]);
                                CommonUtilities.attachedOnlineFileList(this, mUris);
                                if (mFilePathCallbackArray != null) {
                                    mFilePathCallbackArray.onReceiveValue(results);
                                } else {
                                    CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, results[0]));
                                }
                                CommonUtilities.addAttachmentToMap(strOflFormTypeID,mUris);
                                mFilePathCallbackArray = null;
                            } else {
                                sendDataToForms(results[0]);
                            }
                        }
                        // In the offline branches the callback has not been cleared yet, so it is
                        // answered with null here. The file itself reaches the form through
                        // sendDataToForms or sendMultipleDataToForms.
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    } else {
                        // Drawing cancelled: any waiting chooser gets null so the page stops
                        // waiting, and the callback is cleared.
                        if (mFilePathCallbackArray != null) {
                            mFilePathCallbackArray.onReceiveValue(null);
                        }
                        mFilePathCallbackArray = null;
                    }
                } else if (requestCode == IAdoddleConstants.OfflineAttachmentURI && resultCode == Activity.RESULT_OK) {
                    Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                    Uri result = null;
                    if (intent != null && intent.getData() != null) {
                        result = intent.getData();
                    } else {
                        if (fragment instanceof TabletWebViewFragment) {
                            result = TabletWebViewFragment.imageUri;
                        } else if (fragment instanceof FormWebViewFragment) {
                            result = FormWebViewFragment.imageUri;
                        } else if (fragment instanceof DefectWebViewFragment) {
                            result = DefectWebViewFragment.imageUri;
                        }
                    }
                    AdoddleLog.i("LOG", "Uri = " + result.toString());
                    try {
                        // Failures to resolve the path or pass it to the form are only logged as a
                        // file select error.
                        String filePath = FileUtils.getPath(getActivity(), result);
                        if (fragment instanceof PhoneWebViewFragment) {
                            ((PhoneWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                        } else if (fragment instanceof FormWebViewFragment) {
                            ((FormWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                        } else if (fragment instanceof DefectWebViewFragment) {
                            ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                        }
                    } catch (Exception e) {
                        AdoddleLog.e("FileChooser", "File select error");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts DrawActivity with the file path and Uri for a result under DRAW_REQUEST_FOR_FORMS, so
     * the edited images return through the drawing branch of onActivityResult. REORDER_TO_FRONT
     * brings a running DrawActivity forward instead of stacking a new one.
     */
    private void openDrawingActivity(String filePath, Uri fileUri, int isModified, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", filePath);
        intent.putExtra("drawActivity_uri", fileUri);
        intent.putExtra("modified", isModified);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    /**
     * Resolves the Uri to a local path and passes it to whichever of the Phone, Form or Defect web
     * view fragments is on top; any other screen on top gets nothing.
     */
    private void sendDataToForms(Uri result) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            String filePath = FileUtils.getPath(getActivity(), result);
            if (fragment instanceof PhoneWebViewFragment) {
                ((PhoneWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            } else if (fragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback) {
        this.mFilePathCallbackArray = filePathCallback;
    }

    @Override
    public void onActionCompleted() {
        mNavController.pop();
    }

    @Override
    public void onActionCancle() {
        mNavController.pop();
    }

    /**
     * Ids of the form being saved offline. onCreateNewForm clears them for a new form, and
     * viewOfflineFieldForm fills them from the opened form. onEvent reads them all when the form's
     * HTML is submitted.
     */
    private String offlineFormId = "", strOflFormTypeID = "", strOflInstanceGroupID = "";
    private String strOfflineProjectId = "";
    private String offlineFormMessageId = "";

    @Override
    @Subscribe
    public void onEvent(HtmlEvent htmlEvent) {
        if (htmlEvent.getTabId() == 8||htmlEvent.getTabId()==5) {
            String str = htmlEvent.getHTMLDATA();
            AdoddleLog.d("LOG", "Html data ||" + str);
            mNavController.pop();
            HashMap<String, Object> params = new HashMap<>();
            // An existing form keeps its id; a new one gets the current time in milliseconds as a
            // string, e.g. "123456789".
            if (offlineFormId != null && !offlineFormId.isEmpty()) {
                params.put("formId", offlineFormId);
            } else {
                params.put("formId", String.valueOf(System.currentTimeMillis()));
            }
            if (offlineFormMessageId != null && !offlineFormMessageId.isEmpty()) {
                params.put("msgId", offlineFormMessageId);
            }
            params.put("formTypeId", strOflFormTypeID);
            params.put("instanceGroupId", strOflInstanceGroupID);
            params.put("appId", selectedAppType);
            params.put("projectId", strOfflineProjectId);
            params.put("offlineCreatedformJsonData", str);
            // Same template type rule as onCreateNewForm: the template type when positive, else
            // template_type_id.
            if (mLastProjectFormTypeVO.getTemplateType() > 0) {
                params.put("template_type_id", mLastProjectFormTypeVO.getTemplateType());
            } else {
                params.put("template_type_id", mLastProjectFormTypeVO.getTemplate_type_id());
            }
            try {
                // Copies myFields.selectedControllerUserId when present. If the JSON does not
                // parse, the key is left out and saving goes on.
                JSONObject  jsonObject = new JSONObject(str);
                if(jsonObject.has("myFields")&&jsonObject.getJSONObject("myFields").has("selectedControllerUserId")){
                    params.put("selectedControllerUserId",jsonObject.getJSONObject("myFields").getString("selectedControllerUserId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String locationId = null;
            // assocLocationSelection is itself a JSON string inside create_hidden_list and is
            // parsed a second time. Example: "{\"locationId\":\"42\"}" → "42". Any failure leaves
            // locationId null.
            try {
                JSONObject object = new JSONObject(htmlEvent.getHTMLDATA());
                if(object.has("myFields")&&object.getJSONObject("myFields").has("create_hidden_list") && object.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection")){
                    JSONObject object1 = new JSONObject(object.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                    locationId=object1.getString("locationId");
                }
            }catch (Exception e){

            }
            try {
                // Builds assocLocationSelection as {"locationId", "projectId"}, with locationId
                // "0" when none was found. Example: no location, projectId "P1" →
                // {"locationId":"0","projectId":"P1"}. projectId is added only when non-empty.
                JSONObject mainObject = new JSONObject();
                if(locationId!=null&&!locationId.isEmpty()) {
                    params.put("locationId", locationId);
                    mainObject.put("locationId", locationId);
                }
                else {
                    params.put("locationId", "0");
                    mainObject.put("locationId", "0");
                }
                if(projectId!=null&&!projectId.isEmpty()){
                    mainObject.put("projectId",projectId);
                }
                params.put("assocLocationSelection", mainObject.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

            // Only active attachments are sent. upFile keys are numbered by position among the
            // active ones. attachedDocs_ is overwritten on each pass, so it ends up holding the
            // last file name. Example: /a/x.jpg and /a/y.pdf → upFile0, upFile1, attachedDocs_ =
            // "y.pdf".
            if (htmlEvent.getAttachmentFilePathList() != null && htmlEvent.getAttachmentFilePathList().size() > 0) {
                ArrayList<OfflineFormAttachment> attachmentList = new ArrayList<>();
                for (int i = 0; i < htmlEvent.getAttachmentFilePathList().size(); i++) {
                    if (htmlEvent.getAttachmentFilePathList().get(i).isActive())
                        attachmentList.add(htmlEvent.getAttachmentFilePathList().get(i));
                }
                params.put("isUploadAttachmentInTemp", "true");
                for (int i = 0; i < attachmentList.size(); i++) {
                    String path = attachmentList.get(i).getAttachmentPath();
                    params.put("attachedDocs_", path.substring(path.lastIndexOf("/") + 1));
                    params.put("upFile" + i, attachmentList.get(i).getAttachmentPath());
                }
                attachmentList.clear();
            }
            // The event's draft flag decides whether the form is kept as a local draft or sent as
            // a submission.
            if (htmlEvent.isSaveAsDraft()) {
                Apps_BO.saveOfflineFormAsDraft(params, this);
            } else {
                Apps_BO.sendOfflineFormRequest(params, this);
            }
        } else {
            super.onEvent(htmlEvent);
        }
    }

    @Override
    public void copyObservation(String copiedObservationId) {
        super.copyObservation(copiedObservationId);
    }

    @Override
    public void updateChange(final String responseData, ResponseVO responseVO) {
        super.updateChange(responseData, responseVO);
        final String business_category = responseVO.getBUSINESS_CATEGORY();
        final String operation_type = responseVO.getOPERATION_TYPE();
        final String task_type = responseVO.getBUSINESS_TASK_TYPE();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Counts as data only when non-null, non-empty and not "{}" or "[]"; only
                    // operation "14" checks it.
                    boolean hasData = responseData != null && !responseData.isEmpty() && !responseData.equals("{}") && !responseData.equals("[]");
                    switch (business_category) {
                        case "2":
                            switch (operation_type) {
                                // Offline form data loaded. When the user is offline, the HTML and
                                // JSON are written to files on a background thread, then a
                                // PhoneWebViewFragment is pushed with their paths and the stored
                                // offline form ids. When online nothing happens in this branch.
                                case "7":
                                    OfflineFormData offlineFormData = new Gson().fromJson(responseData, OfflineFormData.class);
                                    AdoddleLog.d("LOG", "HTML DATA || " + offlineFormData.getHTMLDATA());
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        Bundle bundle = new Bundle();
                                        // Params are passed in order bundle, HTML, JSON;
                                        // doInBackground casts them by that position, so execute
                                        // must keep the order.
                                        new AsyncTask<Object, Void, Bundle>() {

                                            @Override
                                            protected Bundle doInBackground(Object... params) {
                                                Bundle bundle = (Bundle) params[0];
                                                String htmlDATA = (String) params[1];
                                                String strJSONData = (String) params[2];
                                                bundle.putString("htmldata", saveHTMLTextToFileApp(htmlDATA));
                                                bundle.putString("jsondata", saveJSONDataToFileApp(strJSONData));
                                                return bundle;
                                            }

                                            @Override
                                            protected void onPostExecute(Bundle bundle) {
                                                super.onPostExecute(bundle);
                                                bundle.putInt("FOR", 12);
                                                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                bundle.putString("applicationId", "3");
                                                bundle.putString("attachmentdata", offlineFormData.getATTACHEMENTDATA());
                                                bundle.putString("appTypeId", getAppTypeID());
                                                bundle.putString("projectId", projectId);
                                                bundle.putString("formTypeId", strOflFormTypeID);
                                                bundle.putString("formId", offlineFormId);
                                                bundle.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                                                phoneWebViewFragment.setArguments(bundle);
                                                mNavController.push(phoneWebViewFragment);
                                            }
                                        }.execute(bundle, offlineFormData.getHTMLDATA(), offlineFormData.getJSONDATA());
                                    }
                                    break;
                                // After a save, a web view on top is popped, then a form list left
                                // on top is refreshed so it shows the change. Operation "16" does
                                // the same.
                                case "10":
                                    if (getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer) instanceof PhoneWebViewFragment) {
                                        mNavController.pop();
                                    }
                                    Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                                    if (fragment instanceof PhoneFormListFragment) {
                                        ((PhoneFormListFragment) fragment).refreshList();
                                    }
                                    break;
                                // Operation "13" carries create-form HTML, which processCreateHTML
                                // writes to a file and opens.
                                case "13":
                                    processCreateHTML(responseData);
                                    break;
                                case "14":
                                    // View HTML is opened only when there is data and the response
                                    // code is 200.
                                    if (hasData && responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                        processViewHTMLResponse(responseData, responseVO);
                                    }
                                    break;
                                case "16":
                                    if (getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer) instanceof PhoneWebViewFragment) {
                                        mNavController.pop();
                                    }
                                    fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                                    if (fragment instanceof PhoneFormListFragment) {
                                        ((PhoneFormListFragment) fragment).refreshList();
                                    }
                                    break;
                                case "17":

                                    break;
                                // Other category "2" operations, offline only. Location flags and
                                // template type are copied from PARAMDATA when present, and a
                                // parse failure only skips them. The response HTML is then written
                                // to a file in the background, and the web view is pushed with
                                // that path.
                                default:
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        Bundle bundle2 = new Bundle();
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                            if (jsonObject.has("allowLocationAssociation")) {
                                                bundle2.putBoolean("allowLocationAssociation", jsonObject.getBoolean("allowLocationAssociation"));
                                            }
                                            if (jsonObject.has("isLocationAssocMandatory")) {
                                                bundle2.putBoolean("isLocationAssocMandatory", jsonObject.getBoolean("isLocationAssocMandatory"));
                                            }
                                            if (jsonObject.has("templateType")) {
                                                bundle2.putInt("templateType", jsonObject.getInt("templateType"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        bundle2.putInt("FOR", 12);
                                        bundle2.putString("applicationId", "3");
                                        new AsyncTask<String, Void, String>() {
                                            @Override
                                            protected String doInBackground(String... params) {
                                                String strViewHTMLPath = saveHTMLTextToFileApp(responseData);
                                                return strViewHTMLPath;
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                super.onPostExecute(s);
                                                bundle2.putString("htmldata", s);
                                                bundle2.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                                                phoneWebViewFragment.setArguments(bundle2);
                                                mNavController.push(phoneWebViewFragment);
                                            }
                                        }.execute(responseData);
                                    }
                                    break;
                            }
                            break;
                        case "1":
                            // Form types for a project (task "2", operation "8") are shown in a
                            // dialog list. A "500" or empty response shows nothing. Picking an
                            // item closes the dialog and opens the create-associated-form dialog
                            // for that type.
                            if (task_type.equals("2") && operation_type.equals("8")) {
                                if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                    ArrayList<FormTypeVO> listFormTypesForProject = new Gson().fromJson(responseData, new TypeToken<ArrayList<FormTypeVO>>() {
                                    }.getType());
                                    AdapterFormTypesForProjectList adapterAssociateFormTypes = new AdapterFormTypesForProjectList(mActivity, listFormTypesForProject);
                                    Dialog dialog = new Dialog(mActivity);
                                    dialog.setContentView(R.layout.assoc_form_type_item);
                                    ListView listView = dialog.findViewById(R.id.lvAppsType);
                                    listView.setAdapter(adapterAssociateFormTypes);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            dialog.dismiss();
                                            openCreateForm(listFormTypesForProject.get(position));
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.setTitle("Forms");
                                    dialog.show();
                                }
                            }
                            break;
                        case "-1":
                            // Notification link response. It is acted on only when
                            // "notificationLinkFor" is present. Link type 7 opens a form view URL
                            // in a web view, and type 11 opens the first page of the form list for
                            // the instance group. Other link types do nothing.
                            if (operation_type.equals("2")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    if (jsonObject.has("notificationLinkFor")) {
                                        Gson gson = new Gson();
                                        NotificationLinkVO notificationLinkVO = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                        String strInstanceGroup = jsonObject.getString("instanceGroupId");
                                        String strFormName = jsonObject.getString("formTypeName");
                                        int appTypeId = jsonObject.getInt("appTypeId");
                                        switch (notificationLinkVO.getLinkTypeId()) {
                                            case 7:
                                                String strFormDetailsVO = jsonObject.getString("formDetailsVO");
                                                FormDetailsVO formDetailsVO = gson.fromJson(strFormDetailsVO, FormDetailsVO.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("FOR", 12);
                                                bundle.putString("applicationId", "3");

                                                String strAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO.getProjectId());
                                                // The form view URL carries the form's ids and flags
                                                // as query parameters under the data-centre URL of
                                                // the link's project.
                                                String strURL = strAdoddleURL + "/adoddle/view/communications/viewForm.jsp?projectId=" + formDetailsVO.getProjectId() + "&msgId=" + formDetailsVO.getMsgId()
                                                        + "&isFromApps=true&msgCode=" + formDetailsVO.getMsgCode() + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode()
                                                        + "&originatorId=" + formDetailsVO.getOriginatorId() + "&parentmsgId=" + formDetailsVO.getParentMsgId() + "&actions=" + formDetailsVO.getActionName() + "&statusId=" + formDetailsVO.getStatusId() + "&dcId=" + formDetailsVO.getDcId() + "&isDraft=" + formDetailsVO.isDraft() + "&commId=" + formDetailsVO.getCommId()
                                                        + "&formTypeId=" + formDetailsVO.getFormTypeId() + "&formID=" + formDetailsVO.getFormId() + "&folderId=" + formDetailsVO.getFolderId() + "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";
                                                bundle.putString("adoddleUrl", strAdoddleURL);
                                                bundle.putString("url", strURL);
                                                bundle.putString("projectId", formDetailsVO.getProjectId());
                                                bundle.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment openFieldFormWebViewFragment = new PhoneWebViewFragment();
                                                openFieldFormWebViewFragment.setArguments(bundle);
                                                mNavController.push(openFieldFormWebViewFragment);
                                                break;
                                            case 11:
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putInt("appTypeId", appTypeId);
                                                bundle1.putString("projectId", projectId);
                                                bundle1.putString("instanceGroupId", strInstanceGroup);
                                                bundle1.putString("isForAssocComms", "false");
                                                bundle1.putInt("recordBatchSize", 25);
                                                bundle1.putString("currentPage", "1");
                                                bundle1.putString("recordStartFrom", "0");
                                                bundle1.putString("strFormTypeName", strFormName);
                                                // Paging starts at page "1" with batch 25, as in
                                                // onFormTypeListItemClick. No form type VO is known
                                                // here, so null is passed.
                                                openFormListFragment(bundle1,null);
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a JSON array whose first object holds "viewHtml", e.g. [{"viewHtml":"<html>…"}]. The
     * HTML is written to FormView.html and the written path is opened in the form web view. A
     * parse failure leaves htmlData empty, so nothing is written or opened.
     */
    private void processViewHTMLResponse(String responseData, ResponseVO responseVO) {
        String htmlData = "";
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            htmlData = jsonObject.getString("viewHtml");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (htmlData != null && !htmlData.isEmpty()) {
            FileWriteUtils.WriteIntoFile(htmlData, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "FormView.html", null,
                    (path, de) -> openFormInWebView(path, responseData, responseVO));
        }
    }

    /**
     * Reads appTypeId, projectId, formTypeId, formId and android_msgId from PARAMDATA. A missing
     * key throws, which is only logged, and nothing is pushed. The form view data and
     * currentSelectedForm are handed to the FormWebViewFragment directly.
     */
    private void openFormInWebView(String path, String responseData, ResponseVO responseVO) {
        if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("appTypeId", jsonObject.getString("appTypeId"));
                bundle.putString("projectId", jsonObject.getString("projectId"));
                bundle.putString("formTypeId", jsonObject.getString("formTypeId"));
                bundle.putString("formId", jsonObject.getString("formId"));
                bundle.putString("projectFormTypeVO", gson.toJson(mLastProjectFormTypeVO));
                bundle.putString("msgId", jsonObject.getString("android_msgId"));

                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                bundle.putString("viewFilePath", path);
                bundle.putBoolean("isCreate", false);
                bundle.putInt("tabTypeId", 8);
                formWebViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                formWebViewFragment.setCurrentFormVO(currentSelectedForm);
                formWebViewFragment.setArguments(bundle);
                mNavController.push(formWebViewFragment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes create-form HTML to <LOCAL_DATABASE_DIRECTORY_PATH>/<strOflFormTypeID>.html on an io
     * thread, then on the main thread pushes a create FormWebViewFragment pointing at that path.
     * Example: form type "123" → ".../123.html". An old file is deleted first so createNewFile can
     * succeed. onError does nothing, so a write failure opens nothing.
     */
    private void processCreateHTML(String responseData) {
        Observable observable = Observable.create(emitter -> {
            try {
                File file = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + strOflFormTypeID + ".html");
                if (file.exists())
                    file.delete();

                if (file.createNewFile()) {
                    FileHelper.writeIntoFileBlocking(responseData, file);
                }
                emitter.onNext(file.getAbsolutePath());
            } catch (Exception e) {
                emitter.onError(e);
            }
        });

        Observer observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // Main thread: opens the create form, passing the last form type as JSON and as an
                // object.
                Bundle bundle = new Bundle();
                bundle.putString("url", s);
                bundle.putString("projectId", projectId);
                bundle.putString("formTypeId", strOflFormTypeID);
                bundle.putString("appTypeId", getAppTypeID());
                bundle.putBoolean("isCreate", true);
                Gson gson = new Gson();
                bundle.putString("projectFormTypeVO", gson.toJson(mLastProjectFormTypeVO));
                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                bundle.putInt("tabTypeId", 8);
                formWebViewFragment.setArguments(bundle);
                formWebViewFragment.setCurrentFormTypeVO(mLastProjectFormTypeVO);
                mNavController.push(formWebViewFragment);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Work runs on Schedulers.io, and the observer gets the path on Android's main thread,
        // where fragments can be pushed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    protected void refreshFormList() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (fragment instanceof PhoneFormListFragment) {
                ((PhoneFormListFragment) fragment).refreshList();
            } else if (fragment instanceof PhoneFormTypeListFragment) {
                ((PhoneFormTypeListFragment) fragment).refreshList();
            } else if (fragment instanceof PhoneFormGroupListFragment) {
                ((PhoneFormGroupListFragment) fragment).refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void pushWebViewFragment(Fragment fragment) {
        mNavController.push(fragment);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        String business_category = requestVO.getBUSINESS_CATEGORY();
        String task_type = requestVO.getBUSINESS_TASK_TYPE();
        String operation_type = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (business_category) {
            case "1":
                switch (task_type) {
                    case "1":
                        switch (operation_type) {
                            case "3":
                                return showRightProgressBar(requestVO);
                        }
                        break;
                }
                break;
            case "2":
                switch (task_type) {
                    case "2":
                        switch (operation_type) {
                            case "15":
                                return showRightProgressBar(requestVO);
                        }
                        break;
                }
                break;
        }
        return null;
    }

    @Override
    public void setActionBarTitle(String title) {
        ((BasePhoneActivity) mActivity).setActionBarTitle(title);
    }

    /**
     * Rebuilds navigation for an email notification link. The argument is not read; the link is
     * parsed again from the "emailLinkData" string in the arguments bundle, so it must run before
     * that key is removed. Type 7 opens the form view. Type 11 pushes project list, group list,
     * form type list and form list in that order, so back steps through each of them.
     */
    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            String emailLinkData = bundle.getString("emailLinkData");
            JSONObject jsonObject = new JSONObject(emailLinkData);
            if (jsonObject.has("notificationLinkFor")) {
                Gson gson = new Gson();
                NotificationLinkVO notificationLinkVO2 = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                String strInstanceGroupId = jsonObject.getString("instanceGroupId");
                String strFormName = jsonObject.getString("formTypeName");
                int appTypeId = jsonObject.getInt("appTypeId");
                String strProjectID = notificationLinkVO2.getProjectId();
                switch (notificationLinkVO2.getLinkTypeId()) {
                    case 7:
                        String strFormDetailsVO = jsonObject.getString("formDetailsVO");
                        FormDetailsVO formDetailsVO = gson.fromJson(strFormDetailsVO, FormDetailsVO.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("FOR", 12);
                        bundle.putString("applicationId", "3");

                        String strAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO2.getProjectId());
                        String strURL = strAdoddleURL + "/adoddle/view/communications/viewForm.jsp?projectId=" + formDetailsVO.getProjectId() + "&msgId=" + formDetailsVO.getMsgId()
                                + "&isFromApps=true&msgCode=" + formDetailsVO.getMsgCode() + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode()
                                + "&originatorId=" + formDetailsVO.getOriginatorId() + "&parentmsgId=" + formDetailsVO.getParentMsgId() + "&actions=" + formDetailsVO.getActionName() + "&statusId=" + formDetailsVO.getStatusId() + "&dcId=" + formDetailsVO.getDcId() + "&isDraft=" + formDetailsVO.isDraft() + "&commId=" + formDetailsVO.getCommId()
                                + "&formTypeId=" + formDetailsVO.getFormTypeId() + "&formID=" + formDetailsVO.getFormId() + "&folderId=" + formDetailsVO.getFolderId() + "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";
                        bundle.putString("adoddleUrl", strAdoddleURL);
                        bundle.putString("url", strURL);
                        bundle.putString("projectId", formDetailsVO.getProjectId());
                        bundle.putInt("tabTypeId", 8);
                        PhoneWebViewFragment openFieldFormWebViewFragment = new PhoneWebViewFragment();
                        openFieldFormWebViewFragment.setArguments(bundle);
                        mNavController.push(openFieldFormWebViewFragment);
                        break;
                    case 11:
                        // Apps_BO.listFormTypeGroup is shared static state. It is emptied and gets
                        // the parsed groups as its only element at index 0, which the search below
                        // reads.
                        ArrayList<FormTypeGroupVO> listFormTypeGroup = new Gson().fromJson(jsonObject.getString("formType_List"), new TypeToken<ArrayList<FormTypeGroupVO>>() {
                        }.getType());
                        if (Apps_BO.listFormTypeGroup == null) {
                            Apps_BO.listFormTypeGroup = new ArrayList<>();
                        } else {
                            Apps_BO.listFormTypeGroup.clear();
                        }
                        Apps_BO.listFormTypeGroup.add(0, listFormTypeGroup);
                        // Events tell the subscribing project list and folder screens which
                        // project and instance group the link points to before the screens are
                        // pushed.
                        EventBus.getDefault().post(new ProjectListFragmentEvent(strProjectID, 8, null));
                        EventBus.getDefault().post(new FolderSelectEvent(strInstanceGroupId, 8));
                        selectedAppType = HNSApptype;
                        projectId = strProjectID;
                        bundle = new Bundle();
                        bundle.putInt("selectedTab", 12);
                        bundle.putInt("appTypeId", selectedAppType);
                        openProjectListFragment(bundle);
                        // The project is reported only after the project list is pushed; the same
                        // bundle then gets the group list keys.
                        mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), null);
                        bundle.putString("projectId", strProjectID);
                        bundle.putBoolean("isFromExchange", false);
                        bundle.putString("executeFor", "appGroupFormsList");
                        bundle.putString("strProjectName", "Forms");
                        bundle.putString("executingFor", "emailLink");
                        bundle.putString("instanceGroupId", strInstanceGroupId);
                        openFormGroupListFragment(bundle);
                        bundle = new Bundle();
                        bundle.putInt("appTypeId", selectedAppType);
                        bundle.putString("projectId", strProjectID);
                        bundle.putString("executeFor", "appTypeFormsList");
                        bundle.putBoolean("isFromExchange", false);
                        bundle.putString("instanceGroupId", strInstanceGroupId);

                        // Finds the group that holds the linked instance group id. The last match
                        // wins. Example: groups [A{"5"}, B{"9"}] and id "9" → index 1, group B.
                        // With no match, index stays 0, the group name is "", and
                        // mSelectedProjectFormTypeVO keeps its earlier value.
                        int index = 0;
                        FormTypeGroupVO groupVO = null;
                        for (int i = 0; i < Apps_BO.listFormTypeGroup.get(0).size(); i++) {
                            for (ProjectFormTypeVO vo : Apps_BO.listFormTypeGroup.get(0).get(i).getFormType_List()) {
                                if (vo.getInstanceGroupId().equalsIgnoreCase(strInstanceGroupId)) {
                                    index = i;
                                    mSelectedProjectFormTypeVO = vo;
                                    groupVO = Apps_BO.listFormTypeGroup.get(0).get(i);
                                }
                            }
                        }
                        bundle.putInt("position", index);
                        bundle.putString("strFromTypeGroupName", groupVO != null ? groupVO.getFormTypeGroupName() : "");
                        bundle.putString("strFormTypeName", strFormName);
                        openFormTypeListFragment(bundle);
                        // "Formslistfrom" 55 is added only after the form type list has been
                        // opened from this bundle; then the form list is pushed with the found
                        // form type.
                        bundle.putInt("Formslistfrom", 55);
                        openFormListFragment(bundle,mSelectedProjectFormTypeVO);
                        break;
                }
                // The local bundle belongs to the switch block, so this removes the key from the
                // arguments bundle field.
                bundle.remove("emailLinkData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAssociateForm() {
        HashMap<String, String> hashtable = new HashMap<>();
        hashtable.put("projectId", currentSelectedForm.getProjectId());
        getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        Files_BO.getFormTypesForProject(this, hashtable);
    }

    /**
     * Builds the URL to create a form linked to the selected file, and the file's details as JSON,
     * then opens them in a full-screen CreateCommentDialog. selectedFileVO must be set, or the
     * catch stops the dialog. The file name is Uri-encoded for the query string.
     */
    private void openCreateForm(FormTypeVO formTypeVO) {
        try {
            String coeID = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId());
            String fileURL = coeID + "/adoddle/apps?action_id=903" +
                    "&formSelectRadiobutton=" + selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_" + formTypeVO.getFormTypeID() + "_&application_Id=3" +
                    "&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId() + "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) +
                    "&fileSize=" + selectedFileVO.getFileSize() + "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true&isFromWhere=6";
            HashMap<String, String> attachmentFileParam = new HashMap<>();
            attachmentFileParam.put("projectId", selectedFileVO.getProjectId());
            attachmentFileParam.put("revisionId", selectedFileVO.getRevisionId());
            attachmentFileParam.put("folderId", selectedFileVO.getFolderId());
            attachmentFileParam.put("fileName", selectedFileVO.getFileName());
            attachmentFileParam.put("docRef", selectedFileVO.getDocRef());
            // File size is sent with a "KB" suffix, e.g. 250 → "250KB".
            attachmentFileParam.put("fileSize", selectedFileVO.getFileSize() + "KB");
            attachmentFileParam.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
            attachmentFileParam.put("flagTypeImageName", "flag_type/flag_0.png");
            attachmentFileParam.put("fileType", selectedFileVO.getFileType());
            attachmentFileParam.put("description", selectedFileVO.getDescription());
            attachmentFileParam.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
            attachmentFileParam.put("status", selectedFileVO.getStatus());
            attachmentFileParam.put("revisionNum", selectedFileVO.getRevisionNum());
            attachmentFileParam.put("commentImgName", selectedFileVO.getCommentImgName());
            attachmentFileParam.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
            attachmentFileParam.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
            attachmentFileParam.put("publisherImage", selectedFileVO.getPublisherImage());
            attachmentFileParam.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
            attachmentFileParam.put("publishDate", selectedFileVO.getPublishDate());
            String selectedFileJSON = new Gson().toJson(attachmentFileParam);
            // The Java literal "\\\\" is two backslashes; they become one, undoing Gson's escaping
            // of backslashes in values. Example: a path a\b emitted as a\\b goes back to a\b.
            if (selectedFileJSON != null)
                selectedFileJSON = selectedFileJSON.replace("\\\\", "\\");

            Bundle bndlAssociateFile = new Bundle();
            bndlAssociateFile.putString("createAssocFormURL", fileURL);
            bndlAssociateFile.putString("assocDocList", selectedFileJSON);
            bndlAssociateFile.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bndlAssociateFile.putString("projectId", selectedFileVO.getProjectId());
            createCommentdialog = new CreateCommentDialog(mActivity, this, bndlAssociateFile);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // Layout is set after show() so the dialog window fills the screen.
            createCommentdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens DrawActivity without asking for a result, so nothing comes back to onActivityResult;
     * REORDER_TO_FRONT reuses a running instance.
     */
    public void OpenDrawingActivity(final String filePATH, int isModified) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", filePATH);
        intent.putExtra("modified", isModified);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void viewOnlineFieldForm(Bundle bundle) {
        if (bundle.getInt("tabTypeId") == 8) {
            PhoneWebViewFragment openFieldFormWebViewFragment = new PhoneWebViewFragment();
            openFieldFormWebViewFragment.setArguments(bundle);
            mNavController.push(openFieldFormWebViewFragment);
        } else
            super.viewOnlineFieldForm(bundle);
    }

    @Override
    public void viewOfflineFieldForm(Bundle bundle, ResponseVO responseVO) {
        if (bundle.getInt("tabTypeId") != 8&&bundle.getInt("tabTypeId") != 5) {
            super.viewOfflineFieldForm(bundle, responseVO);
        } else {
            offlineFormId = currentSelectedForm.getFormId();
            offlineFormMessageId = currentSelectedForm.getMsgId();
            strOflFormTypeID = currentSelectedForm.getFormTypeId();
            mLastProjectFormTypeVO.setTemplate_type_id(currentSelectedForm.getTemplate_type_id());
            mLastProjectFormTypeVO.setAllow_attachments(currentSelectedForm.isAllowAttachments());
            strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
            // A form with no project id falls back to the project selected in this fragment.
            strOfflineProjectId = currentSelectedForm.getProjectId() == null ? projectId : currentSelectedForm.getProjectId();
            if (bundle != null && bundle.containsKey("isXSN") && bundle.getBoolean("isXSN")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("projectId", currentSelectedForm.getProjectId());
                params.put("formId", currentSelectedForm.getFormId());
                params.put("formTypeId", currentSelectedForm.getFormTypeId());
                params.put("appTypeId", currentSelectedForm.getAppTypeId());
                params.put("android_msgId", currentSelectedForm.getMsgId());
                params.put("msgId", currentSelectedForm.getMsgId());
                params.put("userId", "0");
                Apps_BO.sendOfflineData(currentSelectedForm, params, this);
            } else {
                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                // tabTypeId becomes 8 even for tab 5, so the form screen sees this host's tab id.
                bundle.putInt("tabTypeId", 8);
                formWebViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                formWebViewFragment.setCurrentFormVO(currentSelectedForm);
                formWebViewFragment.setArguments(bundle);
                mNavController.push(formWebViewFragment);
            }
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO document) {
        AttachmentVO vo = new AttachmentVO();
        vo.attachFilePath = document.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(vo, ""), null);

    }

    @Override
    public void onDefectFormBackpressed() {
        try {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClickAttach(String from) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission())
                showFileChooserWithCustomCamera(from);
        } else {
            showFileChooserWithCustomCamera(from);
        }
    }

    private void showFileChooserWithCustomCamera(String from) {
        HashMap<String, String> attachmentFileParam = new HashMap<>();
        // The chooser gets the caller's value under the "projectId" key.
        attachmentFileParam.put("projectId", from);
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, attachmentFileParam);
    }

    protected boolean shouldCheckPermission() {
        // True when any permission in CommonUtilities.getPermissionList() still has to be
        // requested.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10 is handled, and only the first grant result is checked. On grant
        // the chooser opens with the projectId field, not the value first given to
        // onMoreClickAttach; on denial it is only logged.
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileChooserWithCustomCamera(projectId);
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public void onClickPlanView(Bundle bundle) {
    }

    @Override
    public void onClickPlanView(File downloadedFile, File xfdfFilePath, String revisionId) {
    }

    /**
     * Plan view, annotation and observation methods below pass their arguments unchanged to
     * CommonHNSFragment.
     */
    @Override
    public void createPushPinAnnot(double px, double py, int annotPageNum, String appBuilderID, String formTypeCode, String annotationId, boolean isFromPlanView, FilesFolderListVO fileData, final HashMap params, final boolean isFromPasteOperation) {
        super.createPushPinAnnot(px, py, annotPageNum, appBuilderID, formTypeCode, annotationId, isFromPlanView, fileData, params, isFromPasteOperation);
    }

    @Override
    public void onDoneClickInPlanView() {
        super.onDoneClickInPlanView();
    }

    @Override
    public void onCancelClickInPlanView() {
        super.onCancelClickInPlanView();
    }

    @Override
    public void onCancelCopyMode() {
        super.onCancelCopyMode();
    }

    @Override
    public void getProjectPrivilege() {
        super.getProjectPrivilege();
    }

    @Override
    public void openDefectFormFragment(final int createType, final double xCordinate, final double yCordinate, final int currPageNo, final String annotationID) {
        super.openDefectFormFragment(createType, xCordinate, yCordinate, currPageNo, annotationID);
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
    }

    @Override
    public void openDefectFormPrintView(final String annotationId, final RectF screenRect, PDFViewCtrl mReadOnlyViewPDF) {
        super.openDefectFormPrintView(annotationId, screenRect, mReadOnlyViewPDF);
    }

    @Override
    public void highLightSelectedLocation(String mAnnotationId, boolean isFromLongClick) {
        super.highLightSelectedLocation(mAnnotationId, isFromLongClick);
    }

    @Override
    public void pasteObservation(double xCordinate, double yCordinate, int currPageNo, String parentAnnotationId) {
        super.pasteObservation(xCordinate, yCordinate, currPageNo, parentAnnotationId);
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
    }


    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onClickResponseForm() {

    }
    @Override
    public void onLocationModeClick(Bundle selectedPinDetails) {

    }

    @Override
    public void onScaleEnd() {
    }

    }
