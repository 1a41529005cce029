/*
 * Runs a two-pane tablet screen for the HNSApptype app type. The left pane (frameList) moves from
 * a project list to a form group list to a form type list, and the right pane (frameContainer)
 * shows either the form list or a web view for viewing and creating forms. Child list fragments
 * and web view clients call back into this class, and each click pushes the next list into the
 * left pane and reloads the right pane with a bundle describing the selection. Server and offline
 * replies arrive in updateChange, which switches on business category, task type and operation
 * type strings. Offline form work spans several calls: onCreateFormButtonClick or
 * viewOfflineFieldForm stores the form type, instance group and project in the strOfl fields, and
 * onEvent(HtmlEvent) reads them later to save or send the filled form.
 */
package com.fennorio.adoddle.fragment.tablet;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.cordova.webviewclient.FormViewClient;
import com.fennorio.adoddle.customeWebViews.BaseWebViewFragment;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonHNSFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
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
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the list fragments, web view clients and header all report to this one class, every
 * navigation decision for both panes is made here. Each child fragment is added through
 * mFragmentTransactions with this fragment as its parent.
 */
public class TabletBaseHNSFragment extends CommonHNSFragment implements TabletAppTypeListFragment.OnAppTypeListItemClickListener, TabletProjectListFragment.OnProjectListItemClickListener,
        TabletFormListFragment.OnFormListItemClickListener, TabletFormGroupListFragment.OnFormGroupListItemClickListener, TabletFormTypeListFragment.OnFormTypeListItemClickListener, FormViewClient.OnFormActionsListener,
        ChromeClient.OnNativeFileChooserListener, DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, NativeChangeListener, IBackListener, OnHeaderClickListener, IFieldFormManagerActionListener {

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * These three fields identify the offline form being created or edited.
     * onCreateFormButtonClick (offline branch) and viewOfflineFieldForm set them, and
     * processCreateHTML and onEvent(HtmlEvent) read them, so they must be set before the form web
     * view hands back its data.
     */
    public String strOflFormTypeID = "";
    public String strOflInstanceGroupID = "";
    public String strOfflineProjectId = "";
    /**
     * Set in onAttach from the host context and used to start activities, run UI work from
     * updateChange and show dialogs.
     */
    private Activity mActivity;
    /**
     * Set in onAttach by casting the host context. Every pane change in this class goes through
     * it, so the host activity must implement IFragmentTransactions.
     */
    private IFragmentTransactions mFragmentTransactions;
    /**
     * Holds the root view across onCreateView calls, so a recreated view reuses the same layout
     * and child panes instead of inflating them again.
     */
    View view;
    /**
     * Request code that onActivityResult matches to deliver a single picked Uri to mUploadMessage.
     */
    private final static int FILECHOOSER_RESULTCODE = 6666;
    public static int SIMPLE_UPLOAD_REQUEST_CODE = 1011;
    /**
     * Multi-file callback handed over by the web view's file chooser in onNativeFileChooserOpen.
     * onActivityResult delivers a result to it and then clears it, so the next chooser starts
     * fresh.
     */
    ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Fallback Uri for the single-file chooser when the returned intent carries no data string.
     */
    Uri mCapturedImageURI;
    ValueCallback<Uri> mUploadMessage;
    /**
     * Filter string read in onCreate and passed on to form view, form creation and
     * FieldFormManager calls.
     */
    String filteredprojectStr;
    /**
     * App type captured when a form is created or opened. onEvent(HtmlEvent) sends it as "appId",
     * so it keeps the form's own app type even if selectedAppType changes later.
     */
    private int selectedOfflineAppType;
    /**
     * Back stack name for web views in the right pane.
     */
    private String STACK_WEB_VIEW_FRAGMENT = "TabletWebViewFragment";
    /**
     * Starts as an empty object, so that onEvent(HtmlEvent) and openFormInWebView can read
     * template fields before any form type was chosen. viewOfflineFieldForm fills only the
     * template type and attachments flag; onCreateFormButtonClick replaces the whole object.
     */
    private ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();

    /**
     * Back stack names for the left pane lists. onMoveUpClicked pops back to these names.
     */
    private String STACK_FORM_GROUP_LIST_FRAGMENT = "TabletFormGroupListFragment";
    private String STACK_FORM_TYPE_LIST_FRAGMENT = "TabletFormTypeListFragment";
    public String projectId;
    private String STACK_PROJECT_LIST_FRAGMENT = "TabletProjectListFragment";
    private CreateCommentDialog createCommentdialog;
    /**
     * Id of an offline form that is being edited. viewOfflineFieldForm sets it, and
     * onCreateFormButtonClick clears it so a new form gets a fresh id in onEvent(HtmlEvent).
     */
    private String offlineFormId = "";
    /**
     * Sent as "msgId" only when non-empty; the offline create branch resets it together with
     * offlineFormId.
     */
    private String offlineFormMessageId = "";
    private ProjectDetailsVO _currentProjectDetailsVO;
    /**
     * When the screen is opened from the file tab, the drawer and project list are skipped, and
     * onActionCancle leaves through the activity's back handling.
     */
    public boolean isFromFileTab = false;

    /**
     * Puts the given fragment in the right pane, with its simple class name as the back stack
     * name. It does nothing until onAttach has set mFragmentTransactions.
     */
    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        if (mFragmentTransactions != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                    bundle, true, fragment.getClass().getSimpleName().toString(), true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts need the host to be an Activity that implements IFragmentTransactions; any
        // other host makes onAttach throw ClassCastException.
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, otherwise onCreate throws. A formDetails entry in
        // the same arguments is read later in onActivityCreated.
        projectId = getArguments().getString("project_id");
        filteredprojectStr=bundle.getString("filteredprojectStr");
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated. Each view recreation registers again,
        // so this unregister keeps EventBus from holding two registrations.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The tag records whether the view was just inflated (true) or reused (false).
     * onActivityCreated reads it so that the initial navigation runs only once per inflated
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {

            // Inflated without a parent; the returned view is attached by the fragment framework,
            // which lets the cached view be returned again later.
            view = inflater.inflate(com.fennorio.adoddle.R.layout.fragment_base_app, null);
            frameFilter = (FrameLayout) view.findViewById(com.fennorio.adoddle.R.id.framefilter);
            mDrawerLayout = (DrawerLayout) view.findViewById(com.fennorio.adoddle.R.id.drawer_layout);
            if (!isFromFileTab) {
                // The drawer is only set up when not opened from the file tab.
                setDrawer();
            }

            view.setTag(true);
        } else {
            view.setTag(false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In portrait the left list is hidden and ExpandedSingleton records the map as maximized.
        // In landscape it records not maximized. manageLeftSideVisibility reads this flag to
        // decide whether the list may reappear.
        if (!CommonUtilities.isInLandScapeMode(mActivity) && getView() != null && getView().findViewById(com.fennorio.adoddle.R.id.frameList) != null) {
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
            ExpandedSingleton.getInstance().setMapMaximize(View.GONE, true);
        } else {
            ExpandedSingleton.getInstance().setMapMaximize(View.GONE, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here, not in onCreate, matches the unregister in onDestroyView, so events
        // only arrive while a view exists.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);


        // Only a freshly inflated view runs the setup below. A reused view keeps the panes it
        // already had.
        if ((boolean) view.getTag()) {
            if (!isFromFileTab) {
                // Default start: the project selection is reset to "-1" through the listener, and
                // the project list for HNSApptype goes into the left pane.
                selectedAppType = HNSApptype;
                Bundle bundleProjectList = new Bundle();
                bundleProjectList.putInt("selectedTab", 12);
                bundleProjectList.putInt("appTypeId", selectedAppType);
                bundleProjectList.putString("executeFor", "defectprojectList");
                mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
                openProjectListFragment(bundleProjectList);
            }

            //Handling to redirect from emial link notification link to Defects Fragment

            if (bundle.containsKey("emailLinkData")) {
                // An email link in the bundle takes precedence. Only when there is none does a
                // formDetails argument open that form directly; otherwise the default form list
                // fills the right pane.
                try {
                    String notificationLinkVO = bundle.getString("emailLinkData");
                    if (!TextUtils.isEmpty(notificationLinkVO)) {
                        JSONObject jsonObject = new JSONObject(notificationLinkVO);
                        // The notificationLinkVO key holds a nested JSON string, so it is parsed
                        // by Gson on its own. callFragmentAfterFilter reads emailLinkData from the
                        // bundle again itself.
                        callFragmentAfterFilter(new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removing the entry stops the same link from being handled again.
                bundle.remove("emailLinkData");
            } else {
                if (getArguments() != null && getArguments().containsKey("formDetails")) {
                    FormDetailsVO formDetailsVO = (FormDetailsVO) getArguments().getSerializable("formDetails");
                    projectId = getArguments().getString("project_id");
                    // Opening the form goes through the same path as a click in the form list, so
                    // offline checks and FieldFormManager still apply.
                    onFormListItemClick(formDetailsVO);

                } else {
                    // The inherited bundle is reused as the arguments of the default form list,
                    // with Formslistfrom 52.
                    bundle.putInt("appTypeId", HNSApptype);
                    bundle.putInt("Formslistfrom", 52);
                    openFormListFragment(bundle);
                }
            }
        }
    }

    /**
     * Puts the app type list in the left pane with no back stack name, so onMoveUpClicked never
     * pops back to it by name.
     */
    private void openAppTypeListFragment() {
        TabletAppTypeListFragment fragment = new TabletAppTypeListFragment();
        mFragmentTransactions.replaceFragment(fragment, com.fennorio.adoddle.R.id.frameList, null, true, null, true, this);
    }

    /*
    Refreshes the lists after a network change
     */
    public void refreshOnNetworkChangeEvent(Bundle bundle1) {
        // Writes into the caller's bundle and then reloads both panes: the project list with the
        // same keys as at startup, and a fresh form list with Formslistfrom 52.
        bundle1.putInt("selectedTab", 12);
        bundle1.putInt("appTypeId", HNSApptype);
        bundle1.putString("executeFor", "defectprojectList");
        openProjectListFragment(bundle1);
        Bundle bundleFormList = new Bundle();
        bundleFormList.putInt("appTypeId", HNSApptype);
        bundleFormList.putInt("Formslistfrom", 52);
        openFormListFragment(bundleFormList);
    }

    /**
     * Each list goes on the back stack under its STACK_ name, so a later
     * popBackStackImmediate(name, 1) can remove it together with everything above it.
     */
    private void openProjectListFragment(Bundle bundleProjectList) {
        TabletProjectListFragment appListFragment = new TabletProjectListFragment();
        mFragmentTransactions.replaceFragment(appListFragment, com.fennorio.adoddle.R.id.frameList, bundleProjectList, true, STACK_PROJECT_LIST_FRAGMENT, true, this);
    }

    private void openFormListFragment(Bundle bundleformList) {
        // Any web view on top of the right pane is popped first, so the new form list is not
        // stacked above a form that was still open.
        removeWebViewFromTop();
        TabletFormListFragment formListFragment = new TabletFormListFragment();
        mFragmentTransactions.replaceFragment(formListFragment, R.id.frameContainer, bundleformList, true, null, true, this);
    }

    private void openFormGroupListFragment(Bundle bundleFormGroupList) {
        TabletFormGroupListFragment fragment = new TabletFormGroupListFragment();
        mFragmentTransactions.replaceFragment(fragment, com.fennorio.adoddle.R.id.frameList, bundleFormGroupList, true, STACK_FORM_GROUP_LIST_FRAGMENT, true, this);
    }

    private void openFormTypeListFragment(Bundle bundleFormList) {
        TabletFormTypeListFragment formTypeListFragment = new TabletFormTypeListFragment();
        mFragmentTransactions.replaceFragment(formTypeListFragment, com.fennorio.adoddle.R.id.frameList, bundleFormList, true, STACK_FORM_TYPE_LIST_FRAGMENT, true, this);
    }

    /**
     * The same bundle is first given to the project list and then extended with Formslistfrom 52
     * for the form list, so both panes get appTypeId, selectedTab and executeFor. The project
     * selection is reset to "-1" because changing the app type leaves no project chosen.
     */
    @Override
    public void onAppTypeListItemClick(AdoddleTabVO appType) {
        selectedAppType = appType.getAppTypeId();

        Bundle bundleProject = new Bundle();
        bundleProject.putInt("selectedTab", 12);
        bundleProject.putInt("appTypeId", selectedAppType);
        bundleProject.putString("executeFor", "defectprojectList");
        mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
        openProjectListFragment(bundleProject);
        bundleProject.putInt("Formslistfrom", 52);
        openFormListFragment(bundleProject);
    }

    /**
     * onCreateFormButtonClick reads dcId from _currentProjectDetailsVO when a project was picked
     * here, else from the form type.
     */
    @Override
    public void onProjectListItemClick(ProjectDetailsVO currentProjectDetails) {

        // projectId is kept as a field because the group, type and create-form steps all read it.
        // The bundle gets projectname and Formslistfrom 53 only after the group list is opened,
        // and is then reused for the form list.
        projectId = currentProjectDetails.getProjectID();
        _currentProjectDetailsVO = currentProjectDetails;

        Bundle bundleProject = new Bundle();
        bundleProject.putInt("appTypeId", selectedAppType);
        bundleProject.putString("projectId", projectId);
        bundleProject.putBoolean("isFromExchange", currentProjectDetails.isFromExchange());
        bundleProject.putString("executeFor", "appGroupFormsList");
        mIProjectActionsListener.onProjectSelected(projectId, String.valueOf(selectedAppType), currentProjectDetails);
        openFormGroupListFragment(bundleProject);
        bundleProject.putString("projectname", currentProjectDetails.getProjectName());
        bundleProject.putInt("Formslistfrom", 53);
        openFormListFragment(bundleProject);

        // Loads the project's geo workspace settings after both panes are replaced.
        getGeoEnableWorkspaceSettingData(projectId);
    }

    @Override
    public void onFormGroupListItemClick(FormTypeGroupVO formTypeGroupVO, int position) {
        // Builds the arguments for both the form type list and the form list. isFromExchange is
        // always false at this step.
        Bundle bundleFormtypelist = new Bundle();
        bundleFormtypelist.putInt("appTypeId", selectedAppType);
        bundleFormtypelist.putString("projectId", projectId);
        bundleFormtypelist.putString("executeFor", "appTypeFormsList");
        bundleFormtypelist.putBoolean("isFromExchange", false);
        bundleFormtypelist.putInt("position", position);


        // Joins the instance group ids of the group's form types with commas, with no comma after
        // the last one. For ids 10, 20 and 30, commas follow i = 0 and i = 1 but not i = 2, giving
        // "10,20,30". An empty group gives "".
        StringBuilder instanceGroupId = new StringBuilder();
        if (formTypeGroupVO.getFormType_List().size() > 0) {
            for (int i = 0; i < formTypeGroupVO.getFormType_List().size(); i++) {
                instanceGroupId.append(formTypeGroupVO.getFormType_List().get(i).getInstanceGroupId());

                if (formTypeGroupVO.getFormType_List().size() != i + 1) {
                    instanceGroupId.append(",");
                }
            }
        }
        bundleFormtypelist.putString("instanceGroupId", instanceGroupId.toString());
        // folderId is set to the same joined string, so later folder-based calls act on every form
        // type in the group.
        folderId = instanceGroupId.toString();

        // A preselected form type is passed only when the group has a non-empty one, letting the
        // type list highlight it.
        if (formTypeGroupVO.getSelectedFormType() != null && !formTypeGroupVO.getSelectedFormType().isEmpty()) {
            bundleFormtypelist.putString("FORMTYPEID", formTypeGroupVO.getSelectedFormType());
        }
        openFormTypeListFragment(bundleFormtypelist);
        // The form list title comes from the group name, and Formslistfrom 54 is added after the
        // type list was opened with the same bundle.
        bundleFormtypelist.putString("projectname", formTypeGroupVO.getFormTypeGroupName());
        bundleFormtypelist.putInt("Formslistfrom", 54);
        openFormListFragment(bundleFormtypelist);
    }

    @Override
    public void onCreateFormButtonClick(ProjectFormTypeVO mLastProjectFormTypeVO) {
        // Any form type highlighted in the left list is cleared, because a create flow replaces
        // the current list context.
        Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameList);
        if (fragment != null && fragment instanceof TabletFormTypeListFragment) {
            ((TabletFormTypeListFragment) fragment).clearTitleAndSelection();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filteredprojectStr", filteredprojectStr);
        selectedOfflineAppType = selectedAppType;

        // The left pane is hidden so the create form gets the full width. onActionCancle or
        // onEvent(HtmlEvent) show it again.
        getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);

        // Online: a TabletWebViewFragment opens the create page. Offline: Apps_BO builds the form
        // from local data, and the reply comes back through updateChange.
        if (CommonUtilities.isUserOnline(mActivity)) {
            bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());


            String adoddleUrl;
            String url;
            // A non-empty offlineLoginMap means no server URL is built. Only form_type_id is
            // passed, and adoddleUrl and url go into the bundle as null.
            if (ApplicationStore.getApplicationData("offlineLoginMap") != null && !((HashMap) ApplicationStore.getApplicationData("offlineLoginMap")).isEmpty()) {
                adoddleUrl = null;
                url = null;
                bundle.putString("form_type_id", mLastProjectFormTypeVO.getFormTypeID());
            } else {
                adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                // formSelectRadiobutton joins dcId, project id and form type id with underscores
                // and ends with one, e.g. 1, 2130 and 55 give "1_2130_55_". The v parameter makes
                // every URL distinct, so a cached page is not reused. The dcId is the project's
                // set by onProjectListItemClick, or the form type's when none was clicked.
                url = adoddleUrl + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton=" + (_currentProjectDetailsVO != null ? _currentProjectDetailsVO.getDcId() : Integer.valueOf(mLastProjectFormTypeVO.getDataCenterId())) + "_" + projectId + "_" + mLastProjectFormTypeVO.getFormTypeID() + "_&projectId=" + projectId + "&applicationId=3&application_Id=3" + "&v=" + System.currentTimeMillis();
                bundle.putString("adoddleUrl", adoddleUrl);
                bundle.putString("url", url);
            }

            // appTypeId is stored here as a String, while the list bundles store it as an int, so
            // readers of this bundle must use getString.
            bundle.putString("appTypeId", String.valueOf(selectedAppType));
            bundle.putString("instanceGroupId", mLastProjectFormTypeVO.getInstanceGroupId());
            bundle.putString("projectId", projectId);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", url);
            bundle.putBoolean("isFromCreateForm", true);


            bundle.putInt("FOR", 13);
            bundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_FORM);

            // The web view goes on the back stack as STACK_WEB_VIEW_FRAGMENT, which
            // removeWebViewFromTop and updateChange pop on completion.
            TabletWebViewFragment defectsWebViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(defectsWebViewFragment, R.id.frameContainer,
                    bundle, true, STACK_WEB_VIEW_FRAGMENT, true, this);

        } else {

            HashMap fileDataMap = new HashMap<>();

            // Both ids are cleared so onEvent(HtmlEvent) treats the result as a new form and
            // generates its id from the clock.
            offlineFormId = "";
            offlineFormMessageId = "";
            fileDataMap.put("formTypeId", mLastProjectFormTypeVO.getFormTypeID());

            // template_type_id 2 uses the HTML offline request with project, app type and
            // requestType "0". All other types use the plain offline request with location flags
            // and a template type.
            if (mLastProjectFormTypeVO.getTemplate_type_id() == 2) {
                fileDataMap.put("projectId", projectId);
                fileDataMap.put("appTypeId", getAppType());
                fileDataMap.put("requestType", "0");
                Apps_BO.createOfflineFormRequestForHTML(this, fileDataMap, false);
            } else {
                fileDataMap.put("allowLocationAssociation", mLastProjectFormTypeVO.isAllowLocationAssociation());
                fileDataMap.put("isLocationAssocMandatory", mLastProjectFormTypeVO.isLocationAssocMandatory());
                // templateType wins when positive; otherwise template_type_id is used. For
                // example, templateType 0 and template_type_id 1 send 1.
                if (mLastProjectFormTypeVO.getTemplateType() > 0) {
                    fileDataMap.put("templateType", mLastProjectFormTypeVO.getTemplateType());
                } else {
                    fileDataMap.put("templateType", mLastProjectFormTypeVO.getTemplate_type_id());
                }
                Apps_BO.createOfflineFormRequest(fileDataMap, this);
            }

            // These values are stored for processCreateHTML and onEvent(HtmlEvent), which need
            // them once the offline form content comes back.
            this.mLastProjectFormTypeVO = mLastProjectFormTypeVO;
            strOflFormTypeID = this.mLastProjectFormTypeVO.getFormTypeID();
            strOflInstanceGroupID = this.mLastProjectFormTypeVO.getInstanceGroupId();
            strOfflineProjectId = this.projectId;


        }
    }

    @Override
    public void onDeleteDraftForm(FormDetailsVO formDetailsVO) {
        super.onDeleteDraftForm(formDetailsVO);
    }

    @Override
    protected void pushWebViewFragment(Fragment fragment) {
        // The left list is hidden before a web view is pushed. The fragment's own arguments are
        // reused as the transaction bundle.
        if (getView() != null && getView().findViewById(com.fennorio.adoddle.R.id.frameList) != null)
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);

        mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                fragment.getArguments(), true, null, true, this);
    }

    @Override
    public void onSetFormTypeVO(ProjectFormTypeVO mLastProjectFormTypeVO, boolean showCreateForm) {
        // The create-new icon is updated only when the right pane currently shows the form list;
        // otherwise the call is dropped.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

        if (fragment instanceof TabletFormListFragment) {
            ((TabletFormListFragment) fragment).setCreateNewIcon(mLastProjectFormTypeVO, showCreateForm);
        }
    }

    @Override
    public void onFormTypeListItemClick(ProjectFormTypeVO currentSelectedProjectFormType) {
        // A type click does not add a fragment. It stores the selection, sets folderId to the form
        // type id and refreshes the existing form list.
        mSelectedProjectFormTypeVO = currentSelectedProjectFormType;
        folderId = currentSelectedProjectFormType.getFormTypeID();
        // Paging parameters ask for the first page: 25 records starting at record 0.
        HashMap<String, Object> bundle = new HashMap<String, Object>();
        bundle.put("appTypeId", selectedAppType);
        bundle.put("projectId", projectId);
        bundle.put("instanceGroupId", currentSelectedProjectFormType.getInstanceGroupId());
        bundle.put("isForAssocComms", "false");
        bundle.put("recordBatchSize", 25);
        bundle.put("currentPage", "1");
        bundle.put("recordStartFrom", "0");

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof TabletFormListFragment) {
            ((TabletFormListFragment) fragment).refreshList(bundle);
        }
    }

    @Override
    public void onFormListItemClick(final FormDetailsVO currentSelectedForm) {
        boolean isOnline = CommonUtilities.isUserOnline(getContext());
        // A form marked for offline use that is not yet synced (syncStatus 0) cannot be opened
        // without a connection; an alert is shown and nothing else happens.
        if (currentSelectedForm != null && currentSelectedForm.isMarkOffline() && currentSelectedForm.getSyncStatus() == 0 && !isOnline) {
            CommonUtilities.showOfflineAlertDialog(getContext());
            return;
        }
        try {
            // Clears any form type highlighted in the left list, as in onCreateFormButtonClick.
            Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameList);
            if (fragment != null && fragment instanceof TabletFormTypeListFragment) {
                ((TabletFormTypeListFragment) fragment).clearTitleAndSelection();
            }
            this.currentSelectedForm = currentSelectedForm;
            // The app type is taken from getAppTypeId when non-empty, else from getAppType. A
            // non-numeric value makes parseInt throw, which the catch below prints, and the form
            // does not open.
            if (currentSelectedForm.getAppTypeId() != null && !currentSelectedForm.getAppTypeId().isEmpty()) {
                selectedOfflineAppType = Integer.parseInt(currentSelectedForm.getAppTypeId());

            } else {
                selectedOfflineAppType = Integer.parseInt(currentSelectedForm.getAppType());
            }


            // Both branches hide the left list, so the form opens full width whatever is in the
            // right pane.
            Fragment fragmentFormList = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragmentFormList instanceof TabletFormListFragment) {
                getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
            } else {
                getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
            }
            // Tab id 8 is one of the two ids that viewOnlineFieldForm and viewOfflineFieldForm
            // handle in this class instead of the parent.
            this.currentSelectedForm.setTabId(8);
            selectedFormDetailsVO = this.currentSelectedForm;
            // FieldFormManager decides how the form opens, with this fragment passed as its action
            // listener.
            new FieldFormManager(getActivity(), this).viewFieldForm(this.currentSelectedForm, filteredprojectStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume so that listeners learn HNSApptype is the active app type again.
        EventBus.getDefault().post(new AppTypeSelectEvent(HNSApptype));
    }

    @Override
    public void onFormCreated() {
        // executePendingTransactions runs the pop at once, so findFragmentById below sees the pane
        // as it is after the web view is gone.
        removeWebViewFromTop();
        getChildFragmentManager().executePendingTransactions();
        CommonUtilities.showToast(mActivity, "Form Created Successfully", Toast.LENGTH_LONG);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // If the form list is on top, it is popped and a new one is opened so the new form
        // appears. DatainBundle false is passed with the list keys.
        if (fragment instanceof TabletFormListFragment) {
            getChildFragmentManager().popBackStack();
            Bundle formsBundle = new Bundle();
            formsBundle.putBoolean("DatainBundle", false);
            formsBundle.putInt("appTypeId", selectedAppType);
            formsBundle.putString("projectId", projectId);
            formsBundle.putString("executeFor", "formsList");
            openFormListFragment(formsBundle);
        }


    }

    /**
     * Pops only when the right pane's top is a TabletWebViewFragment. popBackStack is
     * asynchronous, so callers that inspect the pane afterwards must execute pending transactions
     * first.
     */
    public void removeWebViewFromTop() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof TabletWebViewFragment) {
            getChildFragmentManager().popBackStack();
            AdoddleLog.d("LOG", "Webview removed ####");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ArrayList<Uri> imageList = new ArrayList<>();
        ArrayList<String> docIds = new ArrayList<>();

        // Without the native chooser, the active Cordova plugin sees the result first. The
        // request-code branches below still run afterwards.
        if (!ApplicationStore.isUsingNativeFileChooser()) {
            CordovaPlugin plugin = cordovaInterface.getCordovaPlugin();
            if (plugin != null) {
                plugin.onActivityResult(requestCode, resultCode, intent);
            }
        }
        try {

                if (requestCode == FILECHOOSER_RESULTCODE) {
                    if (null == mUploadMessage)
                        return;
                    Uri result = null;
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            // retrieve from the private variable if the intent is null
                            result = intent == null || intent.getDataString() == null ? mCapturedImageURI : intent.getData();

                            // keep the picked uri when its file path cannot be resolved
                            try {
                                String filePath = FileUtils.getPath(mActivity, result);
                                result = Uri.parse("file:///" + filePath);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception ex) {
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;

                } else if (requestCode == 1010) {
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        if (null == mFilePathCallbackArray)
                            return;
                    }
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                        } else {
                            intent.putExtra("strResourceId", strFormId);

                            CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity, this, mFilePathCallbackArray);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                    if (resultCode == Activity.RESULT_OK) {

                        Uri mUri = null;

                            AdoddleLog.i("LOG", "uri" + intent);

                            if (intent != null && intent.hasExtra("imagePathList")) {
                                ArrayList<Uri> mImageList = intent.getParcelableArrayListExtra("imagePathList");

                                if (CommonUtilities.isUserOnline(mActivity)) {
                                    if (null != mFilePathCallbackArray) {

                                        if (mImageList.size() > 0) {
                                            CommonUtilities.attachedOnlineFileList(this, mImageList);
                                            Uri[] fileUris = new Uri[mImageList.size()];
                                            fileUris = mImageList.toArray(fileUris);

                                            mFilePathCallbackArray.onReceiveValue(fileUris);
                                        } else
                                            mFilePathCallbackArray.onReceiveValue(new Uri[0]);
                                    }
                                    mFilePathCallbackArray = null;
                                } else {
                                    CommonUtilities.sendMultipleDataToForms(mImageList, mActivity, this);
                                }


                            } else {
                                mUri = (intent == null || intent.getDataString() == null) ? CommonUtilities.mCapturedImageURI : intent.getData();
                                Uri[] uriArray = null;
                                uriArray = new Uri[1];
                                uriArray[0] = mUri;
                                if (CommonUtilities.isUserOnline(mActivity)) {
                                    if (null != mFilePathCallbackArray) {
                                        ArrayList<Uri> mImageList = new ArrayList<>();
                                        mImageList.add(uriArray[0]);
                                        CommonUtilities.attachedOnlineFileList(this, mImageList);
                                        mFilePathCallbackArray.onReceiveValue(uriArray);
                                    }

                                    mFilePathCallbackArray = null;
                                } else {
                                    sendDataToForms(uriArray[0]);
                                }
                            }
                        // Any callback still pending after either path is answered with null and
                        // cleared, so the web view is never left waiting.
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    } else {
                        if (null != mFilePathCallbackArray)
                            mFilePathCallbackArray.onReceiveValue(null);

                        mFilePathCallbackArray = null;
                    }
                } else if (requestCode == IAdoddleConstants.OfflineAttachmentURI) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = null;
                        try {
                            Fragment fragmentFormWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                            if (intent != null && intent.getData() != null) {
                                uri = intent.getData();
                            } else {
                                if (fragmentFormWebView instanceof TabletWebViewFragment) {
                                    uri = TabletWebViewFragment.imageUri;
                                } else if (fragmentFormWebView instanceof FormWebViewFragment) {
                                    uri = FormWebViewFragment.imageUri;
                                } else if (fragmentFormWebView instanceof DefectWebViewFragment) {
                                    uri = DefectWebViewFragment.imageUri;
                                }
                            }
                            String filePath;
                            filePath = FileUtils.getPath(getActivity(), uri);
                            if (fragmentFormWebView != null && fragmentFormWebView instanceof TabletWebViewFragment) {
                                ((TabletWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
                            } else if (fragmentFormWebView != null && fragmentFormWebView instanceof FormWebViewFragment) {
                                ((FormWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
                            } else if (fragmentFormWebView instanceof DefectWebViewFragment) {
                                ((DefectWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
                            }

                        } catch (Exception e) {
                            AdoddleLog.e("FileChooser", "File select error");
                        }
                    }
                }

        } catch (Exception e) {

        }

    }

    /**
     * REORDER_TO_FRONT brings an existing DrawActivity forward instead of starting another. Its
     * result returns as DRAW_REQUEST_FOR_FORMS.
     */
    private void openDrawingActivity(String strFile, int margin, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", strFile);
        intent.putExtra("modified", margin);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    /**
     * Resolves the Uri to a file path and hands it to whichever of the three web view fragment
     * types is on top. With any other fragment on top nothing happens.
     */
    private void sendDataToForms(Uri uri) {
        try {
            Fragment fragmentFormWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String filePath;
            filePath = FileUtils.getPath(getActivity(), uri);
            if (fragmentFormWebView instanceof TabletWebViewFragment) {
                ((TabletWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
            } else if (fragmentFormWebView instanceof FormWebViewFragment) {
                ((FormWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
            } else if (fragmentFormWebView instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragmentFormWebView).passOfflineAttachedFiles(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback) {
        // Stores the web view's callback; onActivityResult answers and clears it when the picker
        // returns.
        mFilePathCallbackArray = filePathCallback;
    }

    @Override
    public void onActionCompleted() {
        // Completion and cancel share one path, so finishing a form leaves the screen the same way
        // as cancelling it.
        onActionCancle();
    }

    @Override
    public void onActionCancle() {
        try {
            // From the file tab, the activity's back handling closes the screen. Otherwise the top
            // of the right pane is popped synchronously, so the next lookup sees the fragment
            // below.
            if (isFromFileTab && mActivity instanceof DashboardActivity) {
                ((DashboardActivity) mActivity).onBackPressed();
            } else {
                getChildFragmentManager().popBackStackImmediate();

                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                // When a plan view is uncovered, its parent's map data is refreshed. When a web
                // view is uncovered, the left list stays hidden. For anything else,
                // manageLeftSideVisibility decides whether to show it.
                if (fragment instanceof TabletPlanViewFragment || fragment instanceof TabletWebViewFragment) {
                    if (fragment instanceof TabletPlanViewFragment) {
                        ((CommonAppDefectBaseFragment) fragment.getParentFragment()).updateMapData();
                    }
                } else {
                    manageLeftSideVisibility();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void manageLeftSideVisibility() {

        // Either check can bring the list back: MinimizeMaximizeSingleton not maximized while in
        // landscape, or ExpandedSingleton not maximized. The list stays hidden only when both say
        // maximized, or when ExpandedSingleton says maximized in portrait.
        if (!MinimizeMaximizeSingleton.getInstance().isMaximize(View.GONE) && CommonUtilities.isInLandScapeMode(mActivity))
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.VISIBLE);

        if (!ExpandedSingleton.getInstance().isMaximize(View.GONE))
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.VISIBLE);

    }

    @Override
    public void updateChange(String data, ResponseVO mResponseVO) {
        // The reply's routing strings are copied to final locals before posting, because the
        // Runnable runs later on the UI thread.
        super.updateChange(data, mResponseVO);

        final String businesscategory = mResponseVO.getBUSINESS_CATEGORY();
        final String businessoperationtype = mResponseVO.getOPERATION_TYPE();
        final String parentype = mResponseVO.getBUSINESS_TASK_TYPE();
        final String responseData = data;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (null != responseData && !responseData.isEmpty() && !responseData.equals("{}") && !responseData.equals("[]")) {
                    }
                    // Replies are routed by business category, then task type or operation type.
                    // Any exception inside is printed and the reply is dropped.
                    switch (businesscategory) {
                        case "-1":
                            // Operation "2" under category "-1" carries a notification link. Link
                            // type 7 opens a single form's view page in a web view; link type 11
                            // opens the form list filtered to one instance group.
                            switch (businessoperationtype) {
                                case "2":
                                    try {
                                        JSONObject mTaskDataJsonObject = new JSONObject(responseData);
                                        if (mTaskDataJsonObject.has("notificationLinkFor")) {

                                            NotificationLinkVO notificationLinkVO;
                                            notificationLinkVO = new Gson().fromJson(mTaskDataJsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);

                                            int mAppTypeId = mTaskDataJsonObject.getInt("appTypeId");
                                            String mInstanceGroupId = mTaskDataJsonObject.getString("instanceGroupId");
                                            String mFormTypeName = mTaskDataJsonObject.getString("formTypeName");
                                            String mProjectId = notificationLinkVO.getProjectId();
                                            switch (notificationLinkVO.getLinkTypeId()) {
                                                case 7:
                                                    String mFormDetailsData = mTaskDataJsonObject.getString("formDetailsVO");
                                                    FormDetailsVO formDetailsVO = new Gson().fromJson(mFormDetailsData, FormDetailsVO.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                    bundle.putString("applicationId", "3");
                                                    bundle.putString("filteredprojectStr", filteredprojectStr);
                                                    String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(mProjectId);
                                                    // The view URL is built from the form's own fields,
                                                    // with its dcId and draft flag, and the base URL
                                                    // comes from the data center of the link's project.
                                                    String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" +
                                                            formDetailsVO.getProjectId() +
                                                            "&msgId=" +
                                                            formDetailsVO.getMsgId() +
                                                            "&isFromApps=true" +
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
                                                            "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";

                                                    bundle.putString("adoddleUrl", adoddleUrl);
                                                    bundle.putString("url", url);
                                                    bundle.putString("projectId", mProjectId);
                                                    TabletWebViewFragment defectsWebViewFragment = new TabletWebViewFragment();
                                                    mFragmentTransactions.replaceFragment(defectsWebViewFragment, R.id.frameContainer,
                                                            bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
                                                    break;
                                                case 11:
                                                    // The form list bundle has the same paging keys as
                                                    // onFormTypeListItemClick, plus the form type name
                                                    // and Formslistfrom 55.
                                                    Bundle bundleformList = new Bundle();
                                                    bundleformList.putInt("appTypeId", mAppTypeId);
                                                    bundleformList.putString("projectId", mProjectId);
                                                    bundleformList.putString("instanceGroupId", mInstanceGroupId);
                                                    bundleformList.putString("isForAssocComms", "false");
                                                    bundleformList.putInt("recordBatchSize", 25);
                                                    bundleformList.putString("currentPage", "1");
                                                    bundleformList.putString("recordStartFrom", "0");
                                                    bundleformList.putString("strFormTypeName", mFormTypeName);
                                                    bundleformList.putInt("Formslistfrom", 55);
                                                    openFormListFragment(bundleformList);
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "1":
                            switch (parentype) {
                                case "2":
                                    switch (businessoperationtype) {
                                        case "8":
                                            // Category "1", type "2", operation "8" returns form
                                            // types as a JSON array. An empty body or the literal
                                            // "500" shows nothing; otherwise a cancelable dialog
                                            // lists them, and a click closes it and opens
                                            // openCreateForm for that type.
                                            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                                ArrayList<FormTypeVO> links = new Gson().fromJson(responseData, new TypeToken<ArrayList<FormTypeVO>>() {
                                                }.getType());
                                                final AdapterFormTypesForProjectList adapterFormTypesForProjectList = new AdapterFormTypesForProjectList(mActivity, links);

                                                final Dialog appTypeList = new Dialog(mActivity);
                                                appTypeList.setContentView(com.fennorio.adoddle.R.layout.assoc_form_type_item);
                                                ListView list = (ListView) appTypeList
                                                        .findViewById(com.fennorio.adoddle.R.id.lvAppsType);
                                                list.setAdapter(adapterFormTypesForProjectList);
                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        appTypeList.dismiss();
                                                        openCreateForm(links.get(position));
                                                    }
                                                });
                                                appTypeList.setCancelable(true);
                                                appTypeList.setTitle("Forms");
                                                appTypeList.show();
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case "2":
                            switch (businessoperationtype) {
                                case "7": {
                                    // Operation "7" returns offline form data and acts only while
                                    // offline. The HTML and JSON are written to files on a
                                    // background thread, and their paths open a web view on the UI
                                    // thread with the attachment data.
                                    OfflineFormData mOfflineFormData = new Gson().fromJson(responseData, OfflineFormData.class);
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        try {
                                            HashMap<String, String> formMap = new HashMap<>();
                                            CommonUtilities.getUsp();
                                            Bundle bundle = new Bundle();
                                            new AsyncTask<Object, Void, Bundle>() {

                                                @Override
                                                protected Bundle doInBackground(Object... params) {
                                                    Bundle bundleData = (Bundle) params[0];
                                                    String htmlData = (String) params[1];
                                                    String jsonData = (String) params[2];
                                                    bundleData.putString("htmldata", saveHTMLTextToFileApp(htmlData));
                                                    bundleData.putString("jsondata", saveJSONDataToFileApp(jsonData));
                                                    return bundleData;
                                                }

                                                @Override
                                                protected void onPostExecute(Bundle bundle) {
                                                    super.onPostExecute(bundle);
                                                    bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                    bundle.putInt("tabTypeId", 5);
                                                    bundle.putString("applicationId", "3");
                                                    bundle.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());
                                                    TabletWebViewFragment fragment = new TabletWebViewFragment();
                                                    mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                                                            bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
                                                }
                                            }.execute(bundle, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                case "10":
                                case "16": {
                                    // Operations "10" and "16": if a web view is on top, it is
                                    // popped, plus a second web view or form view under it, and
                                    // the form list uncovered below is refreshed. If the form list
                                    // is already on top, it is just refreshed.
                                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    if (fragment instanceof TabletWebViewFragment) {
                                        getChildFragmentManager().popBackStackImmediate();
                                        fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragment instanceof TabletWebViewFragment || fragment instanceof FormWebViewFragment) {
                                            getChildFragmentManager().popBackStackImmediate();
                                        }
                                        fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragment instanceof TabletFormListFragment) {
                                            ((TabletFormListFragment) fragment).refreshList();
                                        }
                                    } else if (fragment instanceof TabletFormListFragment) {
                                        ((TabletFormListFragment) fragment).refreshList();
                                    }
                                    break;
                                }
                                case "13":
                                    // Operation "13" builds the offline create page only when the
                                    // reply code is 200.
                                    if (mResponseVO.getRESPONSE_DATA().getCODE() == 200)
                                        processCreateHTML(responseData);
                                    break;
                                case "17":
                                    break;
                                default:
                                    // Any other operation under category "2" acts only while
                                    // offline. Location flags and template type come from
                                    // PARAMDATA when present, and a bad PARAMDATA only skips those
                                    // keys. The reply body is saved as an HTML file and opened in
                                    // a web view.
                                    if (!CommonUtilities.isUserOnline(mActivity)) {

                                        HashMap<String, String> requestDataMap = new HashMap<>();
                                        CommonUtilities.getUsp();
                                        final Bundle bundle = new Bundle();
                                        try {
                                            JSONObject mPARAMDATA = new JSONObject(mResponseVO.getRESPONSE_DATA().getPARAMDATA());

                                            if (mPARAMDATA.has("allowLocationAssociation")) {
                                                bundle.putBoolean("allowLocationAssociation", mPARAMDATA.getBoolean("allowLocationAssociation"));
                                            }
                                            if (mPARAMDATA.has("isLocationAssocMandatory")) {
                                                bundle.putBoolean("isLocationAssocMandatory", mPARAMDATA.getBoolean("isLocationAssocMandatory"));
                                            }
                                            if (mPARAMDATA.has("templateType")) {
                                                bundle.putInt("templateType", mPARAMDATA.getInt("templateType"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                        bundle.putString("applicationId", "3");

                                        new AsyncTask<String, Void, String>() {
                                            @Override
                                            protected String doInBackground(String... params) {
                                                String responseData = params[0];
                                                String path = saveHTMLTextToFileApp(responseData);
                                                return path;
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                super.onPostExecute(s);
                                                bundle.putInt("tabTypeId", 5);
                                                bundle.putString("htmldata", s);
                                                TabletWebViewFragment fragment = new TabletWebViewFragment();
                                                mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                                                        bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
                                            }
                                        }.execute(responseData);
                                    }
                                    break;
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
     * Opens a form in FormWebViewFragment only when the reply code is 200. The ids come from
     * PARAMDATA, where msgId is read from android_msgId, and the file path comes from
     * responseData. isCreate is always false here.
     */
    private void openFormInWebView(String responseData, String strFormId, ResponseVO mResponseVO) {
        try {
            boolean isCreateForm = false;

            if (mResponseVO.getRESPONSE_DATA().getCODE() == 200) {
                JSONObject mParamOnject = new JSONObject(mResponseVO.getRESPONSE_DATA().getPARAMDATA());

                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("appTypeId", mParamOnject.getString("appTypeId"));
                webViewBundle.putString("projectId", mParamOnject.getString("projectId"));
                webViewBundle.putString("formTypeId", mParamOnject.getString("formTypeId"));
                webViewBundle.putString("formId", mParamOnject.getString("formId"));
                webViewBundle.putString("projectFormTypeVO", new Gson().toJson(mLastProjectFormTypeVO));
                webViewBundle.putString("msgId", mParamOnject.getString("android_msgId"));
                FormWebViewFragment fragment = new FormWebViewFragment();
                webViewBundle.putString("viewFilePath", responseData);
                webViewBundle.putBoolean("isCreate", isCreateForm);
                webViewBundle.putInt("tabTypeId", 8);
                fragment.setFormViewData(mResponseVO.getRESPONSE_DATA().getDATA());
                fragment.setCurrentFormVO(currentSelectedForm);

                fragment.setArguments(webViewBundle);
                mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                        webViewBundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshFormList() {
        try {
            // The refresh happens only when the right pane shows the form list.
            Fragment fragmentFormWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if (fragmentFormWebView instanceof TabletFormListFragment) {
                ((TabletFormListFragment) fragmentFormWebView).refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processCreateHTML(final String htmldata) {
        // The file for form type id 55 would be LOCAL_DATABASE_DIRECTORY_PATH + "/55.html". Any
        // existing file is deleted first, so each create starts from the new HTML; the write
        // happens only if createNewFile succeeds.
        Observable<String> observable = Observable.create(emitter -> {
            try {
                File offlineHTMLFile = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + strOflFormTypeID + ".html");
                if (offlineHTMLFile.exists())
                    offlineHTMLFile.delete();

                if (offlineHTMLFile.createNewFile()) {
                    FileHelper.writeIntoFileBlocking(htmldata, offlineHTMLFile);
                }
                // The path is emitted even when the file could not be recreated. An IO failure
                // goes to onError, which does nothing, so no web view opens.
                emitter.onNext(offlineHTMLFile.getAbsolutePath());
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
        Observer<String> createHtmlObserver = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String htmlPath) {
                // Runs on the main thread. It opens FormWebViewFragment in create mode with the
                // HTML file path as url and the stored form type object.
                Bundle bundle = new Bundle();
                bundle.putString("url", htmlPath);
                bundle.putString("projectId", projectId);
                bundle.putString("formTypeId", strOflFormTypeID);
                bundle.putString("appTypeId", getAppTypeID());
                bundle.putBoolean("isCreate", true);
                bundle.putInt("tabTypeId", 8);
                bundle.putString("projectFormTypeVO", new Gson().toJson(mLastProjectFormTypeVO));
                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                formWebViewFragment.setCurrentFormTypeVO(mLastProjectFormTypeVO);
                mFragmentTransactions.replaceFragment(formWebViewFragment, R.id.frameContainer,
                        bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Disk work runs on the io scheduler and the fragment transaction on the main thread.
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(createHtmlObserver);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        // A progress bar on the right pane is returned only for category "1", type "1", operation
        // "3" and for category "2", type "2", operation "15". Every other request gets null.
        String businessCategoryId = request.getBUSINESS_CATEGORY();
        String parentId = request.getBUSINESS_TASK_TYPE();
        String operationId = request.getTASK_DATA().getOPERATION_TYPE();
        ProgressBar progressBar = null;
        switch (businessCategoryId) {
            case "1":
                switch (parentId) {
                    case "1":
                        switch (operationId) {
                            case "3":
                                progressBar = showRightProgressBar(request);
                                break;
                        }
                        break;
                }
                break;
            case "2":
                switch (parentId) {
                    case "2":
                        switch (operationId) {
                            case "15":
                                progressBar = showRightProgressBar(request);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        progressBar = null;
                        break;
                }
                break;
            default:
                progressBar = null;
                break;
        }
        return progressBar;
    }

    @Override
    @Subscribe
    public void onEvent(HtmlEvent event) {
        // Tab ids 8 and 5 are the offline forms handled here; the rest go to the parent. The left
        // list returns and the form web view is popped before the data is sent.
        if (event.getTabId() == 8 || event.getTabId() == 5) {
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.VISIBLE);
            getChildFragmentManager().popBackStack();
            String htmldata = event.getHTMLDATA();
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy#HH:mm:ss").format(new Date());
            HashMap<String, Object> fileDataMap = new HashMap<>();

            // An existing offline form keeps its id; a new form gets the current time in
            // milliseconds as a string.
            if (offlineFormId != null && !offlineFormId.isEmpty()) {
                fileDataMap.put("formId", offlineFormId);
            } else {
                fileDataMap.put("formId", String.valueOf(System.currentTimeMillis()));
            }
            if (offlineFormMessageId != null && !offlineFormMessageId.isEmpty()) {
                fileDataMap.put("msgId", offlineFormMessageId);
            }
            fileDataMap.put("formTypeId", strOflFormTypeID);
            fileDataMap.put("instanceGroupId", strOflInstanceGroupID);
            fileDataMap.put("appId", selectedOfflineAppType);
            fileDataMap.put("projectId", strOfflineProjectId);
            // Same template choice as in onCreateFormButtonClick: templateType when positive, else
            // template_type_id.
            if (mLastProjectFormTypeVO.getTemplateType() > 0) {
                fileDataMap.put("template_type_id", mLastProjectFormTypeVO.getTemplateType());
            } else {
                fileDataMap.put("template_type_id", mLastProjectFormTypeVO.getTemplate_type_id());
            }
            String locationId = null;
            fileDataMap.put("offlineCreatedformJsonData", htmldata);
            try {
                // selectedControllerUserId is copied from myFields when present. Data that is not
                // JSON only logs and skips this key.
                JSONObject myFields = new JSONObject(htmldata);
                if (myFields.has("myFields") && myFields.getJSONObject("myFields").has("selectedControllerUserId")) {
                    fileDataMap.put("selectedControllerUserId", myFields.getJSONObject("myFields").getString("selectedControllerUserId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // assocLocationSelection is a JSON string nested inside create_hidden_list, so it
                // is parsed a second time. Any failure leaves locationId null.
                JSONObject myFields = new JSONObject(event.getHTMLDATA());
                if (myFields.has("myFields") && myFields.getJSONObject("myFields").has("create_hidden_list")) {
                    JSONObject createHiddenListJsonObject = myFields.getJSONObject("myFields").getJSONObject("create_hidden_list");
                    if (createHiddenListJsonObject.has("assocLocationSelection")) {
                        JSONObject assocLocationSelectionJsonObject = new JSONObject(createHiddenListJsonObject.getString("assocLocationSelection"));
                        locationId = assocLocationSelectionJsonObject.getString("locationId");
                    }
                }
            } catch (Exception ex) {
            }
            try {
                // A missing location becomes "0" both in the map and in the rebuilt selection, for
                // example {"locationId":"0","projectId":"2130"}. projectId is added only when set.
                JSONObject assocLocationSelectionJsonObject = new JSONObject();
                if (locationId != null && !locationId.isEmpty()) {
                    fileDataMap.put("locationId", locationId);
                    assocLocationSelectionJsonObject.put("locationId", locationId);
                } else {
                    fileDataMap.put("locationId", "0");
                    assocLocationSelectionJsonObject.put("locationId", "0");
                }
                if (projectId != null && !projectId.isEmpty()) {
                    assocLocationSelectionJsonObject.put("projectId", projectId);
                }

                fileDataMap.put("assocLocationSelection", assocLocationSelectionJsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only active attachments are kept. Their paths go in as upFile0, upFile1 and so on,
            // and isUploadAttachmentInTemp tells the request to upload them.
            if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {
                ArrayList<OfflineFormAttachment> attchmentsList = new ArrayList<>();
                for (int i = 0; i < event.getAttachmentFilePathList().size(); i++) {
                    if (event.getAttachmentFilePathList().get(i).isActive()) {
                        OfflineFormAttachment offlineFormAttachment = event.getAttachmentFilePathList().get(i);
                        attchmentsList.add(offlineFormAttachment);
                    }
                }
                fileDataMap.put("isUploadAttachmentInTemp", "true");
                for (int i = 0; i < attchmentsList.size(); i++) {
                    String attachmentPath = attchmentsList.get(i).getAttachmentPath();
                    String attachmentName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
                    fileDataMap.put("attachedDocs_", attachmentName);
                    fileDataMap.put("upFile" + i, attchmentsList.get(i).getAttachmentPath());
                }
                attchmentsList.clear();
            }
            // The event's draft flag picks between saving the form locally as a draft and sending
            // it.
            if (event.isSaveAsDraft()) {
                Apps_BO.saveOfflineFormAsDraft(fileDataMap, this);
            } else {
                Apps_BO.sendOfflineFormRequest(fileDataMap, this);
            }

        } else {
            super.onEvent(event);
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> mListFragments) {

    }

    @Override
    public void doTask(Bundle bundle) {

    }

    @Override
    public void onClickPlanView(Bundle argumentBundle) {

    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void onLocationModeClick(Bundle bundle) {

    }

    @Override
    public void onScaleEnd() {

    }

    /**
     * Each check uses the panes as they were before any pop. A pop with flag 1
     * (POP_BACK_STACK_INCLUSIVE) removes the named list and everything above it, moving the left
     * pane one level up.
     */
    @Override
    public void onMoveUpClicked() {
        try {
            Fragment fragmentList = getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameList);
            Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if ((fragmentList instanceof TabletFormTypeListFragment && fragmentList.isVisible()) && (fragmentContainer instanceof TabletFormListFragment && fragmentContainer.isVisible())) {

                getChildFragmentManager().popBackStackImmediate(STACK_FORM_TYPE_LIST_FRAGMENT, 1);
            }

            if ((fragmentList instanceof TabletFormGroupListFragment && fragmentList.isVisible()) && (fragmentContainer instanceof TabletFormListFragment && fragmentContainer.isVisible())) {

                getChildFragmentManager().popBackStackImmediate(STACK_FORM_GROUP_LIST_FRAGMENT, 1);
            }

            if ((fragmentList instanceof TabletProjectListFragment && fragmentList.isVisible()) && (fragmentContainer instanceof TabletFormListFragment && fragmentContainer.isVisible())) {

                getChildFragmentManager().popBackStackImmediate(STACK_PROJECT_LIST_FRAGMENT, 1);

            }

            if ((fragmentList instanceof TabletFormTypeListFragment && fragmentList.isVisible()) && (fragmentContainer instanceof TabletWebViewFragment && fragmentContainer.isVisible())) {

                getChildFragmentManager().popBackStackImmediate(STACK_FORM_TYPE_LIST_FRAGMENT, 1);
            }

            // After popping, the left pane is read again. A project list resets the project to
            // "-1" for the current app type; an app type list resets both to "-1" and "0".
            if (getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameList) instanceof TabletProjectListFragment) {
                mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
            } else if (getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameList) instanceof TabletAppTypeListFragment) {
                mIProjectActionsListener.onProjectSelected("-1", "0", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMaximizeClick(View view) {
        // Toggles the left list. Both singletons get the same state so manageLeftSideVisibility
        // and onViewCreated agree, and the icon shows the action the next click will perform.
        if (getView().findViewById(com.fennorio.adoddle.R.id.frameList).getVisibility() == View.GONE) {

            MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, false);
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.VISIBLE);
            ((ImageView) view).setImageResource(com.fennorio.adoddle.R.drawable.maximize);
            ExpandedSingleton.getInstance().setMapMaximize(View.GONE, false);

        } else {

            MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, true);
            getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
            ((ImageView) view).setImageResource(com.fennorio.adoddle.R.drawable.minimize);
            ExpandedSingleton.getInstance().setMapMaximize(View.GONE, true);

        }
    }

    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            // The link is read from the emailLinkData entry of bundle, so that entry must be
            // present; otherwise JSON parsing fails and the error is printed.
            String notificationLinkVOFromBundle = bundle.getString("emailLinkData");
            JSONObject mTaskDataJsonObject = new JSONObject(notificationLinkVOFromBundle);

            if (mTaskDataJsonObject.has("notificationLinkFor")) {

                NotificationLinkVO notificationLinkVONew;
                notificationLinkVONew = new Gson().fromJson(mTaskDataJsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);

                int mAppTypeId = mTaskDataJsonObject.getInt("appTypeId");
                String mInstanceGroupId = mTaskDataJsonObject.getString("instanceGroupId");
                String mFormTypeName = mTaskDataJsonObject.getString("formTypeName");
                String mProjectId = notificationLinkVONew.getProjectId();
                switch (notificationLinkVONew.getLinkTypeId()) {
                    // Link type 7 opens the form view page in a web view, built the same way as in
                    // updateChange.
                    case 7:
                        String mFormDetailsData = mTaskDataJsonObject.getString("formDetailsVO");
                        FormDetailsVO formDetailsVO = new Gson().fromJson(mFormDetailsData, FormDetailsVO.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                        bundle.putString("applicationId", "3");
                        bundle.putString("filteredprojectStr", filteredprojectStr);
                        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(mProjectId);
                        String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" +
                                formDetailsVO.getProjectId() +
                                "&msgId=" +
                                formDetailsVO.getMsgId() +
                                "&isFromApps=true" +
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
                                "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";

                        bundle.putString("adoddleUrl", adoddleUrl);
                        bundle.putString("url", url);
                        bundle.putString("projectId", mProjectId);
                        TabletWebViewFragment defectsWebViewFragment = new TabletWebViewFragment();
                        mFragmentTransactions.replaceFragment(defectsWebViewFragment, R.id.frameContainer,
                                bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
                        break;
                    case 11:
                        // Link type 11 rebuilds the whole left pane chain for the link: project
                        // list, then form group list, then form type list, each followed by a
                        // matching form list. The groups from the link replace slot 0 of
                        // Apps_BO.listFormTypeGroup, which the position search below reads.
                        ArrayList<FormTypeGroupVO> listFormTypeGroup = new Gson().fromJson(mTaskDataJsonObject.getString("formType_List"), new TypeToken<ArrayList<FormTypeGroupVO>>() {
                        }.getType());
                        EventBus.getDefault().post(new ProjectListFragmentEvent(mProjectId, 8, null));
                        EventBus.getDefault().post(new FolderSelectEvent(mInstanceGroupId, 8));
                        if (Apps_BO.listFormTypeGroup == null) {
                            Apps_BO.listFormTypeGroup = new ArrayList<>();
                        } else {
                            Apps_BO.listFormTypeGroup.clear();
                        }

                        Apps_BO.listFormTypeGroup.add(0, listFormTypeGroup);
                        selectedAppType = mAppTypeId;
                        projectId = mProjectId;

                        Bundle bundleProjectList = new Bundle();
                        bundleProjectList.putInt("selectedTab", 12);
                        bundleProjectList.putInt("appTypeId", mAppTypeId);
                        bundleProjectList.putString("executeFor", "defectprojectList");
                        mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType), null);
                        openProjectListFragment(bundleProjectList);
                        bundleProjectList.putInt("Formslistfrom", 52);
                        openFormListFragment(bundleProjectList);

                        Bundle bundleFormGroup = new Bundle();
                        bundleFormGroup.putInt("appTypeId", mAppTypeId);
                        bundleFormGroup.putString("projectId", mProjectId);
                        bundleFormGroup.putString("executeFor", "appGroupFormsList");
                        bundleFormGroup.putString("executingFor", "emailLink");
                        bundleFormGroup.putString("instanceGroupId", mInstanceGroupId);

                        openFormGroupListFragment(bundleFormGroup);
                        bundleFormGroup.putString("projectname", "Forms");
                        bundleFormGroup.putInt("Formslistfrom", 53);
                        openFormListFragment(bundleFormGroup);

                        Bundle bundleformList = new Bundle();
                        bundleformList.putInt("appTypeId", selectedAppType);
                        bundleformList.putString("projectId", mProjectId);
                        bundleformList.putString("executeFor", "appTypeFormsList");
                        bundleformList.putBoolean("isFromExchange", false);
                        bundleformList.putString("instanceGroupId", mInstanceGroupId);
                        bundleformList.putString("FORMTYPEID", mInstanceGroupId);
                        // position is the index of the last group holding a form type whose
                        // instance group id matches, ignoring case. For groups A {1, 2} and B {3}
                        // with id "3" it is 1; with no match it stays 0.
                        int position = 0;
                        for (int i = 0; i < Apps_BO.listFormTypeGroup.get(0).size(); i++) {
                            for (ProjectFormTypeVO projectFormTypeVO : Apps_BO.listFormTypeGroup.get(0).get(i).getFormType_List()) {
                                if (projectFormTypeVO.getInstanceGroupId().equalsIgnoreCase(mInstanceGroupId)) {
                                    position = i;
                                }
                            }
                        }
                        bundleformList.putInt("position", position);
                        bundleformList.putString("strFormTypeName", mFormTypeName);
                        //open form list
                        openFormTypeListFragment(bundleformList);
                        bundleformList.putInt("Formslistfrom", 55);
                        openFormListFragment(bundleformList);

                        break;
                }
            }
            // The entry is removed so the link is not handled again.
            bundle.remove("emailLinkData");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAssociateForm() {
        // Form types are requested only when the right pane fragment is a NativeChangeListener,
        // with this fragment as the reply listener.
        Fragment mFragmentForm = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        HashMap<String, String> fileDataMap = new HashMap<>();
        fileDataMap.put("projectId", currentSelectedForm.getProjectId());
        if (mFragmentForm != null && mFragmentForm instanceof NativeChangeListener) {
            Files_BO.getFormTypesForProject((NativeChangeListener) TabletBaseHNSFragment.this, fileDataMap);
        }
    }

    private void openCreateForm(FormTypeVO formTypeVO) {

        try {
            // The create URL and the document map both come from selectedFileVO. The upload file
            // name is URI-encoded because it goes into a query parameter.
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId());
            String createFormURL = adoddleURL + "/adoddle/apps?action_id=903&formSelectRadiobutton=" + selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_" + formTypeVO.getFormTypeID() + "_&application_Id=3" + "&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId() + "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize=" + selectedFileVO.getFileSize() + "&applicationId=3&application_Id=3&isAndroid=true" + "&isNewUI=" + true + "&isFromWhere=6";
            HashMap<String, Object> fileDataMap = new HashMap<>();
            fileDataMap.put("projectId", selectedFileVO.getProjectId());
            fileDataMap.put("revisionId", selectedFileVO.getRevisionId());
            fileDataMap.put("folderId", selectedFileVO.getFolderId());
            fileDataMap.put("fileName", selectedFileVO.getFileName());
            fileDataMap.put("docRef", selectedFileVO.getDocRef());
            fileDataMap.put("fileSize", selectedFileVO.getFileSize() + "KB");
            fileDataMap.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
            fileDataMap.put("flagTypeImageName", "flag_type/flag_0.png");
            fileDataMap.put("fileType", selectedFileVO.getFileType());
            fileDataMap.put("description", selectedFileVO.getDescription());
            fileDataMap.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
            fileDataMap.put("status", selectedFileVO.getStatus());
            fileDataMap.put("revisionNum", selectedFileVO.getRevisionNum());
            fileDataMap.put("commentImgName", selectedFileVO.getCommentImgName());
            fileDataMap.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
            fileDataMap.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
            fileDataMap.put("publisherImage", selectedFileVO.getPublisherImage());
            fileDataMap.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
            fileDataMap.put("publishDate", selectedFileVO.getPublishDate());
            Gson gson = new Gson();
            String fileDataMapJson = gson.toJson(fileDataMap);
            if (fileDataMapJson != null) {
                // The doubled backslashes in the JSON text are turned into single ones, so a
                // sequence of two backslash characters becomes one before the string reaches the
                // dialog.
                fileDataMapJson = fileDataMapJson.replace("\\\\", "\\");
            }

            Bundle bundle = new Bundle();
            bundle.putString("createAssocFormURL", createFormURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putString("assocDocList", fileDataMapJson);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", selectedFileVO.getProjectId());
            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // The layout is set after show(), so the dialog fills the whole screen.
            createCommentdialog.getWindow().setLayout(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(final OrientationChangeEvent orientationChangeEvent) {
        // In landscape the left list shows and in portrait it hides, but a visible web view or
        // form view keeps it hidden in either orientation.
        if (getView() != null && getView().findViewById(com.fennorio.adoddle.R.id.frameList) != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            boolean isFormOpen = false;

            if ((fragment instanceof TabletWebViewFragment) || fragment instanceof FormWebViewFragment || fragment instanceof BaseWebViewFragment) {
                if (fragment.isVisible())
                    isFormOpen = true;

            }

            if (orientationChangeEvent.isLandScape()) {
                    getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
            }

            if (isFormOpen)
                getView().findViewById(com.fennorio.adoddle.R.id.frameList).setVisibility(View.GONE);
        }
    }

    @Override
    public void viewOnlineFieldForm(Bundle bundle) {
        // Tab ids 8 and 5 open in a TabletWebViewFragment in this fragment's right pane; other
        // tabs use the parent's handling.
        if (bundle.getInt("tabTypeId") == 8 || bundle.getInt("tabTypeId") == 5) {
            TabletWebViewFragment fragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                    bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
        } else {
            super.viewOnlineFieldForm(bundle);
        }
    }

    @Override
    public void viewOfflineFieldForm(Bundle bundle, ResponseVO responseVO) {
        if (bundle.getInt("tabTypeId") == 8 || bundle.getInt("tabTypeId") == 5) {
            // The form's id, template data, type, instance group and project are stored so
            // onEvent(HtmlEvent) saves the edit against this form. A missing project id falls back
            // to the current projectId.
            offlineFormId = currentSelectedForm.getFormId();
            mLastProjectFormTypeVO.setTemplate_type_id(currentSelectedForm.getTemplate_type_id());
            mLastProjectFormTypeVO.setAllow_attachments(currentSelectedForm.isAllowAttachments());
            strOflFormTypeID = currentSelectedForm.getFormTypeId();
            strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
            strOfflineProjectId = currentSelectedForm.getProjectId() == null ? projectId : currentSelectedForm.getProjectId();
            // XSN forms are first sent to Apps_BO with the form ids, msgId twice and userId "0".
            // Other forms open straight away in FormWebViewFragment with the reply data.
            if (bundle != null && bundle.containsKey("isXSN") && bundle.getBoolean("isXSN")) {
                HashMap<String, String> fileDataMap = new HashMap<>();
                fileDataMap.put("projectId", currentSelectedForm.getProjectId());
                fileDataMap.put("formId", currentSelectedForm.getFormId());
                fileDataMap.put("formTypeId", currentSelectedForm.getFormTypeId());
                fileDataMap.put("appTypeId", currentSelectedForm.getAppTypeId());
                fileDataMap.put("android_msgId", currentSelectedForm.getMsgId());
                fileDataMap.put("msgId", currentSelectedForm.getMsgId());
                fileDataMap.put("userId", "0");
                Apps_BO.sendOfflineData(currentSelectedForm, fileDataMap, this);
            } else {
                FormWebViewFragment fragment = new FormWebViewFragment();
                fragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                fragment.setCurrentFormVO(currentSelectedForm);
                bundle.putInt("tabTypeId", bundle.getInt("tabTypeId"));
                fragment.setArguments(bundle);
                mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                        bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseHNSFragment.this);
            }
        } else {
            super.viewOfflineFieldForm(bundle, responseVO);
        }
    }

    @Override
    public void onMoreClickAttach(String value) {
        // On Android M and later the chooser opens only when no permission request is needed;
        // otherwise onRequestPermissionsResult opens it after a grant. The value passed in is used
        // as the project id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                showFileChooserWithCustomCamera(value);
            }
        } else {
            showFileChooserWithCustomCamera(value);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO mDocumentObject) {
        AttachmentVO attachmentVO = new AttachmentVO();
        // Only the attachment path is copied into the view object before AttachmentViewFragment
        // replaces the right pane.
        attachmentVO.attachFilePath = mDocumentObject.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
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
    public void createPushPinAnnot(double x, double y, int pageNum, String appBuilderID, String formTypeCode, String annotationId, boolean isFromPlanView, FilesFolderListVO mFilesFolderListVO, HashMap params, boolean isFromPasteOperation) {
        super.createPushPinAnnot(x, y, pageNum, appBuilderID, formTypeCode, annotationId, isFromPlanView, mFilesFolderListVO, params, isFromPasteOperation);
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
    public void openDefectFormPrintView(String annotationId, RectF mRectF, PDFViewCtrl pdfViewCtrl) {
        super.openDefectFormPrintView(annotationId, mRectF, pdfViewCtrl);
    }

    @Override
    public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
        super.highLightSelectedLocation(annotationId, isFromLongClick);
    }

    @Override
    public void pasteObservation(double X, double Y, int pageNum, String parentAnnotationId) {
        super.pasteObservation(X, Y, pageNum, parentAnnotationId);
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
    }

    /**
     * Unlike openDrawingActivity, this starts DrawActivity without a result and without the
     * isFromCamera extra, so nothing comes back through onActivityResult.
     */
    public void OpenDrawingActivity(String strFile, int margin) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", strFile);
        intent.putExtra("modified", margin);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    protected boolean shouldCheckPermission() {
        // Returns true while any permission from CommonUtilities.getPermissionList() still needs
        // to be requested.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 10 is handled, and only the first result is checked. An empty
            // result array, from a cancelled request, counts as denied. A grant opens the chooser
            // with the projectId field.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showFileChooserWithCustomCamera(projectId);

                } else {

                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
            }
        }
    }

    private void showFileChooserWithCustomCamera(String projectId) {
        // The project id is the only entry in the map handed to the shared chooser.
        HashMap<String, String> fileDataMap = new HashMap<>();
        fileDataMap.put("projectId", projectId);
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, fileDataMap);
    }
}
