/*
 * Drives the phone Apps tab: a stack of child list fragments leads from app types to projects,
 * form groups, form types and forms, and web view fragments show forms for creating or viewing.
 * Each list is pushed onto mNavController and reports clicks back through the listener set to this
 * fragment. Online forms open as server URLs. Offline forms go through Apps_BO requests whose
 * responses return in updateChange, keyed by category, task type and operation codes. The offline
 * fields are set when a form is created or opened and read when an HtmlEvent brings the filled
 * form back to be saved or sent; onActivityResult routes picked, captured and drawn files back to
 * whichever web view is on top.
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
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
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
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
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
 * Implements the list-click, file-chooser, native-change and field-form-manager callbacks, so
 * child fragments, FieldFormManager and the business objects all report back to this one instance;
 * onCreate stores this as mIPhoneBaseOperationListener, and each list fragment pushed later
 * receives that listener.
 */
public class PhoneBaseAppFragment<T> extends CommonAppBaseFragment implements IPhoneBaseOperationListener,
        IListRecyclerClickListener, ChromeClient.OnNativeFileChooserListener, NativeChangeListener, IFieldFormManagerActionListener {
    /**
     * Key under which newInstance stores the instance number inside the arguments bundle.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    private IFragmentTransactions mFragmentTransactions;
    private Activity mActivity;
    private View mView;
    /**
     * Arguments bundle captured in onCreate; the email link entry is removed from it once handled,
     * so that a second onActivityCreated on the same arguments does not open the link again.
     */
    private Bundle bundle;
    private CreateCommentDialog createCommentdialog;
    /**
     * Single-URI upload callback; the FILECHOOSER_RESULTCODE branch of onActivityResult returns
     * early while it is null and clears it after delivering a value.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * WebView multi-file chooser callback stored by onNativeFileChooserOpen. A WebView chooser
     * callback must receive exactly one value, even null, before another chooser can open, so each
     * result branch either delivers files or null and then clears this field.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Request code matched in onActivityResult for the single-URI chooser path.
     */
    private final static int FILECHOOSER_RESULTCODE = 6666;
    private Uri mCapturedImageURI;

    /**
     * The offline fields below are written when an offline form is created (onCreateNewForm) or
     * opened (viewOfflineFieldForm) and read when the matching HtmlEvent or offline response
     * arrives, so they must be set before that event. An empty offlineFormId makes onEvent mint a
     * new time-based id.
     */
    private String offlineFormId = "";
    private String strOflFormTypeID = "";
    private String strOflInstanceGroupID = "";
    private String strOfflineProjectId = "";
    /**
     * Starts as an empty object rather than null, so onEvent can read its template type and
     * openFormInWebView and processCreateHTML can serialise it with Gson before any form type has
     * been picked.
     */
    private ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();
    private String offlineFormMessageId = "";
    /**
     * Comes from the "filteredprojectStr" argument; it is passed to FieldFormManager when viewing
     * a form and put into the create-form bundle.
     */
    private String strFilteredProjectIds;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * When true, onActivityCreated opens the form given in the arguments at once, and
     * onActionCancle leaves through the activity's back handling instead of popping the nav stack.
     */
    public boolean isFromFileTab = false;

    /**
     * Returns a new instance
     */
    public static PhoneBaseAppFragment newInstance(int instance, Bundle bundle) {
        // Writes into the caller's bundle, which also becomes this fragment's arguments, so the
        // bundle must be non-null and should already hold keys such as "filteredprojectStr" that
        // onCreate reads.
        bundle.putInt(ARGS_INSTANCE, instance);
        PhoneBaseAppFragment f = new PhoneBaseAppFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle data) {
        if (fragment != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, null, true, null, true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host context is cast both to Activity and to IFragmentTransactions, so attaching to
        // a host that is not both fails with a ClassCastException.
        super.onAttach(context);
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIPhoneBaseOperationListener = this;
        bundle = getArguments();
        strFilteredProjectIds = bundle.getString("filteredprojectStr");
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (bundle.containsKey("emailLinkData")){
            try {
                String emailLinkDataStr = bundle.getString("emailLinkData");
                if (!TextUtils.isEmpty(emailLinkDataStr)){
                    JSONObject jsonObject = new JSONObject(emailLinkDataStr);
                    NotificationLinkVO notificationLinkVO;
                    notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                    callFragmentAfterFilter(notificationLinkVO);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Removed only after callFragmentAfterFilter, which reads the same key from the bundle
            // again; removing it earlier would give that method a null string. It is removed even
            // when parsing failed, so the link is not retried.
            bundle.remove("emailLinkData");
        }else if (getArguments() != null && getArguments().containsKey("formDetails") && isFromFileTab){
            // File tab case: the form and its project arrive in the arguments, and projectId is
            // set first so the form viewer works against the right project.
            FormDetailsVO selectedFormDetailsVO = (FormDetailsVO) getArguments().getSerializable("formDetails");
            projectId = getArguments().getString("project_id");
            onFormListItemClick(selectedFormDetailsVO, 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; after this the fragment no longer receives
        // HtmlEvent posts.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setListOfFragment(List<Fragment> listFragment) {
        // The app type list is the root of this tab's stack and gets the same base listener as
        // every later list, so its clicks come back to onAppTypeListItemClick.
        PhoneAppTypeListFragment mPhoneAppTypeListFragment = PhoneAppTypeListFragment.newInstance(12);
        mPhoneAppTypeListFragment.setBaseListener(mIPhoneBaseOperationListener);
        listFragment.add(mPhoneAppTypeListFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so returning to this fragment reuses the same
        // layout and the drawer is not set up a second time. Inflating with a null parent means
        // the root's layout params come from the container when it is attached.
        if (mView == null) {
            mView = inflater.inflate(com.fennorio.adoddle.R.layout.fragment_phone_file_base, null);
            frameFilter = (FrameLayout) mView.findViewById(com.fennorio.adoddle.R.id.framefilter);
            mDrawerLayout = (DrawerLayout) mView.findViewById(com.fennorio.adoddle.R.id.drawer_layout);
            setDrawer();
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAppTypeListItemClick(AdoddleTabVO tab, int position) {
        // Records the app type for later bundles and requests, tells the project listener that no
        // project is chosen yet ("-1"), and then opens the project list for that app type.
        try {
            AdoddleLog.d("LOG", "AppType || " + tab.getLanguageKey());
            selectedAppType = tab.getAppTypeId();
            mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
            Bundle bundle = new Bundle();
            // selectedTab is also set to 12 inside openProjectListFragment; the value is kept
            // identical in both places.
            bundle.putInt("selectedTab", 12);
            bundle.putInt("appTypeId", selectedAppType);
            openProjectListFragment(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormListItemClick(FormDetailsVO formDetailsVO, int position) {
        boolean isOnline = CommonUtilities.isUserOnline(getContext());
        if (formDetailsVO != null && formDetailsVO.isMarkOffline() && formDetailsVO.getSyncStatus() == 0 && !isOnline) {
            CommonUtilities.showOfflineAlertDialog(getContext());
            return;
        }
        try {
            currentSelectedForm = formDetailsVO;
            // Tab id 8 is the same value those view callbacks test before handling the bundle here
            // instead of in the superclass. A null formDetailsVO fails at this line and is
            // swallowed by the catch below.
            currentSelectedForm.setTabId(8);
            selectedFormDetailsVO = currentSelectedForm;
            FieldFormManager fieldFormManager = new FieldFormManager(getActivity(), this);
            fieldFormManager.viewFieldForm(currentSelectedForm, strFilteredProjectIds);

            // strFormId keys the attachment map used by later picker results and by
            // onActionCancle.
            strFormId = formDetailsVO.getFormId();
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // If a form type list is still on top, its action mode is closed so that it does not
            // remain active under the opened form.
            if (fragment instanceof PhoneFormTypeListFragment) {
                ((PhoneFormTypeListFragment) fragment).hideActionmode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupListItemClick(FormTypeGroupVO formTypeGroupVO, int position) {
        // Opens the form type list for a tapped group. The instance group ids of all form types in
        // the group are joined with commas; for example ids 11, 12 and 13 give "11,12,13", and an
        // empty list gives "".
        try {
            int miAppsVOPosition = position;
            Bundle bundle = new Bundle();
            bundle.putInt("appTypeId", selectedAppType);
            bundle.putString("projectId", projectId);
            bundle.putString("executeFor", "appTypeFormsList");
            bundle.putBoolean("isFromExchange", false);
            bundle.putInt("position", miAppsVOPosition);
            StringBuilder str = new StringBuilder();
            if (formTypeGroupVO.getFormType_List().size() > 0) {
                for (int i = 0; i < formTypeGroupVO.getFormType_List().size(); i++) {
                    str.append(formTypeGroupVO.getFormType_List().get(i).getInstanceGroupId());
                    if (formTypeGroupVO.getFormType_List().size() != (i + 1)) {
                        str.append(",");
                    }
                }
            }
            bundle.putString("instanceGroupId", str.toString());
            // folderId mirrors the joined instance group ids, so later superclass logic sees the
            // group currently shown.
            folderId = str.toString();
            bundle.putString("strFromTypeGroupName", formTypeGroupVO.getFormTypeGroupName());
            bundle.putString("FORMTYPEID", formTypeGroupVO.getSelectedFormType());
            bundle.putString("formTypeGroupID", formTypeGroupVO.getFormTypeGroupID());
            openFormTypeListFragment(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO, int position) {
        // Opens the forms of one form type. mSelectedProjectFormTypeVO and folderId are updated
        // first so that later actions refer to this type.
        try {
            mSelectedProjectFormTypeVO = projectFormTypeVO;
            folderId = projectFormTypeVO.getFormTypeID();
            Bundle bundle = new Bundle();
            bundle.putInt("appTypeId", selectedAppType);
            bundle.putString("projectId", projectId);
            bundle.putString("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
            bundle.putString("isForAssocComms", "false");

            // The first page request asks for 25 records starting at record 0 on page "1"; the
            // list fragment pages on from these values.
            bundle.putInt("recordBatchSize", 25);
            bundle.putString("currentPage", "1");
            bundle.putString("recordStartFrom", "0");
            bundle.putString("strFormTypeName", projectFormTypeVO.getFormTypeName());

            openFormListFragment(bundle, projectFormTypeVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateNewForm(ProjectFormTypeVO projectFormTypeVO) {
        try {
            String adoddleUrl =  null;
            String url =  null;
            Bundle bundle = new Bundle();
            bundle.putString("filteredprojectStr",strFilteredProjectIds);

            if (CommonUtilities.isUserOnline(mActivity)) {
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());

                // When an offline login map is present and non-empty, only the form type id is
                // passed, and adoddleUrl and url stay null in the bundle below.
                if(ApplicationStore.getApplicationData("offlineLoginMap") != null &&
                        !((HashMap) ApplicationStore.getApplicationData("offlineLoginMap")).isEmpty()){
                    bundle.putString("form_type_id", projectFormTypeVO.getFormTypeID());

                }else {

                    adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                    String dcName = String.valueOf(_currentProjectDetailsVO.getDcId());

                    // formSelectRadiobutton joins data centre id, project id and form type id with
                    // underscores and a trailing one; dc 1, project 2130 and type 5012 give
                    // "1_2130_5012_". The trailing v parameter is the current time in
                    // milliseconds, so every request URL is different.
                    url = adoddleUrl + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isMultipleAttachment=true&isAndroid=true&formSelectRadiobutton="
                            + dcName + "_" + projectId + "_" + projectFormTypeVO.getFormTypeID() + "_&projectId=" + projectId
                            + "&applicationId=3&application_Id=3&v=" + System.currentTimeMillis();

                    bundle.putString("adoddleUrl", adoddleUrl);
                    bundle.putString("url", url);
                }
                bundle.putString("appTypeId", String.valueOf(selectedAppType));
                bundle.putString("instanceGroupId",projectFormTypeVO.getInstanceGroupId());
                bundle.putString("projectId",projectId);
                // Re-puts the same two keys set a few lines up; in the offline-login branch both
                // values are null.
                bundle.putString("adoddleUrl",adoddleUrl);
                bundle.putString("url",url);
                bundle.putBoolean("isFromCreateForm", true);
                bundle.putInt("tabTypeId", 8);
                bundle.putInt("FOR", 13);
                // A fresh time-based id keys attachments picked while this new form is open;
                // onActionCancle removes them again by the same key.
                strFormId = String.valueOf(System.currentTimeMillis());
                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                phoneWebViewFragment.setArguments(bundle);
                mNavController.push(phoneWebViewFragment);
            } else {
                // Offline path. Template type 2 asks for an HTML form, and every other template
                // type asks for a regular offline form that carries the location association
                // flags.
                HashMap param = new HashMap<>();
                // Clearing these ensures that onEvent mints a new form id instead of reusing the
                // id of an offline form opened earlier.
                offlineFormId = "";
                offlineFormMessageId = "";
                param.put("formTypeId", projectFormTypeVO.getFormTypeID());
                if (projectFormTypeVO.getTemplate_type_id() == 2) {
                    param.put("projectId", projectId);
                    param.put("appTypeId", getAppType());
                    param.put("requestType", "0");
                    Apps_BO.createOfflineFormRequestForHTML(this, param, false);
                } else {
                    param.put("allowLocationAssociation", projectFormTypeVO.isAllowLocationAssociation());
                    param.put("isLocationAssocMandatory", projectFormTypeVO.isLocationAssocMandatory());
                    // A positive getTemplateType wins over getTemplate_type_id; onEvent applies
                    // the same rule when it builds template_type_id.
                    if (projectFormTypeVO.getTemplateType() > 0){
                        param.put("templateType", projectFormTypeVO.getTemplateType());
                    }else {
                        param.put("templateType", projectFormTypeVO.getTemplate_type_id());
                    }
                    Apps_BO.createOfflineFormRequest(param, this);
                }
                // Stored here so that the response handler and the later HtmlEvent submission can
                // rebuild the request for this form type and project.
                mLastProjectFormTypeVO = projectFormTypeVO;
                strOflFormTypeID = projectFormTypeVO.getFormTypeID();
                strOflInstanceGroupID = projectFormTypeVO.getInstanceGroupId();
                strOfflineProjectId = projectId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUpBottomBar() {
        try {
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(com.fennorio.adoddle.R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(com.fennorio.adoddle.R.id.appBarLayout);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                    ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                            .getBehavior();

            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFormListFragment(Bundle bundle, ProjectFormTypeVO vo) {
        // Each open helper creates a fresh list fragment, gives it the bundle and, where needed,
        // the shared base listener, and then pushes it onto mNavController so that back navigation
        // returns to the previous list.
        PhoneFormListFragment mPhoneFormListFragment = new PhoneFormListFragment();
        mPhoneFormListFragment.setArguments(bundle);
        mPhoneFormListFragment.setBaseListener(mIPhoneBaseOperationListener,vo);
        mNavController.push(mPhoneFormListFragment);
    }

    private void openFormTypeListFragment(Bundle bundle) {
        PhoneFormTypeListFragment mPhoneFormTypeListFragment = new PhoneFormTypeListFragment();
        mPhoneFormTypeListFragment.setArguments(bundle);
        mPhoneFormTypeListFragment.setBaseListener(mIPhoneBaseOperationListener);
        mNavController.push(mPhoneFormTypeListFragment);
    }

    private void openProjectListFragment(Bundle bundle) {
        // No base listener is set on the project list; its item clicks arrive through
        // onListItemClicked.
        PhoneProjectListFragment mPhoneProjectListFragment = new PhoneProjectListFragment();
        bundle.putInt("selectedTab", 12);
        mPhoneProjectListFragment.setArguments(bundle);
        mNavController.push(mPhoneProjectListFragment);
    }


    @Override
    public void onListItemClicked(final Object object, int position) {
        try {
            if (object instanceof ProjectDetailsVO) {
                Fragment fragment = getTopFragment();
                // Lets the project list record its scroll position before the next list is pushed
                // over it.
                if (fragment != null && fragment instanceof PhoneProjectListFragment) {
                    ((PhoneProjectListFragment)fragment).setScrollPosition();
                }

                ProjectDetailsVO projectDetailsVO = (ProjectDetailsVO)object;
                projectId = projectDetailsVO.getProjectID();
                // _currentProjectDetailsVO is later read by onCreateNewForm for the data centre id
                // used in the create URL.
                _currentProjectDetailsVO = projectDetailsVO;
                Bundle bundle = new Bundle();
                bundle.putInt("appTypeId", selectedAppType);
                mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), (ProjectDetailsVO)object);

                bundle.putString("projectId", projectId);
                bundle.putBoolean("isFromExchange", projectDetailsVO.isFromExchange());
                bundle.putString("executeFor", "appGroupFormsList");
                bundle.putString("strProjectName",projectDetailsVO.getProjectName());
                openFormGroupListFragment(bundle);
                // Loads the geo workspace settings for the chosen project after the group list has
                // been pushed.
                getGeoEnableWorkspaceSettingData(projectId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment getTopFragment(){
        return  getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private void openFormGroupListFragment(Bundle bundle) {
        PhoneFormGroupListFragment mPhoneFormGroupListFragment = new PhoneFormGroupListFragment();
        mPhoneFormGroupListFragment.setArguments(bundle);
        mPhoneFormGroupListFragment.setBaseListener(mIPhoneBaseOperationListener);
        mNavController.push(mPhoneFormGroupListFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                CordovaPlugin plugin = cordovaInterface.getCordovaPlugin();
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Uri result = null;
        try {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                Uri selectedImageURI = null;
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (data == null || data.getDataString() == null) {
                            // If there is not data, then we may have taken a photo
                            selectedImageURI = CommonUtilities.mCapturedImageURI;
                        } else {
                            selectedImageURI = data.getData();
                        }
                        result = Uri.parse("file:///" + FileUtils
                                .getPath(mActivity, selectedImageURI));
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                        result = selectedImageURI;
                    }
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }else if (requestCode == 1010){
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                        return;
                    }
                    data.putExtra("strResourceId", strFormId);
                    CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS){
                // Drawing results carry either a list of image URIs under imagePathList or a
                // single image. Online, the files are registered and uploaded against strFormId.
                // Offline, they are handed to the form as local paths.
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri" + data);

                    if (data != null && data.hasExtra("imagePathList")) {
                        ArrayList<Uri> imageUriList  = data.getParcelableArrayListExtra("imagePathList");
                        if (CommonUtilities.isUserOnline(mActivity)){
                           // With exactly one image and a waiting callback, the WebView gets the
                           // URI itself. Otherwise the callback receives null and each image is
                           // uploaded: two images on a non-inline form, for example, give two
                           // getOnlineAttachmentParams calls.
                           if (imageUriList.size()>0){
                               CommonUtilities.attachedOnlineFileList(this, imageUriList);

                               if(mFilePathCallbackArray != null && imageUriList.size() == 1){
                                   mFilePathCallbackArray.onReceiveValue(imageUriList.toArray(new Uri[imageUriList.size()]));
                               }else {
                                   if (mFilePathCallbackArray != null) {
                                       mFilePathCallbackArray.onReceiveValue(null);
                                   }
                                   for (int size = 0; size < imageUriList.size(); size++) {
                                       if (CommonUtilities.isInlineAttachment) {

                                           String selectedFilePath = FileUtils.getPath(mActivity,imageUriList.get(size));
                                           CommonUtilities.createInlineAttachmentOnline(this, selectedFilePath);

                                       } else {
                                           String selectedFilePath = FileUtils.getPath(mActivity, imageUriList.get(size));
                                           CommonUtilities.getOnlineAttachmentParams(this,selectedFilePath);
                                       }
                                   }

                               }
                               // The URIs are stored under strFormId so onActionCancle can remove
                               // them if the form is abandoned.
                               CommonUtilities.addAttachmentToMap(strFormId, imageUriList);
                               mFilePathCallbackArray = null;
                           }

                        }else {
                            // Offline inline attachments are sent one path at a time; other
                            // offline attachments go over as one list.
                            if (CommonUtilities.isInlineAttachment){
                                for (int size = 0; size < imageUriList.size(); size++) {
                                    String imagePath= FileUtils.getPath(mActivity, imageUriList.get(size));
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, imagePath);
                                }
                            }else {
                                CommonUtilities.sendMultipleDataToForms(imageUriList, mActivity, this);
                            }

                        }

                    }else {
                        // A single image comes from the intent data when present, otherwise from
                        // the last camera capture URI, and is wrapped in a one-element array for
                        // the WebView callback.
                        Uri[] resultPhotoUri = new Uri[] {(data == null || data.getDataString() == null)
                                ? CommonUtilities.mCapturedImageURI : data.getData()};
                        if (CommonUtilities.isUserOnline(mActivity)){
                            ArrayList<Uri> imageUriList = new ArrayList<>();
                            imageUriList.add(resultPhotoUri[0]);
                            CommonUtilities.attachedOnlineFileList(this, imageUriList);
                            // If a chooser is waiting, the WebView gets the URI and uploads it
                            // itself; otherwise the file is uploaded from here as an inline or a
                            // regular attachment.
                            if(mFilePathCallbackArray != null){
                                mFilePathCallbackArray.onReceiveValue(resultPhotoUri);
                            }else {
                                if (CommonUtilities.isInlineAttachment) {
                                    String imagePath= FileUtils.getPath(mActivity, resultPhotoUri[0]);
                                    CommonUtilities.createInlineAttachmentOnline(this,imagePath);
                                } else {
                                    String imagePath= FileUtils.getPath(mActivity, resultPhotoUri[0]);
                                    CommonUtilities.getOnlineAttachmentParams(this, imagePath);
                                }
                            }

                            CommonUtilities.addAttachmentToMap(strFormId, imageUriList);
                            mFilePathCallbackArray = null;
                        }else {
                            if (CommonUtilities.isInlineAttachment){
                                String imagePath= FileUtils.getPath(mActivity, resultPhotoUri[0]);
                                CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, imagePath);
                            }else {
                                sendDataToForms(resultPhotoUri[0]);
                            }

                        }

                    }
                    // Whichever branch ran, any callback still held is released with null and
                    // cleared, so that the next chooser can open.
                    if (mFilePathCallbackArray != null)
                        mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                } else {
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                }

            }else if (requestCode == IAdoddleConstants.OfflineAttachmentURI) {
                // Picks the attachment URI from the intent; if there is none, it uses the static
                // imageUri of the web view fragment on top. The resolved path is then passed to
                // that fragment's passOfflineAttachedFiles.
                if (resultCode == Activity.RESULT_OK) {
                    Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    Uri resultPhotoUri;
                    if (data != null && data.getData() != null) {
                        resultPhotoUri = data.getData();
                    }else {
                        if (currentFragment instanceof TabletWebViewFragment) {
                            resultPhotoUri = TabletWebViewFragment.imageUri;
                        } else if (currentFragment instanceof FormWebViewFragment) {
                            resultPhotoUri = FormWebViewFragment.imageUri;
                        } else if (currentFragment instanceof DefectWebViewFragment) {
                            resultPhotoUri = DefectWebViewFragment.imageUri;
                        }else {
                            resultPhotoUri = null;
                        }
                    }
                    AdoddleLog.i("LOG", "Uri = " + resultPhotoUri.toString());
                    try {
                        String path = FileUtils.getPath(getActivity(), resultPhotoUri);
                        if (currentFragment instanceof PhoneWebViewFragment) {

                            ((PhoneWebViewFragment) currentFragment).passOfflineAttachedFiles(path);
                        } else if (currentFragment instanceof FormWebViewFragment) {
                            ((FormWebViewFragment) currentFragment).passOfflineAttachedFiles(path);
                        }  else if (currentFragment instanceof DefectWebViewFragment) {
                            ((DefectWebViewFragment) currentFragment).passOfflineAttachedFiles(path);
                        }
                    } catch (Exception e) {
                        // Any failure while resolving the path or handing it over is only logged;
                        // the form receives nothing.
                        AdoddleLog.e("FileChooser", "File select error");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }
    }

    private void openDrawingActivity(String imagePath, Uri imageUri, int type, boolean isFromCamera){
        // Starts the drawing screen for a result under DRAW_REQUEST_FOR_FORMS, so the edited
        // images come back through the drawing branch of onActivityResult. REORDER_TO_FRONT brings
        // an already running drawing activity forward instead of stacking another one.
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", imagePath);
        intent.putExtra("drawActivity_uri", imageUri);
        intent.putExtra("modified", type);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    private void sendDataToForms(Uri resultPhotoUri) {
        // Resolves the URI to a file path and gives it to whichever of the three web view types is
        // on top; any other top fragment receives nothing.
        try {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String attachment = FileUtils.getPath(getActivity(), resultPhotoUri);
            if (currentFragment instanceof PhoneWebViewFragment) {

                ((PhoneWebViewFragment) currentFragment).passOfflineAttachedFiles(attachment);
            } else if (currentFragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) currentFragment).passOfflineAttachedFiles(attachment);
            } else if (currentFragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) currentFragment).passOfflineAttachedFiles(attachment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        mFilePathCallbackArray = filePathCallbackArray;
    }

    @Override
    public void onActionCompleted() {
        onActionCancle();
    }

    @Override
    public void onActionCancle() {
        updateBadges(mActivity);
        if(isFromFileTab && mActivity instanceof BasePhoneActivity) {
            ((BasePhoneActivity)mActivity).onBackPressed();
        }else {
            mNavController.pop();
        }
        if (CommonUtilities.isUserOnline(mActivity)) {
            CommonUtilities.removeAttachmentFiles(strFormId);
        }
    }


    @Subscribe
    @Override
    public void onEvent(HtmlEvent event) {
        if (event.getTabId() == 8) {
            AdoddleLog.d("LOG", "Html data ||" + event.getHTMLDATA());
            mNavController.pop();
            String HTMLData = event.getHTMLDATA();
            HashMap paramMap = new HashMap<>();
            // An existing offline form keeps its id and message id; a new form gets the current
            // time in milliseconds as its id and no msgId.
            if (offlineFormId != null && !offlineFormId.isEmpty()) {
                paramMap.put("formId", offlineFormId);
            } else {
                paramMap.put("formId", String.valueOf(System.currentTimeMillis()));
            }
            if (offlineFormMessageId != null && !offlineFormMessageId.isEmpty()) {
                paramMap.put("msgId", offlineFormMessageId);
            }
            paramMap.put("formTypeId", strOflFormTypeID);
            paramMap.put("instanceGroupId", strOflInstanceGroupID);
            paramMap.put("appId", selectedAppType);
            paramMap.put("projectId", strOfflineProjectId);
            paramMap.put("offlineCreatedformJsonData", HTMLData);
            // Same template type rule as onCreateNewForm: a positive getTemplateType is used,
            // otherwise getTemplate_type_id.
            if (mLastProjectFormTypeVO.getTemplateType() > 0){
                paramMap.put("template_type_id", mLastProjectFormTypeVO.getTemplateType());
            }else {
                paramMap.put("template_type_id", mLastProjectFormTypeVO.getTemplate_type_id());
            }

            try {
                // If myFields.selectedControllerUserId is present, it is copied into the request;
                // malformed JSON only skips this step.
                JSONObject jsonObject = new JSONObject(HTMLData);
                if (jsonObject.has("myFields")) {
                    JSONObject myFields = jsonObject.getJSONObject("myFields");
                    if (myFields.has("selectedControllerUserId")) {
                        String selectedUserId = myFields.getString("selectedControllerUserId");
                        paramMap.put("selectedControllerUserId", selectedUserId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String locationId = null;
            // The location selection sits in myFields.create_hidden_list.assocLocationSelection as
            // a JSON string that is parsed a second time; for example "{\"locationId\":\"45\"}"
            // yields locationId "45".
            try {
                JSONObject jsonObject = new JSONObject(event.getHTMLDATA());
                if (jsonObject.has("myFields")){
                    JSONObject jsonObject1 = jsonObject.getJSONObject("myFields");
                    if (jsonObject1.has("create_hidden_list")){
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("create_hidden_list");
                        if(jsonObject2.has("assocLocationSelection") && !TextUtils.isEmpty(jsonObject2.getString("assocLocationSelection"))) {
                            JSONObject jsonObject3 = new JSONObject(jsonObject2.getString("assocLocationSelection"));
                            locationId = jsonObject3 .getString("locationId");
                        }
                    }
                }
            } catch (Exception e) {
                // no usable location selection; the default location is used below
            }

            try {
                // assocLocationSelection always carries a location id, "0" when none was selected,
                // plus the fragment's current projectId when it is set; no selection with project
                // 2130 gives {"locationId":"0","projectId":"2130"}.
                JSONObject jsonObject = new JSONObject();
                if (locationId != null && !locationId.isEmpty()){
                    paramMap.put("locationId", String.valueOf(locationId));
                    jsonObject.put("locationId", locationId);
                }else {
                    paramMap.put("locationId", "0");
                    jsonObject.put("locationId", "0");
                }

                if (projectId != null && !projectId.isEmpty()){
                    jsonObject.put("projectId", projectId);
                }
                paramMap.put("assocLocationSelection", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {

                ArrayList<OfflineFormAttachment> mActiveOfflineFormAttachments = new ArrayList<>();
                for (int i = 0; i < event.getAttachmentFilePathList().size(); i++) {
                    if (event.getAttachmentFilePathList().get(i).isActive()) {
                        mActiveOfflineFormAttachments.add(event.getAttachmentFilePathList().get(i));
                    }
                }
                paramMap.put("isUploadAttachmentInTemp", "true");
                for (int i = 0; i < mActiveOfflineFormAttachments.size(); i++) {
                    String strFileName = mActiveOfflineFormAttachments.get(i).getAttachmentPath();
                    paramMap.put("attachedDocs_", strFileName.substring(strFileName.lastIndexOf("/") + 1));
                    paramMap.put("upFile" + i, mActiveOfflineFormAttachments.get(i).getAttachmentPath());
                }
                mActiveOfflineFormAttachments.clear();
            }
            if (event.isSaveAsDraft()){
                Apps_BO.saveOfflineFormAsDraft(paramMap, this);
            }else {
                Apps_BO.sendOfflineFormRequest(paramMap, this);
            }
        }else {
            super.onEvent(event);
        }
    }

    @Override
    public void copyObservation(String observation) {
        super.copyObservation(observation);
    }

    @Override
    public void updateChange(final String data, final ResponseVO responseVO) {
        super.updateChange(data, responseVO);
        final String businessCategory = responseVO.getBUSINESS_CATEGORY();
        final String operation = responseVO.getOPERATION_TYPE();
        final String businessTaskType = responseVO.getBUSINESS_TASK_TYPE();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isValidData = false;
                    if (data != null && !data.isEmpty() && !data.equals("{}") && !data.equals("[]")) {
                        isValidData = true;
                    }
                    switch (businessCategory) {
                        case "1":
                            switch (businessTaskType) {
                                case "2":
                                    switch (operation) {
                                        // The data is a list of FormTypeVO, and a body of "500" is
                                        // treated as a failure. The list appears in a cancelable
                                        // dialog, and tapping a type dismisses it and opens the
                                        // associated create form for that type.
                                        case "8":
                                            if (data != null && !data.isEmpty() && !data.equals("500")) {
                                                Type projectListType = new TypeToken<ArrayList<FormTypeVO>>() {
                                                }.getType();
                                                final ArrayList<FormTypeVO> listFormTypesForProject = new Gson().fromJson(data, projectListType);
                                                AdapterFormTypesForProjectList adapterAction = new AdapterFormTypesForProjectList(mActivity, listFormTypesForProject);
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.setContentView(com.fennorio.adoddle.R.layout.assoc_form_type_item);
                                                ListView listView = (ListView) dialog.findViewById(com.fennorio.adoddle.R.id.lvAppsType);
                                                listView.setAdapter(adapterAction);
                                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        dialog.dismiss();
                                                        openCreateForm(listFormTypesForProject.get(position));
                                                    }
                                                });
                                                dialog.setCancelable(true);
                                                dialog.setTitle(com.fennorio.adoddle.R.string.forms);
                                                dialog.show();
                                            }
                                            break;

                                    }
                                    break;

                            }
                            break;
                        case "-1":
                            // Notification link responses. Link type 7 opens the linked form's
                            // view page in a web view; link type 11 opens the form list for the
                            // linked instance group, using this fragment's projectId.
                            if ("2".equals(operation)) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(data);
                                    if (json.has("notificationLinkFor")) {
                                        NotificationLinkVO notificationLinkVO = new Gson().fromJson(json.getString("notificationLinkVO"), NotificationLinkVO.class);
                                        String instanceGroupId = json.getString("instanceGroupId");
                                        String formTypeName = json.getString("formTypeName");
                                        int appId = json.getInt("appTypeId");
                                        switch (notificationLinkVO.getLinkTypeId()) {
                                            case 7:
                                                FormDetailsVO formDetailsVO = new Gson().fromJson(json.getString("formDetailsVO"), FormDetailsVO.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("FOR", 12);
                                                bundle.putString("applicationId", "3");
                                                String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO.getProjectId());
                                                // The view URL is built field by field from the
                                                // linked FormDetailsVO; the same URL is also built
                                                // in callFragmentAfterFilter.
                                                String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" + formDetailsVO.getProjectId()
                                                        + "&msgId=" + formDetailsVO.getMsgId() + "&isFromApps=true"
                                                        + "&msgCode=" + formDetailsVO.getMsgCode()
                                                        + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode()
                                                        + "&originatorId=" + formDetailsVO.getOriginatorId()
                                                        + "&parentmsgId=" + formDetailsVO.getParentMsgId() + "&actions=" + formDetailsVO.getActionName()
                                                        + "&statusId=" + formDetailsVO.getStatusId()
                                                        + "&dcId=" + formDetailsVO.getDcId()
                                                        + "&isDraft=" + formDetailsVO.isDraft()
                                                        + "&commId=" + formDetailsVO.getCommId()
                                                        + "&formTypeId=" + formDetailsVO.getFormTypeId()
                                                        + "&formID=" + formDetailsVO.getFormId()
                                                        + "&folderId=" + formDetailsVO.getFolderId()
                                                        + "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";

                                                bundle.putString("adoddleUrl", adoddleUrl);
                                                bundle.putString("url", url);
                                                bundle.putString("projectId", formDetailsVO.getProjectId());
                                                bundle.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                                                phoneWebViewFragment.setArguments(bundle);
                                                mNavController.push(phoneWebViewFragment);
                                                break;
                                            case 11:
                                                Bundle bundleObject = new Bundle();
                                                bundleObject.putInt("appTypeId", appId);
                                                bundleObject.putString("projectId", projectId);
                                                bundleObject.putString("instanceGroupId", instanceGroupId);
                                                bundleObject.putString("isForAssocComms", "false");
                                                bundleObject.putInt("recordBatchSize", 25);
                                                bundleObject.putString("currentPage", "1");
                                                bundleObject.putString("recordStartFrom", "0");
                                                bundleObject.putString("strFormTypeName", formTypeName);
                                                openFormListFragment(bundleObject, null);
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                            break;
                        case "2":
                            switch (operation) {
                                case "7":
                                    // Offline template response. The HTML and JSON are written to
                                    // files off the main thread, and only the file paths travel in
                                    // the bundle. The execute arguments must stay in the order
                                    // bundle, HTML, JSON to match the casts in doInBackground.
                                    final OfflineFormData mOfflineFormData = new Gson().fromJson(data, OfflineFormData.class);
                                    AdoddleLog.d("LOG", "HTML DATA || " + mOfflineFormData.getHTMLDATA());
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        final Bundle dataBundle = new Bundle();
                                        new AsyncTask<Object, Void, Bundle>() {

                                            @Override
                                            protected Bundle doInBackground(Object... objects) {
                                                Bundle bundle = (Bundle) objects[0];
                                                String htmldata = (String) objects[1];
                                                String jsondata = (String) objects[2];
                                                String HTMLTemplatePath = saveHTMLTextToFileApp(htmldata);
                                                String JSONDataPath = saveJSONDataToFileApp(jsondata);
                                                bundle.putString("htmldata", HTMLTemplatePath);
                                                bundle.putString("jsondata", JSONDataPath);
                                                return bundle;
                                            }

                                            @Override
                                            protected void onPostExecute(Bundle bundle) {
                                                super.onPostExecute(bundle);

                                                // Runs on the main thread after the files are
                                                // written, then adds the ids stored for this offline
                                                // form and pushes the web view.
                                                bundle.putInt("FOR", 12);
                                                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                bundle.putString("applicationId", "3");
                                                bundle.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());

                                                bundle.putString("appTypeId", getAppTypeID());
                                                bundle.putString("projectId", projectId);
                                                bundle.putString("formTypeId", strOflFormTypeID);
                                                bundle.putString("formId", offlineFormId);
                                                bundle.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                                                phoneWebViewFragment.setArguments(bundle);
                                                mNavController.push(phoneWebViewFragment);
                                            }
                                        }.execute(dataBundle, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
                                    }
                                    break;
                                case "10":
                                // After a form is sent or saved, a web view on top is popped
                                // first, so that a form list below it becomes the top fragment and
                                // can be refreshed.
                                case "16":
                                    Fragment fragmentObj = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    if (fragmentObj instanceof PhoneWebViewFragment) {
                                        mNavController.pop();
                                    }
                                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    if (fragment instanceof PhoneFormListFragment) {
                                        ((PhoneFormListFragment) fragment).refreshList();
                                    }
                                    break;
                                case "13":
                                    processCreateHTML(data);
                                    break;
                                case "14":
                                    // Opening an existing offline form needs both valid data and
                                    // response code 200.
                                    if (isValidData && responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                        processViewHTMLResponse(data, responseVO);
                                    }
                                    break;
                                case "18":
                                    if (isValidData) {
                                        try {
                                            // The request params name the files field, and the
                                            // returned data is passed on with it to the form as an
                                            // online attachment.
                                            JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                            String files = jsonObject.getString("files");
                                            CommonUtilities.sendOnlineAttachmentDataToForms(PhoneBaseAppFragment.this, files, data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "36":
                                    if (isValidData) {
                                        try {
                                            // Inline attachment upload. fieldId and
                                            // attachTempFolderId from the request params are
                                            // merged into the response object before the file name
                                            // and object are handed to the form; missing params
                                            // become empty strings through optString.
                                            JSONObject jsonObjectParam = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                            JSONObject jsonObjectData = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                            jsonObjectData.put("fieldId", jsonObjectParam.optString("fieldId"));
                                            jsonObjectData.put("attachTempFolderId", jsonObjectParam.optString("attachTempFolderId"));
                                            CommonUtilities.sendInlineAttachmentOnlineDataToForms(PhoneBaseAppFragment.this, jsonObjectData.getString("fileName"), jsonObjectData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // Operation 17 needs no action here.
                                case "17":
                                    break;
                                default:
                                    // Any other category 2 operation is handled only while
                                    // offline. Location flags and the template type are copied
                                    // from the request params when present. The HTML is saved to a
                                    // file in the background, and its path opens the web view.
                                    if (!CommonUtilities.isUserOnline(mActivity)) {

                                        Bundle bundleObject = new Bundle();
                                        try {
                                            JSONObject jsonParam = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                            if (jsonParam.has("allowLocationAssociation")){
                                                bundleObject.putBoolean("allowLocationAssociation",
                                                        jsonParam.getBoolean("allowLocationAssociation"));
                                            }
                                            if (jsonParam.has("isLocationAssocMandatory")){
                                                bundleObject.putBoolean("isLocationAssocMandatory",
                                                        jsonParam.getBoolean("isLocationAssocMandatory"));
                                            }
                                            if (jsonParam.has("templateType")){
                                                bundleObject.putInt("templateType",
                                                        jsonParam.getInt("templateType"));
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        bundleObject.putInt("FOR", 12);
                                        bundleObject.putString("applicationId", "3");
                                        new AsyncTask<String, Void, String>() {

                                            @Override
                                            protected String doInBackground(String... strings) {
                                                return saveHTMLTextToFileApp(data);
                                            }

                                            @Override
                                            protected void onPostExecute(String path) {
                                                super.onPostExecute(path);
                                                bundleObject.putString("htmldata", path);
                                                bundleObject.putInt("tabTypeId", 8);
                                                PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                                                phoneWebViewFragment.setArguments(bundleObject);
                                                mNavController.push(phoneWebViewFragment);
                                            }
                                        }.execute(data);
                                    }
                                    break;
                            }
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void processViewHTMLResponse(String data, final ResponseVO responseVO) {
        // Expects a JSON array whose first element holds viewHtml. The HTML is written to
        // FormView.html, and the form opens only after that write calls back; a parse failure or
        // empty HTML opens nothing.
        String viewFormHtml = "";
        try {
            JSONArray jsonArray = new JSONArray(data);
            JSONObject json = jsonArray.getJSONObject(0);
            viewFormHtml = json.getString("viewHtml");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewFormHtml != null && !viewFormHtml.isEmpty()) {
            final String responseData = data;
            FileWriteUtils.WriteIntoFile(viewFormHtml, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH,
                    "FormView.html", null, (filePath, parameters) -> {
                        openFormInWebView(filePath, responseData, responseVO);
                    });
        }
    }

    private void openFormInWebView(String filePath, String data, ResponseVO responseVO) {

        if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
            try {
                JSONObject jsonObj = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                Bundle bundle = new Bundle();
                bundle.putString("appTypeId", jsonObj.getString("appTypeId"));
                bundle.putString("projectId", jsonObj.getString("projectId"));
                bundle.putString("formTypeId", jsonObj.getString("formTypeId"));
                bundle.putString("formId", jsonObj.getString("formId"));
                bundle.putString("projectFormTypeVO", new Gson().toJson(mLastProjectFormTypeVO));
                bundle.putString("msgId", jsonObj.getString("android_msgId"));
                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();

                bundle.putString("viewFilePath", filePath);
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


    private void processCreateHTML(final String data) {

        Observable<String> observable = Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                File path = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + strOflFormTypeID + ".html");
                File file;
                if (path.exists())
                    path.delete();
                file = path;
                // If createNewFile reports false, nothing is written, but the path is still
                // emitted.
                if (file.createNewFile()) {
                    FileHelper.writeIntoFileBlocking(data, file);
                }
                emitter.onNext(file.getAbsolutePath());
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
        // Only onNext acts: it pushes a create-mode form view for the stored form type. A write
        // error reaches the empty onError, so no form opens.
        Observer observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String path) {
                Bundle bundle = new Bundle();
                bundle.putString("url", path);
                bundle.putString("projectId", projectId);
                bundle.putString("formTypeId", strOflFormTypeID);
                bundle.putString("appTypeId", getAppTypeID());
                bundle.putBoolean("isCreate", true);
                bundle.putString("projectFormTypeVO", new Gson().toJson(mLastProjectFormTypeVO));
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
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    protected void refreshFormList() {
        // Refreshes whichever of the three list types is on top; any other top fragment is left
        // alone.
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment instanceof PhoneFormListFragment) {
                ((PhoneFormListFragment) fragment).refreshList();
            } else if (fragment instanceof PhoneFormTypeListFragment){
                ((PhoneFormTypeListFragment) fragment).refreshList();
            }else if (fragment instanceof PhoneFormGroupListFragment){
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

        String businessCategory = requestVO.getBUSINESS_CATEGORY();
        String businessTaskType = requestVO.getBUSINESS_TASK_TYPE();
        String operation = requestVO.getTASK_DATA().getOPERATION_TYPE();

        switch (businessCategory) {
            case "1":
                switch (businessTaskType) {
                    case "1":
                        switch (operation) {
                            case "3":
                                return showRightProgressBar(requestVO);
                        }
                        break;
                }
                break;
            case "2":
                switch (businessTaskType) {
                    case "2":
                        switch (operation) {
                            case "15":
                            case "36":
                                return showRightProgressBar(requestVO);
                        }
                }
        }

        return null;
    }


    @Override
    public void setActionBarTitle(String title) {
        ((BasePhoneActivity) mActivity).setActionBarTitle(title);
    }

    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        // Builds the navigation for an email link from the JSON still stored in the arguments
        // bundle, not from the passed object. Only JSON with notificationLinkFor is acted on, and
        // only link types 7 and 11 have a case.
        try {
            String emailLinkDataStr = bundle.getString("emailLinkData");

            JSONObject jsonObject = new JSONObject(emailLinkDataStr);
            NotificationLinkVO notificationVO;
            if (jsonObject.has("notificationLinkFor")) {
                FormDetailsVO formDetailsVO;
                notificationVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                String instanceGroupId = jsonObject.getString("instanceGroupId");
                String formTypeName = jsonObject.getString("formTypeName");
                int appId = jsonObject.getInt("appTypeId");
                String projectId = notificationVO.getProjectId();
                FormTypeGroupVO mFormTypeGroupVO = null;

                switch (notificationVO.getLinkTypeId()) {
                    case 7:
                        String formDetailsVo = jsonObject.getString("formDetailsVO");
                        formDetailsVO = new Gson().fromJson(formDetailsVo, FormDetailsVO.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("FOR", 12);
                        bundle.putString("applicationId", "3");
                        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(notificationVO.getProjectId());
                        String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" + formDetailsVO.getProjectId()
                                + "&msgId=" + formDetailsVO.getMsgId() + "&isFromApps=true"
                                + "&msgCode=" + formDetailsVO.getMsgCode()
                                + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode()
                                + "&originatorId=" + formDetailsVO.getOriginatorId()
                                + "&parentmsgId=" + formDetailsVO.getParentMsgId() + "&actions=" + formDetailsVO.getActionName()
                                + "&statusId=" + formDetailsVO.getStatusId()
                                + "&dcId=" + formDetailsVO.getDcId()
                                + "&isDraft=" + formDetailsVO.isDraft()
                                + "&commId=" + formDetailsVO.getCommId()
                                + "&formTypeId=" + formDetailsVO.getFormTypeId()
                                + "&formID=" + formDetailsVO.getFormId()
                                + "&folderId=" + formDetailsVO.getFolderId()
                                + "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";

                        bundle.putString("adoddleUrl", adoddleUrl);
                        bundle.putString("url", url);
                        bundle.putString("projectId", formDetailsVO.getProjectId());
                        bundle.putInt("tabTypeId", 8);
                        PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
                        phoneWebViewFragment.setArguments(bundle);
                        mNavController.push(phoneWebViewFragment);
                        break;
                    case 11:
                        String formType_List = jsonObject.getString("formType_List");
                        Type typeList = new TypeToken<ArrayList<FormTypeGroupVO>>() {
                        }.getType();
                        ArrayList<FormTypeGroupVO> mFormTypeGroupVOList = new Gson().fromJson(formType_List, typeList);

                        // Apps_BO.listFormTypeGroup is reset so that it holds exactly one entry,
                        // the group list from the link, at index 0; the search below reads that
                        // entry.
                        if (Apps_BO.listFormTypeGroup == null) {
                            Apps_BO.listFormTypeGroup = new ArrayList<>();
                        } else {
                            Apps_BO.listFormTypeGroup.clear();
                        }
                        Apps_BO.listFormTypeGroup.add(0, mFormTypeGroupVOList);

                        // Other listeners are told about the project and the instance group
                        // through EventBus before the lists are pushed.
                        EventBus.getDefault().post(new ProjectListFragmentEvent(projectId, 8, null));
                        EventBus.getDefault().post(new FolderSelectEvent(instanceGroupId, 8));
                        selectedAppType = appId;
                        this.projectId = projectId;
                        Bundle bundleObject1 = new Bundle();
                        bundleObject1.putInt("selectedTab", 12);
                        bundleObject1.putInt("appTypeId", selectedAppType);
                        // The project list, group list, form type list and form list are pushed in
                        // that order, so back navigation from the opened forms walks up through
                        // each level.
                        openProjectListFragment(bundleObject1);
                        mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), null);
                        bundleObject1.putString("projectId", projectId);
                        bundleObject1.putBoolean("isFromExchange", false);
                        bundleObject1.putString("executeFor", "appGroupFormsList");
                        bundleObject1.putString("strProjectName", "Forms");
                        bundleObject1.putString("executingFor", "emailLink");
                        bundleObject1.putString("instanceGroupId", instanceGroupId);

                        openFormGroupListFragment(bundleObject1);

                        int miAppsVOPosition = 0;
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("appTypeId", selectedAppType);
                        bundle2.putString("projectId", projectId);
                        bundle2.putString("executeFor", "appTypeFormsList");
                        bundle2.putBoolean("isFromExchange", false);
                        bundle2.putString("instanceGroupId", instanceGroupId);

                        // Scans every form type of every group for the linked instance group id,
                        // ignoring case; when several match, the last one wins. With a match in
                        // group 2, position is 2 and mFormTypeGroupVO is that group; with no
                        // match, position stays 0 and the group name is null.
                        for (int k = 0; k < Apps_BO.listFormTypeGroup.get(0).size(); k++) {
                            for (ProjectFormTypeVO mProjectFormTypeVO : Apps_BO.listFormTypeGroup.get(0).get(k).getFormType_List()) {
                                if (mProjectFormTypeVO.getInstanceGroupId().equalsIgnoreCase(instanceGroupId)) {
                                    mSelectedProjectFormTypeVO = mProjectFormTypeVO;
                                    mFormTypeGroupVO = Apps_BO.listFormTypeGroup.get(0).get(k);
                                    miAppsVOPosition = k;
                                }
                            }
                        }

                        bundle2.putInt("position", miAppsVOPosition);
                        bundle2.putString("strFromTypeGroupName", mFormTypeGroupVO != null ? mFormTypeGroupVO.getFormTypeGroupName() : null);
                        bundle2.putString("strFormTypeName", formTypeName);

                        openFormTypeListFragment(bundle2);
                        // bundle2 is then extended with Formslistfrom 55 and handed to the form
                        // list, together with the matched form type, which stays the previous one
                        // if nothing matched.
                        bundle2.putInt("Formslistfrom", 55);
                        openFormListFragment(bundle2, mSelectedProjectFormTypeVO);

                        break;
                }
                // Clears the link inside the notificationLinkFor branch; onActivityCreated also
                // removes it afterwards in every case.
                this.bundle.remove("emailLinkData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClickAssociateForm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", currentSelectedForm.getProjectId());
        getChildFragmentManager().findFragmentById(R.id.frameContainer);
        Files_BO.getFormTypesForProject(this, params);
    }


    private void openCreateForm(FormTypeVO mFormTypeVO) {

        try {
            // Builds the create-associated-form URL from the selected file and the chosen form
            // type. The document name is URI-encoded because it may contain spaces or reserved
            // characters.
            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId());

            String url = adoddleUrl + "/adoddle/apps?action_id=903&formSelectRadiobutton=" + selectedFileVO.getDcId() + "_"
                    + selectedFileVO.getProjectId() + "_" + mFormTypeVO.getFormTypeID() + "_&application_Id=3"
                    + "&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId()
                    + "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize=" + selectedFileVO.getFileSize()
                    + "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true&isFromWhere=6";


            HashMap paramMap = new HashMap<>();
            paramMap.put("projectId", selectedFileVO.getProjectId());
            paramMap.put("revisionId", selectedFileVO.getRevisionId());
            paramMap.put("folderId", selectedFileVO.getFolderId());
            paramMap.put("fileName", selectedFileVO.getFileName());
            paramMap.put("docRef", selectedFileVO.getDocRef());
            // The size is sent with a KB suffix; 120 becomes "120KB".
            paramMap.put("fileSize", selectedFileVO.getFileSize() + "KB");
            paramMap.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
            paramMap.put("flagTypeImageName", "flag_type/flag_0.png");
            paramMap.put("fileType", selectedFileVO.getFileType());
            paramMap.put("description", selectedFileVO.getDescription());
            paramMap.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
            paramMap.put("status", selectedFileVO.getStatus());
            paramMap.put("revisionNum", selectedFileVO.getRevisionNum());
            paramMap.put("commentImgName", selectedFileVO.getCommentImgName());
            paramMap.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
            paramMap.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
            paramMap.put("publisherImage", selectedFileVO.getPublisherImage());
            paramMap.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
            paramMap.put("publishDate", selectedFileVO.getPublishDate());

            Gson gson = new Gson();
            String jsonStr = gson.toJson(paramMap);
            if (jsonStr != null) {
                // Gson escapes each backslash as two, and this turns every doubled backslash back
                // into one, so a path written as "a\\b" becomes "a\b".
                jsonStr = jsonStr.replace("\\\\", "\\");
            }
            Bundle bundle = new Bundle();
            bundle.putString("createAssocFormURL", url);
            bundle.putString("assocDocList", jsonStr);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", selectedFileVO.getProjectId());

            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // The dialog is made full screen after show(), once its window has been set up.
            createCommentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void viewOnlineFieldForm(Bundle bundle) {
        if (bundle.getInt("tabTypeId") == 8) {
            PhoneWebViewFragment mPhoneWebViewFragment = new PhoneWebViewFragment();
            mPhoneWebViewFragment.setArguments(bundle);
            mNavController.push(mPhoneWebViewFragment);
        } else {
            super.viewOnlineFieldForm(bundle);
        }

    }

    @Override
    public void viewOfflineFieldForm(Bundle bundle, ResponseVO responseVO) {
        if (bundle.getInt("tabTypeId") == 8) {
            if (currentSelectedForm != null) {
                bundle.putBoolean("isAvailableInQuality", currentSelectedForm.isAvailableInQuality());
            }
            offlineFormId = currentSelectedForm.getFormId();
            offlineFormMessageId = currentSelectedForm.getMsgId();
            strOflFormTypeID = currentSelectedForm.getFormTypeId();
            mLastProjectFormTypeVO.setTemplate_type_id(currentSelectedForm.getTemplate_type_id());
            mLastProjectFormTypeVO.setAllow_attachments(currentSelectedForm.isAllowAttachments());
            strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
            strOfflineProjectId = currentSelectedForm.getProjectId() == null ? projectId : currentSelectedForm.getProjectId();
            if (bundle != null && bundle.containsKey("isXSN") && bundle.getBoolean("isXSN")) {

                HashMap param = new HashMap<>();
                param.put("projectId", currentSelectedForm.getProjectId());
                param.put("formId", currentSelectedForm.getFormId());
                param.put("formTypeId", currentSelectedForm.getFormTypeId());
                param.put("appTypeId", currentSelectedForm.getAppTypeId());
                param.put("android_msgId", currentSelectedForm.getMsgId());
                param.put("msgId", currentSelectedForm.getMsgId());
                param.put("userId", "0");
                Apps_BO.sendOfflineData(currentSelectedForm, param, this);

            } else {
                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                bundle.putInt("tabTypeId", 8);
                // The response data is given to the view fragment directly instead of through the
                // bundle.
                formWebViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                formWebViewFragment.setCurrentFormVO(currentSelectedForm);
                formWebViewFragment.setArguments(bundle);
                mNavController.push(formWebViewFragment);
            }
        } else {
            super.viewOfflineFieldForm(bundle, responseVO);
        }
    }

    @Override
    public void onMoreClickAttach(String projectId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                showFileChooserWithCustomCamera(projectId);
            }
        } else {
            showFileChooserWithCustomCamera(projectId);
        }
    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void OnPictureClicked(DocumentVO objDocumentVO) {
        // Wraps the picture's path in an AttachmentVO and shows it in the frameContainer slot.
        AttachmentVO mAttachmentVO = new AttachmentVO();
        mAttachmentVO.attachFilePath = objDocumentVO.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(mAttachmentVO, ""), null);
    }

    @Override
    public void onDefectFormBackpressed() {
        try {
            // Delegates to the activity's back handling when still attached.
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {
    }

    @Override
    public void onClickPlanView(Bundle bundle) {
    }

    @Override
    public void createPushPinAnnot(double xCordinate, double yCordinate, int page_no, String appBuilderID, String formTypeCode, String annotationId, boolean isFromPlanView, FilesFolderListVO mFileVO, HashMap params, boolean isFromPasteOperation) {
        super.createPushPinAnnot(xCordinate, yCordinate, page_no, appBuilderID, formTypeCode, annotationId, isFromPlanView, mFileVO, params, isFromPasteOperation);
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
    public void openDefectFormFragment(int createType, double xCordinate, double yCordinate, int currPageNo, String parentAnnotationId) {
        super.openDefectFormFragment(createType, xCordinate, yCordinate, currPageNo, parentAnnotationId);
    }

    @Override
    public void openDefectFormPrintView(String annotationId, RectF rectF, PDFViewCtrl pdfViewCtrl) {
        super.openDefectFormPrintView(annotationId, rectF, pdfViewCtrl);
    }

    @Override
    public void highLightSelectedLocation(String selectedId, boolean isFromLongClick) {
        super.highLightSelectedLocation(selectedId, isFromLongClick);
    }

    @Override
    public void pasteObservation(double xPos, double yPos, int pageNumber, String parentAnnotationId) {
        super.pasteObservation(xPos, yPos, pageNumber, parentAnnotationId);
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
    }

    public void OpenDrawingActivity(String imgPath, int modified) {

        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", imgPath);
        intent.putExtra("modified", modified);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);

    }

    // Permission check for Android M and above
    protected boolean shouldCheckPermission() {

        // onMoreClickAttach opens the chooser only when this returns false.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileChooserWithCustomCamera(projectId);

                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

private void showFileChooserWithCustomCamera(String projectId){
    // The project id travels in the param map given to the shared chooser helper.
    HashMap<String,String> param=new HashMap<>();
    param.put("projectId", projectId);
    CommonUtilities.showFileChooserWithCustomCamera(mActivity, null,true,false,param);
}

    /**
     * Remaining listener callbacks that need no action here.
     */
    @Override
    public void onClick(View view, int position) {
    }

    @Override
    public void onLocationModeClick(Bundle bundle) {
    }

    @Override
    public void onLongClick(View view, int position) {
    }

    @Override
    public void onScaleEnd() {
    }
}
