/*
 * Hosts the tablet dashboard and acts as the single point where everything opened from it is
 * handled: defect and app forms, actions, discussions, tasks, file views and attachment picks.
 * onCreateView inflates the layout once and pushes DashboardFragment into R.id.frameContainer.
 * Later screens replace that container through the host's IFragmentTransactions, passing this
 * fragment as owner, and back navigation pops the child fragment manager. Server replies come
 * through updateChange, keyed by category, task type and operation strings, and are handled on the
 * UI thread. onActivityResult routes picker and drawing results by request code and by the
 * fragment now filling the container.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.dialog.TaskHistoryDialogue;
import com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IViewButtonClickedFromAction;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.manager.FieldFormManager;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.OpenFormByLocationVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.models.task.TaskHistoryDataVO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.fragments.CreateEditTaskFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.singletons.ActionObjectSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectPinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so that child fragments, web view clients and
 * business-object calls can all report back to one host. Each child is pushed with this instance
 * as its owner, so the callbacks and the back stack both come back to this fragment.
 */
public class TabletBaseCDEDashboardFragment extends CommonAppDefectBaseFragment
        implements DashboardFragment.OnDefectFormListItemListener,
        SiteDashboardFragment.OnDefectFormListItemListener,
        TabletViewDefectFormFragment.OnHandleClickListener,
        TabletActionListFragment.OnActionsItemClickListener,
        TabletActionWebViewFragment.OnActionWebviewActionListener,
        TabletFormListFragment.OnFormListItemClickListener,
        ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        DashboardFragment.OnDashboardDiscussionClickListener,
        TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
        DocumentViewClient.IDocumentWebViewActionsListener,
        OnHeaderClickListener,
        IDefectActionListener,
        View.OnClickListener,
        IViewButtonClickedFromAction,
        IFragmentTransactions,
        NativeChangeListener,
        IWebViewActionListener,
        IFileViewJSPTaskListener,
        IBaseTaskListener,
        TaskWebViewFragment.OnActionWebviewActionListener,
        IFieldFormManagerActionListener {
    /**
     * Request code that onActivityResult uses to answer the single-Uri callback in mUploadMessage.
     * It is kept apart from request code 1010 and from the drawing request code, so each result
     * reaches only one branch.
     */
    private static final int FILECHOOSER_RESULTCODE = 6666;
    /**
     * Root view cached across onCreateView calls, so the layout is inflated and the dashboard
     * child is pushed only the first time a view is requested.
     */
    View view;
    /**
     * Set in onAttach from the attaching context and used without null checks by most handlers, so
     * those handlers expect the fragment to be attached.
     */
    private Activity mActivity;
    /**
     * The host activity, cast in onAttach. Almost every screen change goes through it with
     * R.id.frameContainer, the child-manager flag set to true and this fragment as owner.
     */
    private IFragmentTransactions mFragmentTransactions;
    private final GADrawingLocationVO gaLocationVO = null;

    /**
     * Task last chosen from the task list. It starts as an empty TaskVO rather than null, so the
     * 1010 result path and TaskURLHelper can read it before any task is picked. onFileAppItemClick
     * replaces it.
     */
    protected TaskVO currentTaskVO = new TaskVO();
    /**
     * File that the file actions work on. It is set from JSON in onViewFileClicked or
     * getFileFolderVO. When it is still null, the mark, remove and associate handlers convert the
     * action singleton into it. openCreateForm builds its URL and data map from it.
     */
    private FilesFolderListVO selectedFileVO;
    /**
     * The superclass has a field with the same name. onDefectListRowClick assigns both, so
     * superclass logic sees the same row.
     */
    private FormDetailsVO selectedFormDetailsVO;

    private Bundle defFormFragBundle = new Bundle();

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private ArrayList<GADrawingLocationVO> listLocations;
    /**
     * Form taken from an action click or from the first entry of a task's form reply in
     * updateChange. The parameter of the same name in onDefectListRowClick hides this field inside
     * that method.
     */
    private FormDetailsVO formDetailsVO = null;

    /**
     * Multi-Uri callback handed over by the web view chooser in onNativeFileChooserOpen. The
     * result paths in onActivityResult answer it with Uris or with null and then set it to null,
     * so one chooser session gets one answer.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Single-Uri callback answered by the FILECHOOSER_RESULTCODE branch, which does nothing when
     * this is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private Uri mCapturedImageURI;
    private PDFViewCtrl pdfViewCtrl;
    private int pdfPageNum;
    /**
     * Offline form id and project id copied from currentSelectedForm by viewOfflineFieldForm.
     * onEvent reads them when the edited form HTML comes back, and openFormInWebView uses them
     * when no form is selected.
     */
    private String offlineFormId, strOfflineProjectId;
    /**
     * Offline form type and instance group ids from the same copy. The save helpers split
     * strOflFormTypeID on "$$" to name their files, so it must be set before they run.
     */
    private String strOflFormTypeID, strOflInstanceGroupID;
    /**
     * Full-screen dialog opened by openCreateForm. The action completion and cancel callbacks
     * dismiss it if it is still showing before they refresh or pop.
     */
    private CreateCommentDialog createCommentdialog;


    /**
     * Read from the fragment arguments in onCreate and passed unchanged into most child bundles
     * and into CreateEditTaskFragment, so child screens keep the same value.
     */
    private String filteredprojectStr;

    /**
     * Back stack name that OnDefectViewFragmentBack pops inclusively. That pop finds an entry only
     * if the defect view was added under exactly this name.
     */
    private static final String STACK_DEFECT_VIEW_FRAGMENT = "TabletViewDefectFormFragment";
    /**
     * Back stack name used for TabletWebViewFragment pushes from discussions, offline app views
     * and tab 14 online field forms.
     */
    private final String STACK_WEB_VIEW_FRAGMENT = "TabletWebViewFragment";
    /**
     * Project id from the "project_id" argument. It is sent to DashboardFragment and is the
     * fallback project in openFormInWebView and viewOfflineFieldForm.
     */
    private String projectId;
    private DocumentDetailsVO_Actions documentDetailsVO_Actions = null;
    private CommentDetailsVO_Actions commentDetailsVOActions = null;
    /**
     * Form chosen in the form list. viewOfflineFieldForm reads it without a null check when the
     * tab id is 14, so onFormListItemClick must have run first on that path.
     */
    private FormDetailsVO currentSelectedForm;
    /**
     * Set to this in onCreate. It is given to DashboardFragment and CreateEditTaskFragment so
     * their task callbacks arrive in the IBaseTaskListener methods below.
     */
    protected IBaseTaskListener mIBaseTaskListener;
    /**
     * List frame that is hidden when the view is built and hidden again whenever a form is opened
     * from the list.
     */
    private FrameLayout frameList;

    public static int DRAW_MODIFIED = 0;

    /**
     * Casts the same context twice. The host must be an Activity that also implements
     * IFragmentTransactions, or attaching throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    /**
     * Registers in onStart and unregisters in onStop, so subscriber methods such as onEvent only
     * get posts while the fragment is started. EventBus throws if an object is registered twice,
     * and this pairing keeps a single registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * getArguments() must be non-null, so the fragment has to be created with a bundle; otherwise
     * this throws NullPointerException. Missing keys just leave the strings null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
        filteredprojectStr = getArguments().getString("filteredprojectStr");
        mIBaseTaskListener = this;
    }

    /**
     * Reuses the cached view on later calls, so coming back to this fragment does not push a
     * second DashboardFragment. The null parent inflates the layout without the container's layout
     * params. Setup failures are printed, and the bare view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_dashboard, null);
            try {
                frameList = view.findViewById(R.id.frameList);
                frameList.setVisibility(View.GONE);
                openTabletDashBoardFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    //Open Dashboard Fragment
    public void openTabletDashBoardFragment() {
        // The base listener is set by setter rather than in the bundle, so it lives only on this
        // instance. A DashboardFragment rebuilt by the system from its arguments would not have
        // it. The dashboard is added to the back stack without a name.
        DashboardFragment dialog = new DashboardFragment();
        dialog.setBaseListener(mIBaseTaskListener);
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        mFragmentTransactions.replaceFragment(dialog, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
    }

    @Override
    public void onDefectListRowClick(FormDetailsVO formDetailsVO, int childPos) {
        // The tab id is forced to 562 before the bundle reads it. Whatever tab id the row carried
        // is replaced.
        formDetailsVO.setTabId(562);
        this.selectedFormDetailsVO = formDetailsVO;
        super.selectedFormDetailsVO = formDetailsVO;
        TabletViewDefectFormFragment formFragment = new TabletViewDefectFormFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDashboard", true);
        bundle.putInt("tabTypeId", formDetailsVO.getTabId());

        // Sync status 0 creates the form through Defect_BO when online and uses the same view
        // logic as the other statuses when offline. Statuses 1 and -1 always take the view logic.
        // Any other status opens nothing.
        switch (formDetailsVO.getIsServerSyncStatus()) {
            case 0:
                if (CommonUtilities.isUserOnline(mActivity)) {
                    // The create request starts from the row's own fields. When mProjectFormTypeVO
                    // is known, it adds the type name and code and fills in a missing app builder
                    // id or form type id, or a template type of 0 or -1. Example: a row with
                    // template type 0 under a form type whose template type is 1 sends "1".
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("offlineFormId", formDetailsVO.getFormId());
                    bundle.putString("projectId", formDetailsVO.getProjectId());
                    hashMap.put("appBuilderId", formDetailsVO.getAppBuilderId());
                    hashMap.put("template_type_id", String.valueOf(formDetailsVO.getTemplateType()));
                    hashMap.put("formTypeId", formDetailsVO.getFormTypeId());
                    if (mProjectFormTypeVO != null) {
                        hashMap.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                        if (formDetailsVO.getAppBuilderId() == null || formDetailsVO.getAppBuilderId().isEmpty())
                            hashMap.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                        if (formDetailsVO.getFormTypeId() == null || formDetailsVO.getFormTypeId().isEmpty())
                            hashMap.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                        hashMap.put("formTypeCode", mProjectFormTypeVO.getCode());
                        if (formDetailsVO.getTemplateType() == 0 || formDetailsVO.getTemplateType() == -1)
                            hashMap.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                    }

                    // The reply goes to the activity cast to NativeChangeListener, not to this
                    // fragment, so the host activity must implement that interface or this cast
                    // throws.
                    Defect_BO.createForm((NativeChangeListener) mActivity, hashMap, false);
                } else {
                    bundle.putString("project_id", formDetailsVO.getProjectId());
                    bundle.putLong("observationId", formDetailsVO.getObservationId());
                    bundle.putString("formId", formDetailsVO.getFormId());
                    bundle.putString("msgId", formDetailsVO.getMsgId());
                    // The title falls back to "Defect Form" when the type name is null or is the
                    // text NULL in any letter case.
                    if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL"))
                        bundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                    else
                        bundle.putString("defect_form_title", "Defect Form");
                    // Only template type 1 rows whose app builder id equals DefectPinUtils' defect
                    // id, ignoring case, open in the native defect view. Every other combination
                    // opens in a web view.
                    if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null
                            && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {

                        formFragment.setArguments(bundle);
                        openViewDefectFormFragment(bundle);
                    } else {
                        openDefectViewInWebView(bundle, formDetailsVO);
                    }
                }
                break;
            // Statuses -1 and 1 run the same steps as the offline branch of status 0, whether or
            // not the device is online.
            case -1:
            case 1:
                bundle.putString("project_id", formDetailsVO.getProjectId());
                bundle.putLong("observationId", formDetailsVO.getObservationId());
                bundle.putString("formId", formDetailsVO.getFormId());
                bundle.putString("msgId", formDetailsVO.getMsgId());
                if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL"))
                    bundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                else
                    bundle.putString("defect_form_title", "Defect Form");
                if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null
                        && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {

                    formFragment.setArguments(bundle);
                    openViewDefectFormFragment(bundle);
                } else {
                    openDefectViewInWebView(bundle, formDetailsVO);
                }
                break;
        }
    }

    @Override
    public void OnDefectViewFragmentBack() {
        // Pops back to and including the entry named STACK_DEFECT_VIEW_FRAGMENT, so the defect
        // view and anything pushed above it go together. When no entry has that name, the stack is
        // left unchanged.
        getChildFragmentManager().popBackStack(STACK_DEFECT_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onActionListItemClick(Object object, int position) {
        // The action object is stored in the singleton before anything else. The mark offline,
        // remove offline and associate form handlers later fall back to it when selectedFileVO is
        // unset.
        ActionObjectSingleton.getInstance().setActionSingleton(object);
        String adoddleURL = "";
        TabletActionWebViewFragment actionWebViewFragment = new TabletActionWebViewFragment();
        // Document and form actions build a viewer URL. Any other object is cast to
        // CommentDetailsVO_Actions in the else branch and throws ClassCastException if it is some
        // other type. Each branch posts its object on EventBus before pushing
        // TabletActionWebViewFragment.
        if (object instanceof DocumentDetailsVO_Actions || object instanceof FormDetailsVO) {
            if (object instanceof DocumentDetailsVO_Actions) {
                documentDetailsVO_Actions = (DocumentDetailsVO_Actions) object;
                // Document actions open only when the action list is non-empty and the first
                // action's id is not 28. Otherwise no fragment is pushed for this click.
                if (documentDetailsVO_Actions.getActions() != null && !documentDetailsVO_Actions.getActions().isEmpty() &&
                        documentDetailsVO_Actions.getActions().get(0).getActionId() != 28) {
                    EventBus.getDefault().post(documentDetailsVO_Actions);
                    // The base URL is looked up per project, so the viewer URL below points at
                    // that project's server.
                    adoddleURL = CommonUtilities.getDCWiseAdoddleURL(documentDetailsVO_Actions.getProjectId());
                    String url = adoddleURL + "/adoddle/viewer/fileView.jsp?" + "projectId=" + documentDetailsVO_Actions.getProjectId() +
                            "&revisionId=" + documentDetailsVO_Actions.getRevisionId() +
                            "&documentId=" + documentDetailsVO_Actions.getDocumentId() +
                            "&folderId=" + documentDetailsVO_Actions.getFolderId() +
                            "&applicationId=3" +
                            "&application_Id=3" +
                            "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true" +
                            "&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAction", true);
                    bundle.putBoolean("isFromFile", true);
                    bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                    bundle.putString("adoddleUrl", adoddleURL);
                    bundle.putString("url", url);
                    bundle.putString("documentTitle", documentDetailsVO_Actions.getTitle());
                    bundle.putString("documentRevision", documentDetailsVO_Actions.getRevisionNum());
                    bundle.putString("documentFileType", documentDetailsVO_Actions.getFileType());
                    bundle.putString("filteredprojectStr", filteredprojectStr);
                    // The action name and id come from the first action only. Any later actions in
                    // the list are not passed to the web view.
                    if (documentDetailsVO_Actions.getActions() != null && !documentDetailsVO_Actions.getActions().isEmpty()) {
                        bundle.putString("actionName", documentDetailsVO_Actions.getActions().get(0).getActionName());
                        bundle.putInt("actionId", documentDetailsVO_Actions.getActions().get(0).getActionId());
                    }

                    mFragmentTransactions.replaceFragment(actionWebViewFragment, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
                }
            } else if (object instanceof FormDetailsVO) {
                // Form actions always open, whatever their action list holds. The form is kept in
                // formDetailsVO and posted before its view URL is built from its message, status,
                // folder and type ids.
                formDetailsVO = (FormDetailsVO) object;
                EventBus.getDefault().post(formDetailsVO);

                adoddleURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
                String url = adoddleURL + "/adoddle/viewer/mobileapp/view.jsp?" + "projectId=" + formDetailsVO.getProjectId() +
                        "&msgId=" + formDetailsVO.getMsgId() +
                        "&isFromApps=true&msgCode=" + formDetailsVO.getMsgCode() +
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
                        "&applicationId=3" +
                        "&application_Id=3" +
                        "&callFor=viewForm&isAndroid=true&isNewUI=true";

                String userRefCode = "";
                if (formDetailsVO.getUserRefCode() != null && !formDetailsVO.getUserRefCode().isEmpty()) {
                    userRefCode = formDetailsVO.getUserRefCode();
                }

                // A null action list sends a null action name. Otherwise the first action's name
                // is used, or an empty string when the list is empty or that name is blank.
                List<ActionVO> actionList = formDetailsVO.getActions();
                String actionVO = "";
                if (actionList != null) {
                    if (!actionList.isEmpty() && actionList.get(0).getActionName() != null && !actionList.get(0).getActionName().equals("")) {
                        actionVO = actionList.get(0).getActionName();
                    }
                } else {
                    actionVO = null;
                }
                // Builds "code: title", or just the code when the title is null, empty or the text
                // NULL. With no code the title stays empty. Example: code DEF1 with title Crack
                // gives "DEF1: Crack".
                StringBuilder titleBuilder = new StringBuilder();
                if (formDetailsVO.getCode() != null) {
                    String formCode = formDetailsVO.getCode();
                    String formTitle = formDetailsVO.getTitle();
                    if (formTitle == null || formTitle.isEmpty() || formTitle.equalsIgnoreCase("NULL"))
                        titleBuilder.append(formCode);
                    else {
                        titleBuilder.append(formCode).append(": ").append(formTitle);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("adoddleUrl", adoddleURL);
                bundle.putString("url", url);
                bundle.putString("offlineFormJson", formDetailsVO.getJSONData());
                bundle.putString("form_type_id", formDetailsVO.getFormTypeId());
                bundle.putString("syncStatus", String.valueOf(formDetailsVO.getSyncStatus()));
                bundle.putString("msgId", formDetailsVO.getMsgId());
                bundle.putString("formUserRef", userRefCode);
                bundle.putString("strActionNameForm", actionVO);
                bundle.putString("formTitle", titleBuilder.toString());
                bundle.putBoolean("isFromForms", true);
                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                bundle.putBoolean("isFromAction", true);
                bundle.putString("filteredprojectStr", filteredprojectStr);
                if (formDetailsVO.getActions() != null && formDetailsVO.getActions().size() > 0) {
                    formDetailsVO.getActions().get(0).getActionId();
                }
                mFragmentTransactions.replaceFragment(actionWebViewFragment, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
            }
            // Cookies are set up for whichever base URL the document or form branch chose. A
            // document action that was skipped leaves adoddleURL empty here.
            CommonUtilities.getCookieManager(mActivity, adoddleURL);
        } else {
            // Discussion actions get the session id and project base URL but no page URL, and open
            // in discussion mode.
            commentDetailsVOActions = (CommentDetailsVO_Actions) object;
            EventBus.getDefault().post(commentDetailsVOActions);
            String adoddleCommentUrl = CommonUtilities.getDCWiseAdoddleURL(commentDetailsVOActions.getProjectId());
            Bundle bundle = new Bundle();
            bundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
            bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
            bundle.putString("adoddleUrl", adoddleCommentUrl);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            mFragmentTransactions.replaceFragment(actionWebViewFragment, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
        }
    }

    @Override
    public void onActionCancel() {
        if (createCommentdialog != null && createCommentdialog.isShowing())
            createCommentdialog.dismiss();
        updateBadges(mActivity);
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActionCompleted() {
        updateBadges(mActivity);
        onActionCancle();
    }

    @Override
    public void onActionCompleted(Bundle mBundle) {
        try {
            if (mBundle != null) {
                if (createCommentdialog != null && createCommentdialog.isShowing())
                    createCommentdialog.dismiss();
                int from = mBundle.getInt("FROM");
                Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                switch (from) {
                    case IAdoddleConstants.FROM_CREATE_DISCUSSION:
                        if (containerFragment instanceof TabletActionWebViewFragment) {
                        }
                        break;
                    case IAdoddleConstants.FROM_CREATE_ASSOC_FORM:
                        if (containerFragment instanceof TabletActionWebViewFragment) {
                        }
                        break;
                }
            } else {
                pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionCancle() {
        updateBadges(mActivity);
        getChildFragmentManager().popBackStackImmediate();
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment != null
                    && fragment instanceof TabletPlanViewFragment
                    && fragment.getParentFragment() instanceof CommonAppDefectBaseFragment
                    && fragment.isVisible()) {
                ((CommonAppDefectBaseFragment) fragment.getParentFragment()).updateMapData();
            }
        }
    }

    @Override
    public void onFormListItemClick(FormDetailsVO formDetailsVO) {
        try {
            currentSelectedForm = formDetailsVO;
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            currentSelectedForm.setTabId(14);
            super.selectedFormDetailsVO = currentSelectedForm;
            FieldFormManager fieldFormManager = new FieldFormManager(getActivity(), this);
            fieldFormManager.viewFieldForm(currentSelectedForm, filteredprojectStr);
            getGeoEnableWorkspaceSettingData(formDetailsVO.getProjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri results = null;
        try {
            ArrayList<Uri> uriList = new ArrayList<>();
            ArrayList<String> strUriList = new ArrayList<>();
            ApplicationStore.isUsingNativeFileChooser();
            Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (requestCode == 1010) {
                // The native path below runs unless the container holds TabletWebViewFragment or
                // TaskWebViewFragment, or the result intent has isFromWebView set to true. Those
                // cases skip to the CommonUtilities helper further down.
                if (!(containerFragment instanceof TabletWebViewFragment) &&
                        !(data != null && data.getExtras() != null && data.getExtras().getBoolean("isFromWebView")) &&
                        !(containerFragment instanceof TaskWebViewFragment)) {
                    // A single-slot array, because the WebView callback takes Uri[].
                    Uri[] results1 = new Uri[1];

                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            if (data != null) { /* A selection is made from either camera or gallery. */
                                ClipData clipData = data.getClipData();
                                if (clipData != null) { /* A multiple file selection is made. */
                                    // add(i, ...) on a list that starts empty appends in order, so
                                    // the Uris keep the order of the ClipData.
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        uriList.add(i, clipData.getItemAt(i).getUri());
                                    }
                                } else if (data.getData() != null) { /* A single file selection is made. */
                                    uriList.add(data.getData());
                                } else {
                                    /* A selection is made from camera. */
                                    uriList.add(CommonUtilities.mCapturedImageURI);
                                }
                            } else /* A image is captured and returned from the camera. */
                            {
                                uriList.add(CommonUtilities.mCapturedImageURI);
                            }

                            // Every picked Uri is turned into a path in pick order before the code
                            // decides where the files go.
                            if (uriList.size() > 0) {
                                for (int i = 0; i < uriList.size(); i++) {
                                    strUriList.add(FileUtils.getPath(mActivity, uriList.get(i)));
                                }

                                // CreateEditTaskFragment gets every path. The form and defect web
                                // views get one Uri, as the comment below says.
                                if (containerFragment instanceof CreateEditTaskFragment) {
                                    ((CreateEditTaskFragment) containerFragment).OnAttachItemAddded(strUriList);
                                } else if (containerFragment instanceof FormWebViewFragment ||
                                        containerFragment instanceof DefectWebViewFragment || containerFragment instanceof TabletWebViewFragment) {

                                    // For web view forms only one Uri is forwarded, even when
                                    // several were picked. The first collected Uri is used.
                                    results1[0] = uriList.get(0);

                                    String filePath = FileUtils.getPath(mActivity, results1[0]);
                                    String mimeType = FileUtils.getMimeType(mActivity, results1[0]);

                                    // Images of these four MIME types go to the drawing screen
                                    // first. The early return leaves mFilePathCallbackArray set,
                                    // so the DRAW_REQUEST_FOR_FORMS branch can answer it when
                                    // drawing ends.
                                    if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/png") ||
                                            mimeType.equalsIgnoreCase("image/jpg") || mimeType.equalsIgnoreCase("image/bmp"))) {
                                        // Defaults to 0, so only an explicit isCamera extra equal
                                        // to IS_FROM_CAMERA marks the image as taken by the
                                        // camera.
                                        int isCamera = 0;

                                        if (data != null && data.hasExtra("isCamera"))
                                            isCamera = data.getIntExtra("isCamera", 0);

                                        openDrawingActivity(filePath, results1[0], 0, isCamera == IAdoddleConstants.IS_FROM_CAMERA, false);
                                        return;
                                    }
                                    // Non-image files skip drawing. Online, a pending web view
                                    // callback gets the Uri; with no callback, upload parameters
                                    // are requested for the file's path. Offline, the path is
                                    // handed to the web view fragment in the container.
                                    if (CommonUtilities.isUserOnline(mActivity)) {
                                        if (mFilePathCallbackArray != null) {
                                            mFilePathCallbackArray.onReceiveValue(results1);
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, results1[0]));
                                        }
                                        mFilePathCallbackArray = null;
                                    } else {
                                        sendDataToForms(results1[0]);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A cancelled or failed pick answers the pending callback with null. A
                        // WebView expects an answer before it can open another chooser.
                        if (mFilePathCallbackArray != null) {
                            mFilePathCallbackArray.onReceiveValue(null);
                        }
                        mFilePathCallbackArray = null;
                    }
                    return;
                }
                try {
                    // Picks from web view hosts: the current task's id is added to the result
                    // intent as strResourceId when known. The helper then handles the camera or
                    // gallery result together with the pending callback.
                    Uri[] results1 = null;
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null && currentTaskVO != null && currentTaskVO.getId() != null) {
                            data.putExtra("strResourceId", currentTaskVO.getId());
                        }
                        CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray);
                    } else {
                        mFilePathCallbackArray.onReceiveValue(results1);
                    }
                } catch (Exception e) {
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                // -1 is the value of Activity.RESULT_OK, so any other result code counts as a
                // cancelled drawing.
                if (resultCode == -1) {
                    AdoddleLog.i("LOG", "uri" + data);
                    // With an imagePathList extra, every drawn image is handled. Without it, one
                    // Uri is taken from the intent data or, failing that, from the camera Uri kept
                    // in CommonUtilities.
                    if (data != null && data.hasExtra("imagePathList")) {
                        ArrayList<Uri> paramList = data.getParcelableArrayListExtra("imagePathList");

                        // Online, the files are registered with attachedOnlineFileList and
                        // recorded in the attachment map under strOflFormTypeID. A
                        // TaskWebViewFragment with a pending callback gets all the Uris in one
                        // call. Otherwise each path is uploaded inline or through normal
                        // attachment parameters, depending on CommonUtilities.isInlineAttachment.
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (paramList.size() > 0) {
                                CommonUtilities.attachedOnlineFileList(this, paramList);
                                if (containerFragment instanceof TaskWebViewFragment) {
                                    if (mFilePathCallbackArray != null) {
                                        mFilePathCallbackArray.onReceiveValue(paramList.toArray(new Uri[paramList.size()]));
                                    } else {
                                        for (int i = 0; i < paramList.size(); i++) {
                                            if (CommonUtilities.isInlineAttachment) {
                                                CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, paramList.get(i)));
                                            } else {
                                                CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, paramList.get(i)));
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < paramList.size(); i++) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, paramList.get(i)));
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, paramList.get(i)));
                                        }
                                    }
                                }
                                CommonUtilities.addAttachmentToMap(strOflFormTypeID, paramList);
                            }
                            mFilePathCallbackArray = null;
                        } else {
                            if (CommonUtilities.isInlineAttachment) {
                                for (int i = 0; i < paramList.size(); i++) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(TabletBaseCDEDashboardFragment.this, FileUtils.getPath(mActivity, paramList.get(i)));
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(paramList, mActivity, TabletBaseCDEDashboardFragment.this);
                            }
                        }
                    } else {
                        Uri[] results1 = new Uri[1];
                        if (data != null && data.getDataString() != null)
                            results1[0] = data.getData();
                        else
                            results1[0] = CommonUtilities.mCapturedImageURI;

                        if (CommonUtilities.isUserOnline(mActivity)) {
                            ArrayList<Uri> fileList = new ArrayList<>();
                            fileList.add(results1[0]);
                            CommonUtilities.attachedOnlineFileList(this, fileList);
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(results1);
                            } else {
                                if (CommonUtilities.isInlineAttachment) {
                                    CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, results1[0]));
                                } else {
                                    CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, results1[0]));
                                }
                            }
                            CommonUtilities.addAttachmentToMap(strOflFormTypeID, fileList);
                            mFilePathCallbackArray = null;
                        } else {
                            if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.sendInlineAttachmentOfflineDataToForms(TabletBaseCDEDashboardFragment.this, FileUtils.getPath(mActivity, results1[0]));
                            } else {
                                sendDataToForms(results1[0]);
                            }
                        }
                    }
                    // Online branches have already cleared the callback. After an offline branch,
                    // a callback still pending is answered with null here, so it is never left
                    // open.
                    if (mFilePathCallbackArray != null)
                        mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                } else {
                    // A cancelled drawing answers the pending callback with null and clears it.
                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray.onReceiveValue(null);
                    }
                    mFilePathCallbackArray = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE) {

                // With no single-Uri callback pending, the result is dropped.
                if (null == mUploadMessage) {
                    return;
                }
                try {
                    Uri result = null;
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            result = data != null && data.getDataString() != null ? data.getData() : CommonUtilities.mCapturedImageURI;
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                        } catch (Exception e) {
                            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                        }
                    }

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } catch (Exception e) {
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
            } else if (requestCode == IAdoddleConstants.OfflineAttachmentURI && resultCode == Activity.RESULT_OK) {
                try {
                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                    if (data != null && data.getData() != null) {
                        results = data.getData();
                    } else if (fragment instanceof TabletWebViewFragment) {
                        results = TabletWebViewFragment.imageUri;
                    } else if (fragment instanceof FormWebViewFragment) {
                        results = FormWebViewFragment.imageUri;
                    } else if (fragment instanceof DefectWebViewFragment) {
                        results = DefectWebViewFragment.imageUri;
                    }
                    String filePath = FileUtils.getPath(getActivity(), results);
                    if (fragment != null && fragment instanceof TabletWebViewFragment) {
                        ((TabletWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                    } else if (fragment != null && fragment instanceof FormWebViewFragment) {
                        ((FormWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                    } else if (fragment instanceof DefectWebViewFragment) {
                        ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
                    }
                } catch (Exception e) {
                    AdoddleLog.e("FileChooser", "File select error");
                }
            }
        } catch (Exception e) {
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }
    }

    /**
     * Resolves the Uri to a path and hands it to whichever of the three web view fragment types
     * fills frameContainer. With any other fragment on top the path is dropped. Nothing is
     * uploaded here; this is the offline hand-off.
     */
    private void sendDataToForms(Uri results) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String filePath = FileUtils.getPath(getActivity(), results);
            if (fragment instanceof TabletWebViewFragment)
                ((TabletWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            else if (fragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDrawingActivity(String filepath, Uri uri, int modified, boolean isFromCamera, boolean isMulti) {
        // Starts the drawing screen for one image, with its path, its Uri and flags for modified
        // state, camera origin and multi-image mode. REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one. The shared dataMap is attached only when
        // non-empty. Starting from this fragment sends the result back to this onActivityResult.
        Intent drawActivityIntent = new Intent(mActivity, MultipleImageDrawActivity.class);
        drawActivityIntent.putExtra("DrawActivity", filepath);
        drawActivityIntent.putExtra("drawActivity_uri", uri);
        drawActivityIntent.putExtra("modified", modified);
        drawActivityIntent.putExtra("isFromCamera", isFromCamera);
        drawActivityIntent.putExtra("isAllowMultiple", isMulti);
        drawActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (CommonUtilities.dataMap != null && CommonUtilities.dataMap.size() > 0) {
            drawActivityIntent.putExtra("dataMap", CommonUtilities.dataMap);
        }
        startActivityForResult(drawActivityIntent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback) {
        // Keeps the web view's callback for onActivityResult to answer. A second call before any
        // result replaces the earlier callback.
        mFilePathCallbackArray = filePathCallback;
    }

    @Override
    public void onInsertObservationTaskCompleted(boolean isTaggedFormRemoved) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (!isTaggedFormRemoved) {
                if (fragment instanceof TabletDefectFormListFragment) {
                }
            } else {
                getChildFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDiscussionItemClick(CommentDetailsVO_Actions commentVO) {

        // Opens a discussion comment in TabletWebViewFragment under STACK_WEB_VIEW_FRAGMENT. The
        // part of the model id before the first "$$" picks the page.
        String adoddleCommentUrl = CommonUtilities.getDCWiseAdoddleURL(commentVO.getProjectId());

        UserSessionProfile usp = CommonUtilities.getUsp();

        String modelId = null;
        if (commentVO.getModelId() != null) {
            // "$" is a regex metacharacter, so it is escaped for split.
            String[] model_ids = commentVO.getModelId().split("\\$\\$");
            modelId = model_ids[0];
        }

        Bundle bundle = new Bundle();
        bundle.putString("ASessionID", usp.getaSessionId());
        bundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
        bundle.putString("adoddleUrl", adoddleCommentUrl);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        // Anything but exactly "0", including a missing or empty model id, opens the model viewer
        // with the whole unsplit model id. Example: "15$$3" gives "15" and the model viewer, while
        // "0$$42" gives "0" and the file viewer below.
        if (modelId == null || modelId.isEmpty() || !modelId.equals("0")) {
            String CommentDetailUrl = adoddleCommentUrl + "/adoddle/viewer/modelView.jsp?project_id=" + commentVO.getProjectId() +
                    "&model_id=" + commentVO.getModelId() +
                    "&dcId=" + commentVO.getDcId() +
                    "&revisionId=" + commentVO.getRevisionId() +
                    "&commId=" + commentVO.getCommId() +
                    "&commentTypeId=" + commentVO.getCommentTypeId() +
                    "&commentMsgId=" + commentVO.getCommentMsgId() +
                    "&documentTypeId=" + commentVO.getDocTypeId() +
                    "&applicationId=3" +
                    "&application_Id=3" +
                    "&isJavaEnabled=false&callFor=comments&hasOnlineViewerSupport=false&isFromFileViewForDomain=true" +
                    "&isFromFileListing=true&isDraftForComment=false&isDraft=false";
            bundle.putString("CommentDetailUrl", CommentDetailUrl);
            bundle.putString("projectId", commentVO.getProjectId());
            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(webViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseCDEDashboardFragment.this);
        } else {
            String url = adoddleCommentUrl + "/adoddle/viewer/fileView.jsp?projectId=" + commentVO.getProjectId() +
                    "&folderId=" + commentVO.getFolderId() +
                    "&revisionId=" + commentVO.getRevisionId() +
                    "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=" + commentVO.getDcId() +
                    "&documentTypeId=" + commentVO.getDocTypeId() +
                    "&viewerId=" + commentVO.getViewerId() +
                    "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true" +
                    "&isFromComm=true&isNewUI=true&isMarkOffline=false";
            bundle.putString("url", url);
            // Overwrites the isFrom value set above, so the file view opens in file-view mode,
            // with FOR set to the same value.
            bundle.putInt("isFrom", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            bundle.putString("projectId", commentVO.getProjectId());
            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(webViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseCDEDashboardFragment.this);
        }
    }

    @Override
    public void onMoreClickAttach(String projectId) {
        // Opens the custom-camera file chooser from the activity with only the project id as a
        // parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        // show forms file which can be attach
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, false, false, params);
    }

    @Override
    public void onDefectFormBackpressed() {
        // Hands back navigation to the host activity. A null activity is skipped and exceptions
        // are printed.
        try {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewFileClicked(String strAssocJSONData) {
        Gson gson = new Gson();
        // Only records the file, for the associate, mark and remove handlers that follow. Gson
        // returns null for a null string, which clears selectedFileVO; invalid JSON throws from
        // here.
        selectedFileVO = gson.fromJson(strAssocJSONData, FilesFolderListVO.class);
    }

    @Override
    public void replaceFragment(Fragment fragment, int containerViewId, Bundle bundle, boolean isAddToBackStack, String STACK_KEY, boolean isChildFragmentManager, Fragment fragmentInstance) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction;
        if (isChildFragmentManager) {
            transaction = fragmentInstance.getChildFragmentManager().beginTransaction();
        } else {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
        }
        transaction.replace(containerViewId, fragment);
        if (isAddToBackStack)
            transaction.addToBackStack(STACK_KEY);

        // commit throws IllegalStateException once the host state is saved. The retry uses
        // commitAllowingStateLoss, so the change goes through but can be lost if the state is
        // restored later.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            // The failed transaction counts as committed, so a new one is built.
            transaction = (isChildFragmentManager ? fragmentInstance.getChildFragmentManager() : getActivity().getSupportFragmentManager()).beginTransaction();
            transaction.replace(containerViewId, fragment);
            if (isAddToBackStack)
                transaction.addToBackStack(STACK_KEY);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void updateChange(String response, ResponseVO responseVO) {
        super.updateChange(response, responseVO);
        try {
            String business_category = responseVO.getBUSINESS_CATEGORY();
            final String operationType = responseVO.getOPERATION_TYPE();
            responseVO.getBUSINESS_TASK_TYPE();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        switch (business_category) {
                            case "1":
                                switch (operationType) {
                                    case "8":
                                        if (response != null && !response.isEmpty() && !response.equals("500")) {
                                            // Op 8: a non-empty reply other than "500" is a list
                                            // of form types, shown in a dialog. Tapping one closes
                                            // the dialog and opens the create form for
                                            // selectedFileVO.
                                            ArrayList<FormTypeVO> listFormTypesForProject = new Gson()
                                                    .fromJson(response, new TypeToken<ArrayList<FormTypeVO>>() {
                                                    }.getType());
                                            final AdapterFormTypesForProjectList adapter;
                                            adapter = new AdapterFormTypesForProjectList(mActivity, listFormTypesForProject);
                                            final Dialog dialog = new Dialog(mActivity);
                                            dialog.setContentView(R.layout.assoc_form_type_item);
                                            ListView lvFormTypes = dialog.findViewById(R.id.lvAppsType);
                                            lvFormTypes.setAdapter(adapter);
                                            lvFormTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    dialog.dismiss();
                                                    openCreateForm(listFormTypesForProject.get(position));
                                                }
                                            });
                                            dialog.setCancelable(true);
                                            dialog.setTitle(R.string.forms);
                                            dialog.show();
                                        }
                                        break;

                                    case "3":
                                        // Op 3: a reply with syncDocumentData posts "marked" and
                                        // shows a toast only when its first entry has sync status
                                        // 1. Other statuses post nothing. A reply without that key
                                        // posts "not marked".
                                        if (response != null && !response.isEmpty() && !response.equals("500")) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                FileMarkOfflineEvent fileMarkOfflineEvent = new FileMarkOfflineEvent();
                                                if (jsonObject.has("syncDocumentData")) {
                                                    Gson gson = new Gson();
                                                    SyncFileResponceVO syncFileResponceVO = gson.fromJson(response,
                                                            new TypeToken<SyncFileResponceVO>() {
                                                            }.getType());
                                                    ArrayList<SyncFileFolderDataVO> syncFileFolderDataVOS = syncFileResponceVO.getSyncDocumentData();
                                                    if (syncFileFolderDataVOS != null && syncFileFolderDataVOS.size() > 0) {
                                                        SyncFileFolderDataVO syncFileFolderDataVO = syncFileFolderDataVOS.get(0);

                                                        if (syncFileFolderDataVO.getSyncStatus() == 1) {
                                                            fileMarkOfflineEvent.setMarkOffline(true);
                                                            EventBus.getDefault().post(fileMarkOfflineEvent);
                                                            CommonUtilities.showToast(TabletBaseCDEDashboardFragment.this.mActivity, TabletBaseCDEDashboardFragment.this.mActivity.getString(R.string.file_marked), Toast.LENGTH_LONG);
                                                        }
                                                    }
                                                } else {
                                                    fileMarkOfflineEvent.setMarkOffline(false);
                                                    EventBus.getDefault().post(fileMarkOfflineEvent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;

                                    case "10":
                                        // Op 10: the reply maps filePath and fileName. Under a
                                        // TaskWebViewFragment the file is copied to the external
                                        // download folder; otherwise it is offered to other apps
                                        // for viewing.
                                        if (CommonUtilities.checkIsStringValid(response) && CommonUtilities.isJSONValid(response) && !response.equals("500")) {
                                            final HashMap<String, String> hashMap = new Gson().fromJson(response,
                                                    new TypeToken<HashMap<String, String>>() {
                                                    }.getType());
                                            final String formFile = hashMap.get("filePath");
                                            final String formName = hashMap.get("fileName");
                                            if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TaskWebViewFragment) {
                                                DownloadFileUtils.copyFileToExternalDownload(getActivity(), formFile, formName);
                                            } else {
                                                String implicitMagType = "";
                                                // The MIME type is found by substring match on the
                                                // text after the last dot. Example: "/d/clip.mp4"
                                                // gives ".mp4" and then video/mp4. Any extension
                                                // other than mp3, mp4, m4a or 3gp leaves the type
                                                // empty, which leads to the not-supported dialog
                                                // below.
                                                String fileExt = formFile != null && formFile.lastIndexOf(".") >= 0 ? formFile.substring(formFile.lastIndexOf(".")) : "";
                                                if (fileExt.contains("mp3")) {
                                                    implicitMagType = "audio/mp3";
                                                } else if (fileExt.contains("mp4")) {
                                                    implicitMagType = "video/mp4";
                                                } else if (fileExt.contains("m4a")) {
                                                    implicitMagType = "audio/m4a";
                                                } else if (fileExt.contains("3gp")) {
                                                    implicitMagType = "audio/3gp";
                                                }
                                                if (formFile != null) {
                                                    File newFile = new File(formFile);
                                                    if (newFile.exists()) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        final Uri uri;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            uri = FileProvider.getUriForFile(
                                                                    mActivity,
                                                                    "com.fennorio.Adoddle.fileprovider",
                                                                    newFile);
                                                            intent.setDataAndType(uri, implicitMagType);
                                                        } else {
                                                            uri = Uri.fromFile(newFile);
                                                            intent.setDataAndType(uri, implicitMagType);
                                                        }

                                                        final PackageManager packageManager = mActivity.getPackageManager();
                                                        // Every app that can view the Uri gets read and
                                                        // write grants. Only apps other than this app's own
                                                        // package become chooser targets.
                                                        List<ResolveInfo> resInfoList =
                                                                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                                        List<Intent> targetedShareIntents = new ArrayList<>();
                                                        for (ResolveInfo resolveInfo : resInfoList) {
                                                            String packageName = resolveInfo.activityInfo.packageName;
                                                            mActivity.grantUriPermission(packageName, uri,
                                                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                                Intent targetedShareIntent = new Intent(Intent.ACTION_VIEW);
                                                                targetedShareIntent.setPackage(packageName);
                                                                targetedShareIntent.setDataAndType(uri, implicitMagType);
                                                                targetedShareIntents.add(targetedShareIntent);
                                                            }
                                                        }
                                                        AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));
                                                        // The first target becomes the chooser's main intent
                                                        // and the rest go in EXTRA_INITIAL_INTENTS. With no
                                                        // known type or no other app, an alert shows the
                                                        // not-supported message instead.
                                                        if (!implicitMagType.equals("") && targetedShareIntents.size() > 0) {
                                                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Open file with");
                                                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                                            startActivity(chooserIntent);
                                                        } else {
                                                            AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                            alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                            alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            alertDialog.show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                break;

                            case "3":
                                Objects.requireNonNull(operationType);
                                break;

                            case "9":
                                switch (operationType) {
                                    case "13":
                                        // entityTypeId 1: form list, 2: file list
                                        if (response != null) {
                                            // The entity type is read from the request's param
                                            // data, not from the reply. A missing or non-numeric
                                            // value makes parseInt throw, and the exception is
                                            // printed inside run.
                                            HashMap hashMap = new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), new TypeToken<HashMap>() {
                                            }.getType());
                                            int entityTypeId = Integer.parseInt((String) hashMap.get("entityTypeId"));
                                            switch (entityTypeId) {
                                                case 1: {
                                                    // Form entity: only the first form is used. It
                                                    // always replaces formDetailsVO, but only when
                                                    // online is its task URL built with currentTaskVO
                                                    // and opened in TaskWebViewFragment.
                                                    ArrayList<FormDetailsVO> formList = new Gson().fromJson(response, new TypeToken<ArrayList<FormDetailsVO>>(){}.getType());
                                                    if (formList != null && formList.size() > 0) {
                                                        formDetailsVO = formList.get(0);
                                                        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                        mBundle.putString("applicationId", "3");
                                                        mBundle.putString("filteredprojectStr", filteredprojectStr);

                                                        if (CommonUtilities.isUserOnline(mActivity)) {
                                                            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
                                                            String formURL = adoddleUrl + TaskURLHelper.getTaskURL(formDetailsVO, currentTaskVO);
                                                            mBundle.putString("ASessionID", usp.getaSessionId());
                                                            mBundle.putString("adoddleUrl", adoddleUrl);
                                                            mBundle.putString("url", formURL);
                                                            mBundle.putString("projectId", formDetailsVO.getProjectId());
                                                            TaskWebViewFragment fragment1 = new TaskWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(fragment1, R.id.frameContainer, mBundle, true, null, true, TabletBaseCDEDashboardFragment.this);
                                                            getGeoEnableWorkspaceSettingData(formDetailsVO.getProjectId());
                                                        }
                                                    }
                                                    break;
                                                }

                                                case 2: {
                                                    // File entity: the first file's local availability
                                                    // is checked and its task URL opens in
                                                    // TaskWebViewFragment, with the file as
                                                    // filesFolderListVOJson. Unlike the form case, this
                                                    // opens without an online check.
                                                    ArrayList<FilesFolderListVO> fileList = new Gson().fromJson(response, new TypeToken<ArrayList<FilesFolderListVO>>(){}.getType());
                                                    if (fileList != null && fileList.size() > 0) {
                                                        FilesFolderListVO folderListVO = fileList.get(0);
                                                        TaskWebViewFragment fragment1 = new TaskWebViewFragment();
                                                        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(folderListVO.getProjectId());
                                                        String fileType = CommonUtilities.getFileExtension((folderListVO.getFileName()));
                                                        CommonUtilities.isFileAvailable(mActivity, folderListVO.getProjectId(), folderListVO.getFolderId(), folderListVO.getDocumentId(), fileType);
                                                        String formURL = adoddleUrl + TaskURLHelper.getTaskURL(folderListVO, currentTaskVO);
                                                        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("ASessionID", usp.getaSessionId());
                                                        bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                                                        bundle.putString("adoddleUrl", adoddleUrl);
                                                        bundle.putString("url", formURL);
                                                        bundle.putString("filteredprojectStr", filteredprojectStr);
                                                        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
                                                        bundle.putString("filesFolderListVOJson", new Gson().toJson(folderListVO));
                                                        bundle.putString("projectId", folderListVO.getProjectId());
                                                        fragment1.setArguments(bundle);
                                                        mFragmentTransactions.replaceFragment(fragment1, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);

                                                        getGeoEnableWorkspaceSettingData(folderListVO.getProjectId());
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        break;

                                    case "4": {
                                        // Op 4 refreshes the badges and, when the dashboard fills
                                        // the container, reloads its task list.
                                        updateBadges(mActivity);
                                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragment != null && fragment instanceof DashboardFragment) {
                                            ((DashboardFragment) fragment).refreshTaskList();
                                        }
                                        break;
                                    }

                                    case "6":
                                        if (response != null) {
                                            // Op 6 parses the reply as history entries and shows
                                            // them in TaskHistoryDialogue.
                                            ArrayList<TaskHistoryDataVO> list = new Gson().fromJson(response, new TypeToken<ArrayList<TaskHistoryDataVO>>() {
                                            }.getType());
                                            showHistoryDialogue(list);
                                        }
                                        break;
                                }
                                break;

                            case "2":
                                // The task type is read here and the operation type is read again
                                // from responseVO. Only task type 2 is handled.
                                String business_task_type = responseVO.getBUSINESS_TASK_TYPE();
                                switch (business_task_type) {
                                    case "2":
                                        final String appsOperationType = responseVO.getOPERATION_TYPE();
                                        switch (appsOperationType) {
                                            case "18":
                                                // Op 18 passes the upload reply to the form with the
                                                // files value from the request params.
                                                handleResponseAppsOnlineAttachment(response, responseVO);
                                                break;

                                            case "36":
                                                if (response != null && !response.isEmpty()) {
                                                    try {
                                                        // Op 36 copies fieldId and attachTempFolderId from
                                                        // the request params into the reply data, so the
                                                        // form gets the field and temp folder along with the
                                                        // file. optString gives empty strings when those
                                                        // keys are missing.
                                                        JSONObject paramObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                                        JSONObject dataObject = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                                        dataObject.put("fieldId", paramObject.optString("fieldId"));
                                                        dataObject.put("attachTempFolderId", paramObject.optString("attachTempFolderId"));
                                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseCDEDashboardFragment.this,
                                                                dataObject.getString("fileName"), dataObject);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                break;

                                            case "15":
                                                try {
                                                    AdoddleLog.v("LOG", "response || " + response);
                                                    // Op 15 opens the file at ATTACHMENT_PATH if it
                                                    // exists. A missing key gives a null path, and new
                                                    // File(null) throws NullPointerException, which the
                                                    // catch prints.
                                                    HashMap<String, String> filePathMap = new Gson().fromJson(response, HashMap.class);
                                                    String filePath = filePathMap.get("ATTACHMENT_PATH");

                                                    File file = new File(filePath);
                                                    if (file.exists()) {
                                                        CommonUtilities.openFileInViewer(file, mActivity);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            case "7": {
                                                // Op 7, offline only: the HTML and JSON are written
                                                // to files in the background, and their paths are
                                                // put in the bundle in place of the raw strings.
                                                // TabletWebViewFragment then opens with tab id 14
                                                // and the attachment data. When online, the parsed
                                                // reply is not used.
                                                OfflineFormData mOfflineFormData = new Gson().fromJson(response, OfflineFormData.class);
                                                if (!CommonUtilities.isUserOnline(mActivity)) {
                                                    CommonUtilities.getUsp();
                                                    Bundle mBundle = new Bundle();
                                                    new AsyncTask<Object, Void, Bundle>() {
                                                        @Override
                                                        protected Bundle doInBackground(Object... objects) {
                                                            // The arguments come in the order given to execute:
                                                            // bundle, HTML, JSON.
                                                            Bundle mBundle = (Bundle) objects[0];
                                                            String htmlData = (String) objects[1];
                                                            String jsonData = (String) objects[2];
                                                            mBundle.putString("htmldata", saveHTMLTextToFileApp(htmlData));
                                                            mBundle.putString("jsondata", saveJSONDataToFileApp(jsonData));
                                                            return mBundle;
                                                        }

                                                        @Override
                                                        protected void onPostExecute(Bundle s) {
                                                            super.onPostExecute(s);
                                                            s.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                            s.putInt("tabTypeId", 14);
                                                            s.putString("applicationId", "3");
                                                            s.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());
                                                            TabletWebViewFragment fragment = new TabletWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, s, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseCDEDashboardFragment.this);
                                                        }
                                                    }.execute(mBundle, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
                                                }
                                                break;
                                            }

                                            case "17":
                                                break;

                                            case "10":
                                            case "16":
                                                // Ops 10 and 16 close the form view, but only when
                                                // it fills the container.
                                                if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof FormWebViewFragment) {
                                                    getChildFragmentManager().popBackStack();
                                                }
                                                break;

                                            default:
                                                // Any other operation, offline only, treats the
                                                // whole reply as HTML. It is saved to a file in the
                                                // background and that path is opened in
                                                // TabletWebViewFragment with tab id 14.
                                                if (!CommonUtilities.isUserOnline(mActivity)) {
                                                    CommonUtilities.getUsp();
                                                    Bundle arguments = new Bundle();
                                                    arguments.putInt("tabTypeId", 14);
                                                    arguments.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                    arguments.putString("applicationId", "3");
                                                    new AsyncTask<String, Void, String>() {
                                                        @Override
                                                        protected String doInBackground(String... strings) {
                                                            return saveHTMLTextToFileApp(response);
                                                        }

                                                        @Override
                                                        protected void onPostExecute(String htmlPath) {
                                                            super.onPostExecute(htmlPath);
                                                            arguments.putString("htmldata", htmlPath);
                                                            TabletWebViewFragment fragment = new TabletWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, arguments, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseCDEDashboardFragment.this);
                                                        }
                                                    }.execute(response);
                                                }
                                                break;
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponseAppsOnlineAttachment(String data, ResponseVO responseVO) {
        // An empty reply does nothing. A params object without "files" throws JSONException, which
        // is printed, and the form gets nothing.
        if (data != null && !data.isEmpty()) {
            try {
                JSONObject fileNameObj = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                String files = fileNameObj.getString("files");
                CommonUtilities.sendOnlineAttachmentDataToForms(TabletBaseCDEDashboardFragment.this, files, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void processFormViewHTMLResponse(final String data, final ResponseVO responseVO) {
        String viewHtml;
        try {
            // viewHtml comes from the first element of a JSON array reply. Any parse error leaves
            // it empty, and then nothing is written or opened.
            JSONArray fileObj = new JSONArray(data);
            JSONObject jsonObject = fileObj.getJSONObject(0);
            viewHtml = jsonObject.getString("viewHtml");
        } catch (Exception e) {
            e.printStackTrace();
            viewHtml = "";
        }
        if (viewHtml != null && !viewHtml.isEmpty()) {
            // Writes FormView.html to the local database directory. The write callback opens the
            // written path, so the form view opens only after the file exists.
            FileWriteUtils.WriteIntoFile(viewHtml, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "FormView.html", null,
                    (strFilePath, mapHashData) -> openFormInWebView(strFilePath, data, responseVO));
        }
    }

    private void openFormInWebView(final String filePath, String fileListData, ResponseVO responseVO) {
        // Builds the form view bundle from currentSelectedForm when one is set. Otherwise it uses
        // the request's appTypeId and the offline ids kept in fields, with an empty project name.
        // getString throws when appTypeId is missing on that path, and the exception is printed.
        try {
            JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
            ProjectFormTypeVO projectFormTypeVO = new ProjectFormTypeVO();
            Bundle bundle = new Bundle();
            if (currentSelectedForm != null) {
                bundle.putString("appTypeId", currentSelectedForm.getAppTypeId());
                bundle.putString("projectId", currentSelectedForm.getProjectId());
                bundle.putString("formTypeId", currentSelectedForm.getFormTypeId());
                bundle.putString("formId", currentSelectedForm.getFormId());
                bundle.putString("msgId", currentSelectedForm.getMsgId());
                projectFormTypeVO.setProjectID(currentSelectedForm.getProjectId());
                projectFormTypeVO.setProjectName(currentSelectedForm.getProjectName());
            } else {
                bundle.putString("appTypeId", jsonObject.getString("appTypeId"));
                bundle.putString("projectId", projectId);
                bundle.putString("formTypeId", strOflFormTypeID);
                bundle.putString("formId", offlineFormId);
                projectFormTypeVO.setProjectID(projectId);
                projectFormTypeVO.setProjectName("");
            }
            bundle.putString("viewFilePath", filePath);
            bundle.putBoolean("isCreate", false);
            bundle.putString("projectFormTypeVO", new Gson().toJson(projectFormTypeVO));
            bundle.putInt("tabTypeId", 14);
            FormWebViewFragment webViewFragmentForm = new FormWebViewFragment();
            // The reply data and the current form are set on the fragment directly, not through
            // the bundle, before it is pushed with tab id 14 and isCreate false.
            webViewFragmentForm.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
            webViewFragmentForm.setCurrentFormVO(currentSelectedForm);
            webViewFragmentForm.setArguments(bundle);
            mFragmentTransactions.replaceFragment(webViewFragmentForm, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe
    public void onEvent(HtmlEvent event) {

        // Only tab 14 events are handled here; other tabs go to the superclass. The top child
        // entry is popped before the offline submission map is built.
        if (event.getTabId() == 14) {
            getChildFragmentManager().popBackStack();
            String HTML_Data = event.getHTMLDATA();
            CommonExtensionKt.getDateFormat("dd-MM-yyyy#HH:mm:ss").format(new Date());
            final HashMap<String, Object> formustValaArrayHashMap = new HashMap<>();
            // Uses the saved offline form id, or the current time in milliseconds as a string when
            // there is none, so a new form still gets an id.
            if (offlineFormId != null && !offlineFormId.isEmpty())
                formustValaArrayHashMap.put("formId", offlineFormId);
            else {
                long curTime = System.currentTimeMillis();
                formustValaArrayHashMap.put("formId", String.valueOf(curTime));
            }
            formustValaArrayHashMap.put("formTypeId", strOflFormTypeID);
            formustValaArrayHashMap.put("instanceGroupId", strOflInstanceGroupID);
            formustValaArrayHashMap.put("appId", event.getAppType());
            formustValaArrayHashMap.put("projectId", strOfflineProjectId);
            formustValaArrayHashMap.put("template_type_id", event.getTemplateTypeId());

            formustValaArrayHashMap.put("offlineCreatedformJsonData", HTML_Data);
            try {
                // selectedControllerUserId is copied only when myFields holds it. Form data that
                // is not JSON is printed, and the map is sent without it.
                JSONObject jsonObject = new JSONObject(HTML_Data);
                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("selectedControllerUserId"))
                    formustValaArrayHashMap.put("selectedControllerUserId", jsonObject.getJSONObject("myFields").getString("selectedControllerUserId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only active attachments are sent, as upFile0, upFile1 and so on, with their full
            // paths. attachedDocs_ is one key, so after the loop it holds the last file name.
            // Example: active /a/x.jpg and /a/y.pdf give upFile0=/a/x.jpg, upFile1=/a/y.pdf and
            // attachedDocs_=y.pdf. isUploadAttachmentInTemp is set whenever the list is non-empty.
            if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {
                List<OfflineFormAttachment> attachmentList = new ArrayList<>();
                for (int i = 0; i < event.getAttachmentFilePathList().size(); i++) {
                    if (event.getAttachmentFilePathList().get(i).isActive()) {
                        attachmentList.add(event.getAttachmentFilePathList().get(i));
                    }
                }
                formustValaArrayHashMap.put("isUploadAttachmentInTemp", "true");
                for (int counter = 0; counter < attachmentList.size(); counter++) {
                    String attachmentFilePathVO = attachmentList.get(counter).getAttachmentPath();
                    formustValaArrayHashMap.put("attachedDocs_", attachmentFilePathVO.substring(attachmentFilePathVO.lastIndexOf("/") + 1));
                    formustValaArrayHashMap.put("upFile" + counter, attachmentList.get(counter).getAttachmentPath());
                }
                attachmentList.clear();
            }
            // Drafts are saved offline through saveOfflineFormAsDraft, and other forms are sent
            // through sendOfflineFormRequest. Both report back to this fragment.
            if (event.isSaveAsDraft()) Apps_BO.saveOfflineFormAsDraft(formustValaArrayHashMap, TabletBaseCDEDashboardFragment.this);
            else Apps_BO.sendOfflineFormRequest(formustValaArrayHashMap, TabletBaseCDEDashboardFragment.this);
        } else super.onEvent(event);
    }

    protected String saveHTMLTextToFileApp(String htmldata) {
        try {
            // The file name is the form type id up to the first "$$" plus "_html.txt", written to
            // listing directory 8. Example: "123$$abc" gives 123_html.txt. Any failure, including
            // a null type id, returns null instead of a path.
            FileHelper.writeFile(htmldata, strOflFormTypeID.split("\\$\\$")[0] + "_html.txt", 8);
            File zipFile = FileHelper.getListingDirectory(8);
            String path = zipFile.getAbsolutePath() + "/" + strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_html.txt";
            return path;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String saveJSONDataToFileApp(String jsondata) {
        try {
            // Same naming as the HTML helper with "_json.txt". Example: "123$$abc" gives
            // 123_json.txt. A failure returns null.
            FileHelper.writeFile(jsondata, strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_json.txt", 8);
            File zipFile = FileHelper.getListingDirectory(8);
            String path = zipFile.getAbsolutePath() + "/" + strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_json.txt";
            return path;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showHistoryDialogue(ArrayList<TaskHistoryDataVO> historyList) {
        // Shows the history list in a new TaskHistoryDialogue on the activity.
        new TaskHistoryDialogue(mActivity, historyList).show();
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Returns the side progress bar only for category 1 task type 1 with ops 3 or 36, and for
        // category 2 task type 2 with op 15. Every other request gets null.
        String business_category = requestVO.getBUSINESS_CATEGORY();
        String business_task_type = requestVO.getBUSINESS_TASK_TYPE();
        String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (business_category) {
            case "1":
                if (business_task_type.equals("1") && (operationType.equals("3") || operationType.equals("36"))) {
                    return showRightProgressBar(requestVO);
                }
                break;
            case "2":
                if (business_task_type.equals("2") && operationType.equals("15")) {
                    return showRightProgressBar(requestVO);
                }
                break;
        }
        return null;
    }

    private void openCreateForm(final FormTypeVO formType) {
        try {
            // The URL uses action_id 903 and a formSelectRadiobutton value of
            // dcId_projectId_formTypeId_. Only the upload file name is URL-encoded. A null
            // selectedFileVO throws inside the try, and no dialog is shown.
            String createAppsAndDefectURL = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId()) + "/adoddle/apps?action_id=903" +
                    "&formSelectRadiobutton=" + selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_" + formType.getFormTypeID() + "_" +
                    "&application_Id=3" + "&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId() +
                    "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize=" + selectedFileVO.getFileSize() +
                    "&applicationId=3" + "&application_Id=3" +
                    "&isAndroid=true&isNewUI=true&isFromWhere=6";

            final HashMap<String, String> datamap = new HashMap<>();
            datamap.put("projectId", selectedFileVO.getProjectId());
            datamap.put("revisionId", selectedFileVO.getRevisionId());
            datamap.put("folderId", selectedFileVO.getFolderId());
            datamap.put("fileName", selectedFileVO.getFileName());
            datamap.put("docRef", selectedFileVO.getDocRef());
            // fileSize gets a "KB" suffix. Example: 250 becomes "250KB".
            datamap.put("fileSize", selectedFileVO.getFileSize() + "KB");
            datamap.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
            datamap.put("flagTypeImageName", "flag_type/flag_0.png");
            datamap.put("fileType", selectedFileVO.getFileType());
            datamap.put("description", selectedFileVO.getDescription());
            datamap.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
            datamap.put("status", selectedFileVO.getStatus());
            datamap.put("revisionNum", selectedFileVO.getRevisionNum());
            datamap.put("commentImgName", selectedFileVO.getCommentImgName());
            datamap.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
            datamap.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
            datamap.put("publisherImage", selectedFileVO.getPublisherImage());
            datamap.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
            datamap.put("publishDate", selectedFileVO.getPublishDate());
            String assocDocList = new Gson().toJson(datamap);
            // Gson escapes each backslash as two. This turns them back into one, so a value a\b
            // that serialised as a\\b goes out as a\b.
            if(assocDocList!=null){
                assocDocList = assocDocList.replace("\\\\", "\\");
            }
            Bundle bundle = new Bundle();
            bundle.putString("createAssocFormURL", createAppsAndDefectURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putString("assocDocList", assocDocList);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", selectedFileVO.getProjectId());
            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            // The no-title feature is requested before show, since Android needs it before content
            // is added. The size is set after show so the dialog fills the screen.
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            createCommentdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProjectPrevilegeDialogue() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);

            // Skipped while the activity is finishing, because adding a dialog window then can
            // fail.
            if (!mActivity.isFinishing()) {
                builder.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClickRemoveOffline(String status) {
        // Removes one file's offline copy. The file is selectedFileVO if set, else a document
        // action in the singleton. With neither, the ids stay empty strings and the request is
        // still sent.
        String projectId = "", folderId = "", documentId = "";
        Object object = ActionObjectSingleton.getInstance().getActionSingleton();
        if (selectedFileVO != null) {
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        } else if (object instanceof DocumentDetailsVO_Actions) {
            // The Gson round trip copies only the fields whose JSON names match between the two
            // classes; the rest keep default values. The result is kept in selectedFileVO for
            // later actions.
            String fileString = new Gson().toJson((DocumentDetailsVO_Actions) object);
            FilesFolderListVO folderListVO = new Gson().fromJson(fileString, FilesFolderListVO.class);
            selectedFileVO = folderListVO;
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        }
        // The payload nests project, then folder, then a single document id, matching the
        // project_data_list shape.
        ProjectDataListVo projectDataListVo = new ProjectDataListVo();
        projectDataListVo.setProject_Id(projectId);

        FolderDataListVo folderDataListVo = new FolderDataListVo();
        folderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> docList = new ArrayList<>();
        docList.add(documentId);
        folderDataListVo.setDoc_Ids(docList);
        ArrayList<FolderDataListVo> folderDataListVoList = new ArrayList<>();
        folderDataListVoList.add(folderDataListVo);

        projectDataListVo.setmFolderDataListVo(folderDataListVoList);

        ArrayList<ProjectDataListVo> projectDataListVoList = new ArrayList<>();
        projectDataListVoList.add(projectDataListVo);

        HashMap<String, Object> data = new HashMap<>();
        data.put("applicationId", "3");
        data.put("project_data_list", projectDataListVoList);
        data.put("deviceId", ApplicationStore.getDeviceID());
        data.put("deviceTypeId", "1");
        // deleteDataFromDevice and the false flag are what make this request a removal rather than
        // onClickMarkOffline's request.
        data.put("deleteDataFromDevice", true);

        // put file details and call execute
        Files_BO.singleFileDownloadAndRemove(TabletBaseCDEDashboardFragment.this, data, false);
    }

    @Override
    public void onClickMarkOffline(String status) {
        // Builds the same project, folder and document payload as onClickRemoveOffline, without
        // deleteDataFromDevice, and sends it with the flag set to true. The same fallback fills
        // selectedFileVO from a document action when needed.
        String projectId = "", folderId = "", documentId = "";
        Object object = ActionObjectSingleton.getInstance().getActionSingleton();
        if (selectedFileVO != null) {
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        } else if (object instanceof DocumentDetailsVO_Actions) {
            String fileString = new Gson().toJson((DocumentDetailsVO_Actions) object);
            FilesFolderListVO folderListVO = new Gson().fromJson(fileString, FilesFolderListVO.class);
            selectedFileVO = folderListVO;
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        }
        ProjectDataListVo projectDataListVo = new ProjectDataListVo();
        projectDataListVo.setProject_Id(projectId);

        FolderDataListVo folderDataListVo = new FolderDataListVo();
        folderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> docList = new ArrayList<>();
        docList.add(documentId);
        folderDataListVo.setDoc_Ids(docList);
        ArrayList<FolderDataListVo> folderDataListVoList = new ArrayList<>();
        folderDataListVoList.add(folderDataListVo);

        projectDataListVo.setmFolderDataListVo(folderDataListVoList);

        ArrayList<ProjectDataListVo> projectDataListVoList = new ArrayList<>();
        projectDataListVoList.add(projectDataListVo);

        HashMap<String, Object> data = new HashMap<>();
        data.put("applicationId", "3");
        data.put("project_data_list", projectDataListVoList);
        data.put("deviceId", ApplicationStore.getDeviceID());
        data.put("deviceTypeId", "1");

        // put file details and call execute
        Files_BO.singleFileDownloadAndRemove(TabletBaseCDEDashboardFragment.this, data, true);
    }

    @Override
    public void onClickAssociateForm() {
        HashMap<String, String> data = new HashMap<>();
        Object object = ActionObjectSingleton.getInstance().getActionSingleton();
        // openCreateForm later reads selectedFileVO, so a document action fills it when it is
        // unset. With neither, the form type request is sent without a project id.
        if (selectedFileVO != null)
            data.put("projectId", selectedFileVO.getProjectId());
        else if (object instanceof DocumentDetailsVO_Actions) {
            DocumentDetailsVO_Actions documentDetailsVO_actions = (DocumentDetailsVO_Actions) object;
            data.put("projectId", documentDetailsVO_actions.getProjectId());
            String fileString = new Gson().toJson(documentDetailsVO_actions);
            FilesFolderListVO folderListVO = new Gson().fromJson(fileString, FilesFolderListVO.class);
            selectedFileVO = folderListVO;
        }

        Files_BO.getFormTypesForProject(TabletBaseCDEDashboardFragment.this, data);
    }

    @Override
    public void getFileFolderVO(String fileFolderVO) {
        // Reacts only to messages containing the checkIsMarkOffline marker. If nothing follows the
        // marker, split drops the trailing empty part and index 1 throws.
        if (fileFolderVO.contains("js-frame:checkIsMarkOffline:")) {
            String jsonData = fileFolderVO.split("js-frame:checkIsMarkOffline:")[1];
            if (jsonData != null) {
                // The JSON after the marker becomes selectedFileVO. A FileMarkOfflineEvent then
                // reports whether that file is already stored on the device.
                selectedFileVO = new Gson().fromJson(jsonData, FilesFolderListVO.class);

                String implicitMagType = CommonUtilities.getFileExtension(selectedFileVO.getFileNameWithExt());
                boolean isFileMarkOffLine = CommonUtilities.isFileAvailable(mActivity, selectedFileVO.getProjectId(), selectedFileVO.getFolderId(),
                        selectedFileVO.getDocumentId(), implicitMagType);
                FileMarkOfflineEvent fileMarkOfflineEvent = new FileMarkOfflineEvent(isFileMarkOffLine);
                EventBus.getDefault().post(fileMarkOfflineEvent);
            }
        }
    }

    //*************************************** Implements IBaseTaskListener *******************************************
    @Override
    public void onTaskClick(int position, TaskVO taskVO) {
        // A task row tap opens the task in the edit screen.
        pushCreateTaskEditTaskFragment(taskVO);
    }

    private void pushCreateTaskEditTaskFragment(TaskVO taskVO) {
        // The task, listener and dashboard mode are set by setters, not through a bundle. The
        // fragment is pushed under the back stack name "Yes".
        CreateEditTaskFragment editTaskFragment = new CreateEditTaskFragment();
        editTaskFragment.setCurrentTaskVo(taskVO);
        editTaskFragment.setBaseTaskListener(mIBaseTaskListener);
        editTaskFragment.setCurrentChannelVO(null);
        editTaskFragment.setCurrentProjectVO(null);
        editTaskFragment.setIsFromDashBoard(true);
        editTaskFragment.setFilteredProject(filteredprojectStr);
        mFragmentTransactions.replaceFragment(editTaskFragment, R.id.frameContainer, null, true, "Yes", true, TabletBaseCDEDashboardFragment.this);
    }

    @Override
    public void onEditTaskCancelClick() {
        // Pops only when a visible CreateEditTaskFragment fills the container, so a late cancel
        // cannot pop some other screen.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof CreateEditTaskFragment && fragment.isVisible()) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onTaskCreatedSuccessfully() {
        // Refreshes the badges even when the edit screen is no longer on top; the pop needs the
        // same visibility check as cancel.
        updateBadges(mActivity);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof CreateEditTaskFragment && fragment.isVisible()) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    private void pushTaskWebView(TaskAttachmentVO taskAttachmentVO) {
        // Opens the attachment's share link in TaskWebViewFragment with the session id and project
        // base URL. Offline, nothing is opened.
        String userSessionId, adoddleUrl, urlToOpen;
        HashMap<String, String> params = new HashMap<>();
        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_TASK_ATTACHMENT);
        bundle.putString("applicationId", "3");
        bundle.putString("filteredprojectStr", filteredprojectStr);
        adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(taskAttachmentVO.getProjectId());
        if (CommonUtilities.isUserOnline(mActivity)) {
            userSessionId = usp.getaSessionId();
            urlToOpen = taskAttachmentVO.getShareLink();

            bundle.putString("ASessionID", userSessionId);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", urlToOpen);

            params.put("ASessionID", userSessionId);
            params.put("adoddleUrl", adoddleUrl);
            params.put("url", urlToOpen);
            TaskWebViewFragment fragment = new TaskWebViewFragment();
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
        }
    }

    @Override
    public void onAddAttachmentClick() {
        // From Android M, permissions are granted at run time, so the chooser opens only when
        // shouldCheckPermission returns false. Earlier versions grant them at install and open it
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                CommonUtilities.showFileChooser(null, this, true);
            }
        } else
            CommonUtilities.showFileChooser(null, this, true);
    }

    protected boolean shouldCheckPermission() {
        // Checks the activity against the permission list from CommonUtilities.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onActionStatusClick(int position, TaskVO taskVO) {
        // Sends a task update with status id 10 for the task's action id. Project and dc ids are
        // added only when present.
        HashMap<String, Object> paramsTaskVO = new HashMap<>();
        paramsTaskVO.put("taskId", taskVO.getStrActionId());
        HashMap<String, Object> tasktStatusDTOMap = new HashMap<>();
        tasktStatusDTOMap.put("statusId", 10);
        paramsTaskVO.put("taskStatusDTO", tasktStatusDTOMap);
        if (taskVO.getProjectId() != null)
            paramsTaskVO.put("projectId", taskVO.getProjectId());
        if (taskVO.getDcId() != null)
            paramsTaskVO.put("dcId", taskVO.getDcId());
        Task_BO.createUpdateTask(this, paramsTaskVO, false);
    }

    @Override
    public void onTaskHistoryClick(int position, TaskVO taskVO) {
        // Requests the task's history by its action id. Project and dc ids are added only when
        // present.
        HashMap<String, Object> paramsTaskVO = new HashMap<>();
        if (taskVO.getProjectId() != null)
            paramsTaskVO.put("projectId", taskVO.getProjectId());
        if (taskVO.getDcId() != null)
            paramsTaskVO.put("dcId", taskVO.getDcId());
        paramsTaskVO.put("taskId", taskVO.getStrActionId());
        Task_BO.getTaskHistoryDate(this, paramsTaskVO, true);
    }

    @Override
    public void onFileAppItemClick(int position, TaskVO taskVO) {
        // Tasks with action id 28 or 5 are not opened and show a message instead.
        if (taskVO.getActionId() != 28 && taskVO.getActionId() != 5) {
            currentTaskVO = taskVO;
            HashMap<String, String> params = new HashMap<>();
            params.put("appType", taskVO.getAppType() != null ? String.valueOf(taskVO.getAppType()) : "0");
            params.put("entityTypeId", String.valueOf(taskVO.getEntityType()));
            String updateData = "";
            // updateData is "projectId#parentId" for entity type 1 and "projectId#resourceId"
            // otherwise. Example: project 77, type 1, parent 9 gives "77#9". A null app type is
            // sent as "0".
            if (taskVO.getEntityType() == 1)
                updateData = taskVO.getProjectId() + "#" + taskVO.getStrResourceParentId();
            else updateData = taskVO.getProjectId() + "#" + taskVO.getStrResourceId();
            params.put("updateData", updateData);
            params.put("action_id", "174");
            Task_BO.getFileOrFormData(this, params, true);
        } else
            Toast.makeText(mActivity, getResources().getString(R.string.action_for_publish_message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setOnEditTaskAttachmentClickListener(TaskAttachmentVO taskAttachmentVO) {
        // Attachment taps open in the task web view.
        pushTaskWebView(taskAttachmentVO);
    }

    public void doDownLoadFile(HashMap<String, Object> requestData) {
        // Sends the download request to Apps_BO with this fragment as listener.
        Apps_BO.downloadFile(TabletBaseCDEDashboardFragment.this, requestData, true);
    }

    @Override
    public void viewOnlineFieldForm(Bundle bundle) {
        // Tab 14 forms open in TabletWebViewFragment under STACK_WEB_VIEW_FRAGMENT; other tabs use
        // the superclass. getInt returns 0 when the key is absent.
        if (bundle.getInt("tabTypeId") == 14) {
            TabletWebViewFragment fragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseCDEDashboardFragment.this);
        } else {
            super.viewOnlineFieldForm(bundle);
        }
    }

    @Override
    public void viewOfflineFieldForm(Bundle bundle, ResponseVO responseVO) {
        if (bundle.getInt("tabTypeId") == 14) {
            // The offline ids are saved first because onEvent and the save helpers read them
            // later. The project falls back to this fragment's projectId when the form has none.
            offlineFormId = currentSelectedForm.getFormId();
            strOflFormTypeID = currentSelectedForm.getFormTypeId();
            strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
            strOfflineProjectId = currentSelectedForm.getProjectId() == null ? projectId : currentSelectedForm.getProjectId();

            // XSN forms are sent through Apps_BO.sendOfflineData with userId "0". Other forms open
            // in FormWebViewFragment with the reply data.
            if (bundle != null && bundle.containsKey("isXSN") && bundle.getBoolean("isXSN")) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("projectId", currentSelectedForm.getProjectId());
                hashMap.put("formId", currentSelectedForm.getFormId());
                hashMap.put("formTypeId", currentSelectedForm.getFormTypeId());
                hashMap.put("appTypeId", currentSelectedForm.getAppTypeId());
                hashMap.put("android_msgId", currentSelectedForm.getMsgId());
                hashMap.put("msgId", currentSelectedForm.getMsgId());
                hashMap.put("userId", "0");
                Apps_BO.sendOfflineData(currentSelectedForm, hashMap, this);
            } else {
                bundle.putInt("tabTypeId", 14);
                FormWebViewFragment webViewFragment = new FormWebViewFragment();
                webViewFragment.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                webViewFragment.setCurrentFormVO(currentSelectedForm);
                webViewFragment.setArguments(bundle);
                mFragmentTransactions.replaceFragment(webViewFragment, R.id.frameContainer, bundle, true, null, true, TabletBaseCDEDashboardFragment.this);
            }
        } else {
            super.viewOfflineFieldForm(bundle, responseVO);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        // Pushes under the fragment's simple class name as its back stack name. Before onAttach
        // nothing happens.
        if (mFragmentTransactions != null)
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, fragment.getClass().getSimpleName(), true, TabletBaseCDEDashboardFragment.this);
    }

    @Override
    public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {

    }

    /**
     * This override and the ones after it down to isPermissionForCopyObservation only call the
     * CommonAppDefectBaseFragment versions.
     */
    @Override
    public void createPushPinAnnot(double annotX, double annotY, int pageNum, String appBuilderID, String formTypeCode,
                                   String annotationId, boolean isFromPlanView,
                                   FilesFolderListVO filesFolderListVO, HashMap params, boolean isFromPasteOperation) {
        super.createPushPinAnnot(annotX, annotY, pageNum, appBuilderID, formTypeCode, annotationId, isFromPlanView, filesFolderListVO, params, isFromPasteOperation);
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
    public void openDefectFormFragment(int type, double xCord, double yCord, int pgNo, String parentAnnotationId) {
        super.openDefectFormFragment(type, xCord, yCord, pgNo, parentAnnotationId);
    }

    @Override
    public void openDefectFormPrintView(String annotationId, RectF rectF, PDFViewCtrl pdfViewer) {
        super.openDefectFormPrintView(annotationId, rectF, pdfViewer);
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
    public void pasteObservation(double defX, double defY, int pageNum, String parentAnnotationId) {
        super.pasteObservation(defX , defY , pageNum, parentAnnotationId);
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
    }

    @Override
    public void onClickPlanView(Bundle bundle) {

    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    public void doDownLoadZipFile(String downloadFileData) {
        // Copies five known keys from a JSON object of strings. Other keys are ignored. Null or
        // "null" input leaves the map empty, and the download is still requested.
        HashMap jsonObject = new Gson().fromJson(downloadFileData, new TypeToken<HashMap<String, String>>(){}.getType());
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            map.put("projectId", (String) jsonObject.get("projectId"));
            map.put("folderId", (String) jsonObject.get("folderId"));
            map.put("documentId", (String) jsonObject.get("documentId"));
            map.put("revisionId", (String) jsonObject.get("revisionId"));
            map.put("fileName", (String) jsonObject.get("fileName"));
        }

        Files_BO.downloadFile(TabletBaseCDEDashboardFragment.this, map, true);
    }

    @Override
    public void OnPictureClicked(DocumentVO documentVO) {

    }

    @Override
    public void onClickResponseForm() {

    }


    @Override
    public void createAppsAndDefectsByFAB(){

    }

    @Override
    public void onLocationModeClick(Bundle bundle) {

    }

    @Override
    public void onMaximizeClick(View view) {

    }

    @Override
    public void onProjectClick(int position, ChatProjectVO chatVO) {

    }

    @Override
    public void onChannelClick(int position, Object object) {

    }

    @Override
    public void onFormThreadClick(FormDetailsVO currentFormVO) {

    }

    @Override
    public void onAttachDocsClick(FormDetailsVO formDetailsVO) {

    }

    @Override
    public void onCreateFormButtonClick(ProjectFormTypeVO projectFormTypeVO) {

    }

    @Override
    public void onOpenFormByLocationClick(OpenFormByLocationVO openFormByLocationVO, int selectedTabTypeId, int adapterPosition) {

    }

    @Override
    public void onDeleteDraftForm(FormDetailsVO formDetailsVO) {

    }

    @Override
    public void onStatusChangeClick(FormDetailsVO formDetailsVO) {

    }

    @Override
    public void setListOfFragment(List<Fragment> fragments) {

    }

    @Override
    public void onViewInfoClick(FormDetailsVO formDetailsVO) {

    }

    /**
     * Returns null, so callers get no filter from this host.
     */
    @Override
    public TaskFilterByVO getCurrentFilterVO() {
        return null;
    }

    @Override
    public void onCreateTaskButtonClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewFormClicked() {

    }

    @Override
    public void doTask(Bundle responseData) {

    }

    @Override
    public void onScaleEnd() {

    }
}
