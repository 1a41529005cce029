/*
 * Hosts the tablet dashboard and every screen opened from it inside the child container
 * frameContainer, and acts as the listener that child fragments, dialogs and web views call back
 * into. onCreate reads the project arguments, and onCreateView inflates the layout once and pushes
 * SiteDashboardFragment. Click callbacks then build Bundles with viewer URLs and ids and push
 * further children through the host activity's IFragmentTransactions, passing this fragment so its
 * child manager is used. Server replies arrive in updateChange, are keyed by business category,
 * task type and operation type, and are handled on the UI thread. Picker and drawing results
 * arrive in onActivityResult and are routed to the pending WebView callback or to the current
 * child. Shared fields such as selectedFileVO, currentSelectedForm, currentTaskVO and the offline
 * form ids are written by one callback and read by a later one, so the order of those calls
 * matters.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the child screens (dashboard lists, action web views,
 * defect views, task screens, the file viewer), so any child can report clicks and results here.
 * It also implements IFragmentTransactions, but its own navigation goes through
 * mFragmentTransactions, which is the activity.
 */
public class TabletBaseDashboardFragment extends CommonAppDefectBaseFragment
        implements DashboardFragment.OnDefectFormListItemListener, SiteDashboardFragment.OnDefectFormListItemListener, TabletViewDefectFormFragment.OnHandleClickListener, TabletActionListFragment.OnActionsItemClickListener,
        TabletActionWebViewFragment.OnActionWebviewActionListener, TabletFormListFragment.OnFormListItemClickListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        DashboardFragment.OnDashboardDiscussionClickListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, DocumentViewClient.IDocumentWebViewActionsListener, OnHeaderClickListener, IDefectActionListener, View.OnClickListener, IViewButtonClickedFromAction, IFragmentTransactions, NativeChangeListener, IWebViewActionListener, IFileViewJSPTaskListener, IBaseTaskListener, TaskWebViewFragment.OnActionWebviewActionListener, IFieldFormManagerActionListener {
    /**
     * Caches the inflated root. onCreateView returns the same instance on later calls, so the
     * dashboard child is created and pushed only once per fragment instance.
     */
    View view;
    /**
     * Request code for the single-Uri upload path in onActivityResult, which completes
     * mUploadMessage.
     */
    private final static int FILECHOOSER_RESULTCODE = 6666;
    public static int DRAW_MODIFIED = 0;
    /**
     * Back stack name that OnDefectViewFragmentBack pops up to, inclusive.
     */
    private final static String STACK_DEFECT_VIEW_FRAGMENT = TabletViewDefectFormFragment.class.getSimpleName();
    /**
     * Back stack name given to every TabletWebViewFragment this fragment pushes, so those entries
     * can be found by name.
     */
    private final String STACK_WEB_VIEW_FRAGMENT = TabletWebViewFragment.class.getSimpleName();
    private FrameLayout frameList;
    /**
     * Holds the task last opened from onFileAppItemClick. The operation 13 branch of updateChange
     * reads it to build the task URL when the file or form data arrives. It starts as an empty
     * TaskVO so that URL building always has an object.
     */
    protected TaskVO currentTaskVO = new TaskVO();
    private String projectId;
    private String filteredprojectStr;
    private FormDetailsVO formDetailsVO = null;
    /**
     * The host activity, cast in onAttach. Every child is pushed through it with
     * useChildFragmentManager true and this fragment as currentFragment, so the children live in
     * this fragment's child manager.
     */
    private IFragmentTransactions mFragmentTransactions;
    private Bundle defFormFragBundle = new Bundle();
    private DocumentDetailsVO_Actions documentDetailsVO_Actions = null;
    private CommentDetailsVO_Actions commentDetailsVOActions = null;
    /**
     * File the user is working with. It is set from viewer JSON (onViewFileClicked,
     * getFileFolderVO) or converted from the action singleton. openCreateForm and the offline mark
     * and remove requests read it.
     */
    private FilesFolderListVO selectedFileVO;
    /**
     * This field and the three below are filled by viewOfflineFieldForm for tab id 9. onEvent
     * reads them to build the offline submission, and saveHTMLTextToFileApp and
     * saveJSONDataToFileApp derive their file names from strOflFormTypeID. They stay null until
     * such a form has been opened.
     */
    private String strOflFormTypeID;
    private String offlineFormId;
    private String strOflInstanceGroupID;
    private String strOfflineProjectId;
    /**
     * Dialog opened by openCreateForm. onActionCancel and onActionCompleted(Bundle) dismiss it if
     * it is showing.
     */
    private CreateCommentDialog createCommentdialog;
    private Activity mActivity;
    private FormDetailsVO selectedFormDetailsVO;
    /**
     * Form picked in onFormListItemClick. viewOfflineFieldForm dereferences it without a null
     * check, so a form must have been picked first.
     */
    private FormDetailsVO currentSelectedForm;
    private final GADrawingLocationVO gaLocationVO = null;
    /**
     * Single-Uri upload callback. The FILECHOOSER_RESULTCODE branch returns at once when it is
     * null; otherwise it delivers exactly one value and clears the field.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri WebView chooser callback, stored by onNativeFileChooserOpen. A WebView chooser
     * request expects one onReceiveValue call. For that reason, each result branch either delivers
     * Uris or null and then nulls the field, or keeps it pending while DrawActivity runs.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Set to this in onCreate and handed to CreateEditTaskFragment, so task edits report back
     * here.
     */
    protected IBaseTaskListener mIBaseTaskListener;
    private ArrayList<GADrawingLocationVO> listLocations;
    private Uri mCapturedImageURI;
    private int pdfPageNum;
    private PDFViewCtrl pdfViewCtrl;
    /**
     * When non-null and the native chooser is off, onActivityResult forwards every result to this
     * plugin before its own handling.
     */
    private CordovaPlugin activityResultCallback;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private Object keepRunning;

    @Override
    public void onAttach(@NonNull Context context) {
        // The context must be both an Activity and an IFragmentTransactions. A host that is not
        // throws ClassCastException here, which stops attachment.
        super.onAttach(context);
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    public TabletBaseDashboardFragment() {
    }

    @Override
    public void onStart() {

        super.onStart();
        // Registration is paired with the unregister in onStop, so onEvent receives posts only
        // while the fragment is started. EventBus rejects a second registration of the same
        // subscriber, and the balanced pair prevents that.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null or this throws. A missing key just yields null, which is
        // passed on unchanged to the dashboard child.
        projectId = getArguments().getString("project_id");
        filteredprojectStr = getArguments().getString("filteredprojectStr");
        mIBaseTaskListener = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and set up only once. A later call, for example when the fragment comes back
        // from the back stack, reuses the cached view. A failure while setting up is printed, and
        // the view is still returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_dashboard, null);
            try {
                frameList = view.findViewById(R.id.frameList);
                // The list frame starts hidden, and onFormListItemClick hides it again when a form
                // is opened.
                frameList.setVisibility(View.GONE);
                openTabletDashBoardFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;

    }

    /**
     * Pushes the site dashboard as the first child and hands it the same project id and filtered
     * project string that this fragment received.
     */
    public void openTabletDashBoardFragment() {
        SiteDashboardFragment siteDashboardFragment = new SiteDashboardFragment();
        Bundle tabDashBoard = new Bundle();
        tabDashBoard.putString("project_id", projectId);
        tabDashBoard.putString("filteredprojectStr", filteredprojectStr);
        mFragmentTransactions.replaceFragment(siteDashboardFragment, R.id.frameContainer, tabDashBoard, true, null, true, TabletBaseDashboardFragment.this);
    }

    /**
     * Opens a defect row chosen in a dashboard list. The server sync status picks the route. -1
     * and 1 open the form directly. 0 while online sends a create request through Defect_BO, and 0
     * while offline opens it directly like 1. Any other status does nothing.
     */
    @Override
    public void onDefectListRowClick(FormDetailsVO formDetailsVO, int position) {

        // Tab id 557 is stamped on the row before it is stored in both this fragment's field and
        // the inherited selectedFormDetailsVO, so both see the same object.
        formDetailsVO.setTabId(557);
        this.selectedFormDetailsVO = formDetailsVO;
        super.selectedFormDetailsVO = formDetailsVO;
        TabletViewDefectFormFragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDashboard", true);
        bundle.putInt("tabTypeId", formDetailsVO.getTabId());

        switch (formDetailsVO.getIsServerSyncStatus()) {
            case -1://Online form detail
            case 1:

                bundle.putString("project_id", formDetailsVO.getProjectId());
                bundle.putLong("observationId", formDetailsVO.getObservationId());
                bundle.putString("formId", formDetailsVO.getFormId());
                bundle.putString("msgId", formDetailsVO.getMsgId());
                // The title falls back to "Defect Form" when the type name is null or the text
                // NULL in any letter case. For example, "null" gives "Defect Form", and "Snag"
                // stays "Snag".
                if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                    bundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                } else {
                    bundle.putString("defect_form_title", "Defect Form");
                }

                // Only template type 1 whose app builder id equals
                // DefectPinUtils.getDEF_APP_BUILDER_ID(), ignoring case, opens the native defect
                // view. Every other form, including one with a null builder id, opens in the web
                // view through openDefectViewInWebView.
                if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    tabletViewDefectFormFragment.setArguments(bundle);
                    openViewDefectFormFragment(bundle);
                } else {
                    openDefectViewInWebView(bundle, selectedFormDetailsVO);
                }

                break;
            case 0://Offline form detail
                // An unsynced form while online is sent to Defect_BO.createForm instead of being
                // opened. The map starts from the form's own ids and template type.
                if (CommonUtilities.isUserOnline(mActivity)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("offlineFormId", formDetailsVO.getFormId());
                    bundle.putString("projectId", formDetailsVO.getProjectId());
                    map.put("appBuilderId", formDetailsVO.getAppBuilderId());
                    map.put("template_type_id", String.valueOf(formDetailsVO.getTemplateType()));
                    map.put("formTypeId", formDetailsVO.getFormTypeId());
                    // Values from mProjectFormTypeVO are used only where the form lacks them. For
                    // example, a form with appBuilderId "" and a project type code "ABC" sends
                    // appBuilderId "ABC". Template type 0 or -1 is replaced by the project type's
                    // template. formTypeName and formTypeCode always come from the project type
                    // when it is set.
                    if (mProjectFormTypeVO != null) {
                        map.put("formTypeName", mProjectFormTypeVO.getFormTypeName());

                        if (formDetailsVO.getAppBuilderId() == null || formDetailsVO.getAppBuilderId().isEmpty())
                            map.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());


                        if (formDetailsVO.getFormTypeId() == null || formDetailsVO.getFormTypeId().isEmpty())
                            map.put("formTypeId", mProjectFormTypeVO.getFormTypeID());

                        map.put("formTypeCode", mProjectFormTypeVO.getCode());

                        if (formDetailsVO.getTemplateType() == 0 || formDetailsVO.getTemplateType() == -1)
                            map.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                    }
                    // The reply goes to the activity cast as NativeChangeListener, not to this
                    // fragment's updateChange. An activity that does not implement it throws
                    // ClassCastException here.
                    Defect_BO.createForm((NativeChangeListener) mActivity, map, false);
                } else {
                    // While offline, an unsynced form is opened from local data with the same
                    // bundle and the same native-or-web rule as the synced case.
                    bundle.putString("project_id", formDetailsVO.getProjectId());
                    bundle.putLong("observationId", formDetailsVO.getObservationId());
                    bundle.putString("formId", formDetailsVO.getFormId());
                    bundle.putString("msgId", formDetailsVO.getMsgId());
                    if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                        bundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                    } else {
                        bundle.putString("defect_form_title", "Defect Form");
                    }

                    if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                        tabletViewDefectFormFragment.setArguments(bundle);
                        openViewDefectFormFragment(bundle);
                    } else {
                        openDefectViewInWebView(bundle, selectedFormDetailsVO);
                    }
                }
                break;
        }
    }

    @Override
    public void OnDefectViewFragmentBack() {
        // Pops every entry down to and including the one named STACK_DEFECT_VIEW_FRAGMENT. If no
        // entry has that name, nothing is popped.
        getChildFragmentManager().popBackStack(STACK_DEFECT_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Opens an item from the actions list. The object is first stored in ActionObjectSingleton so
     * that later mark offline, remove offline and associate form requests can recover the document
     * when selectedFileVO is null. Documents and forms get a viewer URL. Any other object is cast
     * as a comment, so an unexpected type throws ClassCastException.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActionListItemClick(Object actionVO, int position) {
        ActionObjectSingleton.getInstance().setActionSingleton(actionVO);
        TabletActionWebViewFragment tabletActionWebViewFragment = new TabletActionWebViewFragment();
        if ((actionVO instanceof DocumentDetailsVO_Actions) || (actionVO instanceof FormDetailsVO)) {
            String dCURL = "";
            if (actionVO instanceof DocumentDetailsVO_Actions) {
                // Items for Docs.
                documentDetailsVO_Actions = (DocumentDetailsVO_Actions) actionVO;
                // A document opens only when it has at least one action and the first one is not
                // id 28. A document with an empty or null action list therefore opens nothing and
                // is not posted on EventBus.
                if (documentDetailsVO_Actions.getActions() != null && !documentDetailsVO_Actions.getActions().isEmpty() && documentDetailsVO_Actions.getActions().get(0).getActionId() != 28) {// No preview for publish action
                    EventBus.getDefault().post(documentDetailsVO_Actions);
                    dCURL = CommonUtilities.getDCWiseAdoddleURL(documentDetailsVO_Actions.getProjectId());
                    // Only the project, revision, document and folder ids vary in this URL; the
                    // rest of the query string is fixed.
                    String url = dCURL + "/adoddle/viewer/fileView.jsp?projectId=" + documentDetailsVO_Actions.getProjectId() + "&revisionId=" + documentDetailsVO_Actions.getRevisionId() + "&documentId=" + documentDetailsVO_Actions.getDocumentId() + "&folderId=" + documentDetailsVO_Actions.getFolderId() + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                    Bundle actionBundle = new Bundle();
                    actionBundle.putBoolean("isFromAction", true);
                    actionBundle.putBoolean("isFromFile", true);
                    actionBundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                    actionBundle.putString("adoddleUrl", dCURL);
                    actionBundle.putString("url", url);
                    actionBundle.putString("documentTitle", documentDetailsVO_Actions.getTitle());
                    actionBundle.putString("documentRevision", documentDetailsVO_Actions.getRevisionNum());
                    actionBundle.putString("documentFileType", documentDetailsVO_Actions.getFileType());
                    actionBundle.putString("filteredprojectStr", filteredprojectStr);
                    if (documentDetailsVO_Actions.getActions() != null && !documentDetailsVO_Actions.getActions().isEmpty()) {
                        // Only the first action's name and id are passed to the action web view.
                        actionBundle.putString("actionName", documentDetailsVO_Actions.getActions().get(0).getActionName());
                        actionBundle.putInt("actionId", documentDetailsVO_Actions.getActions().get(0).getActionId());
                    }
                    mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
                }
            } else if (actionVO instanceof FormDetailsVO) {
                //Items for Forms.
                formDetailsVO = (FormDetailsVO) actionVO;
                // The form is posted on EventBus before its screen is pushed, so subscribers
                // receive it first.
                EventBus.getDefault().post(formDetailsVO);
                dCURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
                String url = dCURL + "/adoddle/viewer/mobileapp/view.jsp?projectId=" + formDetailsVO.getProjectId() + "&msgId=" + formDetailsVO.getMsgId() +
                        "&isFromApps=true&msgCode=" + formDetailsVO.getMsgCode() + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode() +
                        "&originatorId=" + formDetailsVO.getOriginatorId() + "&parentmsgId=" + formDetailsVO.getParentMsgId() +
                        "&actions=" + formDetailsVO.getActionName() + "&statusId=" + formDetailsVO.getStatusId() + "&dcId=" + formDetailsVO.getDcId() +
                        "&isDraft=" + formDetailsVO.isDraft() + "&commId=" + formDetailsVO.getCommId() + "&formTypeId=" + formDetailsVO.getFormTypeId() +
                        "&formID=" + formDetailsVO.getFormId() + "&folderId=" + formDetailsVO.getFolderId() + "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";
                // A null user reference becomes the empty string, so the bundle never holds null
                // for formUserRef.
                String actionUserRefCode = (formDetailsVO.getUserRefCode() != null && !formDetailsVO.getUserRefCode().isEmpty()) ? formDetailsVO.getUserRefCode() : "";
                List<ActionVO> actionVOs = formDetailsVO.getActions();
                String actionName = null;
                StringBuilder formTitle = new StringBuilder();

                // actionName stays null when the form has no actions and becomes "" when the first
                // action has no name. The receiving fragment can therefore see either value.
                if (actionVOs != null && !actionVOs.isEmpty())
                    actionName = (actionVOs.get(0).getActionName() != null && !actionVOs.get(0).getActionName().equals("")) ? actionVOs.get(0).getActionName() : "";

                // The title is code plus title. For example, code "OBS12" with title "Crack" gives
                // "OBS12: Crack". A title that is null, empty or the text NULL gives just "OBS12".
                // A null code leaves the title empty.
                if (formDetailsVO.getCode() != null) {
                    String code = formDetailsVO.getCode();
                    String title = formDetailsVO.getTitle();
                    if (title != null && !title.isEmpty() && (!title.equalsIgnoreCase("NULL"))) {
                        formTitle.append(code).append(": ").append(title);
                    } else
                        formTitle.append(code);
                }
                Bundle actionBundle = new Bundle();
                actionBundle.putString("adoddleUrl", dCURL);
                actionBundle.putString("url", url);
                actionBundle.putString("offlineFormJson", formDetailsVO.getJSONData());
                actionBundle.putString("form_type_id", formDetailsVO.getFormTypeId());
                actionBundle.putString("syncStatus", String.valueOf(formDetailsVO.getSyncStatus()));
                actionBundle.putString("msgId", formDetailsVO.getMsgId());
                actionBundle.putString("formUserRef", actionUserRefCode);
                actionBundle.putString("strActionNameForm", actionName);
                actionBundle.putString("formTitle", formTitle.toString());
                actionBundle.putBoolean("isFromForms", true);
                actionBundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                actionBundle.putBoolean("isFromAction", true);
                actionBundle.putString("filteredprojectStr", filteredprojectStr);

                if (formDetailsVO.getActions() != null && formDetailsVO.getActions().size() > 0)
                    formDetailsVO.getActions().get(0).getActionId();

                mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
            }
            // Runs after either branch, with whichever base URL that branch chose, so the viewer's
            // cookies are prepared for that host.
            CommonUtilities.getCookieManager(mActivity, dCURL);
        } else {
            //Item for Comment
            commentDetailsVOActions = (CommentDetailsVO_Actions) actionVO;
            EventBus.getDefault().post(commentDetailsVOActions);
            String dCURL = CommonUtilities.getDCWiseAdoddleURL(commentDetailsVOActions.getProjectId());
            Bundle actionBundle = new Bundle();
            actionBundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
            actionBundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
            actionBundle.putString("adoddleUrl", dCURL);
            actionBundle.putString("filteredprojectStr", filteredprojectStr);
            mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
        }
    }

    @Override
    public void onActionCancel() {
        // The associate-form dialog may still be open over the action screen, so it is closed
        // before the pop.
        if (createCommentdialog != null && createCommentdialog.isShowing()) {
            createCommentdialog.dismiss();
        }
        // The badge counts are refreshed first, and then the top child is popped synchronously so
        // that the previous screen is current when this returns.
        updateBadges(mActivity);
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActionCompleted() {
        updateBadges(mActivity);
        // Delegates to onActionCancle, which refreshes the badges again and pops the top child.
        onActionCancle();
    }

    @Override
    public void onActionCompleted(Bundle bundle) {
        // A non-null bundle closes the comment dialog and leaves the back stack as it is. A null
        // bundle pops through the inherited pop().
        try {
            if (bundle != null) {
                if (createCommentdialog != null && createCommentdialog.isShowing()) {
                    createCommentdialog.dismiss();
                }
                int from = bundle.getInt("FROM");
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (from == IAdoddleConstants.FROM_CREATE_DISCUSSION || from == IAdoddleConstants.FROM_CREATE_ASSOC_FORM) {
                    boolean isActionWebView = fragment instanceof TabletActionWebViewFragment;
                }
            } else {
                pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops synchronously, so the following findFragmentById already sees the screen underneath. If
     * that screen is a visible TabletPlanViewFragment whose parent is a
     * CommonAppDefectBaseFragment, updateMapData on the parent refreshes the plan.
     */
    @Override
    public void onActionCancle() {
        updateBadges(mActivity);
        getChildFragmentManager().popBackStackImmediate();
        if (getChildFragmentManager() != null) {
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment != null && fragment instanceof TabletPlanViewFragment) {
                if (fragment.getParentFragment() instanceof CommonAppDefectBaseFragment && fragment.isVisible()) {
                    ((CommonAppDefectBaseFragment) fragment.getParentFragment()).updateMapData();
                }
            }
        }
    }

    /**
     * Opens a field form from the form list. It stamps tab id 9 and stores the form both as
     * currentSelectedForm and in the inherited selectedFormDetailsVO. FieldFormManager receives
     * this fragment as its listener, and viewOnlineFieldForm and viewOfflineFieldForm below are
     * the listener methods that handle tab 9.
     */
    @Override
    public void onFormListItemClick(FormDetailsVO formDetailsVO) {
        try {
            currentSelectedForm = formDetailsVO;
            // getView() is null before the view exists; the resulting exception is caught and only
            // printed.
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            currentSelectedForm.setTabId(9);
            super.selectedFormDetailsVO = currentSelectedForm;
            new FieldFormManager(getActivity(), this).viewFieldForm(currentSelectedForm, filteredprojectStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes picker and drawing results by request code. 1010 is a file or camera pick,
     * DRAW_REQUEST_FOR_FORMS is the return from DrawActivity, FILECHOOSER_RESULTCODE is the
     * single-Uri upload, and OfflineAttachmentURI is an offline attachment, handled only on
     * RESULT_OK. The current child in frameContainer decides which receiver gets the files.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] resultsMul = null;
        ArrayList<Uri> attachedImageUris = new ArrayList<Uri>();
        ArrayList<String> imagePathList = new ArrayList<String>();
        try {
            // When the native chooser is not in use, the Cordova plugin sees the result first. The
            // handling below still runs for the same result.
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                if (this.activityResultCallback != null) {
                    this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (requestCode == 1010) {
                // The single-Uri WebView path is taken when the current child is a
                // TabletWebViewFragment or TaskWebViewFragment, or when the intent carries
                // isFromWebView true. It needs a pending mFilePathCallbackArray, or it returns
                // without doing anything.
                if ((fragment instanceof TabletWebViewFragment) || (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isFromWebView")) || (fragment instanceof TaskWebViewFragment)) {
                    if (mFilePathCallbackArray == null)
                        return;
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            // Delivering null ends the WebView's pending chooser request. The
                            // field is not cleared here, so onNativeFileChooserOpen replaces it on
                            // the next request.
                            mFilePathCallbackArray.onReceiveValue(null);
                            return;
                        }
                        // retrieve from the private variable if the intent is null
                        Uri result = intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData();
                        resultsMul = new Uri[]{result};
                        String filePath = FileUtils.getPath(mActivity, resultsMul[0]);
                        String mimeType = FileUtils.getMimeType(mActivity, resultsMul[0]);
                        // JPEG, PNG, JPG and BMP, in any letter case, go to DrawActivity for
                        // annotation, and the callback stays pending until DRAW_REQUEST_FOR_FORMS
                        // returns. For example, "image/PNG" opens the drawing screen, while
                        // "application/pdf" is delivered at once and the callback cleared.
                        if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg")
                                || mimeType.equalsIgnoreCase("image/png")
                                || mimeType.equalsIgnoreCase("image/jpg")
                                || mimeType.equalsIgnoreCase("image/bmp"))) {
                            // The isCamera extra defaults to 0 when absent, so only an explicit
                            // IS_FROM_CAMERA value marks the image as a camera shot.
                            int cameraResult = (intent == null || !intent.hasExtra("isCamera")) ? 0 : intent.getIntExtra("isCamera", 0);
                            openDrawingActivity(filePath, resultsMul[0], 0, cameraResult == IAdoddleConstants.IS_FROM_CAMERA);
                        } else {
                            mFilePathCallbackArray.onReceiveValue(resultsMul);
                            mFilePathCallbackArray = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }
                } else {
                    // Other children, such as the task editor, take this path. A cancelled pick
                    // delivers null to any pending WebView callback and clears it.
                    if (resultCode != Activity.RESULT_OK) {
                        if (mFilePathCallbackArray != null) {
                            mFilePathCallbackArray.onReceiveValue(null);
                        }
                        mFilePathCallbackArray = null;
                        return;
                    } else {
                        try {
                            // If there is not data, then we may have taken a photo
                            if (intent != null) {
                                // A multi-select result fills the list from ClipData in item
                                // order. Without ClipData the list gets the single data Uri, or
                                // the captured camera Uri when there is none. Because the list
                                // starts empty, add(i, uri) appends.
                                ClipData clip = intent.getClipData();
                                if (clip != null) {
                                    for (int i = 0; i < clip.getItemCount(); i++) {
                                        ClipData.Item item = clip.getItemAt(i);
                                        attachedImageUris.add(i, item.getUri());
                                    }
                                } else {
                                    if (intent.getData() != null) {
                                        attachedImageUris.add(intent.getData());
                                    } else {
                                        attachedImageUris.add(CommonUtilities.mCapturedImageURI);
                                    }
                                }
                            } else {
                                attachedImageUris.add(CommonUtilities.mCapturedImageURI);
                            }

                            if (attachedImageUris.size() > 0) {
                                for (int i = 0; i < attachedImageUris.size(); i++) {
                                    // Every Uri is resolved to a file path, so the task editor
                                    // receives paths rather than Uris.
                                    imagePathList.add(FileUtils.getPath(mActivity, attachedImageUris.get(i)));
                                }
                                if (fragment instanceof CreateEditTaskFragment) {
                                    ((CreateEditTaskFragment) fragment).OnAttachItemAddded(imagePathList);
                                } else if (fragment instanceof FormWebViewFragment
                                        || fragment instanceof DefectWebViewFragment
                                        || fragment instanceof TabletWebViewFragment) {
                                    // Web view children use only the intent's single data Uri, or
                                    // the captured Uri, not the ClipData list built above.
                                    Uri result = (intent == null || intent.getDataString() == null) ? CommonUtilities.mCapturedImageURI : intent.getData();
                                    resultsMul = new Uri[]{result};
                                    String filePath = FileUtils.getPath(mActivity, resultsMul[0]);
                                    String mimeType = FileUtils.getMimeType(mActivity, resultsMul[0]);
                                    if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg")
                                            || mimeType.equalsIgnoreCase("image/png")
                                            || mimeType.equalsIgnoreCase("image/jpg")
                                            || mimeType.equalsIgnoreCase("image/bmp"))) {
                                        boolean isCameraResult = false;
                                        int cameraResult = (intent == null || !intent.hasExtra("isCamera")) ? 0 : intent.getIntExtra("isCamera", 0);
                                        isCameraResult = cameraResult == IAdoddleConstants.IS_FROM_CAMERA;
                                        openDrawingActivity(filePath, resultsMul[0], 0, isCameraResult);
                                    } else {
                                        // A non-image file is handed to the WebView callback while
                                        // online. While offline it goes to the current child
                                        // through sendDataToForms, and the callback is left
                                        // pending.
                                        if (CommonUtilities.isUserOnline(mActivity)) {
                                            mFilePathCallbackArray.onReceiveValue(resultsMul);
                                            mFilePathCallbackArray = null;
                                        } else {
                                            sendDataToForms(resultsMul[0]);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                // Handles the return from DrawActivity. An imagePathList extra means several drawn
                // images; without it a single Uri is taken from the data or from the captured
                // camera Uri.
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri" + intent);
                    if (intent != null && intent.hasExtra("imagePathList")) {
                        List<Uri> imagePathList2 = intent.getParcelableArrayListExtra("imagePathList");
                        // Online, the drawn files are first registered through
                        // attachedOnlineFileList and then delivered together. For example, three
                        // Uris are sent as one array of length 3, and an empty list sends an empty
                        // array instead of null.
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (mFilePathCallbackArray != null) {
                                Uri[] r = null;
                                if (imagePathList2.size() > 0) {
                                    CommonUtilities.attachedOnlineFileList(this, (ArrayList<Uri>) imagePathList2);
                                    r = new Uri[imagePathList2.size()];
                                    mFilePathCallbackArray.onReceiveValue(imagePathList2.toArray(r));
                                } else {
                                    mFilePathCallbackArray.onReceiveValue(new Uri[0]);
                                }

                            }
                            mFilePathCallbackArray = null;
                        } else {
                            // Offline, the files are handed to the current child, and the callback
                            // gets null so the WebView's request ends without an upload.
                            CommonUtilities.sendMultipleDataToForms(((ArrayList<Uri>) imagePathList2), mActivity, this);
                            if (mFilePathCallbackArray != null)
                                mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                        }
                        return;
                    }

                    // Without the list extra, the result is the data Uri, or the captured camera
                    // Uri when the intent or its data string is missing.
                    Uri[] uri = new Uri[]{(intent == null || intent.getDataString() == null) ? CommonUtilities.mCapturedImageURI : intent.getData()};
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        if (mFilePathCallbackArray != null) {
                            ArrayList<Uri> mImagePath = new ArrayList<Uri>();
                            mImagePath.add(uri[0]);
                            CommonUtilities.attachedOnlineFileList(this, mImagePath);
                            mFilePathCallbackArray.onReceiveValue(uri);
                        }
                        mFilePathCallbackArray = null;
                    } else {
                        // Offline, the single image goes to the current child's offline attachment
                        // list, and the WebView callback is closed with null.
                        sendDataToForms(uri[0]);
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    }
                } else {
                    // cancel the selection
                    if (mFilePathCallbackArray != null) {
                        // A cancelled drawing ends the WebView request with null and clears the
                        // callback.
                        mFilePathCallbackArray.onReceiveValue(null);
                    }
                    mFilePathCallbackArray = null;
                }
                return;
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                try {
                    if (mUploadMessage == null)
                        return;

                    Uri result = null;

                    try {
                        // A cancelled pick delivers null to mUploadMessage.
                        if (resultCode != Activity.RESULT_OK) {
                            result = null;
                        } else {
                            // retrieve from the private variable if the intent is null
                            result = intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData();

                            // The Uri is rebuilt as a file URI from the resolved path. If
                            // resolution throws, result keeps the unconverted Uri from the
                            // previous line, and that Uri is still delivered below.
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            } else if (requestCode == IAdoddleConstants.OfflineAttachmentURI && resultCode == Activity.RESULT_OK) {
                try {
                    Uri result = null;
                    Fragment fragmentContent = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                    // Without returned data, the Uri comes from the static imageUri of whichever
                    // web view class is current. If the child is none of those three, result stays
                    // null.
                    if ((intent == null || intent.getData() == null)) {

                        if (fragmentContent instanceof TabletWebViewFragment) {
                            result = TabletWebViewFragment.imageUri;
                        } else if (fragmentContent instanceof FormWebViewFragment) {
                            result = FormWebViewFragment.imageUri;
                        } else if (fragmentContent instanceof DefectWebViewFragment) {
                            result = DefectWebViewFragment.imageUri;
                        }
                    } else {
                        result = intent.getData();
                    }

                    // The resolved path goes to the current child's passOfflineAttachedFiles.
                    // Failures, including a null result, end in the catch below, which only logs.
                    String fileRealPath = FileUtils.getPath(getActivity(), result);

                    if (fragmentContent != null && fragmentContent instanceof TabletWebViewFragment) {
                        ((TabletWebViewFragment) fragmentContent).passOfflineAttachedFiles(fileRealPath);
                    } else if (fragmentContent != null && fragmentContent instanceof FormWebViewFragment) {
                        ((FormWebViewFragment) fragmentContent).passOfflineAttachedFiles(fileRealPath);
                    } else if (fragmentContent instanceof DefectWebViewFragment)
                        ((DefectWebViewFragment) fragmentContent).passOfflineAttachedFiles(fileRealPath);

                } catch (Exception e) {
                    AdoddleLog.e("FileChooser", "File select error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives one file path to the current child when that child keeps an offline attachment list.
     * For any other child the path is dropped.
     */
    private void sendDataToForms(Uri result) {
        try {
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String fileRealPath = FileUtils.getPath(getActivity(), result);
            if (fragment instanceof TabletWebViewFragment) {
                ((TabletWebViewFragment) fragment).passOfflineAttachedFiles(fileRealPath);
            } else if (fragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) fragment).passOfflineAttachedFiles(fileRealPath);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(fileRealPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts DrawActivity so the user can annotate the image. The result returns to this
     * fragment's onActivityResult under DRAW_REQUEST_FOR_FORMS. REORDER_TO_FRONT brings an
     * existing DrawActivity in the task forward instead of creating another one. Callers here
     * always pass 0 for modified.
     */
    private void openDrawingActivity(String filePath, Uri capturedImageURI, int modified, boolean isFromCamera) {

        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", filePath);
        intent.putExtra("drawActivity_uri", capturedImageURI);
        intent.putExtra("modified", modified);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);

    }


    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> mFilePathCallbackArray) {
        // Keeps the WebView's callback until a picker or drawing result completes it. A later call
        // overwrites an earlier callback.
        this.mFilePathCallbackArray = mFilePathCallbackArray;
    }

    /**
     * Called when the defect creation task has finished.
     *
     * @param isCreated true when the defect is created, else false
     */
    @Override
    public void onInsertObservationTaskCompleted(boolean isCreated) {
        // Only a successful creation changes the screen, by popping the top child asynchronously.
        // A failed creation leaves the back stack as it is.
        try {
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (!isCreated) {
                boolean isListFragment = fragment instanceof TabletDefectFormListFragment;
            } else {
                getChildFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a discussion item in TabletWebViewFragment. The part of modelId before the first "$$"
     * decides the viewer. "0" opens the file viewer, and anything else, including a null modelId,
     * opens the model comment view. For example, "0$$123" gives fileId "0", while "45$$7" gives
     * "45".
     */
    @Override
    public void onDiscussionItemClick(CommentDetailsVO_Actions commentDetailsVO) {
        String dCURL = CommonUtilities.getDCWiseAdoddleURL(commentDetailsVO.getProjectId());
        UserSessionProfile usp = CommonUtilities.getUsp();
        String fileId = null;
        if (commentDetailsVO.getModelId() != null)
            fileId = commentDetailsVO.getModelId().split("\\$\\$")[0];
        Bundle actionBundle = new Bundle();
        actionBundle.putString("ASessionID", usp.getaSessionId());
        actionBundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
        actionBundle.putString("adoddleUrl", dCURL);
        actionBundle.putString("filteredprojectStr", filteredprojectStr);
        if (fileId != null && !fileId.isEmpty() && fileId.equals("0")) {// It check whether comment is of file or form
            String url = dCURL + "/adoddle/viewer/fileView.jsp?projectId=" + commentDetailsVO.getProjectId() + "&folderId=" + commentDetailsVO.getFolderId() + "&revisionId=" + commentDetailsVO.getRevisionId() + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=" + commentDetailsVO.getDcId() + "&documentTypeId=" + commentDetailsVO.getDocTypeId() + "&viewerId=" + commentDetailsVO.getViewerId() + "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=true&isNewUI=true&isMarkOffline=false";
            actionBundle.putString("url", url);
            // For the file viewer, isFrom is overwritten, replacing the FROM_DISCUSSION value set
            // above.
            actionBundle.putInt("isFrom", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            actionBundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            actionBundle.putString("projectId", commentDetailsVO.getProjectId());
            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(webViewFragment, R.id.frameContainer, actionBundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseDashboardFragment.this);
        } else {
            String commentUrl = dCURL + "/adoddle/viewer/modelView.jsp?project_id=" + commentDetailsVO.getProjectId() + "&model_id=" + commentDetailsVO.getModelId() + "&dcId=" + commentDetailsVO.getDcId() + "&revisionId=" + commentDetailsVO.getRevisionId() + "&commId=" + commentDetailsVO.getCommId() + "&commentTypeId=" + commentDetailsVO.getCommentTypeId() + "&commentMsgId=" + commentDetailsVO.getCommentMsgId() + "&documentTypeId=" + commentDetailsVO.getDocTypeId() + "&applicationId=3&application_Id=3&isJavaEnabled=false&callFor=comments&hasOnlineViewerSupport=false&isFromFileViewForDomain=true&isFromFileListing=true&isDraftForComment=false&isDraft=false";
            actionBundle.putString("CommentDetailUrl", commentUrl);
            actionBundle.putString("projectId", commentDetailsVO.getProjectId());
            TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, actionBundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseDashboardFragment.this);
        }
    }

    @Override
    public void onMoreClickAttach(String projectID) {
        // Shows the chooser with the custom camera and passes the activity rather than this
        // fragment, together with the project id.
        HashMap<String, String> map = new HashMap<>();
        map.put("projectId", projectID);
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, false, false, map);
    }

    @Override
    public void onDefectFormBackpressed() {
        try {
            // Back from a defect form is handled as an activity back press, which pops or finishes
            // as the activity decides.
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewFileClicked(String filesFolderListVO) {
        // Gson throws a JsonSyntaxException for malformed JSON. The exception reaches the caller,
        // and selectedFileVO stays as it was.
        selectedFileVO = new Gson().fromJson(filesFolderListVO, FilesFolderListVO.class);
    }

    /**
     * Replaces the content of container_id in either the given fragment's child manager or the
     * activity's manager. A null bundle leaves the fragment's existing arguments in place.
     */
    @Override
    public void replaceFragment(@NonNull Fragment fragment, int container_id, @Nullable Bundle bundle, boolean addToBackStack, @Nullable String tag, boolean useChildFragmentManager, @NonNull Fragment currentFragment) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction;
        FragmentManager fragmentManager;
        if (useChildFragmentManager) {
            fragmentManager = currentFragment.getChildFragmentManager();
        } else {
            // activity fragment manager
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        transaction = fragmentManager.beginTransaction();
        transaction.replace(container_id, fragment);
        // The tag is the back stack name, so popping by name, as OnDefectViewFragmentBack does,
        // finds the entry.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        try {
            // commit throws IllegalStateException once the activity has saved its state. The
            // fallback uses commitAllowingStateLoss, whose change can be lost if the activity is
            // later restored from that saved state.
            transaction.commit();
        } catch (IllegalStateException exception) {
            // The failed transaction counts as committed, so a new one is built.
            transaction = fragmentManager.beginTransaction().replace(container_id, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Handles replies from the business-object requests. The parent handles each reply first. The
     * three codes are read on the calling thread, and the switch runs on the UI thread because it
     * builds dialogs and fragments. A null code makes the String switch throw
     * NullPointerException, which the inner catch prints.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        super.updateChange(responseData, responseVO);
        try {
            String business_CATEGORY = responseVO.getBUSINESS_CATEGORY();
            String business_TASK_TYPE;
            String operation_TYPE = responseVO.getOPERATION_TYPE();
            business_TASK_TYPE = responseVO.getBUSINESS_TASK_TYPE();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        switch (business_CATEGORY) {
                            case "1": {
                                switch (operation_TYPE) {
                                    case "8": {
                                        final ArrayList<FormTypeVO> listFormTypesForProject;
                                        // A reply that is null, empty or the text "500" is
                                        // ignored. Otherwise the form types are listed in a
                                        // dialog, and a tap closes it and opens openCreateForm
                                        // with the chosen type, which needs selectedFileVO to be
                                        // set already.
                                        if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                            java.lang.reflect.Type type = new TypeToken<ArrayList<FormTypeVO>>() {
                                            }.getType();
                                            listFormTypesForProject = (ArrayList<FormTypeVO>) new Gson().fromJson(responseData, type);
                                            final AdapterFormTypesForProjectList mFormTypesForProjectAdapter = new AdapterFormTypesForProjectList(mActivity, listFormTypesForProject);
                                            final Dialog f = new Dialog(mActivity);
                                            f.setContentView(R.layout.assoc_form_type_item);
                                            ListView formTypesListView = (ListView) f.findViewById(R.id.lvAppsType);
                                            formTypesListView.setAdapter(mFormTypesForProjectAdapter);
                                            formTypesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    f.dismiss();
                                                    openCreateForm(listFormTypesForProject.get(position));
                                                }
                                            });
                                            f.setCancelable(true);
                                            f.setTitle("Forms");
                                            f.show();
                                        }
                                        break;
                                    }

                                    // This mark offline reply posts a FileMarkOfflineEvent. The
                                    // event carries true, with a toast, only when syncDocumentData
                                    // is present and its first entry has sync status 1. It carries
                                    // false when the key is absent. A present key with an empty
                                    // list or another status posts nothing.
                                    case "3": {
                                        if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseData);
                                                FileMarkOfflineEvent event = new FileMarkOfflineEvent();
                                                if (jsonObject.has("syncDocumentData")) {
                                                    SyncFileResponceVO syncFileResponceVO = new Gson().fromJson(responseData, new TypeToken<SyncFileResponceVO>() {
                                                    }.getType());
                                                    ArrayList<SyncFileFolderDataVO> syncDocumentData = syncFileResponceVO.getSyncDocumentData();
                                                    if (syncDocumentData != null && syncDocumentData.size() > 0) {
                                                        if (syncDocumentData.get(0).getSyncStatus() == 1) {
                                                            event.setMarkOffline(true);
                                                            EventBus.getDefault().post(event);
                                                            CommonUtilities.showToast(mActivity, mActivity.getString(R.string.file_marked), Toast.LENGTH_LONG);
                                                        }
                                                    }
                                                } else {
                                                    event.setMarkOffline(false);
                                                    EventBus.getDefault().post(event);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }

                            case "2": {
                                switch (business_TASK_TYPE) {
                                    case "2":
                                        switch (operation_TYPE) {
                                            // Opens a downloaded attachment. The reply must be a
                                            // JSON object with ATTACHMENT_PATH. A missing key
                                            // gives new File(null), which throws and is caught,
                                            // and a path that does not exist opens nothing.
                                            case "15": {
                                                AdoddleLog.v("LOG", "response || " + responseData);
                                                Gson gson = new Gson();
                                                HashMap<String, String> map = gson.fromJson(responseData, HashMap.class);
                                                String attachmentPath = map.get("ATTACHMENT_PATH");
                                                try {
                                                    File file = new File(attachmentPath);
                                                    if (file.exists()) {
                                                        CommonUtilities.openFileInViewer(file, mActivity);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            // Opens the offline form only when the user is
                                            // offline. The three varargs are passed in the order
                                            // bundle, HTML, JSON, which doInBackground reads back
                                            // by position 0 to 2.
                                            case "7": {
                                                OfflineFormData mOfflineFormData = new Gson().fromJson(responseData, OfflineFormData.class);
                                                if (!CommonUtilities.isUserOnline(mActivity)) {
                                                    HashMap<String, String> map = new HashMap<>();
                                                    UserSessionProfile usp = CommonUtilities.getUsp();
                                                    final Bundle arguments = new Bundle();
                                                    new AsyncTask<Object, Void, Bundle>() {
                                                        @Override
                                                        protected Bundle doInBackground(Object... objects) {
                                                            Bundle bundle = (Bundle) objects[0];
                                                            String htmlString = (String) objects[1];
                                                            String jsonString = (String) objects[2];
                                                            // The background step writes the HTML and JSON to
                                                            // files whose names come from strOflFormTypeID. If
                                                            // that field is null, the save methods catch the
                                                            // error and return null paths.
                                                            bundle.putString("htmldata", saveHTMLTextToFileApp(htmlString));
                                                            bundle.putString("jsondata", saveJSONDataToFileApp(jsonString));
                                                            return bundle;
                                                        }

                                                        @Override
                                                        protected void onPostExecute(Bundle bundle) {
                                                            super.onPostExecute(bundle);
                                                            //here change fragment with this bundle
                                                            bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                            bundle.putInt("tabTypeId", 9);
                                                            bundle.putString("applicationId", "3");
                                                            bundle.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());
                                                            TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseDashboardFragment.this);
                                                        }
                                                    }.execute((Object) arguments, (Object) mOfflineFormData.getHTMLDATA(), (Object) mOfflineFormData.getJSONDATA());
                                                }
                                                break;
                                            }
                                            case "17":
                                                break;
                                            case "10":
                                            // Both operations close the form screen, but only when
                                            // the top child is a FormWebViewFragment; otherwise
                                            // nothing is popped.
                                            case "16": {
                                                if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof FormWebViewFragment) {
                                                    getChildFragmentManager().popBackStack();
                                                }
                                                break;
                                            }
                                            default: {
                                                // Any other operation of this task type, while
                                                // offline, treats the whole reply as form HTML. It
                                                // saves the reply to a file in the background and
                                                // opens it in a web view.
                                                if (!CommonUtilities.isUserOnline(mActivity)) {

                                                    HashMap<String, String> map = new HashMap<>();
                                                    UserSessionProfile usp = CommonUtilities.getUsp();
                                                    final Bundle arguments = new Bundle();
                                                    new AsyncTask<String, Void, String>() {
                                                        @Override
                                                        protected String doInBackground(String... strings) {
                                                            return saveHTMLTextToFileApp(responseData);
                                                        }

                                                        @Override
                                                        protected void onPostExecute(String s) {
                                                            super.onPostExecute(s);
                                                            arguments.putString("htmldata", s);
                                                            arguments.putInt("tabTypeId", 9);
                                                            arguments.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                            arguments.putString("applicationId", "3");
                                                            TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, arguments, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseDashboardFragment.this);

                                                        }
                                                    }.execute(responseData);
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                }
                                break;
                            }

                            case "3":
                                break;

                            case "9": {
                                switch (operation_TYPE) {
                                    case "4": {
                                        // After a task update, the badge counts are refreshed, and
                                        // the task list is reloaded when the dashboard is the
                                        // current child.
                                        updateBadges(mActivity);
                                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragment != null && fragment instanceof DashboardFragment) {
                                            ((DashboardFragment) fragment).refreshTaskList();
                                        }
                                        break;
                                    }
                                    case "6": {
                                        // The reply is parsed as a list of history entries and
                                        // shown in TaskHistoryDialogue.
                                        if (responseData != null) {
                                            Gson gson = new Gson();
                                            java.lang.reflect.Type type = new TypeToken<ArrayList<TaskHistoryDataVO>>() {
                                            }.getType();
                                            ArrayList<TaskHistoryDataVO> list = gson.fromJson(responseData, type);
                                            showHistoryDialogue(list);
                                        }
                                        break;
                                    }
                                    case "13": {
                                        if (responseData != null) {
                                            // The entity type comes from the request's PARAMDATA,
                                            // not from the reply. If it is missing or not a
                                            // number, Integer.parseInt throws, and the inner catch
                                            // prints the exception.
                                            String jsonData = responseVO.getRESPONSE_DATA().getPARAMDATA();
                                            Gson gson = new Gson();
                                            java.lang.reflect.Type type = new TypeToken<HashMap>() {
                                            }.getType();
                                            HashMap<String, String> map = gson.fromJson(jsonData, type);
                                            String entityTypeId = map.get("entityTypeId");

                                            switch (Integer.parseInt(entityTypeId)) {
                                                // Entity type 1 is a form. The first form in the
                                                // reply opens in TaskWebViewFragment, with a URL
                                                // built from it and currentTaskVO, but only while
                                                // online; offline nothing opens.
                                                case 1: {// FOR FORM
                                                    type = new TypeToken<ArrayList<FormDetailsVO>>() {
                                                    }.getType();
                                                    ArrayList<FormDetailsVO> list = gson.fromJson(responseData, type);
                                                    if (list != null && list.size() > 0) {
                                                        formDetailsVO = list.get(0);

                                                        String dCURL;
                                                        String url;
                                                        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
                                                        Bundle actionBundle = new Bundle();
                                                        actionBundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                                                        actionBundle.putString("applicationId", "3");
                                                        actionBundle.putString("filteredprojectStr", filteredprojectStr);
                                                        if (CommonUtilities.isUserOnline(mActivity)) {
                                                            dCURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
                                                            url = dCURL + TaskURLHelper.getTaskURL(formDetailsVO, currentTaskVO);
                                                            actionBundle.putString("ASessionID", usp.getaSessionId());
                                                            actionBundle.putString("adoddleUrl", dCURL);
                                                            actionBundle.putString("url", url);
                                                            actionBundle.putString("projectId", formDetailsVO.getProjectId());
                                                            TaskWebViewFragment tabletActionWebViewFragment = new TaskWebViewFragment();
                                                            mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
                                                        }
                                                    }
                                                    break;
                                                }
                                                // Entity type 2 is a file. The first file opens in
                                                // TaskWebViewFragment as a file view, and the file
                                                // object travels as JSON under
                                                // filesFolderListVOJson.
                                                case 2: {// FOR FILE
                                                    type = new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                    }.getType();
                                                    ArrayList<FilesFolderListVO> list = gson.fromJson(responseData, type);

                                                    if (list != null && list.size() > 0) {
                                                        FilesFolderListVO filesFolderListVO = list.get(0);
                                                        TaskWebViewFragment tabletActionWebView = new TaskWebViewFragment();
                                                        String dCURL = CommonUtilities.getDCWiseAdoddleURL(filesFolderListVO.getProjectId());
                                                        String extention = CommonUtilities.getFileExtension(filesFolderListVO.getFileName());
                                                        CommonUtilities.isFileAvailable(getActivity(), filesFolderListVO.getProjectId(), filesFolderListVO.getFolderId(), filesFolderListVO.getDocumentId(), extention);
                                                        String url = dCURL + TaskURLHelper.getTaskURL(filesFolderListVO, currentTaskVO);

                                                        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
                                                        Bundle actionBundle = new Bundle();
                                                        actionBundle.putString("ASessionID", usp.getaSessionId());
                                                        actionBundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                                                        actionBundle.putString("adoddleUrl", dCURL);
                                                        actionBundle.putString("url", url);
                                                        actionBundle.putString("filteredprojectStr", filteredprojectStr);

                                                        actionBundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);

                                                        actionBundle.putString("filesFolderListVOJson", new Gson().toJson(filesFolderListVO));
                                                        actionBundle.putString("projectId", filesFolderListVO.getProjectId());
                                                        tabletActionWebView.setArguments(actionBundle);
                                                        mFragmentTransactions.replaceFragment(tabletActionWebView, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes viewHtml from the first element of the reply array and writes it to FormView.html
     * under LOCAL_DATABASE_DIRECTORY_PATH. The write callback then opens that file. A reply that
     * cannot be parsed or has no HTML opens nothing.
     */
    private void processFormViewHTMLResponse(final String responseData, final ResponseVO responseVO) {
        String formHTML = "";
        try {
            JSONArray formViewArray = new JSONArray(responseData);
            JSONObject formViewJSON = formViewArray.getJSONObject(0);
            formHTML = formViewJSON.getString("viewHtml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (formHTML != null && !formHTML.isEmpty()) {
            FileWriteUtils.WriteIntoFile(formHTML, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "FormView.html", null, (filePath, objects) -> {
                openFormInWebView(filePath, responseData, responseVO);
            });
        }
    }

    /**
     * Opens a saved form view in FormWebViewFragment. The ids come from currentSelectedForm when
     * it is set. Otherwise the app type comes from PARAMDATA and the form ids from the offline
     * fields, with this fragment's project id and an empty project name.
     */
    private void openFormInWebView(String localFormViewPath, String response, ResponseVO responseVO) {
        try {
            String paramData = responseVO.getRESPONSE_DATA().getPARAMDATA();
            JSONObject param = new JSONObject(paramData);
            ProjectFormTypeVO projectFormTypeVO = new ProjectFormTypeVO();
            Bundle arguments = new Bundle();

            if (currentSelectedForm != null) {
                arguments.putString("appTypeId", currentSelectedForm.getAppTypeId());
                arguments.putString("projectId", currentSelectedForm.getProjectId());
                arguments.putString("formTypeId", currentSelectedForm.getFormTypeId());
                arguments.putString("formId", currentSelectedForm.getFormId());
                arguments.putString("msgId", currentSelectedForm.getMsgId());
                projectFormTypeVO.setProjectID(currentSelectedForm.getProjectId());
                projectFormTypeVO.setProjectName(currentSelectedForm.getProjectName());
            } else {
                arguments.putString("appTypeId", param.getString("appTypeId"));
                arguments.putString("projectId", this.projectId);
                arguments.putString("formTypeId", strOflFormTypeID);
                arguments.putString("formId", offlineFormId);
                projectFormTypeVO.setProjectID(projectId);
                projectFormTypeVO.setProjectName("");
            }
            arguments.putString("viewFilePath", localFormViewPath);
            arguments.putBoolean("isCreate", false);
            arguments.putString("projectFormTypeVO", new Gson().toJson(projectFormTypeVO));
            arguments.putInt("tabTypeId", 9);

            FormWebViewFragment fmf = new FormWebViewFragment();
            fmf.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
            fmf.setCurrentFormVO(currentSelectedForm);
            fmf.setArguments(arguments);
            mFragmentTransactions.replaceFragment(fmf, R.id.frameContainer, arguments, true, null, true, TabletBaseDashboardFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the submitted form from the web view. Events for tab id 9 are turned into an
     * offline save or send request, and every other tab goes to the parent's handler. The form
     * screen is popped first, asynchronously.
     */
    @Override
    @Subscribe
    public void onEvent(HtmlEvent event) {
        if (event.getTabId() == 9) {
            getChildFragmentManager().popBackStack();
            String html = event.getHTMLDATA();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy#HH:mm:ss");
            String createdDate = simpleDateFormat.format(new Date());
            final HashMap<String, String> map = new HashMap<>();
            // A form without a stored offline id gets the current time in milliseconds as a
            // decimal string, so each new offline form gets a new id.
            if (offlineFormId == null || offlineFormId.isEmpty())
                map.put("formId", String.valueOf(System.currentTimeMillis()));
            else
                map.put("formId", offlineFormId);

            // These values come from the fields that viewOfflineFieldForm set when the form was
            // opened.
            map.put("formTypeId", strOflFormTypeID);
            map.put("instanceGroupId", strOflInstanceGroupID);
            map.put("appId", event.getAppType());
            map.put("projectId", strOfflineProjectId);
            map.put("template_type_id", String.valueOf(event.getTemplateTypeId()));
            map.put("offlineCreatedformJsonData", html);


            try {
                // The HTML field carries JSON. selectedControllerUserId is copied from myFields
                // when present, and text that is not JSON is only logged.
                JSONObject json = new JSONObject(html);
                if (json.has("myFields")) {
                    if (json.getJSONObject("myFields").has("selectedControllerUserId")) {
                        map.put("selectedControllerUserId", json.getJSONObject("myFields").getString("selectedControllerUserId"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {
                int index = 0;
                ArrayList<OfflineFormAttachment> attachmentList = new ArrayList<>();
                // Only active attachments are kept. For example, active files "/a/x.pdf" and
                // "/a/y.jpg" give upFile0 "/a/x.pdf" and upFile1 "/a/y.jpg", and attachedDocs_ is
                // rewritten on each pass, so it ends as "y.jpg".
                for (int i = 0; i < event.getAttachmentFilePathList().size(); i++) {
                    //remove deleted files/attachments from list
                    if (event.getAttachmentFilePathList().get(i).isActive()) {
                        attachmentList.add(event.getAttachmentFilePathList().get(i));
                    }
                }
                // The temp-upload flag is set whenever the event had an attachment list, even if
                // every entry turned out to be inactive.
                map.put("isUploadAttachmentInTemp", "true");

                for (index = 0; index < attachmentList.size(); index++) {
                    String fileName = attachmentList.get(index).getAttachmentPath();
                    map.put("attachedDocs_", fileName.substring(fileName.lastIndexOf("/") + 1));
                    map.put("upFile" + index, attachmentList.get(index).getAttachmentPath());
                }
                attachmentList.clear();
            }

            // The draft flag decides the request: a local draft save or an offline send, both
            // reported back to this fragment.
            if (event.isSaveAsDraft()) {
                Apps_BO.saveOfflineFormAsDraft(map, TabletBaseDashboardFragment.this);
            } else {
                Apps_BO.sendOfflineFormRequest(map, TabletBaseDashboardFragment.this);
            }
        } else {
            //here call from base class
            super.onEvent(event);
        }
    }

    /**
     * Writes the HTML to a file in listing directory 8, named from the part of strOflFormTypeID
     * before the first "$$". For example, "123$$abc" gives "123_html.txt". It returns the absolute
     * path, or null when the write or the name derivation fails.
     */
    protected String saveHTMLTextToFileApp(String htmltext) {
        String fileddwithformpath = null;

        try {
            FileHelper.writeFile(htmltext, strOflFormTypeID.split("\\$\\$")[0] +
                    "_html.txt", 8);
            fileddwithformpath = FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_html.txt";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileddwithformpath;
    }

    /**
     * Same as saveHTMLTextToFileApp but for the JSON data. For example, "123$$abc" gives
     * "123_json.txt".
     */
    protected String saveJSONDataToFileApp(String jsondata) {
        String fileddwithformpath = null;
        try {
            FileHelper.writeFile(jsondata, strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_json.txt", 8);
            fileddwithformpath = FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + strOflFormTypeID.split("\\$\\$")[0].split("\\$\\$")[0] + "_json.txt";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileddwithformpath;
    }

    private void showHistoryDialogue(ArrayList<TaskHistoryDataVO> list) {
        TaskHistoryDialogue dialogue = new TaskHistoryDialogue(mActivity, list);
        dialogue.show();
    }


    /**
     * Only two request kinds get the right-side progress bar: category 1, task type 1, operation
     * 3, and category 2, task type 2, operation 15. Every other request gets null.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        String business_CATEGORY = request.getBUSINESS_CATEGORY();
        String business_TASK_TYPE = request.getBUSINESS_TASK_TYPE();
        String operation_TYPE = request.getTASK_DATA().getOPERATION_TYPE();
        switch (business_CATEGORY) {
            case "1":
                switch (business_TASK_TYPE) {
                    case "1":
                        switch (operation_TYPE) {
                            case "3":
                                return showRightProgressBar(request);
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "2":
                switch (business_TASK_TYPE) {
                    case "2":
                        switch (operation_TYPE) {
                            case "15":
                                return showRightProgressBar(request);
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Opens the create-form dialog for the chosen form type against selectedFileVO, which must
     * already be set. A null selectedFileVO throws, and the exception is only printed.
     */
    private void openCreateForm(final FormTypeVO formTypeVO) {
        try {
            //Form Data
            String createAssocFormURL = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId());
            // formSelectRadiobutton joins data centre id, project id and form type id with
            // underscores and a trailing one. For example, 1, 55 and 9 give "1_55_9_". The file
            // name is URI-encoded.
            createAssocFormURL += "/adoddle/apps?action_id=903&formSelectRadiobutton=" + selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_" + formTypeVO.getFormTypeID() + "_&application_Id=3&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId() + "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize=" + selectedFileVO.getFileSize() + "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true&isFromWhere=6";

            HashMap<String, String> map = new HashMap<>();

            map.put("projectId", selectedFileVO.getProjectId());
            map.put("revisionId", selectedFileVO.getRevisionId());
            map.put("folderId", selectedFileVO.getFolderId());
            map.put("fileName", selectedFileVO.getFileName());
            map.put("docRef", selectedFileVO.getDocRef());
            map.put("fileSize", selectedFileVO.getFileSize() + "KB");
            map.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
            map.put("flagTypeImageName", "flag_type/flag_0.png");
            map.put("fileType", selectedFileVO.getFileType());
            map.put("description", selectedFileVO.getDescription());
            map.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
            map.put("status", selectedFileVO.getStatus());
            map.put("revisionNum", selectedFileVO.getRevisionNum());
            map.put("commentImgName", selectedFileVO.getCommentImgName());
            map.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
            map.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
            map.put("publisherImage", selectedFileVO.getPublisherImage());
            map.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
            map.put("publishDate", selectedFileVO.getPublishDate());
            // The file's details travel to the dialog as one JSON string. The replace turns each
            // doubled backslash that Gson wrote into a single one.
            String assocDocList = new Gson().toJson(map);
            assocDocList = (assocDocList != null) ? assocDocList.replace("\\\\", "\\") : assocDocList;

            Bundle bundle = new Bundle();
            bundle.putString("createAssocFormURL", createAssocFormURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putString("assocDocList", assocDocList);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", selectedFileVO.getProjectId());
            createCommentdialog = new CreateCommentDialog(mActivity, TabletBaseDashboardFragment.this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // The full-screen size is applied after show(), once the dialog window exists.
            createCommentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-privilege message with an OK button that only closes the dialog. It is skipped
     * while the activity is finishing.
     */
    private void showProjectPrevilegeDialogue() {
        try {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
            mAlertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
            mAlertDialog.setMessage(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message));
            mAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            if (!mActivity.isFinishing())
                mAlertDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Requests removal of one document from the device. The ids come from selectedFileVO, or from
     * the action singleton's document when selectedFileVO is null. Otherwise they stay empty
     * strings. The request nests the ids as one project with one folder and one document id.
     */
    @Override
    public void onClickRemoveOffline(String offlineFileFolderJson) {
        Object o;
        o = ActionObjectSingleton.getInstance().getActionSingleton();

        String projectId = "";
        String folderId = "";
        String documentId = "";
        if (selectedFileVO != null) {
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        } else if (o instanceof DocumentDetailsVO_Actions) {
            DocumentDetailsVO_Actions documentVO = (DocumentDetailsVO_Actions) o;
            Gson gson = new Gson();
            String jsonTask = gson.toJson(documentVO);
            // The Gson round trip copies the fields whose JSON names match, and keeps the result
            // in selectedFileVO for later calls.
            selectedFileVO = gson.fromJson(jsonTask, FilesFolderListVO.class);
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        }
        ProjectDataListVo mProjectDataListVo = new ProjectDataListVo();
        mProjectDataListVo.setProject_Id(projectId);
        FolderDataListVo mFolderDataListVo = new FolderDataListVo();
        mFolderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> mDoc_Ids = new ArrayList<String>();
        mDoc_Ids.add(documentId);
        mFolderDataListVo.setDoc_Ids(mDoc_Ids);
        ArrayList<FolderDataListVo> mFolderDataListVoArray = new ArrayList<FolderDataListVo>();
        mFolderDataListVoArray.add(mFolderDataListVo);
        mProjectDataListVo.setmFolderDataListVo(mFolderDataListVoArray);
        ArrayList<ProjectDataListVo> mProjectDataListVoArray = new ArrayList<ProjectDataListVo>();
        mProjectDataListVoArray.add(mProjectDataListVo);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("applicationId", "3");
        mHashMap.put("project_data_list", mProjectDataListVoArray);
        mHashMap.put("deviceId", ApplicationStore.getDeviceID());
        mHashMap.put("deviceTypeId", "1");
        // deleteDataFromDevice and the false final argument are the only differences from
        // onClickMarkOffline's request.
        mHashMap.put("deleteDataFromDevice", true);
        Files_BO.singleFileDownloadAndRemove(TabletBaseDashboardFragment.this, mHashMap, false);
    }

    /**
     * Requests that one document be kept offline. It builds the same one-project, one-folder,
     * one-document request as onClickRemoveOffline, without the delete flag and with true as the
     * final argument.
     */
    @Override
    public void onClickMarkOffline(String offlineFileFolderJson) {
        Object o;
        o = ActionObjectSingleton.getInstance().getActionSingleton();

        String projectId = "";
        String folderId = "";
        String documentId = "";
        if (selectedFileVO != null) {
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        } else if (o instanceof DocumentDetailsVO_Actions) {
            DocumentDetailsVO_Actions documentVO = (DocumentDetailsVO_Actions) o;
            Gson gson = new Gson();
            String jsonTask = gson.toJson(documentVO);
            selectedFileVO = gson.fromJson(jsonTask, FilesFolderListVO.class);
            projectId = selectedFileVO.getProjectId();
            folderId = selectedFileVO.getFolderId();
            documentId = selectedFileVO.getDocumentId();
        }
        ProjectDataListVo mProjectDataListVo = new ProjectDataListVo();
        mProjectDataListVo.setProject_Id(projectId);
        FolderDataListVo mFolderDataListVo = new FolderDataListVo();
        mFolderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> mDoc_Ids = new ArrayList<String>();
        mDoc_Ids.add(documentId);
        mFolderDataListVo.setDoc_Ids(mDoc_Ids);
        ArrayList<FolderDataListVo> mFolderDataListVoArray = new ArrayList<FolderDataListVo>();
        mFolderDataListVoArray.add(mFolderDataListVo);
        mProjectDataListVo.setmFolderDataListVo(mFolderDataListVoArray);
        ArrayList<ProjectDataListVo> mProjectDataListVoArray = new ArrayList<ProjectDataListVo>();
        mProjectDataListVoArray.add(mProjectDataListVo);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("applicationId", "3");
        mHashMap.put("project_data_list", mProjectDataListVoArray);
        mHashMap.put("deviceId", ApplicationStore.getDeviceID());
        mHashMap.put("deviceTypeId", "1");
        Files_BO.singleFileDownloadAndRemove(TabletBaseDashboardFragment.this, mHashMap, true);
    }

    /**
     * Fetches the form types for the file's project. It also fills selectedFileVO from the action
     * singleton when needed, because openCreateForm, reached from the form types dialog in
     * updateChange, reads it.
     */
    @Override
    public void onClickAssociateForm() {
        HashMap<String, String> map = new HashMap<>();
        Object o = ActionObjectSingleton.getInstance().getActionSingleton();
        if (selectedFileVO != null) {
            map.put("projectId", selectedFileVO.getProjectId());
        } else if (o instanceof DocumentDetailsVO_Actions) {
            DocumentDetailsVO_Actions mDocumentActionsVO = (DocumentDetailsVO_Actions) o;
            map.put("projectId", mDocumentActionsVO.getProjectId());
            Gson gson = new Gson();
            String jsonTask = gson.toJson(mDocumentActionsVO);
            selectedFileVO = gson.fromJson(jsonTask, FilesFolderListVO.class);
        }
        Files_BO.getFormTypesForProject(TabletBaseDashboardFragment.this, map);
    }

    @Override
    public void getFileFolderVO(String jsonStr) {
        // Only messages with the checkIsMarkOffline marker are handled. The text after the first
        // marker is parsed as the file, for example "js-frame:checkIsMarkOffline:{...}" gives
        // "{...}". The file becomes selectedFileVO, and its local availability is posted as a
        // FileMarkOfflineEvent.
        if (jsonStr.contains("js-frame:checkIsMarkOffline:")) {
            String[] str = jsonStr.split("js-frame:checkIsMarkOffline:");
            String s = str[1];
            FilesFolderListVO filesFolderListVO;
            if (s != null) {
                Gson gson = new Gson();
                filesFolderListVO = gson.fromJson(s, FilesFolderListVO.class);
                selectedFileVO = filesFolderListVO;
                String extra = CommonUtilities.getFileExtension(filesFolderListVO.getFileNameWithExt());
                boolean mIsFileAvailableOffline = CommonUtilities.isFileAvailable(getActivity(), filesFolderListVO.getProjectId(), filesFolderListVO.getFolderId(), filesFolderListVO.getDocumentId(), extra);
                FileMarkOfflineEvent event = new FileMarkOfflineEvent(mIsFileAvailableOffline);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * @param taskVO To push CreateEditTaskFragment.
     */
    private void pushCreateTaskEditTaskFragment(TaskVO taskVO) {

        // The editor gets its task, listener and filter through setters, because the bundle passed
        // below is null. It is pushed with the back stack name "Yes".
        final CreateEditTaskFragment createEditTaskFragment = new CreateEditTaskFragment();
        createEditTaskFragment.setCurrentTaskVo(taskVO);
        createEditTaskFragment.setBaseTaskListener(mIBaseTaskListener);
        createEditTaskFragment.setCurrentChannelVO(null);
        createEditTaskFragment.setCurrentProjectVO(null);
        createEditTaskFragment.setIsFromDashBoard(true);
        createEditTaskFragment.setFilteredProject(filteredprojectStr);
        mFragmentTransactions.replaceFragment(createEditTaskFragment, R.id.frameContainer, null, true, "Yes", true, TabletBaseDashboardFragment.this);

    }

    /**
     * @param position To get Position.
     * @param taskVO   To get TaskVo Object.
     */
    @Override
    public void onTaskClick(int position, TaskVO taskVO) {
        pushCreateTaskEditTaskFragment(taskVO);
    }

    /**
     * To remove Fragment.
     */
    @Override
    public void onEditTaskCancelClick() {
        // Pops synchronously, and only when the editor is the visible top child, so a second call
        // does not pop another screen.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof CreateEditTaskFragment && fragment.isVisible()) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * To remove Fragment.
     */
    @Override
    public void onTaskCreatedSuccessfully() {
        // The badge counts are refreshed before the editor is removed, with the same
        // visible-editor check as onEditTaskCancelClick.
        updateBadges(mActivity);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof CreateEditTaskFragment && fragment.isVisible()) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Opens a task attachment's share link in TaskWebViewFragment. Only while online; offline the
     * call does nothing.
     */
    private void pushTaskWebView(TaskAttachmentVO task) {
        HashMap<String, String> request = new HashMap<>();
        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
        Bundle actionBundle = new Bundle();
        String dCURL;
        actionBundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_TASK_ATTACHMENT);
        actionBundle.putString("applicationId", "3");
        actionBundle.putString("filteredprojectStr", filteredprojectStr);
        dCURL = CommonUtilities.getDCWiseAdoddleURL(task.getProjectId());
        if (CommonUtilities.isUserOnline(mActivity)) {
            actionBundle.putString("ASessionID", usp.getaSessionId());
            actionBundle.putString("adoddleUrl", dCURL);
            actionBundle.putString("url", task.getShareLink());
            request.put("ASessionID", usp.getaSessionId());
            request.put("adoddleUrl", dCURL);
            request.put("url", task.getShareLink());
            TaskWebViewFragment tabletActionWebViewFragment = new TaskWebViewFragment();
            mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, actionBundle, true, null, true, TabletBaseDashboardFragment.this);
        }
    }

    /**
     * Opens the file chooser to add an attachment to a task.
     */
    @Override
    public void onAddAttachmentClick() {
        // From Android 6.0 on, runtime permissions are checked first. When any are still needed,
        // the method returns without opening the chooser, so the user has to tap again once they
        // are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldCheckPermission()) {
                return;
            } else {
                CommonUtilities.showFileChooser(null, TabletBaseDashboardFragment.this, true);
            }
        } else {
            CommonUtilities.showFileChooser(null, TabletBaseDashboardFragment.this, true);
        }
    }

    protected boolean shouldCheckPermission() {
        // True while any permission from CommonUtilities.getPermissionList() still has to be
        // requested.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onActionStatusClick(int position, TaskVO taskVO) {
        // Sends status id 10 for the task inside taskStatusDTO. projectId and dcId are added only
        // when known, and dcId is sent as text.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskVO.getStrActionId());
        HashMap<String, Integer> taskObj = new HashMap<>();
        taskObj.put("statusId", 10);
        map.put("taskStatusDTO", taskObj);
        if (taskVO.getProjectId() != null) {
            map.put("projectId", taskVO.getProjectId());
        }
        if (taskVO.getDcId() != null) {
            map.put("dcId", String.valueOf(taskVO.getDcId()));
        }
        Task_BO.createUpdateTask(TabletBaseDashboardFragment.this, map, false);
    }

    @Override
    public void onTaskHistoryClick(int position, TaskVO taskVO) {
        // Requests the task's history with the same optional project and data centre ids. The
        // final true shows progress while the request runs.
        HashMap<String, String> map = new HashMap<>();
        if (taskVO.getProjectId() != null) {
            map.put("projectId", taskVO.getProjectId());
        }
        if (taskVO.getDcId() != null) {
            map.put("dcId", String.valueOf(taskVO.getDcId()));
        }
        map.put("taskId", taskVO.getStrActionId());
        Task_BO.getTaskHistoryDate(TabletBaseDashboardFragment.this, map, true);
    }

    @Override
    public void onFileAppItemClick(int position, TaskVO taskVO) {

        // Tasks with action id 28 or 5 show the publish message instead of opening anything.
        if (taskVO.getActionId() == 28 || taskVO.getActionId() == 5) {
            Toast.makeText(mActivity, getResources().getString(R.string.action_for_publish_message), Toast.LENGTH_LONG).show();
        } else {
            // Stored so that the operation 13 branch of updateChange can build the viewer URL when
            // this request's reply arrives.
            currentTaskVO = taskVO;
            HashMap<String, String> request = new HashMap<>();
            request.put("appType", taskVO.getAppType() != null ? String.valueOf(taskVO.getAppType()) : "0");
            request.put("entityTypeId", String.valueOf(taskVO.getEntityType()));

            // updateData is the project id and a resource id joined by "#". Entity type 1 uses the
            // resource parent id, and other types use the resource id. For example, project "55"
            // with entity type 1 and parent "77" gives "55#77".
            request.put("updateData", taskVO.getProjectId() + "#" + (taskVO.getEntityType() == 1 ? taskVO.getStrResourceParentId() : taskVO.getStrResourceId()));
            request.put("action_id", "174");
            Task_BO.getFileOrFormData(TabletBaseDashboardFragment.this, request, true);
        }

    }

    @Override
    public void setOnEditTaskAttachmentClickListener(TaskAttachmentVO file) {
        pushTaskWebView(file);
    }

    public void doDownLoadFile(HashMap<String, Object> map) {
        // Starts the download through Apps_BO with this fragment as receiver; the final true shows
        // progress.
        Apps_BO.downloadFile(TabletBaseDashboardFragment.this, map, true);
    }

    /**
     * @param bundle arguments of the field form to show.
     */
    @Override
    public void viewOnlineFieldForm(Bundle bundle) {
        // Field forms opened from this dashboard (tab id 9) go into a TabletWebViewFragment under
        // the web view back stack name, and every other tab uses the parent's handling.
        if (bundle.getInt("tabTypeId") == 9) {
            TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseDashboardFragment.this);
        } else {
            super.viewOnlineFieldForm(bundle);
        }
    }

    /**
     * @param responseBundle Bundle.
     * @param responseVO     Object ResponseVo.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void viewOfflineFieldForm(Bundle responseBundle, ResponseVO responseVO) {
        if (responseBundle.getInt("tabTypeId") == 9) {
            // Records the open form's ids for onEvent and the save methods. The project id falls
            // back to this fragment's projectId when the form has none.
            offlineFormId = currentSelectedForm.getFormId();
            strOflFormTypeID = currentSelectedForm.getFormTypeId();
            strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
            strOfflineProjectId = (currentSelectedForm.getProjectId() == null) ? projectId : currentSelectedForm.getProjectId();
            // A form with no isXSN flag, or a false one, opens locally in FormWebViewFragment with
            // the response data. A form flagged as XSN is instead sent with
            // Apps_BO.sendOfflineData, with userId "0".
            if (responseBundle == null || !responseBundle.containsKey("isXSN") || !responseBundle.getBoolean("isXSN")) {
                responseBundle.putInt("tabTypeId", 9);
                FormWebViewFragment fmf = new FormWebViewFragment();
                fmf.setFormViewData(responseVO.getRESPONSE_DATA().getDATA());
                fmf.setCurrentFormVO(currentSelectedForm);
                fmf.setArguments(responseBundle);
                mFragmentTransactions.replaceFragment(fmf, R.id.frameContainer, responseBundle, true, null, true, TabletBaseDashboardFragment.this);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                String projectId = currentSelectedForm.getProjectId();
                map.put("projectId", projectId);
                map.put("formId", currentSelectedForm.getFormId());
                map.put("formTypeId", currentSelectedForm.getFormTypeId());
                map.put("appTypeId", currentSelectedForm.getAppTypeId());
                map.put("android_msgId", currentSelectedForm.getMsgId());
                map.put("msgId", currentSelectedForm.getMsgId());
                map.put("userId", "0");
                Apps_BO.sendOfflineData(currentSelectedForm, map, TabletBaseDashboardFragment.this);
            }
        } else {
            super.viewOfflineFieldForm(responseBundle, responseVO);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        if (mFragmentTransactions != null) {
            // The entry is named after the fragment's class, so a later pop can find it by that
            // name. Nothing happens before onAttach has set the host.
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, fragment.getClass().getSimpleName(), true, TabletBaseDashboardFragment.this);
        }
    }

    @Override
    public void createPushPinAnnot(double x, double y, int pageNumber, String appBuilderID, String formTypeCode, String annotationId, boolean isFromPlanView, FilesFolderListVO filesFolderListVO, HashMap params, boolean isCopyAnnot) {
        // This and the plan-view, copy and privilege overrides that follow pass their arguments
        // unchanged to CommonAppDefectBaseFragment.
        super.createPushPinAnnot(x, y, pageNumber, appBuilderID, formTypeCode, annotationId, isFromPlanView, filesFolderListVO, params, isCopyAnnot);
    }

    @Override
    public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
        // TODO: Not required for Tablet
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
    public void openDefectFormFragment(int createType, double annotPointX, double annotPointY, int pageNoNew, String parentAnnotationId) {
        super.openDefectFormFragment(createType, annotPointX, annotPointY, pageNoNew, parentAnnotationId);
    }

    @Override
    public void openDefectFormPrintView(String annotationId, RectF viewRect, PDFViewCtrl mPdfViewCtrl) {
        super.openDefectFormPrintView(annotationId, viewRect, mPdfViewCtrl);
    }

    @Override
    public void pasteObservation(double x, double y, int pageNumber, String parentAnnotationId) {
        super.pasteObservation(x, y, pageNumber, parentAnnotationId);
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
    }

    /**
     * From here to the end, the listener methods have empty bodies, so these callbacks have no
     * effect on this screen. getCurrentFilterVO returns null, so a caller must handle the missing
     * filter.
     */
    @Override
    public void onCreateFormButtonClick(ProjectFormTypeVO projectFormTypeVO) {

        // TODO: Not required for Tablet
    }

    @Override
    public void onStatusChangeClick(FormDetailsVO selectedFormDetailsVO) {

        // TODO: Not required for Tablet
    }

    @Override
    public void onAttachDocsClick(FormDetailsVO selectedFormDetailsVO) {

        // TODO: Not required for Tablet
    }

    @Override
    public void onDeleteDraftForm(FormDetailsVO selectedFormDetailsVO) {

        // TODO: Not required for Tablet
    }

    @Override
    public void onCreateTaskButtonClick() {
        // TODO: Not required for Tablet

    }

    @Override
    public void OnPictureClicked(DocumentVO documentVO) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onScaleEnd() {
        // TODO: Not required for Tablet
    }


    @Override
    public void doTask(Bundle mModifyBundle) {
        // TODO: Not required for Tablet
    }

    @Override
    public TaskFilterByVO getCurrentFilterVO() {
        // TODO: Not required for Tablet
        return null;
    }

    @Override
    public void onProjectClick(int position, ChatProjectVO projectVO) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onChannelClick(int position, Object item) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onLocationModeClick(Bundle bundle) {
        // TODO: Not required for Tablet
    }

    @Override
    public void createAppsAndDefectsByFAB() {
    }

    @Override
    public void onClickResponseForm() {
    }

    @Override
    public void onClick(View v) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onFormThreadClick(FormDetailsVO selectedFormDetailsVO) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onOpenFormByLocationClick(OpenFormByLocationVO openForm, int formsDocNo, int filedocNo) {
        // TODO: Not required for Tablet
    }

    @Override
    public void setListOfFragment(List<Fragment> listFrags) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onViewFormClicked() {
    }

    @Override
    public void onViewInfoClick(FormDetailsVO formDetailsVO) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onMaximizeClick(View titleView) {
    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {
        // TODO: Not required for Tablet
    }

    @Override
    public void onClickPlanView(Bundle b1) {

    }
}
