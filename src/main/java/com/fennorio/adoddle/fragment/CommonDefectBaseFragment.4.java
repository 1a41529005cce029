package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.HashMap;

/**
 * This is the base for defect screens. It holds the plan-view pin state, the cached defect JSON
 * and its file paths, and forwards form creation to callingFragment.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements
        IListRecyclerClickListener, NativeChangeListener,
        ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener,
        ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener
        ,SearchView.OnQueryTextListener {
    public String annotationId;
    public String projectId;
    public String revisionId;
    public double xCordinate;
    public double yCordinate;
    public int pdfPageNum;
    public boolean isPDFDownloaded;
    public boolean isXFDFDownloaded;
    public PDFViewCtrl pdfViewCtrl;
    public int CREATE_DEFECT_FROM;
    public FilesFolderListVO mFilesFolderListVO;
    protected String defectAllLocationPathJson;
    protected String defectManageTypeJson;
    protected String defectParamJsonList;
    protected String recentDefectList;
    protected String filePathAllLocationPathDataJSON;
    protected String filePathManageTypesPathDataJSON;
    protected String filePathDefectParamJson;
    protected String filePathRecentDefectJSON;
    protected PFLocationTreeVO mPFLocationTreeVO;
    private AlertDialog mAlertDialog;
    private IBaseDefectActionListener callingFragment;

    public void openXSNFormFragment(ProjectFormTypeVO projectFormTypeVO) {
        Bundle bundle = new Bundle();
        // projectId must be non-null here. It is replaced from the form type only when it is
        // empty.
        if (projectId.isEmpty()) {
            projectId = projectFormTypeVO.getProjectID();
        }
        bundle.putString("project_id", projectId);
        bundle.putString("appBuilderId", projectFormTypeVO.getAppBuilderCode());
        bundle.putString("formTypeCode", projectFormTypeVO.getCode());
        bundle.putString("formTypeName", projectFormTypeVO.getFormTypeName());
        bundle.putString("template_type_id", String.valueOf(projectFormTypeVO.getTemplateType()));
        if (mFilesFolderListVO != null) {
            bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
        }
        if (projectFormTypeVO != null) {
            bundle.putString("formTypeId", projectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
            bundle.putString("form_type_name", projectFormTypeVO.getFormTypeName());
        }
        // The pin position, page and plan-view flags are passed only when CREATE_DEFECT_FROM is
        // 15.
        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putString("annotationId", annotationId);
            bundle.putBoolean("createPushPin", true);
            bundle.putBoolean("isFromPlanView", true);
        }
        // The bundle carries the file paths under the JSON key names, while the JSON contents
        // themselves travel as separate arguments below.
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
        callingFragment.openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
    }

    public void showPermissionDialogue() {
        mActivity.runOnUiThread(() -> {
            // The dialog is created only while the fragment is attached, because it is built on
            // mActivity.
            if (isAdded() && !isDetached()) {
                // A new dialog is built only when none is showing, so repeated calls do not stack
                // alerts.
                if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                    mAlertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.permission_alert)
                            .setMessage(R.string.no_permission_available_defect_form_message)
                            .setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss()).create();
                    mAlertDialog.show();
                }
            }
        });
    }

    public void createPushPinAnnot(double xCordinate, double yCordinate, int pdfPageNum, String annotationName, String description,
                                   String iconColor, boolean isFromPlanView, FilesFolderListVO filesFolderListVO, HashMap childMap, boolean isFromPasteOperation) {
        try {
            if (isFromPlanView) {
                if (pdfViewCtrl != null) {
                    String uniqueAnnotationId = PDFUtilities.getUniqueAnnotationID();
                    // A pin at exactly (0, 0) counts as having no position, so its coordinates are
                    // replaced by ones derived from the folder's location tree detail.
                    if (xCordinate == 0 && yCordinate == 0) {
                        HashMap<String, Double> hashMap = PDFUtilities.getObservationCordinatesFromLocation(filesFolderListVO.getPfLocationTreeDetail());
                        xCordinate = hashMap.get("X");
                        yCordinate = hashMap.get("Y");
                        if (isFromPasteOperation) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId,false, annotationName, description);
                        }
                    } else {
                        if (isFromPasteOperation) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId,false, annotationName, description);
                        }
                    }
                    // The pin box is stored as the anchor point plus a fixed 20 by 25 size. For
                    // example, (100, 200) gives x2 = 120 and y2 = 225.
                    HashMap pinCordinateMap = new HashMap<>();
                    pinCordinateMap.put("x1", xCordinate);
                    pinCordinateMap.put("y1", yCordinate);
                    pinCordinateMap.put("x2", xCordinate + 20.0);
                    pinCordinateMap.put("y2", yCordinate + 25.0);
                    // The coordinates are stored as a JSON string, not as a nested map.
                    childMap.put("coordinates", new Gson().toJson(pinCordinateMap));
                    childMap.put("annotationId", uniqueAnnotationId);
                    childMap.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    AdoddleLog.d("Insert data: ", "true");
                } else {
                    // Without a viewer, no annotation is drawn; only childMap is filled, with
                    // location-derived coordinates.
                    generateRandomPin(childMap,filesFolderListVO, xCordinate, yCordinate);
                }
            } else {
                generateRandomPin(childMap,filesFolderListVO, xCordinate, yCordinate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The incoming x and y are always overwritten from the location tree detail, so the passed
     * values never reach childMap.
     */
    private void generateRandomPin(HashMap childMap, FilesFolderListVO filesFolderListVO, double xCordinate, double yCordinate) {
        HashMap<String, Double> hashMap = PDFUtilities.getObservationCordinatesFromLocation(filesFolderListVO.getPfLocationTreeDetail());
        xCordinate = hashMap.get("X");
        yCordinate = hashMap.get("Y");
        HashMap pinCordinateMap = new HashMap<>();
        pinCordinateMap.put("x1", xCordinate);
        pinCordinateMap.put("y1", yCordinate);
        pinCordinateMap.put("x2", xCordinate + 20.0);
        pinCordinateMap.put("y2", yCordinate + 25.0);
        childMap.put("coordinates", new Gson().toJson(pinCordinateMap));
        // Each call produces a fresh annotation id, so repeated calls give different pins.
        childMap.put("annotationId", PDFUtilities.getUniqueAnnotationID());
        childMap.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId());
    }

    public void OpenDrawingActivity(String str, int modified) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", str);
        intent.putExtra("modified", modified);
        // This brings an existing DrawActivity instance to the front instead of starting a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    protected boolean shouldCheckPermission() {
        boolean result = CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 10 is handled; results for other codes are ignored.
            case 10:
                // An empty result array, as on a cancelled request, counts as denied. Only the
                // first permission's result is checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("projectId", projectId);
                    CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, hashMap);
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    public void setIsXfdfTrue() {
        isXFDFDownloaded = true;
    }

    public void setIsPdfTrue() {
        isPDFDownloaded = true;
    }


    public void updateMapData() {
        try {
            // The fetch needs a location tree, a non-empty project id and a revision id; otherwise
            // nothing is requested.
            if (mPFLocationTreeVO != null && projectId != null && projectId.length() > 0 && revisionId != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (fragment instanceof TabletPlanViewFragment) {
                    // When the plan view is the current child, it receives the result itself, with
                    // "2" sent if it came from the web view and "3" otherwise.
                    Defect_BO.getObservationListByRevision(projectId, revisionId, (((TabletPlanViewFragment) fragment).isFromWebView ? "2" : "3"), (TabletPlanViewFragment) fragment);
                } else {
                    Defect_BO.getObservationListByRevision(projectId, revisionId, "3", CommonDefectBaseFragment.this);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
