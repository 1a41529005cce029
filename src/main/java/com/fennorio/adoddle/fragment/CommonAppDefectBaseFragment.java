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

public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener,
        ICreateFormListener, DefectOperationListener, IFieldFormManagerActionListener,IDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener,TabletViewDefectFormFragment.OnAttachmentItemClickListener{

    protected IProjectActionsListener mIProjectActionsListener;
    protected FilesFolderListVO mFilesFolderListVO;
    protected String filePathRecentDefectJSON;
    protected PFLocationTreeVO mPFLocationTreeVO;
    protected QualityPlanEventParametersVO qualityPlanEventParametersVO;
    protected int locationId;
    public String projectId;
    public String revisionId;
    public int dcId;
    public PDFViewCtrl pdfViewCtrl;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public QualityPlanListVO selectedPlanListVO;
    public double xCordinate;
    public double yCordinate;
    public int pdfPageNum;
    public final int CREATE_DEFECT_FROM_PLUS_ICON = 12;
    public final int CREATE_DEFECT_FROM_PLAN_VIEW = 15;
    public String annotationId = "";
    public String selectedAreaAnnotId ="";
    /**
     * The default source matches CREATE_DEFECT_FROM_PLUS_ICON.
     */
    public int CREATE_DEFECT_FROM = 12;
    protected String defectParamJsonList;
    protected String recentDefectList;
    protected PFObservationDetailsVO observationDetailsVO;
    protected String filePathDefectParamJson;
    protected String defectManageTypeJson;
    protected String filePathManageTypesPathDataJSON;
    protected String defectAllLocationPathJson; // to hold the data in String format
    protected String filteredprojectStr;
    protected String allLocationPathJsonOffline;
    protected String filePathAllLocationPathDataJSON;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView = new ArrayList<>();
    protected boolean hasCreateDefectPermission;
    protected FilesFolderListVO locationVOForPaste = null;
    protected HashMap<String, String> mapFormIdAnnotId = new HashMap<>();

    private AlertDialog mAlertDialog;

    protected AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    private PFObservationVO observationVO;
    public FormDetailsVO selectedFormDetailsVO;
    protected ArrayList<String> listPageName = new ArrayList<>();

    protected HashMap mapParams = new HashMap<>();
    private boolean isObservationListDownloaded = false;
    private boolean isPDFDownloaded = false;
    private boolean isXFDFDownloaded = false;
    Map<String, HashMap<String, Object>> tempProjectFormDetailsMap = new HashMap<>();
    public boolean isOtherProjectFormAssociatedView = false;
    FormDetailsVO formDetailsVO;
    private HashMap<String, PFObservationVO> mapObservationVO;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IProjectActionsListener, or this cast throws.
        mIProjectActionsListener = (IProjectActionsListener) context;
        try {
            // The attachment listener is optional and stays null when the host does not implement
            // it.
            if (context instanceof AttachmentLoadTask.OnAttchmentLoadedListener) {
                mOnAttchmentLoadedListener = (AttachmentLoadTask.OnAttchmentLoadedListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or this throws.
        filteredprojectStr = getArguments().getString("filteredprojectStr");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Get the permissions for project only
    @Override
    public void getProjectPrivilege() {
        // No privilege request is made while projectId is null.
        if (projectId != null) {
            callPrivilegeForProject(projectId);
        }
    }

    public void callPrivilegeForProject(String projectId) {
        HashMap mParams = new HashMap();
        mParams.put("projectId", projectId);
        mParams.put("userId", CommonUtilities.getUserID(mActivity, true));
        Files_BO.getProjectPrivilege(this, mParams, false);
    }

    @Override
    public ArrayList<String> getProjectPageList() {
        return listPageName;
    }

    @Override
    public void onBackPress(String from) {
        // A null page name is ignored. Otherwise only the first matching entry is removed.
        if (from != null) {
            if (listPageName != null && !listPageName.isEmpty()) {
                listPageName.remove(from);
            }
        }
    }

    //Handle the respond and view action on dashboard defect form
    public void handleActionOnForm(PFObservationVO pfObservationVO, String toOpen) {
        try {
            // For a form that belongs to another project, the project form data is stored before
            // anything is opened.
            isOtherProjectFormAssociatedView = pfObservationVO.isViewFormAppAssociateOtherProject();
            if (isOtherProjectFormAssociatedView) {
                storeProjectFormData();
            }
            // The value is stored on the observation because onDefectListRowClick reads it there
            // to choose between the inline respond dialog and the form view.
            pfObservationVO.setToOpen(toOpen);
            Bundle defectFormParam = new Bundle();
            // The observation's own project id wins when non-empty. Otherwise this fragment's
            // projectId is used.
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
                // Online, only rows whose sync status is -1 or 1 open. Offline, only -1 or 0 open.
                // Any other status is ignored without feedback.
                if (pfObservationVO.getIsServerSyncStatus() == -1 || pfObservationVO.getIsServerSyncStatus() == 1) {
                    onDefectListRowClick(pfObservationVO, defectFormParam);
                }
            } else {
                if (pfObservationVO.getIsServerSyncStatus() == -1 || pfObservationVO.getIsServerSyncStatus() == 0) {
                    onDefectListRowClick(pfObservationVO, defectFormParam);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDefectListRowClick(PFObservationVO pfObservationVO, Bundle defectFormParam) {
        // Only template type 1 forms with the default app builder id open natively. All others go
        // to the web view. For type 1, the app builder id must be non-null.
        if (pfObservationVO.getTemplateType() == 1 && pfObservationVO.getAppBuilderID().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
            String projectId = defectFormParam.getString("project_id");
            //Check if status available in offline mode
            if (pfObservationVO.getToOpen() != null && pfObservationVO.getToOpen().equalsIgnoreCase("Respond")) {
                pfObservationVO.setProjectId(projectId);
                // Kept in the field because showInLineDefectResponseDialog reads the observation
                // from here, both directly and after the statuses request (which carries the
                // showInLineDefectResponseDialog flag). It must be set before either path runs.
                observationVO = pfObservationVO;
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
                // The flag goes into the shared bundle, so it reaches the fragment opened below.
                defectFormParam.putBoolean("isAvailableInQuality", pfObservationVO.isAvailableInQuality());
                defectFormViewFragment.setArguments(defectFormParam);
                openViewDefectFormFragment(defectFormParam);
            }
        } else {
            openDefectViewInWebView(defectFormParam, pfObservationVO);
        }
    }

    private void showInLineDefectResponseDialog() {
        List<PFStatusVO> pfStatusVOList = CommonUtilities.getStatusByProjectId(observationVO.getProjectId());
        CommonUtilities.setStatusChangeLogic(pfStatusVOList, observationVO.getStatusVO().getStatusName());
        // The activity's frameContainer must hold a fragment. Only the nested child lookup may be
        // null, and then no dialog is shown.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id_2.frameContainer).getChildFragmentManager().findFragmentById(R.id_2.frameContainer);
        // A project with no statuses gets no response dialog.
        if (!pfStatusVOList.isEmpty()) {
            if (fragment != null) {
                mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, pfStatusVOList, fragment, observationVO, observationVO.getStatusVO());
                mInLineDefectResponseDialog.setCancelable(true);
                mInLineDefectResponseDialog.show();
            }
        }
    }

    public void openViewDefectFormFragment(Bundle defectListParams) {
        TabletViewDefectFormFragment defectFormViewFragment = new TabletViewDefectFormFragment();
        if (mFilesFolderListVO != null) {
            // When mFilesFolderListVO is set, its location tree detail must be non-null.
            PFLocationTreeVO pfLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            // A revision id that is null, empty or starts with "0" (such as "0" or "012") is not
            // forwarded. Any revisionId already in the bundle then stays.
            if (pfLocationTreeVO.getRevisionId() != null && !pfLocationTreeVO.getRevisionId().isEmpty()
                    && !pfLocationTreeVO.getRevisionId().startsWith("0")) {
                defectListParams.putString("revisionId", pfLocationTreeVO.getRevisionId());
            }
        }
        defectFormViewFragment.setArguments(defectListParams);
        // Dual-pane layouts replace the content in place. Single-pane layouts push onto the
        // navigation stack.
        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(defectFormViewFragment, defectListParams);
        } else {
            mNavController.push(defectFormViewFragment);
        }
    }

    public void showPermissionDialogue() {
        // This is posted to the UI thread so it can be called from any thread. The attach check
        // runs only when the post executes, because the fragment may have gone by then.
        mActivity.runOnUiThread(() -> {
            if (!isAdded() || isDetached()) {
                // If we're not, return
                return;
            }
            // Show the dialog only if it is not already showing
            if(mAlertDialog == null || !mAlertDialog.isShowing()){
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
     * This is an EventBus subscriber. Until a view control arrives, createPushPinAnnot only fills
     * parameters and draws no pin.
     */
    @Subscribe
    public void onEvent(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public void createPushPinAnnot(double x, double y, int defectAnnotColor, String subject, String annotatedAreaColor,
                                   String annotationType, boolean shouldTakeValueFromMap,
                                   FilesFolderListVO saveAnnotationLocationData, HashMap mapParam, boolean isPaste) {

        try {
            if (shouldTakeValueFromMap) {
                if (pdfViewCtrl != null) {
                    String pushPinAnnotationID = PDFUtilities.getUniqueAnnotationID();
                    // An exact (0, 0) counts as "no position", so a point at the page origin is
                    // replaced by the location's own coordinates.
                    if (x == 0 && y == 0) {
                        // No position given: take the coordinates from the location
                        HashMap<String, Double> cordinates = PDFUtilities.
                                getObservationCordinatesFromLocation(saveAnnotationLocationData.getPfLocationTreeDetail());
                        // Unboxing a missing or null coordinate throws here. The outer catch then
                        // leaves mapParam without coordinates.
                        x = cordinates.get("X");
                        y = cordinates.get("Y");
                        if (isPaste) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, x, y, defectAnnotColor, pushPinAnnotationID);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, x, y, defectAnnotColor, pushPinAnnotationID,
                                    false, subject, annotatedAreaColor);
                        }
                    } else {
                        // Set the push pin on some specified location
                        if (isPaste) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, x, y, defectAnnotColor, pushPinAnnotationID);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, x, y, defectAnnotColor, pushPinAnnotationID,
                                    false, subject, annotatedAreaColor);
                        }
                    }
                    // The stored box is a fixed 20 by 25 offset from the pin. For example, a pin
                    // at (100, 200) saves x1=100, y1=200, x2=120, y2=225.
                    HashMap<String, Double> observationCords = new HashMap<>();
                    observationCords.put("x1", x);
                    observationCords.put("y1", y);
                    observationCords.put("x2", x + 20);
                    observationCords.put("y2", y + 25);

                    Gson gson = new Gson();

                    // The caller's map is filled in place with the coordinates as a JSON string,
                    // the new annotation id and the location id.
                    mapParam.put("coordinates", gson.toJson(observationCords));
                    mapParam.put("annotationId", pushPinAnnotationID);
                    // Here the location id comes from the saved location. generateRandomPin uses
                    // this fragment's locationId field instead.
                    mapParam.put("locationId", saveAnnotationLocationData.getPfLocationTreeDetail().getLocationId());

                    AdoddleLog.d("Insert data: ", "true");
                } else {
                    // Without a view control, only the parameters are filled and nothing is drawn
                    // on the page.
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
     * The incoming x and y are always replaced by the location's coordinates. If the location
     * yields no coordinates, mapParam is left unchanged. Each call makes a new annotation id, and
     * no pin is drawn.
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
            mapParam.put("annotationId", PDFUtilities.getUniqueAnnotationID());
            mapParam.put("locationId", locationId);
        }
    }
}
