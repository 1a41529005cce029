package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.AsyncTasks.AttachmentLoadTask;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.QualityPlanListVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import android.text.TextUtils;
import android.widget.Toast;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.ObservationDetailEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.google.gson.reflect.TypeToken;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import android.os.AsyncTask;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import java.util.Date;
import java.util.Objects;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.View;
import com.fennorio.adoddle.dialog.PinDetailsDialog;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment;
import com.fennorio.adoddle.phone.fragments.PhonePlanViewRightSlideFragment;
import com.fennorio.adoddle.phone.fragments.PhoneProjectListFragment;
import com.soldebex.pdf.customize.CustomPan;
import java.util.regex.Pattern;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.fennorio.adoddle.activities.BaseDashboardActivity;
import com.fennorio.adoddle.helper.NavigationPlanHelper;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.google.gson.JsonSyntaxException;
import java.io.File;
import kotlin.Pair;

public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener,
        ICreateFormListener, DefectOperationListener, IFieldFormManagerActionListener,IDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener,TabletViewDefectFormFragment.OnAttachmentItemClickListener{
    /**
     * Set in onAttach by casting the host context, so every host activity must implement
     * IProjectActionsListener; the cast throws ClassCastException otherwise.
     */
    protected IProjectActionsListener mIProjectActionsListener;
    /**
     * Currently selected location entry. setFilesFolderListVOByLocation chooses it by locationId,
     * and highLightSelectedLocation chooses it by annotation id. Its folder id and location id
     * feed the create, view and XSN requests; null means no location is selected, and callers
     * check for that before reading it.
     */
    protected FilesFolderListVO mFilesFolderListVO;
    /**
     * Absolute path of the recent-defect JSON file returned by saveRecentDefectJSONTofile, or null
     * when projectId was null at save time. The create-defect screen receives this path in its
     * bundle, while the raw text travels separately through recentDefectList.
     */
    protected String filePathRecentDefectJSON;
    /**
     * Location tree detail of the selected location, kept on its own so its revision id and page
     * number can be read directly. resetPlanViewData may build a bare one that holds only a
     * location id and a page number when no location JSON is loaded yet.
     */
    protected PFLocationTreeVO mPFLocationTreeVO;
    /**
     * Quality plan parameters. When a form is created from the quality tab (tab id 3), they supply
     * the deliverable activity id, the plan id and the site folder id. This class never assigns
     * the field, so those values are added only when it has been set elsewhere.
     */
    protected QualityPlanEventParametersVO qualityPlanEventParametersVO;
    /**
     * Location of the open plan. It is matched against the location entries to select
     * mFilesFolderListVO. Zero stands for no location: the lookups that compare location ids skip
     * entries whose id is zero.
     */
    protected int locationId;
    /**
     * Project of the open plan. Ids may carry a suffix after "$$"; file names, store keys and the
     * checks for a project change use only the part before it, so "12$$ab" and "12$$cd" count as
     * the same project "12".
     */
    public String projectId;
    /**
     * Revision of the plan drawing. The part before "$$" is the ApplicationStore key of the
     * observation list for this plan. The pin callbacks split it directly, so it must be non-null
     * before any of them runs.
     */
    public String revisionId;
    /**
     * When positive, copied into the create-defect bundle and used as the first part of
     * formSelectRadiobutton in onEvent(HtmlEvent); zero means unset, and that method then uses the
     * fixed prefix "2_".
     */
    public int dcId;
    /**
     * PDF viewer, received through the PDFViewCtrl EventBus subscriber or resetPlanViewData. It is
     * needed to draw and remove pins; while it is null, createPushPinAnnot falls back to
     * generateRandomPin, which records a position but draws nothing.
     */
    public PDFViewCtrl pdfViewCtrl;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public QualityPlanListVO selectedPlanListVO;
    /**
     * Plan-view position of the pending create or paste, set by openDefectFormFragment and
     * pasteObservation and passed on as pdfXCordinate and pdfYCordinate when CREATE_DEFECT_FROM is
     * 15.
     */
    public double xCordinate;
    public double yCordinate;
    /**
     * Page of the plan to pin on. Zero means unknown, and getPdfPageNum then falls back to the
     * page number of the selected location.
     */
    public int pdfPageNum;
    /**
     * The two named origins of a create request. The code below compares CREATE_DEFECT_FROM with
     * the literal 15 instead of with these constants.
     */
    public final int CREATE_DEFECT_FROM_PLUS_ICON = 12;
    public final int CREATE_DEFECT_FROM_PLAN_VIEW = 15;
    /**
     * Annotation id of the pin or location most recently acted on through the pin menu. The plan
     * view gets it back as the parent annotation id when it refreshes after a create or a failure.
     */
    public String annotationId = "";
    /**
     * Annotation id of the location last highlighted through highLightSelectedLocation.
     */
    public String selectedAreaAnnotId ="";
    /**
     * Origin of the current create request. When it equals 15 (CREATE_DEFECT_FROM_PLAN_VIEW), the
     * create and duplicate bundles get the pin coordinates, the page and createPushPin. The pin
     * callbacks set it to 15, and nothing in this class sets it back to 12.
     */
    public int CREATE_DEFECT_FROM = 12;
    /**
     * Raw JSON of the defect form's default field map. It is parsed into a String map that becomes
     * the base of the paste and edit requests, written to a file, and broadcast as a
     * JsonParamEvent.
     */
    protected String defectParamJsonList;
    protected String recentDefectList;
    /**
     * Defect details copied from the plan view. They are the source for later pastes and
     * duplicates until the user taps Done or Cancel in copy mode, which clear the field.
     */
    protected PFObservationDetailsVO observationDetailsVO;
    protected String filePathDefectParamJson;
    protected String defectManageTypeJson;
    protected String filePathManageTypesPathDataJSON;
    /**
     * JSON array of FilesFolderListVO entries for every location of the project. It is kept as
     * text and parsed with Gson again at each lookup, so changes to the parsed objects do not
     * persist between lookups.
     */
    protected String defectAllLocationPathJson; // to hold the data in String format
    protected String filteredprojectStr;
    protected String allLocationPathJsonOffline;
    protected String filePathAllLocationPathDataJSON;
    /**
     * Form types that can be created from the plan view. An empty or null list means no create
     * permission, and createAppsAndDefectsFromPlanview then shows the permission dialog.
     */
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView = new ArrayList<>();
    /**
     * Result of the last create-permission check; it is set here but not read in this class.
     */
    protected boolean hasCreateDefectPermission;
    /**
     * Location that a paste or duplicate is placed in. renderLocationPath finds it by annotation
     * id or by locationId; the duplicate response finds it by the observation's location id. A
     * failed lookup leaves the previous value in place.
     */
    protected FilesFolderListVO locationVOForPaste = null;
    /**
     * Pasted forms that are still pending in copy mode: offline form id mapped to pin annotation
     * id, or to itself when no annotation id was produced. Delete and edit act only on annotation
     * ids present here. Done and Cancel send all keys in one batch and then clear the map.
     */
    protected HashMap<String, String> mapFormIdAnnotId = new HashMap<>();

    /**
     * The one permission dialog instance, kept so that repeated permission failures do not stack
     * several dialogs.
     */
    private AlertDialog mAlertDialog;

    /**
     * Optional attachment listener taken from the host in onAttach; it stays null when the host
     * does not implement the interface.
     */
    protected AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;
    /**
     * Inline response dialog currently shown for a Respond action, kept so other code can reach
     * it.
     */
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    /**
     * Observation waiting for its status list before the inline response dialog can open. The
     * status response handler clears it after showing the dialog.
     */
    private PFObservationVO observationVO;
    /**
     * Form being viewed or responded to. Once set, it takes priority over mProjectFormTypeVO for
     * file names, header titles and the create parameters built in onEvent(HtmlEvent).
     */
    public FormDetailsVO selectedFormDetailsVO;
    protected ArrayList<String> listPageName = new ArrayList<>();

    /**
     * Pin data for the pending plan-view create. openDefectFormFragment resets it to page_number
     * only, and createPushPinAnnot adds coordinates, annotationId and locationId.
     * onEvent(HtmlEvent) merges it into the request with putAll, so its entries replace earlier
     * values that have the same key.
     */
    protected HashMap mapParams = new HashMap<>();
    /**
     * Download flags for the PDF, the XFDF markup and the observation list. refreshPlanView
     * reloads the plan only when all three are true; openPlanViewFromAppWebView sets all three at
     * once because it receives the data up front.
     */
    private boolean isObservationListDownloaded = false;
    private boolean isPDFDownloaded = false;
    private boolean isXFDFDownloaded = false;
    /**
     * Saved plan state per project, keyed by the project id before "$$". storeProjectFormData
     * writes an entry before a form of another project opens, and resetDataProjectForm reads it
     * when that project becomes current again.
     */
    Map<String, HashMap<String, Object>> tempProjectFormDetailsMap = new HashMap<>();
    /**
     * True while a form that belongs to another project is open. The view bundles carry the flag
     * forward.
     */
    public boolean isOtherProjectFormAssociatedView = false;
    FormDetailsVO formDetailsVO;
    /**
     * Observation by annotation id. It is rebuilt from the stored list when a user list arrives
     * and is merged with new lists in onFormCreatedSuccessFully, which then stores the merged
     * values as the revision's list.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;

    /**
     * Takes the listeners from the host context: the project listener is mandatory (unchecked
     * cast), and the attachment listener is taken only when the host implements it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mIProjectActionsListener = (IProjectActionsListener) context;
        try {
            // The instanceof test keeps this cast from throwing; hosts without attachment support
            // leave mOnAttchmentLoadedListener null.
            if (context instanceof AttachmentLoadTask.OnAttchmentLoadedListener) {
                mOnAttchmentLoadedListener = (AttachmentLoadTask.OnAttchmentLoadedListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the filtered-project string that onCreateNewFormFromPlanview later forwards to the web
     * form bundles; getArguments must be non-null when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filteredprojectStr = getArguments().getString("filteredprojectStr");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Get the permissions for project only
    @Override
    public void getProjectPrivilege() {
        // No privilege request is sent until projectId is known.
        if (projectId != null) {
            callPrivilegeForProject(projectId);
        }
    }

    /**
     * Requests the privilege map of one project for the current user, with this fragment as the
     * listener. updateChange's category "1" branch parses a privilege map from a response into
     * ApplicationStore; openPlanViewFromAppWebView calls this only when that store has no entry
     * for the project yet.
     */
    public void callPrivilegeForProject(String projectId) {
        HashMap mParams = new HashMap();
        mParams.put("projectId", projectId);
        mParams.put("userId", CommonUtilities.getUserID(mActivity, true));
        // The false flag is passed unchanged to Files_BO.getProjectPrivilege.
        Files_BO.getProjectPrivilege(this, mParams, false);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this fragment's page
     * history.
     */
    @Override
    public ArrayList<String> getProjectPageList() {
        return listPageName;
    }

    /**
     * Removes the first matching page name; a null name, an empty list or an absent name leave the
     * list unchanged.
     */
    @Override
    public void onBackPress(String from) {
        if (from != null) {
            if (listPageName != null && !listPageName.isEmpty()) {
                listPageName.remove(from);
            }
        }
    }

    //Handle the respond and view action on dashboard defect form
    public void handleActionOnForm(PFObservationVO pfObservationVO, String toOpen) {
        // Opens a dashboard defect for viewing or responding, but only when its sync status fits
        // the connection: online accepts -1 or 1, offline accepts -1 or 0. For example an
        // observation with status 0 opens offline and is ignored online. Any exception, such as a
        // null observation, is caught and logged.
        try {
            // For a form of another project, the current plan state is saved first so
            // resetDataProjectForm can restore it when the user returns.
            isOtherProjectFormAssociatedView = pfObservationVO.isViewFormAppAssociateOtherProject();
            if (isOtherProjectFormAssociatedView) {
                storeProjectFormData();
            }
            // The observation itself carries toOpen, because onDefectListRowClick reads it from
            // the observation and not from the bundle.
            pfObservationVO.setToOpen(toOpen);
            Bundle defectFormParam = new Bundle();
            // The observation's own project id wins; the fragment's projectId is used only when
            // the observation has none or an empty one.
            if (pfObservationVO.getProjectId() != null && pfObservationVO.getProjectId().length() > 0) {
                defectFormParam.putString("project_id", pfObservationVO.getProjectId());
            } else {
                defectFormParam.putString("project_id", projectId);
            }
            defectFormParam.putString("msgId", pfObservationVO.getMsgId());
            defectFormParam.putString("form_id", pfObservationVO.getFormId());
            defectFormParam.putLong("observationId", pfObservationVO.getObservationId());
            defectFormParam.putString("defect_form_title", "Defect Form");
            defectFormParam.putBoolean("isFromDashboard", true);
            defectFormParam.putString("toOpen", toOpen);
            if (CommonUtilities.isUserOnline(mActivity)) {
                // Online, statuses -1 and 1 open the form; any other value, such as 0, does
                // nothing.
                if (pfObservationVO.getIsServerSyncStatus() == -1 || pfObservationVO.getIsServerSyncStatus() == 1) {
                    onDefectListRowClick(pfObservationVO, defectFormParam);
                }
            } else {
                // Offline, statuses -1 and 0 open the form; any other value, such as 1, does
                // nothing.
                if (pfObservationVO.getIsServerSyncStatus() == -1 || pfObservationVO.getIsServerSyncStatus() == 0) {
                    onDefectListRowClick(pfObservationVO, defectFormParam);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses how a defect opens. Template type 1 with the defect app builder id opens natively:
     * Respond goes to the inline response dialog, anything else goes to the native view fragment.
     * All other forms open through the web view path in openDefectViewInWebView.
     */
    public void onDefectListRowClick(PFObservationVO pfObservationVO, Bundle defectFormParam) {
        // For template type 1, getAppBuilderID must be non-null because equalsIgnoreCase is called
        // on it directly.
        if (pfObservationVO.getTemplateType() == 1 && pfObservationVO.getAppBuilderID().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
            // Project id from the bundle, which handleActionOnForm filled from the observation or
            // from the fragment.
            String projectId = defectFormParam.getString("project_id");
            //Check if status available in offline mode
            if (pfObservationVO.getToOpen() != null && pfObservationVO.getToOpen().equalsIgnoreCase("Respond")) {
                // The project id is written back so that showInLineDefectResponseDialog looks up
                // statuses for the same project this request used.
                pfObservationVO.setProjectId(projectId);
                // Held in the field so the status response branch of updateChange can open the
                // dialog once statuses arrive.
                observationVO = pfObservationVO;
                // Statuses are cached per project: without a cached list, one is requested with
                // the showInLineDefectResponseDialog key, which the status response branch looks
                // for before it opens the dialog.
                if (!CommonUtilities.isStatusAvailableByProjectId(projectId)) {
                    HashMap params = new HashMap();
                    params.put("selectedProjectIds", projectId);
                    params.put("showInLineDefectResponseDialog", true);
                    Defect_BO.getStatusesByProjectId(this, params, true);
                } else {
                    showInLineDefectResponseDialog();
                }
            } else {
                TabletViewDefectFormFragment defectFormViewFragment = new TabletViewDefectFormFragment();
                defectFormParam.putBoolean("isAvailableInQuality", pfObservationVO.isAvailableInQuality());
                defectFormViewFragment.setArguments(defectFormParam);
                openViewDefectFormFragment(defectFormParam);
            }
        } else {
            openDefectViewInWebView(defectFormParam, pfObservationVO);
        }
    }

    /**
     * Shows the inline response dialog for observationVO using the cached statuses of its project;
     * setStatusChangeLogic receives the current status name first. The dialog is attached to the
     * fragment nested in frameContainer inside the activity's own frameContainer fragment. Nothing
     * is shown when the status list is empty or no nested fragment is found.
     */
    private void showInLineDefectResponseDialog() {
        // Statuses come from the per-project cache that the status response branch or earlier
        // calls filled.
        List<PFStatusVO> pfStatusVOList = CommonUtilities.getStatusByProjectId(observationVO.getProjectId());
        CommonUtilities.setStatusChangeLogic(pfStatusVOList, observationVO.getStatusVO().getStatusName());
        // Two lookups by the same id: the activity's container fragment first, then that
        // fragment's child in its own frameContainer. The first lookup must find a fragment,
        // because getChildFragmentManager is called on its result.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frameContainer).getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (!pfStatusVOList.isEmpty()) {
            if (fragment != null) {
                mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, pfStatusVOList, fragment, observationVO, observationVO.getStatusVO());
                mInLineDefectResponseDialog.setCancelable(true);
                mInLineDefectResponseDialog.show();
            }
        }
    }

    /**
     * Opens the native defect view with the given bundle. When a location with a usable revision
     * is selected, its revision id is added first.
     */
    public void openViewDefectFormFragment(Bundle defectListParams) {
        TabletViewDefectFormFragment defectFormViewFragment = new TabletViewDefectFormFragment();
        if (mFilesFolderListVO != null) {
            PFLocationTreeVO pfLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            // A revision id is used only when non-null, non-empty and not starting with "0"; for
            // example "0$$x" is skipped and "35$$x" is added.
            if (pfLocationTreeVO.getRevisionId() != null && !pfLocationTreeVO.getRevisionId().isEmpty()
                    && !pfLocationTreeVO.getRevisionId().startsWith("0")) {
                defectListParams.putString("revisionId", pfLocationTreeVO.getRevisionId());
            }
        }
        defectFormViewFragment.setArguments(defectListParams);
        // The boolean resource isDualPane selects the tablet layout: there the subclass's
        // replaceFragment shows the fragment, otherwise it is pushed onto the navigation stack.
        // Every navigation in this class makes the same choice.
        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(defectFormViewFragment, defectListParams);
        } else {
            mNavController.push(defectFormViewFragment);
        }
    }

    /**
     * Shows the no-permission dialog on the UI thread. It does nothing when the fragment is not
     * added or is detached, and does not open a second dialog while one is still showing.
     */
    public void showPermissionDialogue() {
        mActivity.runOnUiThread(() -> {
            // Building the dialog or reading resources from a detached fragment would fail, so the
            // runnable returns early.
            if (!isAdded() || isDetached()) {
                // If we're not, return
                return;
            }
            // Show the dialog only if it is not already showing
            if(mAlertDialog == null || !mAlertDialog.isShowing()){
                // Not cancelable, so only the OK button closes the dialog.
                mAlertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(com.fennorio.adoddle.R.string.permission_alert)
                        .setMessage(com.fennorio.adoddle.R.string.no_permission_available_defect_form_message)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(com.fennorio.adoddle.R.string.ok), (dialog, which) -> dialog.dismiss())
                        .create();

                mAlertDialog.show();
            }

        });
    }

    /**
     * EventBus delivery of the viewer; the latest posted instance replaces the previous one.
     */
    @Subscribe
    public void onEvent(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    /**
     * Places a push pin and records its position in mapParam. From plan view with a viewer, the
     * pin is drawn at (x, y), or at the location's own coordinates when both are zero; the paste
     * flag selects the paste variant of the pin. Otherwise generateRandomPin records a position
     * without drawing. The stored box is 20 units wide and 25 high: a pin at (100, 200) is stored
     * as x1 100, y1 200, x2 120, y2 225. Exceptions are caught and logged.
     */
    @Override
    public void createPushPinAnnot(double x, double y, int pdfPageNum, String appBuilderID, String formTypeCode,
                                   String annotationId, boolean isFromPlanView,
                                   FilesFolderListVO saveAnnotationLocationData, HashMap mapParam, boolean isPaste) {

        try {
            // Only a plan-view call with a live viewer draws; every other call only records data.
            if (isFromPlanView) {
                if (pdfViewCtrl != null) {
                    // A new annotation id for every pin; it is recorded in mapParam so the create
                    // request and the drawn pin share it.
                    String pushPinAnnotationID = PDFUtilities.getUniqueAnnotationID();
                    if (x == 0 && y == 0) {
                        // No position given: take the coordinates from the location
                        HashMap<String, Double> cordinates = PDFUtilities.
                                getObservationCordinatesFromLocation(saveAnnotationLocationData.getPfLocationTreeDetail());
                        x = cordinates.get("X");
                        y = cordinates.get("Y");
                        // Paste pins use DefectPinUtils' paste variant, which takes no app builder
                        // or form type code.
                        if (isPaste) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, x, y, pdfPageNum, pushPinAnnotationID);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, x, y, pdfPageNum, pushPinAnnotationID,
                                    false, appBuilderID, formTypeCode);
                        }
                    } else {
                        // Set the push pin on some specified location
                        if (isPaste) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, x, y, pdfPageNum, pushPinAnnotationID);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, x, y, pdfPageNum, pushPinAnnotationID,
                                    false, appBuilderID, formTypeCode);
                        }
                    }
                    // Fixed box offset from the pin point, the same offsets generateRandomPin
                    // uses.
                    HashMap<String, Double> observationCords = new HashMap<>();
                    observationCords.put("x1", x);
                    observationCords.put("y1", y);
                    observationCords.put("x2", x + 20);
                    observationCords.put("y2", y + 25);

                    Gson gson = new Gson();

                    // Stored as a JSON string, not as a map; the paste-failure branch of
                    // updateChange parses this string again to find the pin to remove.
                    mapParam.put("coordinates", gson.toJson(observationCords));
                    mapParam.put("annotationId", pushPinAnnotationID);
                    // Unlike generateRandomPin, the location id comes from the location passed in,
                    // not from the locationId field.
                    mapParam.put("locationId", saveAnnotationLocationData.getPfLocationTreeDetail().getLocationId());

                    AdoddleLog.d("Insert data: ", "true");
                } else {
                    // Without a viewer the pin cannot be drawn, but the request still gets
                    // coordinates from the location.
                    generateRandomPin(mapParam, saveAnnotationLocationData, x, y);
                }
            } else {
                generateRandomPin(mapParam, saveAnnotationLocationData, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills coordinates, annotationId and locationId in mapParam from the location's stored
     * coordinates without drawing anything. The x and y arguments are replaced by the location's
     * values. When the lookup returns null, mapParam is left unchanged.
     */
    private void generateRandomPin(HashMap mapParam, FilesFolderListVO saveAnnotationLocationData, double x, double y) {
        // Take the push pin coordinates from the location
        HashMap<String, Double> cordinates = PDFUtilities.getObservationCordinatesFromLocation(saveAnnotationLocationData.getPfLocationTreeDetail());
        if (cordinates != null) {
            x = cordinates.get("X");
            y = cordinates.get("Y");

            HashMap<String, Double> observationCords = new HashMap<>();
            observationCords.put("x1", x);
            observationCords.put("y1", y);
            observationCords.put("x2", x + 20);
            observationCords.put("y2", y + 25);

            Gson gson = new Gson();

            mapParam.put("coordinates", gson.toJson(observationCords));
            // Each call makes a fresh annotation id, so two calls for the same location record
            // different ids.
            mapParam.put("annotationId", PDFUtilities.getUniqueAnnotationID());
            // Uses the locationId field, not the location passed in.
            mapParam.put("locationId", locationId);
        }
    }

    /**
     * Handles an incoming response on the UI thread, routing it by its business category,
     * business task type and operation type.
     */
    @Override
    public void updateChange(final String strResponseData, final ResponseVO responseObj) {

        try {

            // Read on the calling thread; the Runnable captures these values, the response string
            // and the response object.
            String strOperationType = responseObj.getOPERATION_TYPE();
            String strBusinessCategory = responseObj.getBUSINESS_CATEGORY();

            // The handling runs on the UI thread because its branches navigate, show toasts and
            // dialogs, and touch fragments.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty category means nothing is handled. Only task type "2" of categories
                    // "3", "1" and "11" reaches a handler; every other combination falls through
                    // and is ignored.
                    if (!TextUtils.isEmpty(strBusinessCategory)) {
                        // Category "3" is matched case-sensitively with equals, while the other
                        // two categories use equalsIgnoreCase.
                        if (strBusinessCategory.equals("3")) {
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    // Null, empty, "{}" and "[]" all count as no data; several
                                    // cases below act only when data is present.
                                    boolean isDataResponseAvailable = strResponseData != null && !strResponseData.isEmpty() && !strResponseData.equals("{}") && !strResponseData.equals("[]");
                                    switch (strOperationType) {
                                        // Location list: kept as text, written to
                                        // location_<project>.json, and used to select the entry
                                        // for the current locationId.
                                        case "7":
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                defectAllLocationPathJson = strResponseData;
                                                // The file path is kept separately from the text
                                                // because the create-defect bundle carries the path.
                                                filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(strResponseData);
                                                setFilesFolderListVOByLocation();
                                            }
                                            break;
                                        // Form-type list, accepted in two shapes: an object whose
                                        // "data" array holds the form types, or an array whose
                                        // first element, read as text, parses to an array whose
                                        // first object holds formType_List.
                                        case "14": {
                                            if (!TextUtils.isEmpty(strResponseData)) {
                                                try {
                                                    // JSONTokener.nextValue reports whether the text
                                                    // starts as an object or an array without parsing
                                                    // the whole value twice.
                                                    Object jobj = new JSONTokener(strResponseData).nextValue();
                                                    JSONArray formTypeListArray = null;
                                                    if (jobj instanceof JSONObject) {
                                                        formTypeListArray = new JSONObject(strResponseData).getJSONArray("data");
                                                    } else if (jobj instanceof JSONArray) {
                                                        formTypeListArray = new JSONArray(strResponseData);
                                                        formTypeListArray = new JSONArray(formTypeListArray.get(0).toString()).getJSONObject(0).getJSONArray("formType_List");
                                                    }

                                                    // The request parameters decide what happens next:
                                                    // only a map-view request replaces
                                                    // listFormTypesForPlanView, and only one that also
                                                    // has isProcessCreate starts the create flow.
                                                    // callAppTypeListOnLongPress sends both flags as
                                                    // true.
                                                    JSONObject jobjResponseData = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    if (jobjResponseData.has("isFromMapView") && jobjResponseData.getBoolean("isFromMapView")) {

                                                        // Cleared before the new list replaces it; other
                                                        // holders of the old list therefore see it emptied.
                                                        listFormTypesForPlanView.clear();
                                                        listFormTypesForPlanView = new Gson().fromJson(formTypeListArray.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                                                        }.getType());
                                                        if (jobjResponseData.has("isProcessCreate") && jobjResponseData.getBoolean("isProcessCreate")) {
                                                            // Runs after the list is replaced, so the picker and
                                                            // the single-type shortcut see the fresh form types.
                                                            createAppsAndDefectsFromPlanview();
                                                            // Requests form JSON only when the defect form type
                                                            // is an XSN template (type 1).
                                                            getDefectXSN_Parameter_Json(listFormTypesForPlanView);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        // Defect field parameters: text kept, written to
                                        // <project>_<formType>.json, and broadcast as a
                                        // JsonParamEvent for screens that need it.
                                        case "11":
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                defectParamJsonList = strResponseData;
                                                filePathDefectParamJson = saveParamJSONToFile(strResponseData);
                                                EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
                                            }

                                            break;
                                        // Download progress of a non-image attachment, handled the
                                        // same way as operation "47" of category "11".
                                        case "16":
                                            if (isDataResponseAvailable) {
                                                handleResponseDownloadOtherThanImage(responseObj, strResponseData);
                                            }
                                            break;
                                        // Offline view of an XSN form; the handler returns at once
                                        // when online.
                                        case "51": {
                                            if (isDataResponseAvailable) {
                                                handleResponseOfViewOtherFormXsn(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        // Offline create of an XSN form; the handler returns at
                                        // once when online.
                                        case "44": {
                                            if (isDataResponseAvailable) {
                                                handleResponseOfCreateOtherFormXsn(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        // HTML for a new defect form; processed only with data and
                                        // response code 200.
                                        case "35": {
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                processCreateHTMLResponse(strResponseData);
                                            }
                                            break;
                                        }
                                        // HTML for viewing a defect; processed only with data and
                                        // response code 200.
                                        case "37": {
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                processViewHTMLResponse(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        // Recent defects: text kept, written to a file, and posted
                                        // as an ObservationDetailEvent.
                                        case "25": {
                                            if (isDataResponseAvailable) {
                                                recentDefectList = strResponseData;
                                                filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
                                                EventBus.getDefault().post(new ObservationDetailEvent(strResponseData));

                                            }
                                            break;
                                        }
                                        // Copied defect details. The first entry is kept as the
                                        // copy source with its attachments cleared, and the
                                        // distribution user list for the defect form type is then
                                        // requested.
                                        case "29": {
                                            if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                List<PFObservationDetailsVO> list = new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                }.getType());
                                                // An empty list leaves observationDetailsVO
                                                // unchanged.
                                                if (!list.isEmpty()) {
                                                    observationDetailsVO = list.get(0);
                                                    // Attachments are cleared on the observation and on
                                                    // its first message so a paste does not carry the
                                                    // copied defect's files; the details must contain at
                                                    // least one message.
                                                    observationDetailsVO.setAttachments(new ArrayList<>());
                                                    observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<>());

                                                    // Recomputed from the plan-view form types so the
                                                    // user list is requested for the defect form type,
                                                    // not for whatever type was selected last.
                                                    mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                                                    if (mProjectFormTypeVO != null) {
                                                        getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        // Observation list of the open revision: stored under the
                                        // revision key, then refreshPlanView("19") marks the list
                                        // as downloaded and may reload the plan.
                                        case "19": {
                                            if (isDataResponseAvailable) {
                                                try {
                                                    // Set here as well as in refreshPlanView, so the
                                                    // flag is true even if storing or refreshing throws.
                                                    isObservationListDownloaded = true;
                                                    ArrayList<PFObservationVO> observationVOList =
                                                            new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationVO>>() {
                                                            }.getType());
                                                    if (revisionId != null) {
                                                        // Without a revision id the list is not stored, but
                                                        // the refresh below still runs.
                                                        ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationVOList);
                                                    }
                                                    refreshPlanView(strOperationType);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        // Complete form-type details, handled only with data and
                                        // code 200.
                                        case "66":
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                handleResponseOfCompleteFormTypeDetails(strResponseData, responseObj);
                                            }
                                            break;
                                        // Status list for the inline response dialog, handled only
                                        // when data is present.
                                        case "24": {
                                            try {
                                                if (isDataResponseAvailable) {
                                                    // The request parameters are read as a JSON object
                                                    // and checked for the key that onDefectListRowClick
                                                    // adds to its status request.
                                                    JSONObject jsonObject = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    if (jsonObject.has("showInLineDefectResponseDialog")) {
                                                        // Only the presence of the key matters, not its
                                                        // value. The statuses are stored under the
                                                        // observation's project id. observationVO is
                                                        // cleared after the dialog, and if observationVO is
                                                        // null nothing is stored or shown.
                                                        JSONArray jsonArray = new JSONObject(strResponseData).getJSONArray("statusStyleVO");
                                                        List<PFStatusVO> statusVOS = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PFStatusVO>>() {
                                                        }.getType());
                                                        if (observationVO != null) {
                                                            CommonUtilities.insertStatusByProjectId(observationVO.getProjectId(), statusVOS);
                                                            showInLineDefectResponseDialog();
                                                            observationVO = null;
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                        // Re-posted as a CreateDefectEvent with tab id 564, one of
                                        // the ids onEvent(CreateDefectEvent) accepts, so creation
                                        // results all pass through that handler.
                                        case "31":
                                            CreateDefectEvent createDefectEvent = new CreateDefectEvent(strResponseData, responseObj);
                                            createDefectEvent.setTabId(564);
                                            EventBus.getDefault().post(createDefectEvent);
                                            break;
                                        // On code 200 the plan view, if it is the current child,
                                        // removes all of its annotations.
                                        case "32":
                                            if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                if (fragment instanceof TabletPlanViewFragment) {
                                                    ((TabletPlanViewFragment) fragment).removeAllAnnotation();
                                                }
                                            }
                                            break;
                                        // Distribution users for a copied defect. The current user
                                        // is removed, the copy's assignee is checked against the
                                        // rest, copy-paste mode is enabled, and mapObservationVO
                                        // is rebuilt from the stored list of this revision.
                                        case "13": {
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                ArrayList<UserVO> arrayList;
                                                // The users list is taken from distData of the
                                                // parsed DistributionData.
                                                arrayList = new Gson().fromJson(strResponseData, DistributionData.class).getDistData().getUsersList();

                                                UserVO currentSlcetedUserVo = null;
                                                if (arrayList != null && !arrayList.isEmpty()) {

                                                    // The signed-in user is taken from the stored login
                                                    // details for the comparison below.
                                                    LoginVO loginVO = CommonUtilities.getLoginVO();
                                                    // Removes every entry of the signed-in user; i--
                                                    // keeps the next element from being skipped after a
                                                    // removal, so [me, A, me] becomes [A].
                                                    for (int i = 0; i < arrayList.size(); i++) {
                                                        // Ids are compared on the part before "$$" and
                                                        // without case, so "7$$x" matches "7$$y".
                                                        if (loginVO.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(arrayList.get(i).getUserID().split("\\$\\$")[0])) {
                                                            arrayList.remove(i);
                                                            i--;
                                                        }
                                                    }

                                                    // The assignee is checked only while a copy is held;
                                                    // without one, only copy mode is enabled and the map
                                                    // is rebuilt.
                                                    if (observationDetailsVO != null) {
                                                        // When exactly one other user remains and is not
                                                        // already the assignee, that user becomes the
                                                        // assignee.
                                                        if (arrayList.size() == 1 && !observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(arrayList.get(0).getUserID().split("\\$\\$")[0])) {
                                                            currentSlcetedUserVo = arrayList.get(0);
                                                            observationDetailsVO.setAssignedToUserId(currentSlcetedUserVo.getUserID().split("\\$\\$")[0]);
                                                            observationDetailsVO.setAssignedToUserName(currentSlcetedUserVo.getUserName());
                                                            observationDetailsVO.setAssignedToUserOrgName(currentSlcetedUserVo.getOrgName());
                                                            // assignUser format is "<id>#<name>, <org>";
                                                            // makeparamsForCreateObservation later splits it on
                                                            // "#".
                                                            String strAssignedUser = observationDetailsVO.getAssignedToUserId() + "#"
                                                                    + observationDetailsVO.getAssignedToUserName() + ", "
                                                                    + observationDetailsVO.getAssignedToUserOrgName();

                                                            observationDetailsVO.setAssignUser(strAssignedUser);

                                                        } else {
                                                            // Otherwise the current assignee is searched for in
                                                            // the list; no match leaves currentSlcetedUserVo
                                                            // null.
                                                            for (UserVO userVO : arrayList) {
                                                                if (observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(userVO.getUserID().split("\\$\\$")[0])) {
                                                                    currentSlcetedUserVo = userVO;
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // Assignee equal to the signed-in user: the
                                                        // duplicate form opens so the user can pick someone
                                                        // else.
                                                        if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                                            Bundle bundle = new Bundle();
                                                            prepareBundleForCreateDefect(bundle);
                                                            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.select_assignee_copy), Toast.LENGTH_LONG);
                                                        } else if (currentSlcetedUserVo == null) {
                                                            // Assignee no longer in the list: the duplicate form
                                                            // opens so the assignee can be removed or changed.
                                                            Bundle bundle = new Bundle();
                                                            prepareBundleForCreateDefect(bundle);
                                                            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG);
                                                        } else {
                                                            // Assignee valid: the copy is ready to paste, and
                                                            // only a confirmation toast appears.
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.defect_copied), Toast.LENGTH_LONG);
                                                        }
                                                    }
                                                    // Posted whenever the list has at least one entry
                                                    // before filtering, even when no copy is held.
                                                    EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                                }

                                                // Rebuilt even when the users list is empty, so
                                                // later merges in onFormCreatedSuccessFully start
                                                // from the revision's stored observations.
                                                mapObservationVO = new HashMap<>();
                                                // Without a revision id the map stays empty.
                                                ArrayList<PFObservationVO> pfObservationVOArrayList = revisionId != null ? (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]) : null;
                                                if (pfObservationVOArrayList != null)
                                                    for (PFObservationVO observationVO : pfObservationVOArrayList) {
                                                        mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                                    }
                                            }
                                            break;
                                        }
                                        // Result of a paste create. Code 200 keeps copy-paste mode
                                        // on; any other code drops the pending form id and removes
                                        // its pin at the recorded coordinates.
                                        case "30": {
                                            AdoddleLog.e("Paste Observation", "Paste Observation from planview\n" + strResponseData);
                                            try {
                                                // Copy mode stays enabled so the user can paste
                                                // again.
                                                if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                    EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                                } else {
                                                    // The form id and coordinates come from the request
                                                    // parameters, not from the response data.
                                                    JSONObject jsonObject = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    String strOfflineFormId = jsonObject.getString("offlineFormId");
                                                    // The form id leaves the pending set so Done or
                                                    // Cancel does not send it.
                                                    mapFormIdAnnotId.remove(strOfflineFormId);

                                                    // The coordinates value is itself a JSON string, in
                                                    // the shape createPushPinAnnot writes; only x1 and
                                                    // y1 locate the pin.
                                                    JSONObject jsonObj = new JSONObject((String) jsonObject.get("coordinates"));
                                                    double x = jsonObj.getDouble("x1");
                                                    double y = jsonObj.getDouble("y1");
                                                    // Removes the pin drawn for the failed paste.
                                                    DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x, y);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        }
                                        // Details for duplicating a defect into the native create
                                        // form (isDuplicate 4). Its location is found by id, and
                                        // pin data are added for plan-view origins.
                                        case "33": {
                                            if (!TextUtils.isEmpty(strResponseData)) {
                                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                                                // An empty list or a null result opens nothing.
                                                List<PFObservationDetailsVO> list = new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                }.getType());

                                                // The local observationDetailsVO hides the field;
                                                // the copy source held in the field is unchanged
                                                // here.
                                                if (list != null && !list.isEmpty()) {
                                                    PFObservationDetailsVO observationDetailsVO = list.get(0);
                                                    // Always recomputed from the plan-view list, so the
                                                    // duplicate uses the defect form type.
                                                    mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                                                    Bundle detailsBundle = new Bundle();
                                                    // Marks the create form as a duplicate;
                                                    // prepareBundleForCreateDefect uses 3 for the copy
                                                    // flow.
                                                    detailsBundle.putInt("isDuplicate", 4);
                                                    detailsBundle.putString("project_id", projectId);
                                                    detailsBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
                                                    detailsBundle.putString("offlineFormId", String.valueOf(observationDetailsVO.getFormId()));

                                                    // Entries with location id 0 are skipped; the first
                                                    // entry whose id equals the observation's location
                                                    // becomes the paste location.
                                                    List<FilesFolderListVO> filesFolderListVOS = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                    }.getType());

                                                    for (FilesFolderListVO filesFolderListVO : filesFolderListVOS) {
                                                        if (filesFolderListVO.getPfLocationTreeDetail().getLocationId() != 0) {
                                                            if (filesFolderListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()) {
                                                                locationVOForPaste = filesFolderListVO;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (mProjectFormTypeVO != null) {
                                                        detailsBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                                        detailsBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                                    }

                                                    // 15 is CREATE_DEFECT_FROM_PLAN_VIEW: the duplicate
                                                    // is pinned at the stored plan position.
                                                    if (CREATE_DEFECT_FROM == 15) {
                                                        detailsBundle.putDouble("pdfXCordinate", xCordinate);
                                                        detailsBundle.putDouble("pdfYCordinate", yCordinate);
                                                        detailsBundle.putInt("pdfCurrPageNo", pdfPageNum);
                                                        detailsBundle.putBoolean("createPushPin", true);
                                                        if (locationVOForPaste != null) {
                                                            detailsBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                                                        }
                                                    }

                                                    // The observation's own location id is sent, even
                                                    // when no entry matched it.
                                                    detailsBundle.putInt("locationId", observationDetailsVO.getLocationId());

                                                    detailsBundle.putString("form_type_name", "");
                                                    // The bundle carries file paths; the raw strings
                                                    // reach the fragment through
                                                    // openCreateDefectFormFragment's setters.
                                                    detailsBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                                                    detailsBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                                                    detailsBundle.putString("defectParamJsonList", filePathDefectParamJson);
                                                    detailsBundle.putString("recentDefectList", filePathRecentDefectJSON);
                                                    detailsBundle.putLong("observationId", observationDetailsVO.getObservationId());
                                                    detailsBundle.putString("formId", observationDetailsVO.getFormId());
                                                    detailsBundle.putString("msgId", observationDetailsVO.getMsgId());

                                                    // Opens the native create form with both the paths
                                                    // and the raw JSON.
                                                    openCreateDefectFormFragment(detailsBundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                }
                                            }
                                            break;
                                        }
                                        // Opens the form web view at the HTML_PATH from the
                                        // response; a parse error is logged and nothing opens.
                                        case "34": {
                                            try {
                                                JSONObject jsonObject = new JSONObject(strResponseData);
                                                Bundle bundle = new Bundle();
                                                // HTML_PATH must be present, or getString throws and
                                                // nothing opens.
                                                bundle.putString("url", jsonObject.getString("HTML_PATH"));
                                                bundle.putString("projectId", projectId);
                                                bundle.putInt("tabTypeId", 564);
                                                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                                formWebViewFragment.setArguments(bundle);
                                                // In dual pane, replaceFragment receives the
                                                // inherited bundle field, while the fragment's own
                                                // arguments are the local bundle.
                                                if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                                                    replaceFragment(formWebViewFragment, CommonAppDefectBaseFragment.this.bundle);
                                                } else {
                                                    mNavController.push(formWebViewFragment);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (strBusinessCategory.equalsIgnoreCase("1")) {
                            // Category "1", task "2", operation "11": the project privilege map.
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    switch (strOperationType) {
                                        case "11":
                                            try {
                                                // Parsed as String to String; a result that is not
                                                // such a map throws and is logged.
                                                HashMap<String, String> privilegeMap = new Gson().fromJson(strResponseData, new TypeToken<HashMap<String, String>>() {
                                                }.getType());
                                                if (privilegeMap != null) {

                                                    // A copy goes out in the event because the loop
                                                    // below empties privilegeMap through it.remove().
                                                    HashMap<String, String> copy = new HashMap<>();
                                                    copy.putAll(privilegeMap);
                                                    // Subscribers receive the full privilege map before
                                                    // the shared store is updated.
                                                    EventBus.getDefault().post(new SingleProjectPrivilegeEvent(copy));

                                                    // Each entry is moved into the shared store; the
                                                    // iterator's remove keeps the loop valid while it
                                                    // drains the map.
                                                    Iterator it = privilegeMap.entrySet().iterator();
                                                    while (it.hasNext()) {
                                                        Map.Entry pair = (Map.Entry) it.next();
                                                        System.out.println(pair.getKey() + " = " + pair.getValue());
                                                        // Merged into the shared privilege map; values for
                                                        // existing keys are overwritten.
                                                        ApplicationStore.getProjectPrivilegeMap().put((String) pair.getKey(), (String) pair.getValue());
                                                        it.remove(); // avoids a ConcurrentModificationException
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    break;
                                }
                            }
                        } else if (strBusinessCategory.equalsIgnoreCase("11")) {
                            // Category "11", task "2": only operation "47" is handled, as an
                            // attachment download.
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    boolean isDataResponseAvailable = strResponseData != null && !strResponseData.isEmpty() && !strResponseData.equals("{}") && !strResponseData.equals("[]");
                                    switch (strOperationType) {

                                        // Same download handler as operation "16" of category "3".
                                        case "47":
                                            if (isDataResponseAvailable) {
                                                handleResponseDownloadOtherThanImage(responseObj, strResponseData);
                                            }
                                            break;

                                    }
                                    break;

                                }
                            }

                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges the location-association and create-limit settings from the complete form-type
     * response into mProjectFormTypeVO, then dispatches it the same way
     * createAppsAndDefectsFromPlanview does. Without a current form type, nothing happens.
     */
    private void handleResponseOfCompleteFormTypeDetails(String responseData, ResponseVO responseVO) {
        try {
            // Reads the formTypeVO object of the response; a missing key throws and is logged.
            JSONObject jsonObject = new JSONObject(responseData).getJSONObject("formTypeVO");
            Gson gson = new Gson();
            ProjectFormTypeVO completeFormTypeVO = gson.fromJson(jsonObject.toString(), new TypeToken<ProjectFormTypeVO>() {
            }.getType());
            // Only these three fields are copied; the current object keeps all its other values.
            if (mProjectFormTypeVO != null) {
                mProjectFormTypeVO.setAllowLocationAssociation(completeFormTypeVO.isAllowLocationAssociation());
                mProjectFormTypeVO.setLocationAssocMandatory(completeFormTypeVO.isLocationAssocMandatory());
                mProjectFormTypeVO.setCreateFormsLimit(completeFormTypeVO.getCreateFormsLimit());
                // Continues with the updated form type: non-defect types go to
                // onCreateNewFormFromPlanview, defect types to processDefectOrXsnCreation.
                checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200, reads filePath, percentage and revisionId from the response and posts them as
     * an AttachmentEvent. On code 228 the no-privilege dialog is shown. Other codes are ignored,
     * and a missing key is logged.
     */
    private void handleResponseDownloadOtherThanImage(ResponseVO results, String responseData) {

        try {
            // Codes other than 200 and 228 do nothing.
            if (results.getRESPONSE_DATA().getCODE() == 200) {

                JSONObject resultJson = new JSONObject(responseData);

                // All three keys must be present, or JSONException skips the event.
                String filePath = resultJson.getString("filePath");
                int percentage = resultJson.getInt("percentage");
                String revisionId = resultJson.getString("revisionId");
                AttachmentEvent event = new AttachmentEvent();
                event.setFilePath(filePath);
                event.setPercentage(percentage);
                event.setRevisionId(revisionId);
                EventBus.getDefault().post(event);
            } else if (results.getRESPONSE_DATA().getCODE() == 228) {
                // Code 228 leads to the project no-privilege dialog.
                showProjectPrevilegeDialogue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an XSN form for viewing while offline. The HTML and JSON are written to files on a
     * background thread, and the web view bundle is built when that finishes. Online, the method
     * does nothing after parsing.
     */
    private void handleResponseOfViewOtherFormXsn(String responseData, ResponseVO results) {
        try {
            // The response is mapped to OfflineFormData, whose HTML, JSON and attachment data are
            // used below.
            final OfflineFormData offlineData = new Gson().fromJson(responseData, OfflineFormData.class);
            AdoddleLog.d("LOG", "HTML DATA || " + offlineData.getHTMLDATA());

            // Only offline: online viewing goes through the web URL in openDefectViewInWebView
            // instead.
            if (!CommonUtilities.isUserOnline(mActivity)) {

                final Bundle bundleForHtml = new Bundle();

                // Writing the files off the UI thread; the arguments are passed in order: bundle,
                // HTML text, JSON text.
                new AsyncTask<Object, Void, Bundle>() {
                    @Override
                    protected Bundle doInBackground(Object... args) {
                        // The Object varargs are cast back in the order execute passed them.
                        Bundle bundle = (Bundle) args[0];
                        String html = (String) args[1];
                        String json = (String) args[2];

                        // Stores file paths, not content; either may be null when the form-type id
                        // is unknown or the write fails.
                        bundle.putString("htmldata", saveHTMLTextToFile(html));
                        bundle.putString("jsondata", saveJSONDataToFile(json));

                        return bundle;
                    }

                    @Override
                    protected void onPostExecute(Bundle bundle) {
                        super.onPostExecute(bundle);

                        // The header comes from the selected form when there is one, otherwise
                        // from the current form type, which must then be non-null.
                        bundle.putInt("FOR", 12);
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                        bundle.putString("applicationId", "3");
                        bundle.putString("attachmentdata", offlineData.getATTACHEMENTDATA());
                        bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
                        // A selected form supplies the form id, so the web view shows that
                        // existing form.
                        if (selectedFormDetailsVO != null) {
                            bundle.putString("appTypeId", String.valueOf(selectedFormDetailsVO.getAppTypeId()));
                            bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
                            bundle.putString("formId", selectedFormDetailsVO.getFormId());
                            bundle.putString("headerTitle", getHeaderTitleForXSNForm(selectedFormDetailsVO));
                        } else {
                            // Without a selected form, no formId is added; the values come from
                            // mProjectFormTypeVO.
                            bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                            bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                            bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                        }
                        bundle.putInt("tabTypeId", 564);

                        // Dual pane uses the tablet web view through replaceFragment; single pane
                        // pushes the phone web view.
                        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            replaceFragment(webViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                }.execute(bundleForHtml, offlineData.getHTMLDATA(), offlineData.getJSONDATA());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an XSN create form while offline. The location-association flags come from the request
     * parameters, the HTML is written to a file on a background thread, and the bundle gets
     * quality-plan extras or tab id 564. Online, the method does nothing.
     */
    protected void handleResponseOfCreateOtherFormXsn(final String responseData, ResponseVO results) {
        try {
            // Online creation goes through URLs elsewhere, so only the offline case is handled.
            if (!CommonUtilities.isUserOnline(mActivity)) {
                final Bundle bundle = new Bundle();
                try {
                    // The flags are optional; a parse problem is logged and the form opens without
                    // them.
                    JSONObject objCreate = new JSONObject(results.getRESPONSE_DATA().getPARAMDATA());
                    if (objCreate.has("allowLocationAssociation")) {
                        bundle.putBoolean("allowLocationAssociation", objCreate.getBoolean("allowLocationAssociation"));
                    }
                    if (objCreate.has("isLocationAssocMandatory")) {
                        bundle.putBoolean("isLocationAssocMandatory", objCreate.getBoolean("isLocationAssocMandatory"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Form-type values are added only when a current form type exists.
                bundle.putInt("FOR", 12);
                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                if (mProjectFormTypeVO != null) {
                    bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                    bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                    bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                }
                bundle.putString("applicationId", "3");

                // The HTML write happens off the UI thread; the path goes into the bundle when it
                // completes.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... args) {
                        // The whole response text is written as the form HTML.
                        return saveHTMLTextToFile(responseData);
                    }

                    @Override
                    protected void onPostExecute(String htmlPath) {
                        super.onPostExecute(htmlPath);
                        bundle.putString("htmldata", htmlPath);
                        // Inside a quality plan the bundle gets tab id 3 and the plan extras
                        // instead of 564.
                        if (isCurrentFragmentQualityPlan()) {
                            setExtraDataToBundleForQuality(bundle);
                        } else {
                            bundle.putInt("tabTypeId", 564);
                        }
                        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            replaceFragment(webViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                }.execute(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the bundle for the quality tab (id 3) and adds the deliverable activity and plan ids
     * when quality parameters are set.
     */
    private void setExtraDataToBundleForQuality(Bundle bundle) {
        bundle.putInt("tabTypeId", 3);
        // Without quality parameters only the tab id is set.
        if (qualityPlanEventParametersVO != null) {
            bundle.putString("deliverableActivityId", qualityPlanEventParametersVO.getDeliverableActivity().getDeliverableActivityId());
            bundle.putString("planId", qualityPlanEventParametersVO.getPlanId());
        }
    }

    /**
     * Writes form HTML to <formTypeId>_html.txt in listing directory 556 and returns its absolute
     * path. The name comes from the selected form, or else from the current form type. A null id
     * or any failure returns null.
     */
    protected String saveHTMLTextToFile(String html) {
        try {
            String filename;
            // The selected form takes priority; without one, mProjectFormTypeVO must be non-null
            // or the exception is caught and null is returned.
            if (selectedFormDetailsVO != null) {
                filename = selectedFormDetailsVO.getFormTypeId();
            } else {
                filename = mProjectFormTypeVO.getFormTypeID();
            }

            // Without a form-type id there is no file name, so null is returned.
            if (filename != null) {
                // Only the part of the id before "$$" is used in the file name
                String htmlFileName = filename.split("\\$\\$")[0] + "_html.txt";
                // Written through FileHelper.writeFile; the returned path is built the same way
                // from the listing directory.
                FileHelper.writeFile(html, htmlFileName, 556);
                // For example a form-type id "55$$x" gives "<listing dir>/55_html.txt".
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + filename.split("\\$\\$")[0] + "_html.txt";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes form JSON to <formTypeId>_json.txt beside the HTML file and returns its absolute
     * path; it takes the form-type id the same way and returns null in the same cases.
     */
    protected String saveJSONDataToFile(String json) {
        try {
            String filename;
            if (selectedFormDetailsVO != null) {
                filename = selectedFormDetailsVO.getFormTypeId();
            } else {
                filename = mProjectFormTypeVO.getFormTypeID();
            }

            if (filename != null) {
                // For example "55$$x" gives "55_json.txt".
                String htmlFileName = filename.split("\\$\\$")[0] + "_json.txt";
                FileHelper.writeFile(json, htmlFileName, 556);
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + filename.split("\\$\\$")[0] + "_json.txt";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes recent defects to recentDefect_<project>.json in listing directory 556 and returns
     * its absolute path, or null when projectId or the form-type list is null.
     */
    protected String saveRecentDefectJSONTofile(String json) {
        // The form-type list is only checked for null; an empty list still writes the file.
        if (projectId != null && listFormTypesForPlanView != null) {
            String htmlFileName = "recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
            FileHelper.writeDataInFile(json, htmlFileName, 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
        }
        return null;
    }

    /**
     * Writes the viewHtml of the first response entry to DefectView<formId>.html (or
     * DefectView.html without a form id) in the local database directory, then opens it. Empty
     * HTML opens nothing.
     */
    private void processViewHTMLResponse(String responseData, ResponseVO results) {
        try {
            // The response must be an array; only its first object is used.
            JSONArray arr = new JSONArray(responseData);
            JSONObject object = arr.getJSONObject(0);

            String html = object.getString("viewHtml");
            if (html != null && !html.isEmpty()) {
                // The local database directory from IAdoddleConstants.
                String filePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
                String filename = null;
                // Without a formId key the file name has no id part.
                if (object.has("formId")) {
                    filename = object.getString("formId");
                }
                if (filename != null) {

                    // The write callback's first value is passed on as the file to view, together
                    // with the response and its request parameters.
                    FileWriteUtils.WriteIntoFile(html, filePath, "DefectView" + filename + ".html", null, (result, filename1) -> openDefectViewInWebView(result, responseData, results));
                } else {

                    // Every form without an id shares this file name, so a later write replaces
                    // the earlier one.
                    FileWriteUtils.WriteIntoFile(html, filePath, "DefectView.html", null, (result, filename1) -> openDefectViewInWebView(result, responseData, results));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a defect in the web view from the view response. selectedFormDetailsVO is built from
     * the response only when none is selected. mProjectFormTypeVO is rebuilt every time. The
     * inherited bundle field is replaced with the view arguments. Any required key missing from
     * the response or the request parameters skips the bundle building, but the fragment still
     * opens.
     */
    protected void openDefectViewInWebView(String url, String responseData, ResponseVO results) {
        DefectWebViewFragment fragment = new DefectWebViewFragment();

        try {
            // The first response entry must contain every key read below, or JSONException jumps
            // past the bundle building.
            JSONObject jsonObject = new JSONArray(responseData).getJSONObject(0);
            int templateType = jsonObject.getInt("templateType");
            String msgId = jsonObject.getString("msgId");
            String title = jsonObject.getString("title");
            int dcId = jsonObject.getInt("dcId");
            int originatorId = jsonObject.getInt("originatorId");
            String formOriginatorid = jsonObject.getString("originator_user_id");
            String id = jsonObject.getString("id");
            String msgCode = jsonObject.getString("msgCode");
            String formName = jsonObject.getString("formId");
            String formTypeId = jsonObject.getString("formTypeId");
            String parentMsgId = jsonObject.getString("parentMsgId");
            String projectId = jsonObject.getString("projectId");
            // The request parameters supply locationId, observationId, msgId and the optional
            // appTypeId.
            JSONObject defectObject = new JSONObject(results.getRESPONSE_DATA().getPARAMDATA());

            // Build the form details from the view response when no form is selected yet
            try {
                // An already selected form keeps its values; the response fills one only when none
                // exists.
                if (selectedFormDetailsVO == null) {
                    selectedFormDetailsVO = new FormDetailsVO();
                    selectedFormDetailsVO.setTemplateType(templateType);
                    selectedFormDetailsVO.setMsgId(msgId);
                    selectedFormDetailsVO.setTitle(title);
                    selectedFormDetailsVO.setDcId(dcId);
                    selectedFormDetailsVO.setOriginatorId(originatorId);
                    selectedFormDetailsVO.setId(id);
                    selectedFormDetailsVO.setMsgCode(msgCode);
                    selectedFormDetailsVO.setFormId(formName);
                    selectedFormDetailsVO.setFormTypeId(formTypeId);
                    selectedFormDetailsVO.setParentMsgId(parentMsgId);
                    selectedFormDetailsVO.setProjectId(projectId);

                    // Only a positive observation id is copied.
                    if (defectObject.has("observationId") && defectObject.getLong("observationId") > 0) {
                        selectedFormDetailsVO.setObservationId(defectObject.getLong("observationId"));
                    }
                    if (jsonObject.has("instanceGroupId")) {
                        selectedFormDetailsVO.setInstanceGroupId(jsonObject.getString("instanceGroupId"));
                    }
                    // This dcId is the local one from the response, which hides the field; the
                    // dcId field is unchanged.
                    dcId = selectedFormDetailsVO.getDcId();
                    if (defectObject.has("appTypeId")) {
                        if (defectObject.getString("appTypeId") != null) {
                            selectedFormDetailsVO.setAppTypeId(defectObject.getString("appTypeId"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Rebuilt on every call so later steps see the form type of the form being viewed.
            try {
                // Starts from an empty object; only the fields present in the response are filled.
                mProjectFormTypeVO = new ProjectFormTypeVO();
                mProjectFormTypeVO.setTemplateType(templateType);
                mProjectFormTypeVO.setMsgId(msgId);
                mProjectFormTypeVO.setFormTypeID(formTypeId);
                mProjectFormTypeVO.setProjectID(projectId);

                if (jsonObject.has("formTypeCode")) {
                    mProjectFormTypeVO.setFormTypeCode(jsonObject.getString("formTypeCode"));
                    mProjectFormTypeVO.setCode(jsonObject.getString("formTypeCode"));
                }
                if (jsonObject.has("appBuilderId")) {
                    mProjectFormTypeVO.setAppBuilderCode(jsonObject.getString("appBuilderId"));
                }
                if (jsonObject.has("formTypeName")) {
                    mProjectFormTypeVO.setFormTypeName(jsonObject.getString("formTypeName"));
                }
                if (jsonObject.has("instanceGroupId")) {
                    mProjectFormTypeVO.setInstanceGroupId(jsonObject.getString("instanceGroupId"));
                }


                // appTypeId must be numeric, since it is parsed as an int; a non-numeric value is
                // caught and leaves the field unset.
                if (selectedFormDetailsVO != null && selectedFormDetailsVO.getAppTypeId() != null) {
                    mProjectFormTypeVO.setAppTypeId(Integer.parseInt(selectedFormDetailsVO.getAppTypeId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaces the inherited bundle field, which openDefectInWebView(String) and
            // openDefectInWebView(ProjectFormTypeVO, ...) later fill further.
            bundle = new Bundle();
            bundle.putString("parent_msg_id", parentMsgId);
            bundle.putInt("originatorId", originatorId);
            bundle.putInt("dcId", dcId);
            bundle.putString("formId", formName);
            bundle.putInt("templateType", templateType);
            bundle.putString("originator_user_id", formOriginatorid);
            bundle.putString("projectId", projectId);
            // These two values come from selectedFormDetailsVO, which may have been selected
            // before this response rather than built from it.
            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
            bundle.putString("appTypeId", selectedFormDetailsVO.getAppTypeId());
            bundle.putBoolean("isCreate", false);
            bundle.putString("viewFilePath", url);
            // The request parameters must contain locationId, observationId and msgId, or the
            // bundle keeps only the keys set so far.
            bundle.putString("locationId", defectObject.getString("locationId"));
            bundle.putString("observationId", defectObject.getString("observationId"));
            bundle.putString("msgId", defectObject.getString("msgId"));
            bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tab id is set even after a parse error, so the fragment still opens with it.
        bundle.putInt("tabTypeId", 564);

        fragment.setArguments(bundle);
        // The raw response goes to the fragment along with the two form objects.
        fragment.setFormViewData(responseData);

        fragment.setCurrentFormVO(selectedFormDetailsVO);
        fragment.setCurrentFormTypeVO(mProjectFormTypeVO);

        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(fragment, bundle);
        } else {
            mNavController.push(fragment);
        }
    }

    /**
     * Writes the create-form HTML to createDefectHTML.html in the local database directory and
     * opens it through the write callback.
     */
    private void processCreateHTMLResponse(String result) {
        String filePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
        // Every create writes the same file name, replacing the previous content.
        FileWriteUtils.WriteIntoFile(result, filePath, "createDefectHTML.html", null, (result1, filename) -> openDefectInWebView(result1));
    }

    /**
     * Opens a defect create form from a local HTML file. It adds the URL and form-type values to
     * the inherited bundle field, which keeps any keys earlier flows put there, and uses the
     * quality extras inside a quality plan or tab id 564 otherwise. mProjectFormTypeVO must be
     * set.
     */
    protected void openDefectInWebView(String url) {
        DefectWebViewFragment fragment = new DefectWebViewFragment();
        // The bundle field is not recreated here, so earlier keys travel along unless they are
        // overwritten.
        bundle.putString("url", url);
        bundle.putString("projectId", projectId);
        bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
        bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
        bundle.putBoolean("isCreate", true);

        // Quality-plan context takes tab id 3 and the plan extras; other contexts take 564.
        if (isCurrentFragmentQualityPlan()) {
            setExtraDataToBundleForQuality(bundle);
        } else {
            bundle.putInt("tabTypeId", 564);
        }
        fragment.setCurrentFormTypeVO(mProjectFormTypeVO);
        fragment.setArguments(bundle);
        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(fragment, bundle);
        } else {
            mNavController.push(fragment);
        }
    }

    /**
     * Starts creating a form. Online, it builds the apps create URL with form selection, project,
     * location and pin data and opens it in the defect web view. Offline, it requests the create
     * HTML through callForCreatingOfflineFormOtherThanXSN with the pin data.
     */
    public void openDefectInWebView(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isFromMapView, HashMap pinMap) {
        // Only the online branch uses the web URL; the offline branch requests HTML instead.
        if (CommonUtilities.isUserOnline(mActivity)) {
            UserSessionProfile usp = CommonUtilities.getUsp();
            bundle.putString("ASessionID", usp.getaSessionId());
            // The base URL depends on the project.
            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
            String url = adoddleUrl + "/adoddle/apps?action_id=903&screen=new" + "&isNewUI=true&isAndroid=true";
            String formSelectRadiobutton = "";
            // Built as "<dataCenterId>_<projectId>_<formTypeId>_" plus "<appBuilderCode>_" when
            // present, so 1, P, F and B give "1_P_F_B_".
            formSelectRadiobutton += mProjectFormTypeVO.getDataCenterId() + "_" + projectId + "_" + mProjectFormTypeVO.getFormTypeID() + "_";
            // An empty app builder code adds nothing.
            if (mProjectFormTypeVO.getAppBuilderCode() != null && !mProjectFormTypeVO.getAppBuilderCode().isEmpty()) {
                formSelectRadiobutton += mProjectFormTypeVO.getAppBuilderCode() + "_";
            }
            url += "&formSelectRadiobutton=" + formSelectRadiobutton;
            url += "&projectId=" + projectId;
            url += "&isFromWhere=013";
            // isCalibrated takes the isFromMapView argument, while the isFromMapView query value
            // below comes from the form type's own flag.
            url += "&isCalibrated=" + isFromMapView;
            url += "&applicationId=3";
            url += "&application_Id=3";
            // The form type's flag also decides whether the pin values are appended below.
            url += "&isFromMapView=" + mProjectFormTypeVO.isFromMapView();
            // The current time in milliseconds makes every generated URL distinct.
            url += "&v=" + System.currentTimeMillis();

            // Both a null and the literal text "null" leave out the location id.
            if (locationId != null && !locationId.equalsIgnoreCase("null"))
                url += "&locationId=" + locationId;

            // Pin values are added only for map-view forms; pinMap must then be non-null, and a
            // failure is caught and logged.
            if (mProjectFormTypeVO.isFromMapView()) {
                try {
                    if (pinMap.get("coordinates")!=null){
                        url += "&coordinates=" + pinMap.get("coordinates");
                    }

                    if (pinMap.get("annotationId")!=null){
                        url += "&annotationId=" + pinMap.get("annotationId");
                    }

                    if (pinMap.get("page_number")!=null){
                        url += "&page_number=" + pinMap.get("page_number");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The recent-defect count setting goes into the URL.
            int numberOfRecentDefect = CommonUtilities.getRecentDefectCount(mActivity);
            url += "&numberOfRecentDefect=" + numberOfRecentDefect;
            url += "&appTypeId=" + mProjectFormTypeVO.getAppTypeId();
            AdoddleLog.e("Url ", url);
            bundle.putString("url", url);
            bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
            bundle.putString("projectId", projectId);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", url);
            bundle.putBoolean("isFromCreateForm", true);
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            bundle.putInt("tabTypeId", 564);
            fragment.setArguments(bundle);
            fragment.setPinMap(pinMap);
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                replaceFragment(fragment, bundle);
            } else {
                mNavController.push(fragment);
            }
        } else {
            // Offline, the same pin values go into the request parameters instead of a URL.
            HashMap<String, Object> offlineParams = new HashMap<>();
            if (mProjectFormTypeVO.isFromMapView()) {
                try {
                    if (pinMap.get("coordinates")!=null){
                        offlineParams.put("coordinates",pinMap.get("coordinates"));
                    }

                    if (pinMap.get("annotationId")!=null){
                        offlineParams.put("annotationId",pinMap.get("annotationId"));
                    }

                    if (pinMap.get("page_number")!=null){
                        offlineParams.put("page_number",pinMap.get("page_number"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The isFromPlanView value comes from the form type's flag.
            offlineParams.put("isFromPlanView", mProjectFormTypeVO.isFromMapView());
            // isEdit in the callee becomes isCalibrated and takes the form type's map-view flag.
            callForCreatingOfflineFormOtherThanXSN(mProjectFormTypeVO.getFormTypeID(), mProjectFormTypeVO.isFromMapView(), locationId, this.projectId, offlineParams);
        }
    }

    /**
     * Opens an existing form for viewing or responding. It pulls the ids from a
     * PFObservationDetailsVO, PFObservationVO or FormDetailsVO, rebuilds selectedFormDetailsVO and
     * mProjectFormTypeVO from them, then opens the viewForm URL online or requests the offline XSN
     * or HTML view. Any other type keeps the defaults.
     */
    public void openDefectViewInWebView(Bundle bundle, Object formDetailsVO1) {
        bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
        // The assignment inside the call sets the projectId field from the bundle's project_id, so
        // the rest of this method and all later flows use the form's project.
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId = bundle.getString("project_id"));
        String formTitle = "Defect Form";
        String appTypeId = "";
        String appBuilderId = "";
        long observationId = 0;
        String formId = "";
        String formTypeId = "";
        String instanceGroupId = "";
        String dcId = "";
        String statusId = "";
        String actions = "";
        String parentmsgId = "";
        String msgTypeCode = "";
        String msgCode = "";
        String originatorId = "";
        String msgId = "";
        String commId = "";
        String folderId = "";
        // Defaults used when the object is none of the three types: template 2, location 0 and
        // toOpen "FromForms".
        int templateType = 2;
        int locationId = 0;
        String toOpen = "FromForms";
        // The three branches read the same fields from different model classes.
        if (formDetailsVO1 instanceof PFObservationDetailsVO) {
            PFObservationDetailsVO detailsVO = (PFObservationDetailsVO) formDetailsVO1;
            observationId = detailsVO.getObservationId();
            formId = detailsVO.getFormId();
            formTypeId = detailsVO.getFormTypeId();
            folderId = detailsVO.getFolderId();
            dcId = String.valueOf(detailsVO.getDcId());
            statusId = String.valueOf(detailsVO.getStatusId());
            actions = String.valueOf(detailsVO.getActions());
            Msg_VO msg_vo = null;
            if (detailsVO.getMessages() != null && !detailsVO.getMessages().isEmpty()) {
                // The newest message is the last in the list; its parent message id is cut at
                // "$$".
                msg_vo = detailsVO.getMessages().get(detailsVO.getMessages().size() - 1);
                // getParentMsgID must be non-null, since it is split directly.
                parentmsgId = msg_vo.getParentMsgID().split("\\$\\$")[0];
                msgTypeCode = msg_vo.getMsgTypeCode();
                msgCode = msg_vo.getMsgCode();
                msgId = msg_vo.getMsgId();
            }
            originatorId = String.valueOf(detailsVO.getOriginatorId());
            commId = detailsVO.getCommId();
            instanceGroupId = detailsVO.getInstanceGroupId();
            locationId = detailsVO.getLocationId();
            templateType = detailsVO.getTemplateType();
            formTitle = detailsVO.getTitle() != null ? detailsVO.getTitle() : formTitle;
            appBuilderId = detailsVO.getAppBuilderId() != null ? detailsVO.getAppBuilderId() : appBuilderId;
            // A null appTypeId falls back to the numeric app type as text.
            appTypeId = detailsVO.getAppTypeId() != null ? detailsVO.getAppTypeId() : String.valueOf(detailsVO.getAppType());
            toOpen = detailsVO.getToOpen() != null && !detailsVO.getToOpen().isEmpty() ? detailsVO.getToOpen() : toOpen;
        } else if (formDetailsVO1 instanceof PFObservationVO) {
            PFObservationVO detailsVO = (PFObservationVO) formDetailsVO1;
            observationId = detailsVO.getObservationId();
            formId = detailsVO.getFormId();
            formTypeId = detailsVO.getFormTypeId();
            folderId = detailsVO.getFolderId();
            dcId = String.valueOf(detailsVO.getDcId());
            statusId = String.valueOf(detailsVO.getStatusId());
            actions = String.valueOf(detailsVO.getActions());
            parentmsgId = detailsVO.getParentMsgId();
            msgTypeCode = detailsVO.getMsgTypeCode();
            msgCode = detailsVO.getMsgCode();
            originatorId = String.valueOf(detailsVO.getOriginatorId());
            msgId = detailsVO.getMsgId();
            commId = detailsVO.getCommId();
            instanceGroupId = detailsVO.getInstanceGroupId();
            templateType = detailsVO.getTemplateType();
            if (detailsVO.getFormVO()!=null && detailsVO.getFormVO().getFormType()!=null){
                formTitle = detailsVO.getFormVO().getFormType();
            }
            // Falls back to the location detail's id when the observation's own id is zero or
            // negative; for example 0 with a detail id of 42 gives 42.
            locationId = detailsVO.getLocationId() <= 0 && detailsVO.getLocationDetailVO() != null && detailsVO.getLocationDetailVO().getLocationId() > 0 ?
                    detailsVO.getLocationDetailVO().getLocationId() : detailsVO.getLocationId();
            // For a Respond with pending actions, the message id comes from the pending ActionVO
            // when it has one; a parse error keeps the observation's message id.
            if (detailsVO.getToOpen() != null && detailsVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(detailsVO.getPendingActions())) {
                try {
                    ActionVO selectedActionVO = new Gson().fromJson(detailsVO.getPendingActions(), ActionVO.class);
                    if (selectedActionVO != null && selectedActionVO.getMsgId() != null && !selectedActionVO.getMsgId().isEmpty())
                        msgId = selectedActionVO.getMsgId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Respond is forced even if the pending action JSON failed to parse.
                toOpen = "Respond";
            } else if (detailsVO.getToOpen() != null && !detailsVO.getToOpen().isEmpty())
                toOpen = detailsVO.getToOpen();
            formTitle = detailsVO.getFormTitle();
            appBuilderId = detailsVO.getAppBuilderID() != null ? detailsVO.getAppBuilderID() : appBuilderId;
            // Here appType is already a String, so no conversion is needed.
            appTypeId = detailsVO.getAppTypeId() != null ? detailsVO.getAppTypeId() : detailsVO.getAppType();
        } else if (formDetailsVO1 instanceof FormDetailsVO) {
            FormDetailsVO detailsVO = (FormDetailsVO) formDetailsVO1;
            observationId = detailsVO.getObservationId();
            formId = detailsVO.getFormId();
            formTypeId = detailsVO.getFormTypeId();
            folderId = detailsVO.getFolderId();
            dcId = String.valueOf(detailsVO.getDcId());
            statusId = String.valueOf(detailsVO.getStatusid());
            actions = String.valueOf(detailsVO.getActions());
            parentmsgId = detailsVO.getParentMsgId();
            msgTypeCode = detailsVO.getMsgTypeCode();
            msgCode = detailsVO.getMsgCode();
            originatorId = String.valueOf(detailsVO.getOriginatorId());
            msgId = detailsVO.getMsgId();
            commId = detailsVO.getCommId();
            instanceGroupId = detailsVO.getInstanceGroupId();
            // The location id is text on FormDetailsVO; a non-empty value must be numeric, or the
            // exception leaves this method unfinished.
            locationId = detailsVO.getLocationId() != null && !detailsVO.getLocationId().isEmpty() ? Integer.parseInt(detailsVO.getLocationId()) : 0;
            templateType = detailsVO.getTemplateType();
            // "Respond" is compared without case and normalized to that spelling.
            if (detailsVO.getToOpen() != null && detailsVO.getToOpen().equalsIgnoreCase("Respond"))
                toOpen = "Respond";
            else if (detailsVO.getToOpen() != null && !detailsVO.getToOpen().isEmpty())
                toOpen = detailsVO.getToOpen();
            formTitle = detailsVO.getTitle();
            appBuilderId = detailsVO.getAppBuilderId() != null ? detailsVO.getAppBuilderId() : appBuilderId;
            appTypeId = detailsVO.getAppTypeId() != null ? detailsVO.getAppTypeId() : detailsVO.getAppType();
        }
        // The title is in the bundle before the online or offline choice.
        bundle.putString("defect_form_title",formTitle);
        // An empty or null app type id defaults to "2".
        if (appTypeId==null || appTypeId.length()==0) {
            appTypeId = "2";
        }
        try {
            // Rebuilt on every view so that onEvent(HtmlEvent) later submits against this form's
            // ids.
            selectedFormDetailsVO = new FormDetailsVO();
            selectedFormDetailsVO.setTemplateType(templateType);
            selectedFormDetailsVO.setMsgId(msgId);
            selectedFormDetailsVO.setTitle(formTitle);

            if (CommonUtilities.checkIsStringValid(dcId))
                selectedFormDetailsVO.setDcId(Integer.valueOf(dcId));
            if (CommonUtilities.checkIsStringValid(originatorId))
                selectedFormDetailsVO.setOriginatorId(Integer.valueOf(originatorId));

            selectedFormDetailsVO.setMsgCode(msgCode);
            selectedFormDetailsVO.setFormId(formId);
            selectedFormDetailsVO.setFormTypeId(formTypeId);
            selectedFormDetailsVO.setParentMsgId(parentmsgId);
            selectedFormDetailsVO.setProjectId(this.projectId);
            selectedFormDetailsVO.setObservationId(observationId);
            selectedFormDetailsVO.setAppBuilderId(appBuilderId);
            selectedFormDetailsVO.setAppTypeId(appTypeId);
            selectedFormDetailsVO.setLocationId(String.valueOf(locationId));
            if (CommonUtilities.checkIsStringValid(instanceGroupId))
                selectedFormDetailsVO.setInstanceGroupId(instanceGroupId);
            // The form type is rebuilt from the same ids, with both template fields set to the
            // same value.
            mProjectFormTypeVO = new ProjectFormTypeVO();
            mProjectFormTypeVO.setFormTypeID(formTypeId);
            mProjectFormTypeVO.setProjectID(this.projectId);
            mProjectFormTypeVO.setTemplate_type_id(templateType);
            mProjectFormTypeVO.setTemplateType(templateType);
            mProjectFormTypeVO.setMsgId(msgId);
            mProjectFormTypeVO.setAppBuilderCode(appBuilderId);
            if (CommonUtilities.checkIsStringValid(instanceGroupId))
                mProjectFormTypeVO.setInstanceGroupId(instanceGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online opens the server view page; offline asks the business layer for stored view data.
        if (CommonUtilities.isUserOnline(mActivity)) {
            // projectids uses only the text before the first ":" of the filtered project ids.
            String url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" + this.projectId+"&projectids="+ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0]+"&applicationId=3&application_Id=3&isDraft=false&isNewUI=true&isAndroid=true&callFor=viewForm&checkHashing=false";

            if (CommonUtilities.checkIsStringValid(formId))
                url += "&formID=" + formId;
            if (CommonUtilities.checkIsStringValid(formTypeId))
                url += "&formTypeId=" + formTypeId;

            if (CommonUtilities.checkIsStringValid(folderId))
                url += "&folderId=" + folderId;
            if (CommonUtilities.checkIsStringValid(dcId))
                url += "&dcId=" + dcId;
            if (CommonUtilities.checkIsStringValid(statusId))
                url += "&statusId=" + statusId;

            if (CommonUtilities.checkIsStringValid(actions))
                url += "&actions=" + actions;
            if (CommonUtilities.checkIsStringValid(parentmsgId))
                url += "&parentmsgId=" + parentmsgId;

            if (CommonUtilities.checkIsStringValid(msgTypeCode))
                url += "&msgTypeCode=" + msgTypeCode;
            if (CommonUtilities.checkIsStringValid(msgCode))
                url += "&msgCode=" + msgCode;

            if (CommonUtilities.checkIsStringValid(originatorId))
                url += "&originatorId=" + originatorId;
            if (CommonUtilities.checkIsStringValid(msgId))
                url += "&msgId=" + msgId;

            if (CommonUtilities.checkIsStringValid(commId))
                url += "&commId=" + commId;
            // Empty or null toOpen sends "FromForms".
            url += (toOpen != null && !toOpen.isEmpty()) ? "&toOpen=" + toOpen : "&toOpen=FromForms";

            // The recent-defect count setting is passed on.
            int numberOfRecentDefect = CommonUtilities.getRecentDefectCount(mActivity);
            url += "&numberOfRecentDefect=" + numberOfRecentDefect;
            url += "&appTypeId=" + appTypeId;
            AdoddleLog.e("Url ", url);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", url);
            bundle.putString("appTypeId", appTypeId);
            bundle.putString("instanceGroupId", instanceGroupId);
            bundle.putString("projectId", this.projectId);
            bundle.putBoolean("isFromCreateForm", true);
            bundle.putBoolean("isOtherProjectFormAssociatedView",isOtherProjectFormAssociatedView);
            bundle.putInt("tabTypeId", 564);
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(bundle);
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane))
                replaceFragment(fragment, bundle);
            else
                mNavController.push(fragment);
        }else {
            // Offline: template 1 requests the XSN view, which updateChange hands to
            // handleResponseOfViewOtherFormXsn; any other template requests the HTML view with
            // location, observation and app type.
            HashMap<String, Object> params = new HashMap<>();
            params.put("projectId", this.projectId);
            params.put("toOpen", toOpen);
            if (CommonUtilities.checkIsStringValid(msgId))
                params.put("msgId", msgId);
            // Template 1 needs only the form type and form id; other templates also send the
            // location, observation and app type.
            if (templateType == 1) {
                params.put("formTypeId", formTypeId);
                params.put("formId", formId);
                Defect_BO.getViewFormOtherFormXsn(this, params, true);
            } else {
                params.put("locationId", locationId);
                params.put("observationId", observationId);
                params.put("formId", formId);
                params.put("appTypeId", appTypeId);
                Defect_BO.getViewFormHTML(this, params, true);
            }
        }
    }

    /**
     * Submits a form when its web view sends HTML data. It accepts tab ids 7, 564, 557 and 3, pops
     * the web view, and gathers the context from selectedFormDetailsVO or else mProjectFormTypeVO.
     * With neither, it stops after the pop. Tab 3 sends the request through
     * Quality_BO.saveCreateForm, while the other tabs use Defect_BO.createForm, both with the
     * activity as listener.
     */
    @Subscribe
    public void onEvent(final HtmlEvent event) {
        // Events for other tabs are ignored, so other screens' submissions are not processed here.
        if (event.getTabId() != 7 && event.getTabId() != 564 && event.getTabId() != 557 && event.getTabId() != 3)
            return;

        try {
            // Closes the web view before the request is built, even if the method later stops for
            // missing context.
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                getChildFragmentManager().popBackStack();
            } else if (mNavController != null) {
                mNavController.pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A raw map, because values of several types are stored together.
        HashMap params = new HashMap<>();
        String formTypeID = null;
        String instanceGroupID = null;
        int templateType = 0;

        // A selected form takes priority over the current form type, and its project becomes the
        // projectId field.
        if (selectedFormDetailsVO != null) {
            formTypeID = selectedFormDetailsVO.getFormTypeId();
            instanceGroupID = selectedFormDetailsVO.getInstanceGroupId();
            templateType = selectedFormDetailsVO.getTemplateType();
            projectId = selectedFormDetailsVO.getProjectId();
            // Only template type 1 sends the selected form's message id.
            if (selectedFormDetailsVO.getTemplateType() == 1) {
                params.put("msgId", selectedFormDetailsVO.getMsgId());
            }
        } else if (mProjectFormTypeVO != null) {
            formTypeID = mProjectFormTypeVO.getFormTypeID();
            instanceGroupID = mProjectFormTypeVO.getInstanceGroupId();
            templateType = mProjectFormTypeVO.getTemplateType();
            projectId = mProjectFormTypeVO.getProjectID();
        } else {
            // Without any form context nothing is submitted.
            return;
        }

        // formSelectRadiobutton is "<dcId>_<project>_<formType>": the selected form's dcId first,
        // then a positive dcId field, else the prefix "2"; for example dcId 0, project P and form
        // F give "2_P_F".
        if (selectedFormDetailsVO != null && selectedFormDetailsVO.getDcId() != null) {
            params.put("formSelectRadiobutton", selectedFormDetailsVO.getDcId() + "_" + projectId + "_" + formTypeID);
        } else {
            // A positive field value replaces the fixed "2" prefix.
            if (dcId > 0) {
                params.put("formSelectRadiobutton", dcId + "_" + projectId + "_" + formTypeID);
            } else {
                params.put("formSelectRadiobutton", "2_" + projectId + "_" + formTypeID);
            }
        }

        // The form's submitted data as a JSON string.
        String HTMLDATA = event.getHTMLDATA();

        params.put("appType", event.getAppType());
        params.put("applicationId", "3");
        // The whole HTML data is sent as the offline form JSON.
        params.put("offlineCreatedformJsonData", HTMLDATA);
        params.put("hasAttachement", "true");
        params.put("isFromApps", "true");
        params.put("isFromAndroidApp", "true");
        params.put("isUploadAttachmentInTemp", "false");
        params.put("instanceGroupId", instanceGroupID);
        params.put("templateType", templateType);
        params.put("template_type_id", event.getTemplateTypeId());
        params.put("project_id", projectId);

        // Location id embedded by the form itself at
        // myFields.create_hidden_list.assocLocationSelection, a JSON string with a locationId key.
        String sLocationIdFromHtmlData = null;
        try {
            JSONObject jsonObject = new JSONObject(event.getHTMLDATA());
            // Every step of the path must exist and the selection text must be non-empty before it
            // is parsed.
            if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection") && !TextUtils.isEmpty(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"))) {
                JSONObject jLocaationObject = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                sLocationIdFromHtmlData = jLocaationObject.getString("locationId");
            }
        } catch (Exception e) {
            // Any parse failure means the form gave no location, and the fallbacks below apply.
            sLocationIdFromHtmlData = null;
        }

        // folderId , locationId
        try {
            // Collects locationId, projectId and folderId into the assocLocationSelection value.
            JSONObject jObj = new JSONObject();
            // Location priority: the form's own selection, the selected form, the selected plan
            // location, locationId for tab 3, else "0".
            if (sLocationIdFromHtmlData != null && !sLocationIdFromHtmlData.isEmpty()) {
                params.put("locationId", sLocationIdFromHtmlData);
                jObj.put("locationId", sLocationIdFromHtmlData);
            }
            // locationId
            else if (this.selectedFormDetailsVO != null && this.selectedFormDetailsVO.getLocationId() != null) {
                params.put("locationId", selectedFormDetailsVO.getLocationId());
                jObj.put("locationId", selectedFormDetailsVO.getLocationId());
            } else if (this.mFilesFolderListVO != null && this.mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                params.put("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                jObj.put("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
            } else if (event.getTabId() == 3) {
                params.put("locationId", locationId);
                jObj.put("locationId", locationId);
            } else {
                params.put("locationId", "0");
                jObj.put("locationId", "0");
            }

            // The project id goes into the selection only when known.
            if (projectId != null) {
                jObj.put("projectId", projectId);
            }

            // For tab 3 the quality site folder is set first; the later puts replace it when a
            // form or location folder is known.
            if (event.getTabId() == 3) {
                if (this.qualityPlanEventParametersVO != null) {
                    jObj.put("folderId", this.qualityPlanEventParametersVO.getDeliverableActivity().getSiteFolderId());
                }
            }

            // folderId
            if (this.selectedFormDetailsVO != null && this.selectedFormDetailsVO.getFolderId() != null) {
                // Later puts win, so the selected location's folder replaces the selected form's
                // folder when both exist.
                jObj.put("folderId", selectedFormDetailsVO.getFolderId());
            }
            if (this.mFilesFolderListVO != null && this.mFilesFolderListVO.getFolderId() != null) {
                jObj.put("folderId", mFilesFolderListVO.getFolderId());
            }

            // Sent as one JSON string.
            params.put("assocLocationSelection", jObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always sent as an empty value.
        params.put("selectedControllerUserId", "");
        // A view map (when not copying) means the event updates an existing form: its action, ids
        // and message type are copied. Without one, the selected form's id is reused, or else a
        // new id is made from the current time.
        if (event.getViewMap() != null && !event.isFromCopyDefect()) {
            params.put("formAction", event.getViewMap().get("formAction"));
            params.put("formId", event.getViewMap().get("formId"));
            params.put("msg_type_id", event.getViewMap().get("msg_type_id"));
            params.put("msg_type_code", event.getViewMap().get("msg_type_code"));
            params.put("formTypeId", event.getViewMap().get("formTypeId"));
            params.put("parent_msg_id", event.getViewMap().get("parent_msg_id"));
            params.put("observationId", event.getViewMap().get("observationId"));
        } else if (!event.isFromCopyDefect() && selectedFormDetailsVO != null && selectedFormDetailsVO.getFormId() != null && selectedFormDetailsVO.getFormId().length() > 0) {
            // Reusing the selected form's id keeps the same offline form.
            params.put("offlineFormId", selectedFormDetailsVO.getFormId());
        } else {
            // A time-based id marks a new offline form, as for copied defects.
            params.put("offlineFormId", String.valueOf(System.currentTimeMillis()));
        }

        // Only the text before the first ":" of the filtered project ids is sent.
        params.put("projectIds", ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0]);
        params.put("formTypeId", formTypeID);
        // checkHashing is sent as a Boolean, not as text.
        params.put("checkHashing", false);
        // Draft state comes from the event.
        params.put("isDraft", event.isSaveAsDraft());

        try {
            // Form-type identity comes from mProjectFormTypeVO when set; the selected form is the
            // fallback.
            if (mProjectFormTypeVO != null) {
                // Map-view forms also carry the pin's coordinates, annotation id and page from
                // mapParams.
                if (mProjectFormTypeVO.isFromMapView()) {
                    if (mapParams.get("coordinates") != null) {
                        params.put("coordinates", mapParams.get("coordinates"));
                    }
                    if (mapParams.get("annotationId") != null) {
                        params.put("annotationId", mapParams.get("annotationId"));
                    }
                    if (mapParams.get("page_number") != null) {
                        params.put("page_number", mapParams.get("page_number"));
                    }
                }
                // These values replace the event's template_type_id put above.
                params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                params.put("formTypeCode", mProjectFormTypeVO.getCode());
                params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                params.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
            } else if (selectedFormDetailsVO != null) {
                params.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId());
                params.put("formTypeCode", selectedFormDetailsVO.getCode());
                params.put("formTypeName", selectedFormDetailsVO.getFormTypeName());
                params.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set revisionId
        if (mPFLocationTreeVO != null && mPFLocationTreeVO.getRevisionId() != null) {
            // The selected location's revision id is sent when known.
            params.put("revisionId", mPFLocationTreeVO.getRevisionId());
        }

        // putAll lets every mapParams key, such as page_number or locationId, replace what was put
        // above.
        if (mapParams != null) {
            // For example a locationId set by createPushPinAnnot replaces the one chosen from the
            // HTML data.
            params.putAll(mapParams);
        }

        // The hidden list may carry pending uploads; each key that contains "upFile" is copied and
        // switches uploads to the temp area.
        try {
            JSONObject jsonObject = new JSONObject(HTMLDATA);
            // Without a create_hidden_list nothing is copied.
            if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list")) {
                HashMap hashcastData = new Gson().fromJson(jsonObject.getJSONObject("myFields").getString("create_hidden_list"), new TypeToken<HashMap>() {
                }.getType());
                for (Map.Entry entry : (Set<Map.Entry>) hashcastData.entrySet()) {
                    // Keys are matched by substring, so "upFile0" and "myupFile" both count.
                    if (entry.getKey().toString().contains("upFile")) {
                        params.put(entry.getKey().toString(), entry.getValue().toString());
                        // One upload is enough to set the temp-upload flag.
                        params.put("isUploadAttachmentInTemp", "true");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only active attachments are sent; their paths go to upFile0, upFile1 and so on over the
        // active list.
        if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {
            ArrayList<OfflineFormAttachment> list = new ArrayList<>();
            // Collects the active attachments into a new list first, so the numbering counts only
            // active files.
            for (int indexForAttachement = 0; indexForAttachement < event.getAttachmentFilePathList().size(); indexForAttachement++) {
                if (event.getAttachmentFilePathList().get(indexForAttachement).isActive()) {
                    list.add(event.getAttachmentFilePathList().get(indexForAttachement));
                }
            }
            // Any attachment list with entries switches uploads to the temp area, even if none is
            // active.
            params.put("isUploadAttachmentInTemp", "true");
            for (int indexForAttachement = 0; indexForAttachement < list.size(); indexForAttachement++) {
                // The file name is the text after the last "/": "/a/b/c.jpg" gives "c.jpg".
                String attachmentName = list.get(indexForAttachement).getAttachmentPath().substring(list.get(indexForAttachement).getAttachmentPath().lastIndexOf("/") + 1);
                // The same key is written on each pass of the loop.
                params.put("attachedDocs_", attachmentName);
                params.put("upFile" + indexForAttachement, list.get(indexForAttachement).getAttachmentPath());
            }
            list.clear();
        }

        // Tab 3 goes to Quality_BO, but only when the event has quality data; without it nothing
        // is sent.
        if (event.getTabId() == 3) {
            // Quality submissions need the deliverable activity and plan ids from the event.
            if (event.getQualityDataHashMap() != null) {
                params.put("deliverableActivityId", event.getQualityDataHashMap().get("deliverableActivityId"));
                params.put("planId", event.getQualityDataHashMap().get("planId"));

                // Places a pin on the location's drawing when it has a revision.
                if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId() != null && !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().isEmpty() && !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().startsWith("0")) {
                    // Adds coordinates, a new annotation id and the locationId field; the zero x
                    // and y are replaced by the location's own coordinates.
                    generateRandomPin(params, mFilesFolderListVO, 0, 0);
                    params.put("page_number", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getPageNumber()));
                }

                // The progress dialog applies only when this is a quality fragment.
                if (this instanceof TabletBaseQualityFragment) {
                    ((TabletBaseQualityFragment) this).showProgressDialog();
                }

                // The activity must implement NativeChangeListener for both the quality and defect
                // create calls.
                Quality_BO.saveCreateForm((NativeChangeListener) mActivity, params, false);
            }

        } else {
            // Every accepted tab other than 3 creates through Defect_BO.
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
        }

    }

    /**
     * True when form types exist and the user is online, or offline when the defect form type
     * allows creation. mProjectFormTypeVO is filled with the defect type only when it is null.
     */
    private boolean checkCreateFormPermission() {
        // An empty or null list means no permission.
        if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
            if (mProjectFormTypeVO == null) {
                this.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            }
            // Online, permission is granted without checking the form type.
            if (CommonUtilities.isUserOnline(mActivity)) {
                return true;
            } else if (mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the defect parameter JSON to <project>_<formType>.json in listing directory 556 and
     * returns its absolute path, or null when the project, the list or a defect form type is
     * missing. For example project "10$$a" and form type "20$$b" give "10_20.json".
     */
    protected String saveParamJSONToFile(String data) {
        try {
            // Both must be non-null before a file name can be built.
            if (projectId == null || listFormTypesForPlanView == null)
                return null;

            String filePath;
            String formTypeID = null;
            // Get Selected form type Id
            if (mProjectFormTypeVO != null && mProjectFormTypeVO.getAppBuilderCode() != null && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                // The current form type is used when it is the defect type, matched by its app
                // builder code.
                formTypeID = mProjectFormTypeVO.getFormTypeID();
            } else {
                // Otherwise the defect type is looked up in the plan-view list.
                ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                if (projectFormTypeVO != null) {
                    formTypeID = projectFormTypeVO.getFormTypeID();
                }
            }
            // Without a defect form type nothing is written.
            if (formTypeID != null) {
                // Both ids are cut at "$$" before they are joined with "_".
                filePath = projectId.split("\\$\\$")[0] + "_" + formTypeID.split("\\$\\$")[0] + ".json";
                FileHelper.writeDataInFile(data, filePath, 556);
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + projectId.split("\\$\\$")[0] + "_" + formTypeID.split("\\$\\$")[0] + ".json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Prepares copied defect details for a paste. The description comes from the first message,
     * due days are computed from the start and finish dates when they are zero, the start date
     * becomes today, and assignUser is rebuilt from the distribution user or else from the current
     * assignee.
     */
    protected void createDefectForPasteObservation(PFObservationDetailsVO pfObservationDetailsVO) {
        // The description comes from the first message's content; the details must hold at least
        // one message.
        pfObservationDetailsVO.setDescription(pfObservationDetailsVO.getMessages().get(0).getMsg_content1());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar afterDays = Calendar.getInstance();
        // Due days are derived only when CheckWhetherStringIsZero accepts the current value.
        if (CommonUtilities.CheckWhetherStringIsZero(pfObservationDetailsVO.getFormDueDays())) {
            try {
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(simpleDateFormat.parse(pfObservationDetailsVO.getStartDate()));

                Calendar endDate = Calendar.getInstance();
                endDate.setTime(simpleDateFormat.parse(pfObservationDetailsVO.getExpectedFinishDate()));

                // Whole days between finish and start: dates five days apart give 5; the same day
                // gives 0.
                long diff = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (60 * 60 * 1000 * 24);
                // A value of zero or less is stored as 1, so the pasted defect is due at least one
                // day later.
                pfObservationDetailsVO.setFormDueDays(String.valueOf(diff > 0 ? diff : 1));
                afterDays.add(Calendar.DATE, (int) diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // The paste starts today, in yyyy-MM-dd with the US locale.
        pfObservationDetailsVO.setStartDate(simpleDateFormat.format(Calendar.getInstance().getTime()));
        String assignToUserInfo = null;
        // A distribution user takes priority; its id is cut at "$$" and built as "<id>#<name>,
        // <org>".
        if (pfObservationDetailsVO.getDistVO() != null) {
            assignToUserInfo = pfObservationDetailsVO.getDistVO().getUserID().split("\\$\\$")[0] + "#" + pfObservationDetailsVO.getDistVO().getUserName() + ", " + pfObservationDetailsVO.getDistVO().getOrgName();
        } else {
            assignToUserInfo = pfObservationDetailsVO.getAssignedToUserId() + "#" + pfObservationDetailsVO.getAssignedToUserName() + ", " + pfObservationDetailsVO.getAssignedToUserOrgName();
        }
        pfObservationDetailsVO.setAssignUser(assignToUserInfo);

    }

    /**
     * Fills the defect's template fields in paramHashMap (changing the caller's map) from the
     * copied details and the paste location, then wraps the whole map as offlineFormDataJson in a
     * new map of submission parameters. The result targets project projectId, the location's id
     * and revision, and the given or a new time-based offline form id.
     */
    protected HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO
                                                                             defectDetailVO, HashMap<String, String> paramHashMap,
                                                                     FilesFolderListVO locationVO, String offlineFormId) {
        // The current user's profile supplies the originator and working-user fields.
        UserSessionProfile usp = CommonUtilities.getUsp();
        String userId = usp.getUser_id();
        String userName = usp.getUserName();
        String orgName = usp.getOrgName();
        // Shape "<id> | <name>, <org> # <name>, <org>", with the id cut at "$$".
        String originatorId = userId.split("\\$\\$")[0] + " | " + userName + ", " + orgName
                + " # " + userName + ", " + orgName;
        // Each value is written under both the plain and the "xdoc" keys used by the template.
        paramHashMap.put("_0_0_0_0_my:ORI_FORMTITLE", defectDetailVO.getTitle());
        paramHashMap.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", defectDetailVO.getTitle());
        paramHashMap.put("xdoc_0_0_0_4_my:DefectDescription",
                defectDetailVO.getDescription());
        paramHashMap.put("xdoc_0_0_0_13_my:Defect_Description",
                defectDetailVO.getDescription());
        paramHashMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1",
                defectDetailVO.getDescription());
        paramHashMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT",
                defectDetailVO.getDescription());
        paramHashMap.put("xdoc_0_1_4_11_my:DS_FORMCONTENT",
                defectDetailVO.getDescription());
        // The location is written only when the folder title and path are both non-empty; the
        // value is "<locationId>|<title>|<path>".
        if (locationVO.getFolder_title() != null
                && !locationVO.getFolder_title().isEmpty()
                && locationVO.getFolderPath() != null
                && !locationVO.getFolderPath().isEmpty()) {
            paramHashMap.put(
                    "xdoc_0_0_0_5_my:Location",
                    locationVO.getPfLocationTreeDetail().getLocationId() + "|"
                            + locationVO.getFolder_title() + "|"
                            + locationVO.getFolderPath());
            paramHashMap.put(
                    "_0_0_0_5_my:Location",
                    locationVO.getPfLocationTreeDetail().getLocationId() + "|"
                            + locationVO.getFolder_title() + "|"
                            + locationVO.getFolderPath());
        }

        // The start date set by createDefectForPasteObservation.
        paramHashMap.put("_0_0_0_6_my:StartDate", defectDetailVO.getStartDate());
        paramHashMap.put("xdoc_0_0_0_6_my:StartDate",
                defectDetailVO.getStartDate());

        // The finish date is blanked; due days are written to three fields instead.
        paramHashMap.put("_0_0_0_7_my:ExpectedFinishDate", "");
        paramHashMap.put("xdoc_0_0_0_7_my:ExpectedFinishDate", "");
        paramHashMap.put("xdoc_0_0_0_17_my:DistributionDays",
                defectDetailVO.getFormDueDays());
        paramHashMap.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE",
                defectDetailVO.getFormDueDays());
        paramHashMap.put("xdoc_0_0_0_16_my:ExpectedFinishDays",
                defectDetailVO.getFormDueDays());

        // The creation date is set only when the template map already contains that field.
        if (paramHashMap.containsKey("xdoc_0_0_0_20_my:FormCreationDate") || paramHashMap.containsKey("_0_0_0_20_my:FormCreationDate")) {
            paramHashMap.put("xdoc_0_0_0_20_my:FormCreationDate", defectDetailVO.getOfflineFormCreationDate());
            paramHashMap.put("_0_0_0_20_my:FormCreationDate", defectDetailVO.getOfflineFormCreationDate());
        }
        // The same defect type is written under both keys, as in the template.
        paramHashMap
                .put("_0_0_0_3_my:DefectTyoe", defectDetailVO.getObservationDefectType());
        paramHashMap.put("xdoc_0_0_0_3_my:DefectTyoe",
                defectDetailVO.getObservationDefectType());

        // Working user as "<name>,<org>" without a space.
        paramHashMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", userName + ","
                + orgName);
        paramHashMap.put("xdoc_0_0_0_8_my:OriginatorId", originatorId);

        // The "<id>#<name>, <org>" value from assignUser.
        paramHashMap.put("_0_0_0_10_0_0_my:AssignedToUser",
                defectDetailVO.getAssignUser());
        paramHashMap.put("xdoc_0_0_0_10_0_0_my:AssignedToUser",
                defectDetailVO.getAssignUser());

        // The last responder is the id part before "#" of assignUser.
        if (defectDetailVO.getAssignUser() != null) {
            paramHashMap.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo",
                    defectDetailVO.getAssignUser().split("\\#")[0]);

            paramHashMap.put("_0_0_0_18_my:LastResponder_For_AssignedTo",
                    defectDetailVO.getAssignUser().split("\\#")[0]);
        }

        try {

            // The assigned name is the part after "#", used only when the template has the key and
            // the value has both parts.
            if (paramHashMap.containsKey("xdoc_0_0_0_22_my:Assigned") && defectDetailVO != null && defectDetailVO.getAssignUser() != null && defectDetailVO.getAssignUser().split("#").length > 1) {
                paramHashMap.put("xdoc_0_0_0_22_my:Assigned", defectDetailVO.getAssignUser().split("#")[1]);
            }
            // The location name field takes the folder path when the template has it.
            if (paramHashMap.containsKey("xdoc_0_0_0_23_my:LocationName") && locationVO != null) {
                paramHashMap.put("xdoc_0_0_0_23_my:LocationName", locationVO.getFolderPath());
            }
            // The logo field, when present, gets a fixed image path.
            if (paramHashMap.containsKey("xdoc_0_0_0_24_my:DS_Logo")) {
                paramHashMap.put("xdoc_0_0_0_24_my:DS_Logo", "images/asite.gif");
            }
            // The issue type mirrors the defect type.
            if (defectDetailVO != null) {
                paramHashMap.put("xdoc_0_0_0_25_my:Issue_Type", defectDetailVO.getObservationDefectType());
            }
            if (defectDetailVO != null && defectDetailVO.getStartDate() != null) {
                // start date is stored as yyyy-MM-dd and displayed as dd-MMM-yyyy
                SimpleDateFormat sdf_dateFormat = CommonExtensionKt.getDateFormat("yyyy-MM-dd");
                // A start date in any other form makes parse throw, which is caught after the
                // fields already set.
                Date dateFormat = sdf_dateFormat.parse(defectDetailVO.getStartDate());
                sdf_dateFormat = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");
                paramHashMap.put("xdoc_0_0_0_21_my:StartDateDisplay", sdf_dateFormat.format(dateFormat));
            }
            // These data-source fields are blanked when present.
            if (paramHashMap.containsKey("DS_getDefectTypesForProjects_pf")) {
                paramHashMap.put("DS_getDefectTypesForProjects_pf", "");
            }
            if (paramHashMap.containsKey("DS_getAllLocationByProject_PF")) {
                paramHashMap.put("DS_getAllLocationByProject_PF", "");
            }
            if (defectDetailVO != null && defectDetailVO.getStatusName() != null) {
                defectDetailVO.getStatusId();
                defectDetailVO.getStatusName();
            }
            // The form group code is always blanked.
            paramHashMap.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The auto-distribute code depends on whether the ExpectedFinishDays key is present.
        paramHashMap.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE",
                paramHashMap.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays") ? "401" : "3");
        // The form action is fixed as "3#Respond".
        paramHashMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        // The distribution user id is cut at "$$"; without one the assignee id is used as it is.
        if (defectDetailVO.getDistVO() != null) {
            paramHashMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", defectDetailVO
                    .getDistVO().getUserID().split("\\$\\$")[0]);
        } else {
            paramHashMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", defectDetailVO
                    .getAssignedToUserId());
        }


        if (!paramHashMap.isEmpty()) {

            Gson gson = new Gson();
            String offlineFormDataJson = gson.toJson(paramHashMap);
            HashMap<String, String> processedParam = new HashMap<>();

            // The whole filled map travels as one JSON string.
            processedParam.put("offlineFormDataJson", offlineFormDataJson);
            processedParam.put("appType", "2");
            processedParam.put("instanceGroupId", defectDetailVO.getInstanceGroupId());
            processedParam.put("hasAttachement", "false");
            processedParam.put("isUploadAttachmentInTemp", "false");
            // The formSelectRadiobutton prefix here is the fixed "2_".
            processedParam.put("formSelectRadiobutton", "2_" + projectId + "_" + defectDetailVO.getFormTypeId());

            processedParam.put("project_id", projectId);
            processedParam.put("isFromApps", "true");
            processedParam.put("isFromAndroidApp", "true");
            processedParam.put("isResponseRequired", "true");
            processedParam.put("applicationId", "3");
            // The location id is sent as text.
            processedParam
                    .put("locationId", locationVO.getPfLocationTreeDetail().getLocationId() + "");
            processedParam.put("revisionId", locationVO.getPfLocationTreeDetail().getRevisionId());
            // A caller's offline form id reuses an existing form; empty or null makes a new id
            // from the current time.
            processedParam.put("offlineFormId",
                    TextUtils.isEmpty(offlineFormId) ? String.valueOf(System.currentTimeMillis()) : offlineFormId);
            // assignedToUser is added to both maps; paramHashMap was already serialized, so only
            // processedParam sends it.
            if (defectDetailVO.getAssignUser() != null) {
                paramHashMap.put("assignedToUser", defectDetailVO.getAssignUser().split("\\#")[0]);

                processedParam.put("assignedToUser", defectDetailVO.getAssignUser().split("\\#")[0]);
            }
            // Always sent as a final create, not a draft.
            processedParam.put("isDraft", "false");
            processedParam.put("save_draft", "0");
            processedParam.put("formAction", "create");
            processedParam.put("msg_type_id", "1");
            processedParam.put("msg_type_code", "ORI");

            // Each attachment goes to its own upFileN key and switches on temp upload;
            // getAttachments must be non-null.
            for (int i = 0; i < defectDetailVO.getAttachments().size(); i++) {
                processedParam.put("isUploadAttachmentInTemp", "true");
                processedParam.put("attachedDocs_", defectDetailVO.getAttachments().get(i).getFilename());
                processedParam.put("upFile" + i, defectDetailVO.getAttachments().get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + defectDetailVO.getAttachments().get(i).getFilename());
                AdoddleLog.d("LOG", "upFile" + i + defectDetailVO.getAttachments().get(i).getAttachmentpath());
            }

            // Builds the assocLocationSelection JSON from the paste location, the project and the
            // selected folder.
            try {
                JSONObject jsonObject = new JSONObject();

                if (locationVO.getPfLocationTreeDetail() != null && String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()) != null) {
                    jsonObject.put("locationId", String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()));
                }
                if (projectId != null) {
                    jsonObject.put("projectId", projectId);
                }
                // The folder comes from the currently selected location, not from the paste
                // location.
                if (mFilesFolderListVO != null && mFilesFolderListVO.getFolderId() != null) {
                    jsonObject.put("folderId", mFilesFolderListVO.getFolderId());
                }
                processedParam.put("assocLocationSelection", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This result, not paramHashMap, is what the callers send.
            return processedParam;
        }
        // Returned only when paramHashMap is empty.
        return new HashMap<>();
    }

    /**
     * Deletes a pasted form pending in copy mode; annotation ids absent from mapFormIdAnnotId are
     * ignored.
     */
    @Override
    public void deleteObservation(String annotationId) {
        // Only pins pasted in this copy session can be deleted here.
        if (!mapFormIdAnnotId.isEmpty()
                && mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> deleteFormParms = new HashMap<>();
            // Reverse lookup from annotation id to offline form id.
            String formId = getOfflineFormIdFromAnnotationId(annotationId);
            deleteFormParms.put("offlineFormId", formId);
            deleteFormParms.put("projectId", projectId);
            Defect_BO.deleteDefect(this, deleteFormParms, false);
            // Removed from the pending set so Done or Cancel does not send it.
            mapFormIdAnnotId.remove(formId);
        }
    }

    /**
     * Opens a pasted, still pending form for editing by its offline form id; it marks the origin
     * as plan view and remembers the annotation id even when the pin is not pending.
     */
    @Override
    public void editObservation(String annotationId) {
        // Any later create bundle gets plan-view pin data.
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        if (!mapFormIdAnnotId.isEmpty()
                && mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> hashMapForOfflineCall = new HashMap<String, String>();
            String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            hashMapForOfflineCall.put("offlineFormId", offlineFormId);
            hashMapForOfflineCall.put("projectId", projectId);
            // The true flag is passed unchanged to Defect_BO.editDefect.
            Defect_BO.editDefect(CommonAppDefectBaseFragment.this, hashMapForOfflineCall, true);
        }
    }



    /**
     * Sets locationVOForPaste. A non-empty annotation id finds the location with that annotation,
     * skipping null and "null"; otherwise the location whose non-zero id equals locationId is
     * used. No match leaves the previous value.
     */
    protected void renderLocationPath(String annotationId) {
        Gson gson = new Gson();
        ArrayList<FilesFolderListVO> listAllLocations = gson.fromJson(
                defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());

        // defectAllLocationPathJson must hold a list, since the parsed result is iterated
        // directly.
        if (!TextUtils.isEmpty(annotationId)) {
            for (int i = 0; i < listAllLocations.size(); i++) {
                if (listAllLocations.get(i).getPfLocationTreeDetail()
                        .getAnnotationId() != null
                        && !listAllLocations.get(i).getPfLocationTreeDetail()
                        .getAnnotationId().equalsIgnoreCase("null")) {
                    if (listAllLocations
                            .get(i)
                            .getPfLocationTreeDetail()
                            .getAnnotationId()
                            .equalsIgnoreCase(annotationId)) {
                        locationVOForPaste = listAllLocations.get(i);
                        return;
                    }
                }
            }

        } else {
            // Without an annotation id the current plan location is used.
            for (int i = 0; i < listAllLocations.size(); i++) {
                if (listAllLocations.get(i).getPfLocationTreeDetail()
                        .getLocationId() != 0
                        && listAllLocations.get(i).getPfLocationTreeDetail()
                        .getLocationId() == locationId) {
                    locationVOForPaste = listAllLocations.get(i);
                    return;
                }
            }

        }
    }

    /**
     * Reverse lookup from annotation id to offline form id; returns "" when none matches. If
     * several ids map to the same annotation, the first in HashMap order wins.
     */
    protected String getOfflineFormIdFromAnnotationId(String annotationId) {
        for (Map.Entry<String, String> stringStringEntry : mapFormIdAnnotId.entrySet()) {
            if (Objects.equals(annotationId, stringStringEntry.getValue())) {
                return stringStringEntry.getKey();
            }
        }
        // An empty string, not null, is returned when nothing matches.
        return "";
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Returns the sync status of the stored observation with this annotation id, or -1 when none
     * matches. It also marks the origin as plan view and remembers the annotation id.
     */
    @Override
    public int getServerSyncStatus(String annotationId) {
        // These side effects prepare later create bundles for plan-view pin data.
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        PFObservationVO observationVO = null;

        // Reads the observation list stored under the revision key; revisionId and the stored list
        // must both exist.
        ArrayList<PFObservationVO> observationList = (ArrayList<PFObservationVO>) ApplicationStore
                .getApplicationData(revisionId.split("\\$\\$")[0]);
        for (PFObservationVO PFObservationVO : observationList) {
            if (PFObservationVO.getAnnotationId() != null
                    && PFObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = PFObservationVO;
                break;
            }
        }
        if (observationVO != null) {
            return observationVO.getIsServerSyncStatus();
        }
        // -1 also marks a pin with no stored observation.
        return -1;
    }

    @Override
    public boolean isUserOnline() {
        return CommonUtilities.isUserOnline(mActivity);
    }

    /**
     * Resubmits a stored observation through Defect_BO.createForm with the activity as listener.
     * Empty ids, code and template types 0 or -1 are filled from mProjectFormTypeVO; no match does
     * nothing.
     */
    @Override
    public void retryObservation(String annotationId) {
        // The same revision-keyed list the other pin callbacks read.
        ArrayList<PFObservationVO> observationList = (ArrayList<PFObservationVO>) ApplicationStore
                .getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO observationVO = null;
        for (PFObservationVO PFObservationVO : observationList) {
            if (PFObservationVO.getAnnotationId() != null
                    && PFObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = PFObservationVO;
                break;
            }
        }
        if (observationVO != null) {
            // raw map: template_type_id is stored as an int
            HashMap params = new HashMap<>();
            // The form is resent under its own offline form id.
            params.put("offlineFormId", observationVO.getFormId());
            params.put("projectId", observationVO.getProjectId());
            params.put("appBuilderId", observationVO.getAppBuilderID());
            params.put("formTypeCode", observationVO.getFormTypeCode());
            params.put("template_type_id", observationVO.getTemplateType());
            params.put("formTypeId", observationVO.getFormTypeId());

            // Without a current form type, the observation's values are sent as they are.
            if (mProjectFormTypeVO != null) {
                params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                if (observationVO.getAppBuilderID() == null || observationVO.getAppBuilderID().isEmpty()) {
                    params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                }
                if (observationVO.getFormTypeId() == null || observationVO.getFormTypeId().isEmpty()) {
                    params.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                }
                if (observationVO.getFormTypeCode() == null || observationVO.getFormTypeCode().isEmpty()) {
                    params.put("formTypeCode", mProjectFormTypeVO.getCode());
                }
                // Template types 0 and -1 are replaced by the form type's.
                if (observationVO.getTemplateType() == 0 || observationVO.getTemplateType() == -1) {
                    params.put("template_type_id", mProjectFormTypeVO.getTemplateType());
                }
            }
            // The activity, not this fragment, receives the result.
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);

        }
    }

    /**
     * Deletes a failed observation by its offline form id; the project comes from its location
     * detail when present.
     */
    @Override
    public void deleteFailedObservation(String annotationId) {
        ArrayList<PFObservationVO> observationList = (ArrayList<PFObservationVO>) ApplicationStore
                .getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO observationVO = null;
        for (PFObservationVO PFObservationVO : observationList) {
            if (PFObservationVO.getAnnotationId() != null
                    && PFObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = PFObservationVO;
                break;
            }
        }
        if (observationVO != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("offlineFormId", observationVO.getFormId());
            // The location detail's project takes priority over the observation's own.
            params.put("projectId", observationVO.getLocationDetailVO() != null
                    ? observationVO.getLocationDetailVO().getProjectId() : observationVO.getProjectId());
            Defect_BO.deleteDefect(CommonAppDefectBaseFragment.this, params, false);
        }
    }

    /**
     * Template type of the current form type, or 0 when none is set.
     */
    public int getProjectTemplateType() {
        if (mProjectFormTypeVO != null) {
            return mProjectFormTypeVO.getTemplateType();
        }
        return 0;
    }

    /**
     * Template type of the pin's form: per observation when the current form type is template 1 (0
     * if no observation matches), otherwise the form type's own. It also marks the origin as plan
     * view.
     */
    @Override
    public int getTemplateType(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        PFObservationVO observationVO = null;
        ArrayList<PFObservationVO> observationList = (ArrayList<PFObservationVO>) ApplicationStore
                .getApplicationData(revisionId.split("\\$\\$")[0]);
        for (PFObservationVO PFObservationVO : observationList) {
            if (PFObservationVO.getAnnotationId() != null
                    && PFObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = PFObservationVO;
                break;
            }
        }

        // 0 is returned when there is no current form type.
        int templateType = 0;
        if (mProjectFormTypeVO != null) {
            // template type 1: the template is chosen per observation
            if (mProjectFormTypeVO.getTemplateType() == 1) {
                if (observationVO != null) {
                    templateType = observationVO.getTemplateType();
                }
            } else {
                templateType = mProjectFormTypeVO.getTemplateType();
            }
        }
        return templateType;
    }

    /**
     * Submits an edited paste. It rebuilds the create parameters from the defect form type, the
     * default field map and locationVOForPaste, draws a new pin when there is no offline form id,
     * or else keeps the observation's own coordinates and annotation id. The form is then recorded
     * as pending.
     */
    @Override
    public void onFormEdited(PFObservationDetailsVO pfObservationDetailsVO, String theOfflineFormId, int theCurrentPage) {
        // The defect form type is always taken from the plan-view list.
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
        pdfPageNum = theCurrentPage;
        Gson gson = new Gson();
        HashMap<String, String> mapDefectParams = gson.fromJson(defectParamJsonList,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        // The default field map parsed from defectParamJsonList is the base; it is filled in
        // place.
        HashMap<String, String> paramsHashMap = makeparamsForCreateObservation(pfObservationDetailsVO,
                mapDefectParams, locationVOForPaste, theOfflineFormId);
        // A new paste (no offline form id) gets a fresh pin at the stored plan position, recorded
        // through the paste variant.
        if (TextUtils.isEmpty(theOfflineFormId) && mProjectFormTypeVO != null) {
            createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(),
                    mProjectFormTypeVO.getCode(), null, true,
                    locationVOForPaste, paramsHashMap, true);
        } else {
            // An existing form keeps its own coordinates and pin.
            paramsHashMap.put("coordinates", pfObservationDetailsVO.getObservationCoordinates());
            paramsHashMap.put("annotationId", pfObservationDetailsVO.getAnnotationId());
        }
        // The page from theCurrentPage, stored into pdfPageNum above.
        paramsHashMap.put("page_number", String.valueOf(pdfPageNum));
        if (pfObservationDetailsVO != null) {
            paramsHashMap.put("template_type_id", String.valueOf(pfObservationDetailsVO.getTemplateType()));
        }
        // Form-type identity from the defect form type; its template type replaces the
        // observation's only when that is below 1.
        if (mProjectFormTypeVO != null) {
            paramsHashMap.put("appBuilderId",
                    mProjectFormTypeVO.getAppBuilderCode());
            paramsHashMap.put("formTypeCode", mProjectFormTypeVO.getCode());
            paramsHashMap.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
            paramsHashMap.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
            if (pfObservationDetailsVO == null || pfObservationDetailsVO.getTemplateType() < 1) {
                paramsHashMap.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
            }

        }
        // Submitted with this fragment as listener.
        Defect_BO.createFormForPaste(CommonAppDefectBaseFragment.this, paramsHashMap, false);
        // Without an annotation id the form id maps to itself so the form still counts as pending.
        if (TextUtils.isEmpty(paramsHashMap.get("annotationId"))) {
            mapFormIdAnnotId.put(paramsHashMap.get("offlineFormId"), paramsHashMap.get("offlineFormId"));
        } else {
            mapFormIdAnnotId.put(paramsHashMap.get("offlineFormId"), paramsHashMap.get("annotationId"));
        }
    }

    /**
     * Ends copy mode by confirming all pending pasted forms in one request, then clears the
     * pending set and the copy source. Nothing is sent when none are pending.
     */
    @Override
    public void onDoneClickInPlanView() {
        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> mapParams = new HashMap<>();
            // Keys joined with commas in HashMap order, for example "a,b".
            mapParams.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            mapParams.put("projectId", projectId);
            Defect_BO.doneCopyMode(this, mapParams, false);
            // Cleared right after the request, so a failed request does not resend them.
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }
    }

    /**
     * Cancels copy mode for all pending pasted forms in one request, then clears the pending set
     * and the copy source; nothing is sent when none are pending.
     */
    @Override
    public void onCancelClickInPlanView() {
        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            mapParams.put("projectId", projectId);
            Defect_BO.cancelCopyMode(this, mapParams, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }
    }

    /**
     * Leaves copy mode by popping the child back stack at once and disabling copy-paste mode.
     */
    @Override
    public void onCancelCopyMode() {
        // Runs immediately, so the child fragment changes before the event is posted.
        getChildFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(false));
    }

    /**
     * Requests distribution users for the project, sending rmft as given and the org and user ids
     * of the manage type when set; vo must be non-null.
     */
    protected void getDistUserList(DefectManageTypeVO vo, String rmft) {
        HashMap mapParams = new HashMap<>();
        mapParams.put("projectId", projectId);
        mapParams.put("project_id", projectId);
        mapParams.put("action_id", "11");
        mapParams.put("rmft", rmft);
        // Null ids are left out of the request.
        if (vo.getOrgId() != null) {
            mapParams.put("orgId", vo.getOrgId());
        }
        if (vo.getUserID() != null) {
            mapParams.put("userID", vo.getUserID());
        }
        // The true flag is passed unchanged to Defect_BO.getDistributionUserList.
        Defect_BO.getDistributionUserList(mapParams, this, true);
    }
    /**
     * Shows the project no-privilege alert with an OK button. It is skipped while the activity is
     * finishing, and errors are logged.
     */
    private void showProjectPrevilegeDialogue() {

        try {
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(mActivity);
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setMessage(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message));
            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            // Showing a dialog on a finishing activity would fail, so it is skipped.
            if (!mActivity.isFinishing()) {
                alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the location JSON to location_<project>.json in listing directory 556 and returns its
     * absolute path, or null without a project.
     */
    protected String saveAllLocationPathDataJSONToFile(String PFLocationPathVO) {
        if (projectId!=null) {
            FileHelper.writeDataInFile(PFLocationPathVO, "location_" + projectId.split("\\$\\$")[0] + ".json",
                    556);
            return  FileHelper.getListingDirectory(556).getAbsolutePath()+"/location_" + projectId.split("\\$\\$")[0] + ".json";

        }else {
            return null;
        }
    }

    /**
     * Writes the manage-type JSON to manageTypes_<project>.json in listing directory 556 and
     * returns its absolute path, or null without a project.
     */
    protected String saveAllManageTypeDataJSONToFile(String PFLocationPathVO) {
        if (projectId!=null) {

            FileHelper.writeDataInFile(PFLocationPathVO, "manageTypes_" + projectId.split("\\$\\$")[0] + ".json",
                    556);
            return  FileHelper.getListingDirectory(556).getAbsolutePath()+"/manageTypes_" + projectId.split("\\$\\$")[0] + ".json";

        }else {
            return null;
        }
    }

    /**
     * Starts creating a form from the plan view. No form types shows the permission dialog;
     * several open a type picker; a single type is used directly. Offline template-1 types first
     * fetch the complete form-type details, others go straight to
     * checkDataAndProcessDefectOrOtherForm.
     */
    public void createAppsAndDefectsFromPlanview() {

        try {

            // An empty list means the user may not create any form here.
            if (listFormTypesForPlanView == null || listFormTypesForPlanView.isEmpty()) {
                showPermissionDialogue();
                return;
            }

            // With several types the user chooses; the choice continues in onItemClick.
            if (listFormTypesForPlanView.size() > 1) {

                // The picker uses the phone style when isDualPane is false.
                CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypesForPlanView,
                        !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                            @Override
                            public void onItemClick(View view, int position, Object item) {
                                if(item instanceof ProjectFormTypeVO)
                                {
                                    mProjectFormTypeVO = (ProjectFormTypeVO) item;
                                    mProjectFormTypeVO.setFromMapView(true);
                                    // Offline XSN types need the complete details (location
                                    // association and limits) before they can open.
                                    if(!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1)
                                    {
                                        getCompleteProjectTypeDetail(mProjectFormTypeVO);
                                    }else {
                                        checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                                    }
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position, Object item) {

                            }
                        });

            } else {
                // A single type skips the picker.
                mProjectFormTypeVO = listFormTypesForPlanView.get(0);
                mProjectFormTypeVO.setFromMapView(true);
                // The same offline template-1 rule as the picker branch.
                if(!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1)
                {
                    getCompleteProjectTypeDetail(mProjectFormTypeVO);
                }else {
                    checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes a chosen form type. Types without the defect app builder id go to
     * onCreateNewFormFromPlanview; the defect type becomes mProjectFormTypeVO and goes to
     * processDefectOrXsnCreation.
     */
    public void checkDataAndProcessDefectOrOtherForm(ProjectFormTypeVO mProjectFormTypeVO){
        try {
            // A null, empty or different app builder code means a non-defect form.
            if (mProjectFormTypeVO.getAppBuilderCode() == null || mProjectFormTypeVO.getAppBuilderCode().isEmpty()
                        || !mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    onCreateNewFormFromPlanview(mProjectFormTypeVO);
                    return;

            } else {
                // The parameter hides the field, so the field is assigned explicitly here.
                this.mProjectFormTypeVO = mProjectFormTypeVO;
                processDefectOrXsnCreation(mProjectFormTypeVO);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests complete form-type details for the form type, with this fragment's project when
     * set, else the form type's own. The map-view flag goes along as a request parameter.
     */
    private void getCompleteProjectTypeDetail(ProjectFormTypeVO mProjectFormTypeVO) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
        // The fragment's project takes priority over the form type's.
        if (projectId != null)
            mapParams.put("projectId", projectId);
        else
            mapParams.put("projectId", mProjectFormTypeVO.getProjectID());

        // Carried in the request parameters alongside the form type and project.
        mapParams.put("isFromMapView", mProjectFormTypeVO.isFromMapView());

        Defect_BO.getCompleteFormTypeDetails(this, mapParams, true);
    }



    /**
     * Shows the pin details dialog for the stored observation with this annotation id. View opens
     * the form; Respond blocks quality-linked forms and, offline, template-1 forms whose app
     * builder id is not the fixed defect literal. It then opens the form with the action name from
     * the observation's actions.
     */
    @Override
    public void openDefectFormPrintView(String annotationId, RectF rect, PDFViewCtrl mPdfViewCtrl) {
        this.annotationId = annotationId;
        // The list stored under the revision key; revisionId must be non-null.
        ArrayList<PFObservationVO> listVO = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO observationVO = null;

        if (listVO != null && !listVO.isEmpty()) {
            for (PFObservationVO vo : listVO) {

                if (vo.getAnnotationId() != null && vo.getAnnotationId().equalsIgnoreCase(annotationId)) {
                    observationVO = vo;
                    break;
                }
            }
        }

        // A pin without a stored observation shows nothing.
        if (observationVO == null) {
            return;
        }

        // The builder gets the viewer, the pin rectangle and the observation.
        PinDetailsDialog dialog = new PinDetailsDialog.Builder(mActivity)
                .setPDFViewCtrl(mPdfViewCtrl)
                .setRectF(rect)
                .setPFObservationVO(observationVO)
                .build();

        if (dialog == null)
            return;

        // The listener decides what each dialog button does.
        dialog.showDialog(new PinDetailsDialog.PinDetailsClickListener() {
            @Override
            public void onViewClicked(PFObservationVO observationVO) {
                // Clearing mapParams keeps pin data of an earlier create out of the next
                // submission.
                if (mapParams != null)
                    mapParams.clear();
                handleActionOnForm(observationVO, "");
            }

            @Override
            public void onRespondClicked(PFObservationVO observationVO) {

                if (mapParams != null)
                    mapParams.clear();
                // Forms linked to quality are answered in the quality module, so only an alert is
                // shown.
                if (observationVO.isAvailableInQuality()) {
                    CommonUtilities.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.err_msg_form_from_quality_associated));
                } else {
                    // Template-1 forms that are not the fixed defect app builder id have no
                    // offline HTML and cannot be answered offline.
                    if (observationVO.getTemplateType() == 1) {
                        // The comparison uses the fixed app builder literal, not
                        // DefectPinUtils.getDEF_APP_BUILDER_ID.
                        if (observationVO.getAppBuilderID() == null || !observationVO.getAppBuilderID().equalsIgnoreCase("SNG-DEF")) {
                            if (!CommonUtilities.isUserOnline(mActivity)) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_access_offline_html),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // The action name is derived from the observation's actions and passed on as
                    // toOpen.
                    String actionName = TaskURLHelper.getActionNameFromActions(observationVO.getActions());
                    observationVO.setToOpen(actionName);
                    handleActionOnForm(observationVO, actionName);
                }
            }

            @Override
            public void onCloseClicked() {

            }
        });
    }

    /**
     * Entry point for creating a form from a long press on the plan. It clears the selected form,
     * marks the origin as plan view, stores the position, page and annotation id, and resets
     * mapParams to page_number alone before it requests the form-type list.
     */
    @Override
    public void openDefectFormFragment(int createType, double x_Cord, double y_Cord, int pageNumber, String annotationId) {
        try {
            // A new form must not take ids from a previously viewed one.
            selectedFormDetailsVO = null;
            // 15 is CREATE_DEFECT_FROM_PLAN_VIEW.
            CREATE_DEFECT_FROM = 15;
            xCordinate = x_Cord;
            yCordinate = y_Cord;
            pdfPageNum = pageNumber;
            this.annotationId = annotationId;
            // Recreated if a subclass set it to null.
            if (mapParams == null)
                mapParams = new HashMap<>();
            // Older pin data are discarded before the new page is stored.
            mapParams.clear();
            mapParams.put("page_number", String.valueOf(pdfPageNum));
            // The form-type request is sent with isFromMapView and isProcessCreate, the two flags
            // the form-type branch of updateChange checks before it starts creation.
            callAppTypeListOnLongPress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a non-defect form from the plan view. A map-view form first gets a pin. Online, it
     * opens the apps create URL (or only the form type id when an offline login map is stored).
     * Offline, template 1 requests the XSN create form and other templates request the offline
     * HTML.
     */
    public void onCreateNewFormFromPlanview(ProjectFormTypeVO vo){

        try {
            mProjectFormTypeVO = vo;
            // A map-view form gets a pin before the URL is built, so the pin values can go into
            // it.
            if(mProjectFormTypeVO.isFromMapView())
                createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), vo.getCode(), annotationId, true,
                        mFilesFolderListVO, mapParams, false);
            Bundle bundle = new Bundle();
            bundle.putString("filteredprojectStr", filteredprojectStr);
            String baseUrl = null, finalURL = null;
            // The online and offline branches differ only in how the form's HTML is obtained.
            if (CommonUtilities.isUserOnline(mActivity)) {
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                // With a non-empty offline login map, only form_type_id is set, and url and
                // adoddleUrl below become null.
                if (ApplicationStore.getApplicationData("offlineLoginMap") != null && !((HashMap<?, ?>) ApplicationStore
                        .getApplicationData("offlineLoginMap")).isEmpty()) {
                    bundle.putString("form_type_id", mProjectFormTypeVO.getFormTypeID());
                } else {
                   // The base URL depends on the project.
                   baseUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                    // Same query shape as openDefectInWebView, with isFromApps added and no app
                    // builder code.
                    finalURL = baseUrl
                            + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton=" + mProjectFormTypeVO.getDataCenterId() + "_" + projectId
                            + "_" + mProjectFormTypeVO.getFormTypeID() + "_&projectId=" + projectId + "&applicationId=3&application_Id=3&isFromMapView=" + mProjectFormTypeVO.isFromMapView() + "&isCalibrated=" + mProjectFormTypeVO.isFromMapView() + "&v=" + System.currentTimeMillis();
                    // A location id is added when a plan location is selected.
                    if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                        finalURL += "&locationId=" + mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();
                    }

                    // Pin values from mapParams, filled by createPushPinAnnot above.
                    if (mProjectFormTypeVO.isFromMapView()) {

                        try {
                            if (mapParams.get("coordinates") != null) {
                                finalURL += "&coordinates=" + mapParams.get("coordinates");
                            }
                            if (mapParams.get("annotationId") != null) {
                                finalURL += "&annotationId=" + mapParams.get("annotationId");
                            }
                            if (mapParams.get("page_number") != null) {
                                finalURL += "&page_number=" + mapParams.get("page_number");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The recent-defect count setting goes into the URL.
                    finalURL = finalURL + "&numberOfRecentDefect=" + CommonUtilities.getRecentDefectCount(mActivity);

                    finalURL = finalURL + "&appTypeId=" + String.valueOf(mProjectFormTypeVO.getAppTypeId());

                    bundle.putString("adoddleUrl", baseUrl);
                    bundle.putString("url", finalURL);

                }
                // These keys are set in both online sub-cases.
                bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                bundle.putString("projectId", projectId);
                // Put again here, so both values are null in the offline-login-map case.
                bundle.putString("adoddleUrl", baseUrl);
                // Same rule as adoddleUrl: null when no URL was built.
                bundle.putString("url", finalURL);
                bundle.putBoolean("isFromCreateForm", true);
                bundle.putInt("tabTypeId", 564);
                // FOR 13 marks the bundle of this online create web view.
                bundle.putInt("FOR", 13);

                if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                    // In dual pane the arguments reach the fragment only through replaceFragment.
                    bundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_FORM);
                    replaceFragment(new TabletWebViewFragment(), bundle);
                } else {
                    PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                    fragment.setArguments(bundle);
                    mNavController.push(fragment);

                }
            }else{

                // This local map hides the mapParams field; the pin values are copied from the
                // field.
                HashMap<String, Object> mapParams = new HashMap<>();
                if (mProjectFormTypeVO.isFromMapView()) {

                    try {
                        if (this.mapParams.get("coordinates") != null) {
                            mapParams.put("coordinates", this.mapParams.get("coordinates"));
                        }
                        if (this.mapParams.get("annotationId") != null) {
                            mapParams.put("annotationId", this.mapParams.get("annotationId"));
                        }
                        if (this.mapParams.get("page_number") != null) {
                            mapParams.put("page_number", this.mapParams.get("page_number"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The map-view flag goes along as isFromPlanView.
                mapParams.put("isFromPlanView", mProjectFormTypeVO.isFromMapView());


                // XSN templates need the form-type, project and location-association settings.
                if (mProjectFormTypeVO.getTemplateType() == 1) {

                    mapParams.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    mapParams.put("projectId", projectId);
                    mapParams.put("allowLocationAssociation", mProjectFormTypeVO.isAllowLocationAssociation());
                    mapParams.put("isLocationAssocMandatory", mProjectFormTypeVO.isLocationAssocMandatory());
                    // The XSN create response goes to handleResponseOfCreateOtherFormXsn through
                    // updateChange.
                    Defect_BO.getCreateFormXSN(this, mapParams, true);

                } else {
                  // Other templates request offline HTML, with the current location id as text.
                  callForCreatingOfflineFormOtherThanXSN(mProjectFormTypeVO.getFormTypeID(),mProjectFormTypeVO.isFromMapView(),String.valueOf(locationId),projectId,mapParams);
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Requests the project's field app types with both map-view flags, so the form-type response
     * continues into the create flow.
     */
    public void callAppTypeListOnLongPress() {
        try {

            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("projectId", projectId);
            mapParams.put("project_id", projectId);
            mapParams.put("isFromMapView", true);
            mapParams.put("isProcessCreate", true);
            // A JSON literal that asks for five recent records.
            mapParams.put("extraParam", "{\"recentRecordSize\":\"5\"}");

            // This fragment is the listener for the form-type list.
            Defect_BO.getFieldAppTypeList(this, mapParams, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Continues a defect create: template 2 pins the position for map view and opens the create
     * web view, and any other template opens the native XSN create form.
     */
    private void processDefectOrXsnCreation(ProjectFormTypeVO mProjectFormTypeVO) {
        try {
            // Template 2 is HTML-based; it opens in the web view with the pin data.
            if (mProjectFormTypeVO.getTemplateType() == 2)  {
                if(mProjectFormTypeVO.isFromMapView())
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true,
                            mFilesFolderListVO, mapParams, false);
                // The location id goes as text, and the isFromMapView argument is true.
                openDefectInWebView(mProjectFormTypeVO,String.valueOf(locationId),true,mapParams);
            } else {
                // Every other template opens the native create form through openXSNFormFragment.
                openXSNFormFragment(mProjectFormTypeVO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Opens an online field form for tab ids 564, 9, 14 and 557; other tabs are ignored. Dual pane
	 * gets the bundle through replaceFragment, single pane as arguments.
	 */
	@Override
	public void viewOnlineFieldForm(Bundle onlineFieldFormBundle) {
		// for field form type of easy invite and field
		if (onlineFieldFormBundle.getInt("tabTypeId") == 564
				|| onlineFieldFormBundle.getInt("tabTypeId") == 9
				|| onlineFieldFormBundle.getInt("tabTypeId") == 14
				|| onlineFieldFormBundle.getInt("tabTypeId") == 557) {

			// In dual pane the fragment's arguments come only through replaceFragment.
			if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
				Fragment actionOnFormfrag = new TabletWebViewFragment();
				replaceFragment(actionOnFormfrag, onlineFieldFormBundle);
			} else {
				PhoneWebViewFragment actionOnFormfrag = new PhoneWebViewFragment();
				actionOnFormfrag.setArguments(onlineFieldFormBundle);
				mNavController.push(actionOnFormfrag);
			}

		}
	}

	/**
	 * Opens an offline field form for the same four tab ids when a response is present. It passes
	 * the response data and formDetailsVO to a FormWebViewFragment and forces tab id 564.
	 */
	@Override
	public void viewOfflineFieldForm(Bundle offlineFieldFormBundle,
			ResponseVO responseVO) {
		// Both a matching tab and a non-null response are required.
		if ((offlineFieldFormBundle.getInt("tabTypeId") == 564
				|| offlineFieldFormBundle.getInt("tabTypeId") == 9
				|| offlineFieldFormBundle.getInt("tabTypeId") == 14
				|| offlineFieldFormBundle.getInt("tabTypeId") == 557)
				&& responseVO != null) {

			// The quality flag is copied only when formDetailsVO is set.
			if (formDetailsVO != null) {
				offlineFieldFormBundle.putBoolean("isAvailableInQuality",
						formDetailsVO.isAvailableInQuality());
			}
			// The response data and form details go straight to the fragment.
			FormWebViewFragment fieldFormFragment = new FormWebViewFragment();
			// set the form view data
			fieldFormFragment.setFormViewData(responseVO.getRESPONSE_DATA()
					.getDATA());

			// set the fieldFormVO data
			fieldFormFragment.setCurrentFormVO(formDetailsVO);

			/**
			 * For set view as per form type
			 */
			offlineFieldFormBundle.putInt("tabTypeId", 564);
			// The tab id was forced to 564 before the arguments are set.
			fieldFormFragment.setArguments(offlineFieldFormBundle);

			if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
				replaceFragment(fieldFormFragment, offlineFieldFormBundle); // for
																			// dual
																			// pane
			} else {
				mNavController.push(fieldFormFragment); // for single pane
			}

		}
	}

	/**
	 * Opens the plan view from an app web view with the given form types and configuration map. It
	 * sets the project, revision, location and annotation, checks create permission, stores the
	 * location, parameter, manage-type and recent JSON as text and as files, marks all downloads
	 * done, selects the location and opens the plan. Privileges are requested if not cached.
	 */
	@SuppressWarnings("unchecked")
	public void openPlanViewFromAppWebView(Bundle bundleForPlanView,
			ArrayList<ProjectFormTypeVO> listFormTypesForPlanView,
			HashMap<String, String> defectBuilderConfig) {
		// For another project's form the current plan is saved before the fields are replaced.
		isOtherProjectFormAssociatedView = bundleForPlanView
				.getBoolean("isOtherProjectFormAssociatedView", false);

		if (isOtherProjectFormAssociatedView) {
			storeProjectFormData();
		}
		// Assigned before the permission check and the file saves, which read it.
		this.listFormTypesForPlanView = listFormTypesForPlanView;
		this.projectId = defectBuilderConfig.get("projectId");
		this.revisionId = defectBuilderConfig.get("revisionId");
		// locationId must be a numeric string, or parseInt throws.
		this.locationId = Integer.parseInt(defectBuilderConfig.get("locationId"));
		this.annotationId = defectBuilderConfig.get("annotationId");
		if (defectBuilderConfig.get("dcId") != null) {
			this.dcId = Integer.parseInt(defectBuilderConfig.get("dcId"));
		}
		// Runs after the list and project are set, so the check sees this plan's form types.
		hasCreateDefectPermission = checkCreateFormPermission();
		defectAllLocationPathJson = defectBuilderConfig.get("defectAllLocationPathJson");
		// Writes use the new projectId in their file names.
		filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);

		// Parameter JSON is used only when non-empty; otherwise the previous value stays.
		if(defectBuilderConfig.get("defectParamJsonList") != null && defectBuilderConfig.get("defectParamJsonList").length()>0){
			defectParamJsonList = defectBuilderConfig.get("defectParamJsonList");
			filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
			EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
		}

		// Stored even when null.
		defectManageTypeJson = defectBuilderConfig.get("defectManageTypeJson");
		filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);

		recentDefectList = defectBuilderConfig.get("recentDefectList");
		filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
		// All three are true, so the next refreshPlanView with the plan view showing reloads at
		// once.
		isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = true;
		// Page 1 when the bundle has none.
		pdfPageNum = bundleForPlanView.getInt("pdfCurrPageNo", 1);
		// Picks the location entry for locationId from the JSON stored above.
		setFilesFolderListVOByLocation();
		// Opens after the fields are set, because the plan view's callbacks read them.
		openPlanView(bundleForPlanView);

		// Privileges are requested only when the shared map has no entry for this project.
		if (ApplicationStore.getProjectPrivilegeMap().get(
				CommonUtilities.getPlainValue(projectId)) == null) {
			callPrivilegeForProject(projectId);
		}

	}

	/**
	 * Registers this fragment as the plan's defect-operation callback with menu options from the
	 * form types, then shows a fresh plan view fragment on the current page with a data refresh
	 * requested.
	 */
	@SuppressWarnings("unchecked")
	public void openPlanView(Bundle planViewBundle) {

		// Registration comes first so the pin menu can call back as soon as the plan view appears.
		CustomPan.registerDefectOperationCallback(this,
				CommonUtilities.getMenuOption(listFormTypesForPlanView));
		TabletPlanViewFragment planViewFragment = new TabletPlanViewFragment();
		// Overrides any page in the bundle with pdfPageNum.
		planViewBundle.putInt("pdfCurrPageNo", pdfPageNum);
		planViewFragment.setArguments(planViewBundle);
		// Asks the new plan view to refresh its data.
		planViewFragment.setRefreshData(true);
		if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
			replaceFragment(planViewFragment, planViewBundle); // for dualpane
		} else {
			mNavController.push(planViewFragment);
		}

	}

	/**
	 * Fills a bundle for duplicating observationDetailsVO into the create form (isDuplicate 3),
	 * with pin data and the location's annotation id for plan-view origins and all JSON file
	 * paths. It leaves the bundle empty when the plan-view list has no defect form type.
	 */
	protected void prepareBundleForCreateDefect(Bundle bundle) {
		mProjectFormTypeVO = CommonUtilities
				.checkListAndReturnDefectObject(listFormTypesForPlanView);

		// Without a defect form type the bundle stays empty.
		if (mProjectFormTypeVO == null){
			return;
		}

		// 3 marks this copy flow; the duplicate response uses 4.
		bundle.putInt("isDuplicate", 3);
		bundle.putString("project_id", projectId);
		bundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
		if (mProjectFormTypeVO != null) {
			bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
			bundle.putString("instanceGroupId",mProjectFormTypeVO.getInstanceGroupId());
		}

		// 15 is CREATE_DEFECT_FROM_PLAN_VIEW.
		if(CREATE_DEFECT_FROM == 15){

			bundle.putDouble("pdfXCordinate", xCordinate);
			bundle.putDouble("pdfYCordinate", yCordinate);
			bundle.putInt("pdfCurrPageNo", pdfPageNum);
			bundle.putBoolean("createPushPin", true);

			Gson gson = new Gson();
			// The location JSON must be loaded here; the first location with a non-zero id equal
			// to the observation's supplies its annotation id.
			ArrayList<FilesFolderListVO> arrayList = gson.fromJson(
					defectAllLocationPathJson,
					new TypeToken<ArrayList<FilesFolderListVO>>() {
					}.getType());
			// Entries with location id 0 are skipped.
			for (FilesFolderListVO folderListVO : arrayList) {
				if (folderListVO.getPfLocationTreeDetail().getLocationId() != 0
					&& folderListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()){
						bundle.putString("annotationId", folderListVO
								.getPfLocationTreeDetail().getAnnotationId());
						break;
				}
			}
		}

		// observationDetailsVO must be non-null from here on.
		bundle.putInt("locationId",observationDetailsVO.getLocationId());
		bundle.putString("form_type_name", "");

		// Paths only; openCreateDefectFormFragment passes the raw text separately.
		bundle.putString("defectAllLocationPathJson",
				filePathAllLocationPathDataJSON);
		bundle.putString("defectManageTypeJson",
				filePathManageTypesPathDataJSON);
		bundle.putString("defectParamJsonList", filePathDefectParamJson);
		bundle.putString("recentDefectList", filePathRecentDefectJSON);

		//Data for copy and paste most recent defect
		bundle.putLong("observationId", observationDetailsVO.getObservationId());
		bundle.putString("formId", observationDetailsVO.getFormId());
		bundle.putString("msgId", observationDetailsVO.getMsgId());
	}

	/**
	 * Handles a creation result. Operation "31" with SUCCESS "TRUE" refreshes the current list or
	 * plan and toasts the success and failure counts. Operation "31" otherwise is read as an
	 * observation list that is merged into mapObservationVO, stored and drawn. Other operations
	 * refresh the current list or plan. With a response object, recent defects are reloaded;
	 * without one, the map data are.
	 */
	@Override
	public void onFormCreatedSuccessFully(String responseData,
			ResponseVO responseVO, boolean isDraft) {
		try {

			// Reads the main and right-slide child fragments to choose what to refresh.
			Fragment currentFragment = getChildFragmentManager()
					.findFragmentById(R.id.frameContainer);
			// The right-slide fragment is refreshed only in the plan-view branches.
			Fragment mSlideRightFragment = getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameRightSlide);

		// Without a response object only updateMapData runs.
		if(responseVO != null){
			// OPERATION_TYPE must be non-null, since a switch on a null String throws (caught
			// below).
			switch (responseVO.getOPERATION_TYPE()) {
			case "31":

			// SUCCESS must be non-null; any value other than "TRUE" takes the list-merge branch.
			if(responseVO.getSUCCESS().equalsIgnoreCase("TRUE")){
				JSONArray jsonArray = new JSONArray(responseData);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// Without successcount nothing is refreshed or shown.
				if (jsonObject.has("successcount")) {

					String defectSuccessMessage = "";
					// The location defect list reloads its rows and the revision's observations.
					if (currentFragment instanceof PhoneLocationDefectListFragment) {
						((PhoneLocationDefectListFragment) currentFragment).refreshData(false,false);
						// The revision id comes from the "revision_id" store entry, which must be
						// set.
						Defect_BO.getObservationListByRevision(projectId,
								ApplicationStore.getApplicationData("revision_id").toString(),
								"2",
								(PhoneLocationDefectListFragment) currentFragment);

					} else if (currentFragment instanceof TabletPlanViewFragment) {
						// The plan view reloads observations with the last annotation id as
						// parent.
						TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
						// annotationId holds the pin last acted on.
						planViewFragment.setDefectParentAnnotationId(annotationId);

						Defect_BO.getObservationListByRevision(projectId,
								ApplicationStore.getApplicationData("revision_id").toString(),
								"2",
								planViewFragment);

						if(mSlideRightFragment != null && mSlideRightFragment instanceof PhonePlanViewRightSlideFragment){
							((PhonePlanViewRightSlideFragment) mSlideRightFragment).refreshData();
						}
					}

					// Messages are joined: success 2 and failure 1 produce both texts one after
					// the other.
					if (jsonObject.getInt("successcount") != 0) {
						defectSuccessMessage += String.format(getString(com.fennorio.adoddle.R.string.defect_created_success),jsonObject.getInt("successcount"));
					}
					// failurecount must be present alongside successcount.
					if (jsonObject.getInt("failurecount") != 0) {
						defectSuccessMessage += String.format(getString(com.fennorio.adoddle.R.string.defect_created_failed),jsonObject.getInt("failurecount"));
					}
					// Nothing is shown when both counts are zero.
					if (!TextUtils.isEmpty(defectSuccessMessage)) {
						CommonUtilities.showToast(mActivity,defectSuccessMessage, Toast.LENGTH_LONG);
					}
				}

			}else{
			// The result is treated as the revision's observation list.
			isObservationListDownloaded = true;
			Gson gson = new Gson();
			// The response data must be a JSON array of observations.
			ArrayList<PFObservationVO> listObservationVO = gson
					.fromJson(responseData,
							new TypeToken<ArrayList<PFObservationVO>>() {
							}.getType());


			// Built from the stored list only on first use.
			if (mapObservationVO == null) {
				mapObservationVO = new HashMap<String, PFObservationVO>();
				ArrayList<PFObservationVO> listUpdatedObservationVO;

				// The stored list must exist under the revision key.
				listUpdatedObservationVO = (ArrayList<PFObservationVO>) ApplicationStore
						.getApplicationData(revisionId.split(
								Pattern.quote("$$"))[0]);
				for (PFObservationVO observationVO : listUpdatedObservationVO) {
					mapObservationVO.put(observationVO.getAnnotationId(),
							observationVO);
				}
			}

			// Merge rule: a new annotation id is added, and a known one is replaced only when its
			// sync status changed.
			for (PFObservationVO observationVO : listObservationVO) {
				if (mapObservationVO.containsKey(observationVO.getAnnotationId())) {
					// An equal status keeps the stored object.
					if (observationVO.getIsServerSyncStatus() != mapObservationVO.get(observationVO.getAnnotationId()).getIsServerSyncStatus()) {
						mapObservationVO.put(observationVO.getAnnotationId(),observationVO);
					}
				} else {
					mapObservationVO.put(observationVO.getAnnotationId(),observationVO);
				}
			}
			// An empty list stores nothing.
			if (listObservationVO != null && !listObservationVO.isEmpty()) {
				AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = "	+ mapObservationVO.values().size());
				// The store receives all merged observations, not only the new ones.
				ArrayList<PFObservationVO> listAllObservationVO = new ArrayList<PFObservationVO>(mapObservationVO.values());
				if (revisionId != null) {
					ApplicationStore.putApplicationData(revisionId.split(Pattern.quote("$$"))[0], listAllObservationVO);
				}
			}

			// Pins are drawn only when the plan view is the current child.
			if (currentFragment != null) {
				if (currentFragment instanceof TabletPlanViewFragment) {
					// Draws the incoming list's pins on the viewer's current page.
					PDFUtilities.createPushPinAnnoationsFromList(
							pdfViewCtrl,
							listObservationVO,
							pdfViewCtrl
									.getCurrentPage(),"");
				}
			}
		}

		break;
		// Every other operation type refreshes the current list or plan, like a success.
		default:
			if (currentFragment instanceof PhoneLocationDefectListFragment) {
				((PhoneLocationDefectListFragment) currentFragment).refreshData(false,false);
				// Here the revision store entry is checked before use.
				if (ApplicationStore.getApplicationData("revision_id") != null) {
					Defect_BO.getObservationListByRevision(projectId,
							ApplicationStore.getApplicationData("revision_id").toString(),
							"2",
							(PhoneLocationDefectListFragment) currentFragment);
				}

			} else if (currentFragment instanceof TabletPlanViewFragment) {
				TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
				planViewFragment.setDefectParentAnnotationId(annotationId);

				if (ApplicationStore.getApplicationData("revision_id") != null) {
					Defect_BO.getObservationListByRevision(projectId,
							ApplicationStore.getApplicationData("revision_id").toString(),
							"2",
							planViewFragment);
				}

				if(mSlideRightFragment != null && mSlideRightFragment instanceof PhonePlanViewRightSlideFragment){
					((PhonePlanViewRightSlideFragment) mSlideRightFragment).refreshData();
				}
			}
			break;
		}


			// Runs whenever a response object was given.
			callRecentDefectList();
		} else {
			// Without a response, the observation list is reloaded for the current revision.
			updateMapData();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the current screen after a form update: list rows and incomplete recent defects,
	 * the plan's observations, the view screen's source list followed by back navigation, or the
	 * project list's recent defects.
	 */
	@Override
	public void onFormUpdatedSuccessFully(String responseData) {
		Fragment currentFragment = getChildFragmentManager().findFragmentById(
				R.id.frameContainer);

		// Each branch refreshes the screen that is showing.
		if (currentFragment instanceof PhoneLocationDefectListFragment) {

			PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) currentFragment;

			phoneLocationDefectListFragment.refreshData(false,false);
			// Also reloads the incomplete recent defects.
			phoneLocationDefectListFragment.getInCompleteRecentDefects();

		} else if (currentFragment instanceof TabletPlanViewFragment) {
			TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) currentFragment;

			Defect_BO.getObservationListByRevision(projectId,
					ApplicationStore.getApplicationData("revision_id").toString(),
					"2",
					planViewFragment);

		} else if (currentFragment instanceof TabletViewDefectFormFragment) {
					// The revision entry must be present and non-empty before any list is
					// requested.
					if(ApplicationStore.getApplicationData("revision_id") != null && !ApplicationStore.getApplicationData("revision_id").toString().isEmpty()){
						// When the previous screen is the plan view, it receives the list;
						// otherwise the view fragment does.
						if (mNavController != null && mNavController.getPreviousFragment() instanceof TabletPlanViewFragment)
							Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(),
							"2", (TabletPlanViewFragment) mNavController.getPreviousFragment());
						else
							Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(),
									"2", (NativeChangeListener) currentFragment);
					}
					// Leaves the view screen after the request is sent.
					mActivity.onBackPressed();
					// Sticky, so a list screen that subscribes later still gets the refresh.
					EventBus.getDefault().postSticky(new DefectListRefreshEvent());

		}else if(currentFragment instanceof PhoneProjectListFragment){
			// The project list reloads its incomplete recent defects.
			PhoneProjectListFragment phoneProjectListFragment = (PhoneProjectListFragment)currentFragment ;
			phoneProjectListFragment.getInCompleteRecentDefects(false,true);
		}
	}


	/**
	 * Refreshes after a failed create: the location list reloads its rows, or the plan view
	 * reloads observations with the last annotation id as parent. Errors are logged.
	 */
	@Override
	public void onFormFailed(String responseData) {

		Fragment currentFragment = getChildFragmentManager().findFragmentById(
				R.id.frameContainer);
		// Only these two screens are refreshed.
		if(currentFragment instanceof PhoneLocationDefectListFragment){
			try {
				PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment)currentFragment;
				phoneLocationDefectListFragment.refreshData(false,false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(currentFragment instanceof TabletPlanViewFragment){
			// Keeps the pin last acted on as the parent.
			TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
			planViewFragment.setDefectParentAnnotationId(annotationId);
			try {
				// The "revision_id" entry must be present; otherwise the exception is logged.
				Defect_BO.getObservationListByRevision(projectId,
						ApplicationStore.getApplicationData("revision_id").toString(),
						"2",
						planViewFragment);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps the saved defect as the copy source, confirms the copy and enables copy-paste mode.
	 */
	@Override
	public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
		this.observationDetailsVO = observationDetailsVO;
		CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.defect_copied),Toast.LENGTH_LONG);
		EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
	}

	/**
	 * Requests offline create HTML for a non-XSN form. It adds form type, isCalibrated from
	 * isEdit, location (or "0"), project, request type 0, an ORI edit flag, the creation date and
	 * the recent-defect count to the given map, creating one if null.
	 */
	private void callForCreatingOfflineFormOtherThanXSN(String formTypeId, boolean isEdit, String selectedLocationId, String projectId, HashMap<String, Object> customInputValue) {
		if (customInputValue == null) {
			customInputValue = new HashMap<>();
		}
		customInputValue.put("formTypeId", formTypeId);
		customInputValue.put("isCalibrated", isEdit);
		// A null or empty location becomes "0".
		customInputValue.put("locationId", selectedLocationId == null || selectedLocationId.isEmpty() ? "0" : selectedLocationId);
		customInputValue.put("projectId", projectId);
		// Fixed request type 0.
		customInputValue.put("requestType", 0);
		customInputValue.put("isEditORI", true);
		// The offline creation date comes from CommonUtilities.
		customInputValue.put("formCreationDate", CommonUtilities.offlineFormCreationDate());
		customInputValue.put("numberOfRecentDefect", CommonUtilities.getRecentDefectCount(mActivity));
		// The HTML result comes back to this fragment through updateChange.
		Defect_BO.getCreateFormHTML(this, customInputValue, true);
	}

	/**
	 * Opens the native create form for a form type, with its identity, the selected location and
	 * folder, plan-view pin data for plan-view origins and all JSON paths.
	 */
	public void openXSNFormFragment(ProjectFormTypeVO projectFormTypeVO) {
		Bundle onlineFieldFormBundle = new Bundle();

		onlineFieldFormBundle.putString("project_id", projectId);
		onlineFieldFormBundle.putString("appBuilderId",
				projectFormTypeVO.getAppBuilderCode());
		onlineFieldFormBundle.putString("formTypeCode",
				projectFormTypeVO.getCode());
		onlineFieldFormBundle.putString("formTypeName",
				projectFormTypeVO.getFormTypeName());
		// The template type is sent as text.
		onlineFieldFormBundle.putString("template_type_id",String.valueOf(projectFormTypeVO.getTemplateType()));

		// Location and folder come from the selected plan location when set.
		if (mFilesFolderListVO != null) {
			onlineFieldFormBundle.putInt("locationId", mFilesFolderListVO
					.getPfLocationTreeDetail().getLocationId());
			onlineFieldFormBundle.putString("folderId",
					mFilesFolderListVO.getFolderId());
		}

		// projectFormTypeVO was already dereferenced above, so this check does not guard those
		// calls.
		if (projectFormTypeVO != null) {
			onlineFieldFormBundle.putString("formTypeId",
					projectFormTypeVO.getFormTypeID());
			onlineFieldFormBundle.putString("instanceGroupId",
					projectFormTypeVO.getInstanceGroupId());
			onlineFieldFormBundle.putString("form_type_name",projectFormTypeVO.getFormTypeName());
		}

		// for plan view pin
		if(CREATE_DEFECT_FROM == 15){
			// for creating annotation in PDF screen
			// Coordinates and pageNum for created PDF
			onlineFieldFormBundle.putDouble("pdfXCordinate", xCordinate);
			onlineFieldFormBundle.putDouble("pdfYCordinate", yCordinate);
			onlineFieldFormBundle.putInt("pdfCurrPageNo", pdfPageNum);
			onlineFieldFormBundle.putString("annotationId", annotationId);
			onlineFieldFormBundle.putBoolean("createPushPin", true);
		}
		// Paths go in the bundle; raw text goes through the setters.
		onlineFieldFormBundle.putString("defectAllLocationPathJson",
				filePathAllLocationPathDataJSON);
		onlineFieldFormBundle.putString("defectManageTypeJson",	filePathManageTypesPathDataJSON);
		onlineFieldFormBundle.putString("defectParamJsonList",filePathDefectParamJson);
		onlineFieldFormBundle.putString("recentDefectList",filePathRecentDefectJSON);

		// Opens with both the file paths and the raw text.
		openCreateDefectFormFragment(onlineFieldFormBundle,defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
	}
    /**
     * Receives creation results for tab ids 564, 9, 14 and 557; the response text "500" counts as
     * a failure, anything else as success.
     */
    @Subscribe
    public void onEvent(CreateDefectEvent event) {
        // Events of other tabs are ignored.
        if (event.getTabId() == 564 || event.getTabId() == 9 || event.getTabId() == 14
                || event.getTabId() == 557) {
            String response = event.getResponse();
            // "500" is compared as text, ignoring case.
            if (response.equalsIgnoreCase("500")) {
                onFormFailed(response);
                CommonUtilities.showToast(mActivity, getResources().getString(com.fennorio.adoddle.R.string.create_defect_error), Toast.LENGTH_LONG);
            } else
                onFormCreatedSuccessFully(response, event.getResponseVO(), true);
        }
    }


    /**
     * Reloads the observation list for the current project and revision with this fragment as
     * listener; without them nothing is sent.
     */
    public void updateMapData() {
        // Needs a non-empty project and a revision.
        if (projectId != null && projectId.length() >0 && revisionId != null) {
            Defect_BO.getObservationListByRevision(projectId, revisionId, 2 + "", this);
        }
    }

    /**
     * Records which download finished and reloads the plan once the PDF, XFDF and observation list
     * are all in. For example "19" arriving first only sets its flag; the reload happens after
     * "15" and "17" have also been recorded.
     */
    public void refreshPlanView(String fileType) {
        final Fragment findChildById = getChildFragmentManager().findFragmentById(R.id.frameContainer);

        // "15" is the PDF, "17" the XFDF, "19" and "31" the observation list; other codes change
        // no flag.
        switch (fileType) {
            case "15":
                isPDFDownloaded = true;
                break;
            case "17":
                isXFDFDownloaded = true;
                break;
            case "19":
            case "31":
                isObservationListDownloaded = true;
                break;
        }

        // the plan is refreshed only once the PDF, the XFDF and the observation list are all downloaded
        if(findChildById instanceof TabletPlanViewFragment && (isPDFDownloaded && isXFDFDownloaded && isObservationListDownloaded)) {
            // Empty paths are passed when the project or revision is unknown.
            String pdfFilePath = "", xfdfFilePath = "";
            // Paths are built from the project and revision and stored for other screens.
            if (projectId != null && revisionId != null) {
                pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                // Stored in ApplicationStore under fixed keys.
                ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);
            }
            ((TabletPlanViewFragment) findChildById).refreshPDFDoc(pdfFilePath, xfdfFilePath, revisionId);
        }
    }

    /**
     * Starts a copy of the stored observation under this annotation. It marks the origin as plan
     * view and requests the copy with the observation id, project and template type; an unknown
     * annotation does nothing.
     */
    @Override
    public void copyObservation(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        // The revision-keyed stored list; revisionId and the stored list must exist.
        ArrayList<PFObservationVO> mArrayList =
                (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);

        PFObservationVO observationVO = null;
        for(PFObservationVO pfObservationVO: mArrayList) {
            if (pfObservationVO.getAnnotationId() != null &&
                    pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = pfObservationVO;
                break;
            }
        }

        // Only a matching observation is copied.
        if (observationVO != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("observationId", String.valueOf(observationVO.getObservationId()));
            params.put("projectId", projectId);
            // Sent as the fixed text "false".
            params.put("isAllowToCompleteAction", "false");
            params.put("template_type_id", String.valueOf(observationVO.getTemplateType()));

            // The true flag is passed unchanged to Defect_BO.copyObservationFromPlanView.
            Defect_BO.copyObservationFromPlanView(this, params,true);
        }
    }

    /**
     * Pastes the copied defect at a plan position. With a location annotation id and a matching
     * paste location, it builds the create parameters, draws a paste pin, submits and records the
     * form as pending. Otherwise it opens the duplicate create form so the user can verify the
     * location. Errors are logged.
     */
    @Override
    public void pasteObservation(double xCordinate, double yCordinate, int pdfPageNum, String locationAnnotationId) {
        // Everything runs inside one try, so a missing copy source is caught and logged.
        try{
        CREATE_DEFECT_FROM = 15;
        this.xCordinate = xCordinate;
        this.yCordinate = yCordinate;
        this.pdfPageNum = pdfPageNum;
        // Picks the paste location from the annotation id, or else from locationId.
        renderLocationPath(locationAnnotationId);
        // Changes the copy source in place: description, due days, start date and assignee.
        createDefectForPasteObservation(observationDetailsVO);
        // The defect form type from the plan-view list.
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);

        // A direct paste needs both a location annotation and a matched location.
        if (!TextUtils.isEmpty(locationAnnotationId) && locationVOForPaste != null) {
                // The default field map is the base of the request.
                HashMap<String, String> params = new Gson().fromJson(defectParamJsonList,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                // No offline form id, so a new time-based id is made.
                HashMap<String, String> paramsForCreateObservation = makeparamsForCreateObservation(observationDetailsVO, params, locationVOForPaste, null);
                if(observationDetailsVO != null)
                    paramsForCreateObservation.put("template_type_id", String.valueOf(observationDetailsVO.getTemplateType()));
                if (mProjectFormTypeVO != null) {
                    // Draws a paste pin and records its coordinates and annotation id in the
                    // request.
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(),
                            mProjectFormTypeVO.getCode(), locationAnnotationId, true, locationVOForPaste, paramsForCreateObservation,true);
                    paramsForCreateObservation.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                    paramsForCreateObservation.put("formTypeCode", mProjectFormTypeVO.getCode());
                    paramsForCreateObservation.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    paramsForCreateObservation.put("formTypeId", mProjectFormTypeVO.getFormTypeID());

                    // The form type's template type is used when the copy has none below 1.
                    if (observationDetailsVO == null || observationDetailsVO.getTemplateType() < 1)
                    paramsForCreateObservation.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                }
                // The location's page number wins; zero falls back to the current page.
                if(locationVOForPaste != null && locationVOForPaste.getPfLocationTreeDetail() != null && locationVOForPaste.getPfLocationTreeDetail().getPageNumber() != 0)
                    paramsForCreateObservation.put("page_number",String.valueOf(locationVOForPaste.getPfLocationTreeDetail().getPageNumber()));
                else
                    paramsForCreateObservation.put("page_number", String.valueOf(pdfPageNum));

                // Submitted with this fragment as listener; the result comes back through
                // updateChange.
                Defect_BO.createFormForPaste(this, paramsForCreateObservation,false);
                // Recorded as pending until Done or Cancel.
                mapFormIdAnnotId.put(paramsForCreateObservation.get("offlineFormId"),paramsForCreateObservation.get("annotationId"));
        } else {
            // Without a confirmed location the user completes the paste in the create form.
            Bundle mBundle = new Bundle();
            // 4 marks a duplicate, as in the duplicate response branch.
            mBundle.putInt("isDuplicate", 4);
            mBundle.putString("project_id", projectId);
            mBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
            if(mProjectFormTypeVO != null) {
                mBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                mBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
            }
            getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (15 == CREATE_DEFECT_FROM) {
                mBundle.putDouble("pdfXCordinate", xCordinate);
                mBundle.putDouble("pdfYCordinate", yCordinate);
                mBundle.putInt("pdfCurrPageNo", this.pdfPageNum);
                mBundle.putBoolean("createPushPin", true);
                if(locationVOForPaste != null){
                    mBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                }

            }
            // The location id is added only when a paste location was found.
            if(locationVOForPaste != null){
                mBundle.putInt("locationId", locationVOForPaste.getPfLocationTreeDetail().getLocationId());
            }

            mBundle.putString("form_type_name","");
            mBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
            mBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
            mBundle.putString("defectParamJsonList", filePathDefectParamJson);
            mBundle.putString("recentDefectList", filePathRecentDefectJSON);
            mBundle.putLong("observationId", observationDetailsVO.getObservationId());
            mBundle.putString("formId", observationDetailsVO.getFormId());
            mBundle.putString("msgId", observationDetailsVO.getMsgId());
            // mProjectFormTypeVO must be non-null here, since these calls dereference it.
            mBundle.putString("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
            mBundle.putString("formTypeCode", mProjectFormTypeVO.getCode());
            mBundle.putString("formTypeName", mProjectFormTypeVO.getFormTypeName());
            mBundle.putString("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

            // Opens with both the file paths and the raw text.
            openCreateDefectFormFragment(mBundle,defectAllLocationPathJson,
                    defectManageTypeJson,defectParamJsonList,recentDefectList);
            // Asks the user to check the location before saving.
            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.verify_location_paste),Toast.LENGTH_LONG);
        }

    } catch(Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Opens the native create-defect form with the bundle and the raw location, manage-type,
     * parameter and recent JSON; a positive dcId and the effective page go along.
     */
    public void openCreateDefectFormFragment(Bundle mBundle,String defectAllLocationPathJson,String defectManageTypeJson,String defectParamsJson,
                                             String recentDefectList) {
        // Zero or less leaves dcId out.
        if(dcId >0)
            mBundle.putInt("dcId",dcId);
        CreateDefectFormFragment createDefectFormFragment = new CreateDefectFormFragment();
        createDefectFormFragment.setArguments(mBundle);
        createDefectFormFragment.setDefectAllLocationPathJson(defectAllLocationPathJson);
        createDefectFormFragment.setDefectManageTypeJson(defectManageTypeJson);
        createDefectFormFragment.setDefectParamJsonList(defectParamsJson);
        // Uses getPdfPageNum, so an unknown page falls back to the location's page.
        createDefectFormFragment.setLocationPDFPageNumber(getPdfPageNum());
        createDefectFormFragment.setRecentDefectList(recentDefectList);

        if (getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(createDefectFormFragment,mBundle);
        } else
            mNavController.push(createDefectFormFragment);
    }



    /**
     * Returns pdfPageNum when set, else the selected location's page, else 0.
     */
    public int getPdfPageNum() {
        if(pdfPageNum !=0)
            return pdfPageNum;
        else if(mPFLocationTreeVO != null)
            return mPFLocationTreeVO.getPageNumber();
        return 0;
    }

    /**
     * Permission to copy on the plan: true when form types exist and the user is online, or
     * offline when the defect type allows creation. Otherwise it shows the permission dialog and
     * returns false. It always sets mProjectFormTypeVO to the defect type when the list is
     * non-empty.
     */
    @Override
    public boolean isPermissionForCopyObservation() {
        // An empty or null list goes straight to the dialog.
        if(listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            if (CommonUtilities.isUserOnline(mActivity))
                return true;
            else if(mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm())
                return true;
        }

        // Every denied case shows the dialog before returning.
        showPermissionDialogue();
        return false;
    }


    /**
     * Highlights a location on the plan by annotation id. A known location becomes the current
     * selection and is pushed into the plan view; an unknown one matching the plan's clicked
     * location only updates the title and annotation.
     */
    @Override
    public void highLightSelectedLocation(String annotationId, boolean isFromLongClick){
        try {
            // A null or empty id does nothing.
            if (annotationId != null && annotationId.length() > 0) {
                Fragment findChildById = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                // Remembered even when the plan view is not current.
                selectedAreaAnnotId = annotationId;
                if (findChildById instanceof TabletPlanViewFragment) {
                    // Parses the location JSON to find the entry with this annotation.
                    FilesFolderListVO filesFolderListVO = getFilesFolderListVOByAnnotationId(annotationId);
                    if (filesFolderListVO != null) {
                        // Assigned here and again in setFileFolderListVO, which also sets the
                        // page, location and revision.
                        mFilesFolderListVO = filesFolderListVO;
                        // Sets mPFLocationTreeVO, pdfPageNum, locationId and, for a usable
                        // revision id, revisionId.
                        setFileFolderListVO(filesFolderListVO);
                        ((TabletPlanViewFragment) findChildById).setLocationId(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                        ((TabletPlanViewFragment) findChildById).setFilesFolderListVO(mFilesFolderListVO);
                        ((TabletPlanViewFragment) findChildById).setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                        ((TabletPlanViewFragment) findChildById).setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());

                        ((TabletPlanViewFragment) findChildById).highLightLocation(false,annotationId == null || annotationId.isEmpty());

                    } else {
                        // The plan view's own clicked location is used when the id is not in the
                        // location list.
                        String planViewClickedOnLoation = ((TabletPlanViewFragment) findChildById).getPlanViewClickedOnLocationAnnotId();
                        if (annotationId.equalsIgnoreCase(planViewClickedOnLoation)) {
                            ((TabletPlanViewFragment) findChildById).setSelectedLocationTitle(((TabletPlanViewFragment) findChildById).getPlanViewClickedOnLocationName());
                            ((TabletPlanViewFragment) findChildById).setSelectedLocationAnnotationId(annotationId);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * True for an empty or null id, or when a location with a non-zero id has this annotation;
     * false otherwise, including when no location JSON is loaded.
     */
    @Override
    public boolean isLocationSiteMarkOffline(String highLightLocationAnnotId) {

        // An empty id counts as available.
        if (highLightLocationAnnotId == null || highLightLocationAnnotId.isEmpty()) {
            return true;
        } else if(defectAllLocationPathJson != null && !defectAllLocationPathJson.isEmpty()){

                // The location JSON is parsed again on every call.
                ArrayList<FilesFolderListVO> mArrayList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());
                for (FilesFolderListVO mfileFilesFolderListVO : mArrayList) {
                    // "null" text annotations and zero location ids never match.
                    if (mfileFilesFolderListVO.getPfLocationTreeDetail().getLocationId() !=0 && mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null &&
                            !mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") &&
                            mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(highLightLocationAnnotId)) {
                        return true;

                    }
                }
                // A loaded list without a match returns false.
                return false;
        }

        return false;
    }

    /**
     * Makes a location current: stores it with its tree detail, page and location id, and takes
     * its revision id only when non-empty and not starting with "0". Null clears all of these and
     * sets revisionId to "".
     */
    private void setFileFolderListVO(FilesFolderListVO mfileFilesFolderListVO) {
        if (null != mfileFilesFolderListVO) {
            mFilesFolderListVO = mfileFilesFolderListVO;
            mPFLocationTreeVO = mfileFilesFolderListVO.getPfLocationTreeDetail();
            pdfPageNum = mPFLocationTreeVO.getPageNumber();
            locationId = mPFLocationTreeVO.getLocationId();

            // A revision id starting with "0" keeps the previous revisionId.
            if (mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty() && !mPFLocationTreeVO.getRevisionId().startsWith("0"))
                revisionId = mPFLocationTreeVO.getRevisionId();
        } else {
            // Clearing sets revisionId to "", not null.
            mFilesFolderListVO = null;
            mPFLocationTreeVO = null;
            locationId = 0;
            revisionId = "";
            pdfPageNum = 0;
        }
    }

    /**
     * Finds a location entry. A non-empty annotation id returns the entry with that exact
     * annotation. An empty one returns the selected location if its file is uploaded, otherwise
     * walks up its parents to the first ancestor with an uploaded file, or the top ancestor. Null
     * means not found.
     */
    public FilesFolderListVO getFilesFolderListVOByAnnotationId(String annotatonId) {
        int locationIdServer = 0;

        try {
            // An empty id starts from the selected location's parent.
            if (annotatonId != null && annotatonId.isEmpty()) {
                if(mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null){
                    if(mFilesFolderListVO.getPfLocationTreeDetail().isFileUploaded())
                        return mFilesFolderListVO;
                    // The parent id is the starting point of the walk below.
                    locationIdServer = mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
                }
            }
            // Without location JSON nothing is returned.
            if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0) {
                ArrayList<FilesFolderListVO> mArrayList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());
                boolean anootationIdSearch;
                    // no annotation id: walk up the parent locations to the nearest one with an uploaded file
                    if (annotatonId.isEmpty()) {

                        // The walk runs while a parent id is known.
                        for (int i = 0; locationIdServer != 0 && i < mArrayList.size(); i++) {
                            if (mArrayList.get(i).getPfLocationTreeDetail() != null && mArrayList.get(i).getPfLocationTreeDetail().getLocationId() == (locationIdServer)) {
                                if(mArrayList.get(i).getPfLocationTreeDetail().isFileUploaded())
                                    return mArrayList.get(i);
                                // Moves to this entry's parent.
                                locationIdServer = mArrayList.get(i).getPfLocationTreeDetail().getParentLocationId();
                                // An entry without a parent is returned even without a file, e.g.
                                // parents 5 to 3 to 0 with no files returns entry 3.
                                if(locationIdServer == 0){
                                    return mArrayList.get(i);
                                }
                                // -1 becomes 0 after the increment, so the scan restarts from the
                                // start for the new parent.
                                i = -1;
                            }
                        }
                    // The walk found nothing, so no annotation search follows.
                    anootationIdSearch = false;
                } else {
                    // A non-empty id takes the exact annotation search.
                    anootationIdSearch = true;
                }

                // Annotation ids are compared exactly, with case.
                if (anootationIdSearch) {
                    for (int i = 0; i < mArrayList.size(); i++) {
                        if (mArrayList.get(i).getPfLocationTreeDetail() != null && mArrayList.get(i).getPfLocationTreeDetail().getAnnotationId() != null &&
                                mArrayList.get(i).getPfLocationTreeDetail().getAnnotationId().equals(annotatonId)) {
                            return mArrayList.get(i);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Requests the defect form's JSON when the defect form type in the list is template 1.
     */
    private void getDefectXSN_Parameter_Json(ArrayList<ProjectFormTypeVO> listForms) {
        if (listForms != null && listForms.size() > 0) {
           ProjectFormTypeVO observationTypeFragment = CommonUtilities.checkListAndReturnDefectObject(listForms);
            // Other template types need no form JSON.
            if (observationTypeFragment != null && observationTypeFragment.getTemplateType() == 1) {
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("formTypeIds", observationTypeFragment.getFormTypeID());
                    mParams.put("project_id", projectId);
                    mParams.put("projectId", projectId);
                    Defect_BO.getFormJsonByFormTypeId(this, mParams,false);
                }
        }
    }

    /**
     * The view screen's back button acts as the activity's back.
     */
    @Override
    public void OnDefectViewFragmentBack() {
        mActivity.onBackPressed();
    }
	/**
	 * Opens or downloads an attachment. Online, a cached file is delivered unless isStopAuto is
	 * set; otherwise a download to the user's project attachments folder is requested. Offline,
	 * the stored offline file is delivered.
	 */
	@Override
	public void onAttachmentItemClick(final DocumentVO docVo, String projectId
			, Msg_VO messageVo, boolean isStopAuto) {
		// fid, rid and fileTitle are read from the document.
		String fid = docVo.getFolder_id();
		String rid = docVo.getRev_id();
		String fileTitle = docVo.getFilename();
		// Online either uses a cached copy or downloads; offline asks for the stored file.
		if(CommonUtilities.isUserOnline(mActivity)) {
			// isStopAuto forces the download path even when the file exists.
			if (checkFileIsavailable(docVo, docVo.getRev_id(),projectId).exists() && !isStopAuto) {

				File destFile = checkFileIsavailable(docVo, docVo.getRev_id(),projectId);

				// The attachment listener must be set in this branch, since it is called without a
				// check.
				mOnAttchmentLoadedListener.OnAttachmentLoaded(destFile);

			} else {
				// The user id is cut at "$$" below, with the project and revision ids.
				String uid = CommonUtilities.getUsp(mActivity).getUser_id();


				HashMap<String, Object> taskParams = new HashMap<String, Object>();
				taskParams.put("projectId", projectId);
				taskParams.put("folderId", fid);
				taskParams.put("revisionId", rid);


				// All three ids are cut at "$$" before building the path.
				uid = uid.split("\\$\\$")[0];
				projectId = projectId.split("\\$\\$")[0];

				rid = rid.split("\\$\\$")[0];
				String imgName = rid;
				imgName = imgName
						.split("\\$\\$")[0];
				// "<storage>/<loginUserType>_<uid>/<project>", the same layout as
				// checkFileIsavailable.
				String path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
						+ "/"
						+ CommonUtilities.getPrefInt(mActivity,
						"loginUserType", 0) + "_" + uid + "/"
						+ projectId;
				// Quality fragments use the Form attachments folder, others the Defect one.
				if(this instanceof TabletBaseQualityFragment){
					taskParams.put("Path", path + "/Form/Attachments");
				}else{
					taskParams.put("Path", path + "/Defect/Attachments");
				}

				taskParams.put("ImageName", imgName + "." + docVo.getDocument_type());

				// isStop is true only when the document is not downloading and isStopAuto is
				// false.
				if (docVo.isDownloading()) {
					taskParams.put("isStop", false);
				} else {
					if (isStopAuto) {
						taskParams.put("isStop", false);
					} else {
						taskParams.put("isStop", true);

					}

				}
				// The document's size goes into the request.
				taskParams.put("size", docVo.getFileSize());

				if (messageVo != null){
					taskParams.put("msgId", messageVo.getMsgId());
				}

				// Quality fragments request through Quality_BO, others through Defect_BO.
				if(this instanceof TabletBaseQualityFragment){
					Quality_BO.getDefectAttachments(
							CommonAppDefectBaseFragment.this, (HashMap) taskParams, true);

				}else{
					Defect_BO.getDefectAttachments(
							CommonAppDefectBaseFragment.this, taskParams, true);
				}


			}
		}else{
			// Offline files come from the quality or defect store.
			File destFile = null;
			if(this instanceof TabletBaseQualityFragment){
				destFile = Quality_BO.getOfflineAttachmentFile(mActivity,docVo, projectId, docVo.getRev_id());
			}else{
				destFile = Defect_BO.getOfflineAttachmentFile(mActivity,docVo, projectId, docVo.getRev_id());
			}

			// Delivered only when a listener is set.
			if (mOnAttchmentLoadedListener != null) {
				mOnAttchmentLoadedListener.OnAttachmentLoaded(destFile);
			}

		}

	}

	/**
	 * Builds the local file for an attachment: "<storage>/<loginUserType>_<uid>/<project>/<Form or
	 * Defect>/Attachments/<rid>.<type>", with ids cut at "$$". It creates the folder and returns
	 * the file whether or not it exists.
	 */
	protected File checkFileIsavailable(DocumentVO docVo, String rid,String projectId) {
		String uid = CommonUtilities.getUsp().getUser_id();
		// split always returns at least one element, so all three ids are cut at "$$".
		if(projectId.split("\\$\\$").length>0){
			if(rid.split("\\$\\$").length>0){
				if(uid.split("\\$\\$").length>0){
					projectId = projectId.split("\\$\\$")[0];
					rid = rid.split("\\$\\$")[0];
					uid = uid.split("\\$\\$")[0];
				}
			}
		}

		// The login user type setting defaults to 0.
		String imgPath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/"
				+ CommonUtilities.getPrefInt(mActivity, "loginUserType", 0)
				+ "_"
				+ uid + "/" + projectId;

		// Quality fragments use the Form folder, others the Defect folder.
		if(this instanceof TabletBaseQualityFragment){
			imgPath += "/Form/Attachments";
		}else{
			imgPath += "/Defect/Attachments";
		}


		File imgFolder = new File(imgPath);
		// Creates the folder tree if needed; an existing folder is fine.
		imgFolder.mkdirs();

		// The caller checks exists() before it uses the file.
		File destFile = new File(imgFolder + "/" + rid
				+ "." + docVo.getDocument_type());

		return destFile;
	}
	/**
	 * Call recent Defect json
	 */
	private void callRecentDefectList() {
		// Clears recentDefectList and requests recent defects for the project when the defect form
		// type is template 1, with the batch size from the saved setting (default "5").
		recentDefectList = "";
		// Needs a project and a non-empty form-type list.
		if (this.projectId != null && this.projectId.length()>0 && listFormTypesForPlanView.size() > 0) {
			ProjectFormTypeVO mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);

			// Only template 1 asks for recent defects.
			if (mProjectFormTypeVO != null && mProjectFormTypeVO.getTemplateType() == 1) {
				HashMap<String, Object> taskParams = new HashMap<String, Object>();
				taskParams.put("projectId",this.projectId);
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				// The setting is stored as text; a non-numeric value throws.
				int recentDefect = Integer.parseInt(preferences.getString("pref_recent_defect_count", "5").toString());
				taskParams.put("recordBatchSize", recentDefect);
				Defect_BO.getRecentDefects(CommonAppDefectBaseFragment.this, taskParams, false);
			}

		}
	}

	/**
	 * Scaling has no effect here.
	 */
	@Override
	public void onScaleEnd() {

	}


	/**
	 * Dual-pane navigation: the subclass shows the fragment with these arguments.
	 */
	public abstract void replaceFragment(Fragment fragment, Bundle args);


	/**
	 * Syncs with the plan view that is showing. It takes the viewer and page, restores the saved
	 * project state when the project changed (loading locations if none), then reads project,
	 * revision and location from the plan view and reselects or loads locations.
	 */
	public void resetPlanViewData(Bundle args,PDFViewCtrl pdfViewCtrl) {

		try {

			// A null viewer keeps the current one and its page.
			if(pdfViewCtrl!=null){
				this.pdfViewCtrl=pdfViewCtrl;
				this.pdfPageNum= pdfViewCtrl.getCurrentPage();
			}
			// A project change is detected on the id before "$$"; args must contain project_id.
			if (this.projectId != null && !this.projectId.split("\\$\\$")[0].equals(args.getString("project_id").split("\\$\\$")[0])) {
				// Restores the saved state only if a snapshot exists for the new project.
				resetDataProjectForm(args.getString("project_id"));


				// Without location JSON, a bare selection with the location id and page is built
				// and the locations are requested.
				if(defectAllLocationPathJson == null || defectAllLocationPathJson.length()==0){
					mPFLocationTreeVO = new PFLocationTreeVO();
					mPFLocationTreeVO.setLocationId(locationId);
					mPFLocationTreeVO.setPageNumber(args.getInt("pdfCurrPageNo", 1));
					mFilesFolderListVO = new FilesFolderListVO();
					mFilesFolderListVO.setFolderId(args.getString("folderId"));
					mFilesFolderListVO.setPfLocationTreeDetail(mPFLocationTreeVO);

					mPFLocationTreeVO=mFilesFolderListVO.getPfLocationTreeDetail();

					// Requested for projectId, which has changed only if a snapshot was restored.
					Defect_BO.getAllLocationsWithPath(this, projectId);

				}

			}

			try {
				// Only a showing plan view supplies project, revision and location.
				Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
				if (fragment instanceof TabletPlanViewFragment) {
					// From here the fragment follows the plan view's project.
					this.projectId =args.getString("project_id");

					revisionId = ((TabletPlanViewFragment) fragment).revisionId;
					// The plan view's location id is text; a non-numeric value is caught below.
					locationId = Integer.parseInt(((TabletPlanViewFragment) fragment).locationId);

					// With location JSON the entry is selected now; otherwise it is selected when
					// the locations arrive.
					if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() != 0) {
						setFilesFolderListVOByLocation();
					} else {
						Defect_BO.getAllLocationsWithPath(this, projectId);
					}


				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Restores a saved project's plan state when switching to a different project that has a
	 * snapshot: project, revision (also stored as "revision_id"), location, page, dcId, form types
	 * and permission, and locations or a location request. Without a snapshot nothing changes.
	 */
	public void resetDataProjectForm(String projectId) {
		try {
			// Projects are compared on the id before "$$".
			if (this.projectId != null && !this.projectId.split("\\$\\$")[0].equals(projectId.split("\\$\\$")[0])) {
				// A project without a snapshot keeps the current state.
				if (this.tempProjectFormDetailsMap != null && this.tempProjectFormDetailsMap.get(projectId.split("\\$\\$")[0]) != null) {
					this.projectId = projectId;
					HashMap<String, Object> prevData = this.tempProjectFormDetailsMap.get(projectId.split("\\$\\$")[0]);
					// The restored revision is also written to the shared "revision_id" entry,
					// which other refreshes read.
					if (prevData.get("revisionId") != null) {
						this.revisionId = prevData.get("revisionId").toString();
						ApplicationStore.putApplicationData("revision_id", this.revisionId);
					}

					if (prevData.get("locationId") != null && prevData.get("locationId").toString().length() > 0) {
						locationId = Integer.parseInt(prevData.get("locationId").toString());
					}

					// pdfPageNum is stored with every snapshot, so it is read without a check.
					this.pdfPageNum = Integer.parseInt(prevData.get("pdfPageNum").toString());
					if (prevData.get("dcId") != null) {
						dcId = Integer.parseInt(prevData.get("dcId").toString());
					}
					// Form types come back from their JSON form and the permission is checked
					// again.
					if (prevData.get("listFormTypesForPlanView") != null) {
						Gson gson = new Gson();

						this.listFormTypesForPlanView = gson.fromJson(prevData.get("listFormTypesForPlanView").toString()
								, new TypeToken<ArrayList<ProjectFormTypeVO>>() {
								}.getType());
						hasCreateDefectPermission = checkCreateFormPermission();
					}

					// Saved location JSON is reused; otherwise the locations are requested.
					if (prevData.get("defectAllLocationPathJson") != null && prevData.get("defectAllLocationPathJson").toString().length() > 0) {

						this.defectAllLocationPathJson = prevData.get("defectAllLocationPathJson").toString();
						if (this.defectAllLocationPathJson != null) {
							setFilesFolderListVOByLocation();
						}

					} else {
						// The request goes out for the restored projectId.
						Defect_BO.getAllLocationsWithPath(this, this.projectId);

					}

				}


			}
		}catch(NumberFormatException e){
				e.printStackTrace();

		}catch(JsonSyntaxException e){
				e.printStackTrace();

		}catch (Exception e) {
				e.printStackTrace();
		}

	}

	/**
	 * Selects the first location entry whose id equals locationId. It clears the selection first
	 * and updates mPFLocationTreeVO only on a match.
	 */
	protected  void  setFilesFolderListVOByLocation(){
		try {
			// Cleared first, so no match leaves no selection.
			this.mFilesFolderListVO=null;
			if (defectAllLocationPathJson!=null && defectAllLocationPathJson.length()>0) {
					// parsing file path json to arraylist
					ArrayList<FilesFolderListVO> response = new Gson().fromJson(defectAllLocationPathJson,
							new TypeToken<ArrayList<FilesFolderListVO>>() {
							}.getType());
					// Entries without a tree detail are skipped.
					for(int i=0;i<response.size();i++){
						if(response.get(i).getPfLocationTreeDetail()!=null && response.get(i).getPfLocationTreeDetail().getLocationId()==locationId) {
							mFilesFolderListVO= response.get(i);
							break;
						}
					}
				// Without a match the previous tree detail stays.
				if(mFilesFolderListVO!=null){
					mPFLocationTreeVO=mFilesFolderListVO.getPfLocationTreeDetail();
				}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * Saves the current plan state under the project id before "$$": project, revision, location,
	 * page, form types as JSON, and dcId and location JSON when set.
	 */
	private  void storeProjectFormData(){
		try {
			// Nothing is saved without a project.
			if (this.projectId != null && this.projectId.length()>0) {
				HashMap<String, Object> prevData = new HashMap<>();
				prevData.put("projectId", this.projectId);
				prevData.put("revisionId", this.revisionId);
				prevData.put("locationId", this.locationId);
				if (this.dcId > 0) {
					prevData.put("dcId", this.dcId);
				}
				if(this.defectAllLocationPathJson !=null){
					prevData.put("defectAllLocationPathJson", this.defectAllLocationPathJson);
				}

				prevData.put("pdfPageNum", this.pdfPageNum);
				prevData.put("listFormTypesForPlanView", new Gson().toJson(this.listFormTypesForPlanView));

				// A later save for the same project replaces the earlier snapshot.
				this.tempProjectFormDetailsMap.put(this.projectId.split("\\$\\$")[0], prevData);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creating from a listing has no effect in this class.
	 */
	@Override
	public void createAppsAndDefectsFromListing(String locationId, boolean isCalibrated) {

	}

	/**
	 * Called by subclasses' flows when an action is cancelled.
	 */
	public abstract void onActionCancle();

	/**
	 * Called by subclasses' flows when an action completes.
	 */
	public abstract void onActionCompleted();

    /**
     * Opens the defect screen from a quality form. A NavigationPlanHelper loads the project's plan
     * data; on success this sets the location from the folder id, stores the JSON texts and files,
     * builds a breadcrumb of project then ancestors down to the location, and hands the bundle to
     * the dashboard activity. Errors are logged.
     */
    public void navigateTodefectFormListingfromQuality(final HashMap<String, String> params,ArrayList<ProjectFormTypeVO> listFormTypesForPlanView) {
	    try{
			// The project comes from the params; folderId selects the location later.
			projectId = params.get("projectId");
			final String flid = params.get("folderId");
			this.listFormTypesForPlanView = listFormTypesForPlanView;

			// The listener runs when the helper's data are ready; onError does nothing.
			NavigationPlanHelper mNavigationPlanHelper = new NavigationPlanHelper(mActivity, projectId, null,
					listFormTypesForPlanView, new NavigationPlanHelper.NavigationPlanListener() {

				@Override
				public void onNavigateToPlan(Bundle b) {

					try {
						// The online location JSON is used to find the location for the folder.
						defectAllLocationPathJson = b.getString("defectAllLocationPathJson");

						try {
							ArrayList<FilesFolderListVO> response = new Gson().fromJson(defectAllLocationPathJson,
									new TypeToken<ArrayList<FilesFolderListVO>>() {
									}.getType());

							// The first entry with a non-empty folder id equal to flid supplies
							// locationId and goes into the bundle.
							for (FilesFolderListVO vo : response) {
								// folderId must be non-null on every entry, since equals is called
								// on it.
								if (!vo.folderId.equals("")) {
									if(vo.getFolderId().equals(flid)){
										locationId = vo.getPfLocationTreeDetail().getLocationId();
										b.putSerializable("locationVO",vo);
										break;
									}

								}

							}
						} catch (JsonSyntaxException err) {
							err.printStackTrace();
						}

						// Offline location JSON is used for the breadcrumb when offline.
						allLocationPathJsonOffline = b.getString("allLocationPathJsonOffline");
						recentDefectList = b.getString("recentDefectList");
						defectManageTypeJson = b.getString("defectManageTypeJson");
						defectParamJsonList = b.getString("defectParamJsonList");
						// The helper's filtered form types replace the list set above.
						CommonAppDefectBaseFragment.this.listFormTypesForPlanView = (ArrayList<ProjectFormTypeVO>) b.getSerializable("filterProjectFormTypeList");
						// Set to true without a permission check.
						hasCreateDefectPermission = true;
						filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
						filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);
						filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
						// The first step is the project itself.
						ArrayList<Pair<String, Object>> stepList = new ArrayList<Pair<String, Object>>();
						// The bundle must hold projectDetailsVO.
						Pair<String, Object> p = new Pair<String, Object>(
								((ProjectDetailsVO) b.getSerializable("projectDetailsVO")).getProjectName(),
								(ProjectDetailsVO) b.getSerializable("projectDetailsVO"));
						stepList.add(p);


						String locationJson = null;
						// The location JSON follows the connection state.
						if (CommonUtilities.isUserOnline(mActivity)) {
							locationJson = defectAllLocationPathJson;
						} else {
							locationJson = allLocationPathJsonOffline;
						}

						// No location JSON or no location leaves the bundle without stepList.
						if (locationJson != null && locationJson.length() > 0) {
							// Only a positive location id builds a breadcrumb.
							if (locationId > 0) {
								boolean isSet = false;

								int count = 0;
								FilesFolderListVO filesFolderListVO;
								ArrayList<FilesFolderListVO> folderArrayList = new Gson().fromJson(locationJson,
										new TypeToken<ArrayList<FilesFolderListVO>>() {
										}.getType());

								// walk up from the current location through its parents, inserting each one after the project step
								while (locationId != -1 && folderArrayList != null && !folderArrayList.isEmpty()) {
									// -1 ends the walk; each pass looks up the current id.
									filesFolderListVO = null;
									// Finds the entry for the current location id.
									for (int i = 0; i < folderArrayList.size(); i++) {
										if (folderArrayList.get(i).getPfLocationTreeDetail() != null) {
											if (folderArrayList.get(i).getPfLocationTreeDetail().getLocationId() == locationId) {
												filesFolderListVO = folderArrayList.get(i);
												break;
											}
										}
									}


									// An unknown id ends the walk.
									if (filesFolderListVO != null) {
										// The first entry found is the target location: it gets
										// hasSubFolder and becomes the selection.
										if (!isSet) {

											// hasSubFolder is true if any entry names this
											// location as its parent.
											for (int i = 0; i < folderArrayList.size(); i++) {
												if (folderArrayList.get(i).getPfLocationTreeDetail() != null) {
													if (folderArrayList.get(i).getPfLocationTreeDetail().getParentLocationId() == locationId) {
														filesFolderListVO.hasSubFolder = true;
														break;
													}
												}
											}

											// Runs only for the first entry, so later ancestors do
											// not change the selection.
											isSet = true;
											// Also changes locationId, which the walk reads on the
											// next pass only after reassignment below.
											setFileFolderListVO(filesFolderListVO);

										}
										// Inserted at index 1, so the order ends up project, top
										// ancestor, ..., location: location 9 with parent 4 gives
										// [project, 9], then [project, 4, 9].
										p = new Pair<String, Object>(
												filesFolderListVO.folder_title, filesFolderListVO);
										stepList.add(1, p);
										// A parent id of 0 ends the walk.
										if(filesFolderListVO.getPfLocationTreeDetail().getParentLocationId() !=0){

											locationId = filesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
										}else{
											locationId = -1;
										}

									}else{
										locationId = -1;
									}
								}
								// The breadcrumb goes into the bundle only when a location id was
								// set.
								b.putSerializable("stepList",stepList);
							}

						}

						// Marks the bundle as coming from quality.
						b.putBoolean("isFromQuality", true);
						// The form types go along as JSON.
						b.putString("listFormTypes", new Gson().toJson(CommonAppDefectBaseFragment.this.listFormTypesForPlanView));
						// Only a dashboard activity can open the defect screen.
						if (mActivity instanceof BaseDashboardActivity) {
							((BaseDashboardActivity) mActivity)
									.openTabletBaseDefectFragment(b);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError() {

				}});
		}catch (NumberFormatException e){
		e.printStackTrace();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
    /**
     * True when the child in frameContainer is a QualityPlanWebViewFragment.
     */
    protected  Boolean isCurrentFragmentQualityPlan(){
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

		// A null fragment counts as false.
		if (fragment!=null && fragment instanceof QualityPlanWebViewFragment) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Builds the XSN form header: "DRAFT" for drafts, else the form code, else the form type name,
	 * then " : <title>" when a title exists. For example code "D1" and title "Crack" give "D1 :
	 * Crack"; a draft titled "Crack" gives "DRAFT : Crack".
	 */
	protected String getHeaderTitleForXSNForm(FormDetailsVO headerTitleForXSNForm){
		String headerTitle="";

		try{

		// Draft wins over code and form type name.
		if(headerTitleForXSNForm.isDraft()){
			headerTitle ="DRAFT";
		}else if( headerTitleForXSNForm.getCode() !=null && headerTitleForXSNForm.getCode().length()>0){
			headerTitle =headerTitleForXSNForm.getCode();
		}else if(headerTitleForXSNForm.getFormTypeName() !=null && headerTitleForXSNForm.getFormTypeName().length()>0){
			headerTitle =headerTitleForXSNForm.getFormTypeName();
		}
		// The title is appended even when no prefix was set, giving " : <title>".
		if(headerTitleForXSNForm.getTitle() !=null && headerTitleForXSNForm.getTitle().length()>0) {
			headerTitle += " : " + headerTitleForXSNForm.getTitle();
		}

		}catch (Exception e) {
			e.printStackTrace();
		}

		// An error leaves whatever text was built so far, or "".
		return headerTitle;

	}
}
