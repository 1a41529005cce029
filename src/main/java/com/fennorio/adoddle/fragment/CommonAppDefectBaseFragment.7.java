package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.PinDetailsDialog;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for plan-view screens that create or open forms from pins. Holds the pin page, coordinates
 * and annotation id between a long press and form creation.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener, ICreateFormListener,
        DefectOperationListener, IFieldFormManagerActionListener, IDefectActionListener, TabletViewDefectFormFragment.OnHandleClickListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener {

    public FormDetailsVO selectedFormDetailsVO;
    public int pdfPageNum;
    public double xCordinate ;
    public double yCordinate ;
    public String annotationId;
    public String projectId;
    public String revisionId;
    protected int locationId;


    protected HashMap mapParams;
    public int CREATE_DEFECT_FROM;
    protected String filteredprojectStr;
    protected FilesFolderListVO mFilesFolderListVO;
    public ProjectFormTypeVO mProjectFormTypeVO;

    protected HashMap<String, String> mapFormIdAnnotId;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    protected PFObservationDetailsVO observationDetailsVO;

    @Override
    public void onDoneClickInPlanView() {
        // With no copied forms nothing is sent and observationDetailsVO is kept. The map is
        // cleared only after the request is handed off.
        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> mapParams = new HashMap<>();
            // The keys are joined with commas, e.g. "a" and "b" become "a,b". HashMap key order is
            // not defined, so the id order in the string can vary.
            mapParams.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            mapParams.put("projectId", projectId);
            Defect_BO.doneCopyMode(this, mapParams, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }
    }

    @Override
    public void onCancelClickInPlanView() {
        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            mapParams.put("projectId", projectId);
            // Mirrors onDoneClickInPlanView but cancels the copy. The same id list and clearing
            // rules apply.
            Defect_BO.cancelCopyMode(this, mapParams, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }
    }

    @Override
    public void onCancelCopyMode() {
        // The pop completes synchronously, so subscribers to the event see the back stack already
        // popped.
        getChildFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(false));
    }

    protected void getDistUserList(DefectManageTypeVO vo, String rmft) {
        HashMap mapParams = new HashMap<>();
        mapParams.put("projectId", projectId);
        // The same project id is sent under both key spellings.
        mapParams.put("project_id", projectId);
        mapParams.put("action_id", "11");
        mapParams.put("rmft", rmft);
        // orgId and userID are left out when null, not sent as null values.
        if (vo.getOrgId() != null) {
            mapParams.put("orgId", vo.getOrgId());
        }
        if (vo.getUserID() != null) {
            mapParams.put("userID", vo.getUserID());
        }
        Defect_BO.getDistributionUserList(mapParams, this, true);
    }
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
            // A finishing activity gets no dialog. Any exception while building or showing it is
            // only printed.
            if (!mActivity.isFinishing()) {
                alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected String saveAllLocationPathDataJSONToFile(String PFLocationPathVO) {
        if (projectId!=null) {
            // The regex escapes "$" because it is an anchor. Only the part before the first "$$"
            // is kept, so "123$$abc" writes "location_123.json". A null projectId writes nothing
            // and returns null.
            FileHelper.writeDataInFile(PFLocationPathVO, "location_" + projectId.split("\\$\\$")[0] + ".json",
                    556);
            // The returned path must be built from the same directory argument and file name as
            // the write above, or callers would read a different file.
            return  FileHelper.getListingDirectory(556).getAbsolutePath()+"/location_" + projectId.split("\\$\\$")[0] + ".json";

        }else {
            return null;
        }
    }

    protected String saveAllManageTypeDataJSONToFile(String PFLocationPathVO) {
        if (projectId!=null) {

            FileHelper.writeDataInFile(PFLocationPathVO, "manageTypes_" + projectId.split("\\$\\$")[0] + ".json",
                    556);
            // Same naming rule as the location file: "123$$abc" gives "manageTypes_123.json" in
            // the directory for 556.
            return  FileHelper.getListingDirectory(556).getAbsolutePath()+"/manageTypes_" + projectId.split("\\$\\$")[0] + ".json";

        }else {
            return null;
        }
    }

    public void createAppsAndDefectsFromPlanview() {

        try {

            // A null or empty list of form types means nothing can be created, so the permission
            // dialog is shown instead.
            if (listFormTypesForPlanView == null || listFormTypesForPlanView.isEmpty()) {
                showPermissionDialogue();
                return;
            }

            // With several types the user picks one. With exactly one it is used directly.
            if (listFormTypesForPlanView.size() > 1) {

                CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypesForPlanView,
                        !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                            @Override
                            public void onItemClick(View view, int position, Object item) {
                                // Items that are not ProjectFormTypeVO are ignored.
                                if(item instanceof ProjectFormTypeVO)
                                {
                                    mProjectFormTypeVO = (ProjectFormTypeVO) item;
                                    mProjectFormTypeVO.setFromMapView(true);
                                    // When offline, template type 1 first fetches the complete
                                    // form type details. Every other case goes straight to
                                    // checkDataAndProcessDefectOrOtherForm.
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
                mProjectFormTypeVO = listFormTypesForPlanView.get(0);
                mProjectFormTypeVO.setFromMapView(true);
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

    public void checkDataAndProcessDefectOrOtherForm(ProjectFormTypeVO mProjectFormTypeVO){
        try {
            // Null, empty or any code other than the defect app builder code (compared ignoring
            // case) takes the generic form path. Only a match reaches processDefectOrXsnCreation.
            if (mProjectFormTypeVO.getAppBuilderCode() == null || mProjectFormTypeVO.getAppBuilderCode().isEmpty()
                        || !mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    onCreateNewFormFromPlanview(mProjectFormTypeVO);
                    return;

            } else {
                // The parameter shadows the field, so the choice is stored explicitly before the
                // defect flow reads the field.
                this.mProjectFormTypeVO = mProjectFormTypeVO;
                processDefectOrXsnCreation(mProjectFormTypeVO);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getCompleteProjectTypeDetail(ProjectFormTypeVO mProjectFormTypeVO) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
        // The fragment's projectId is preferred. The form type's own project id is used only when
        // it is null.
        if (projectId != null)
            mapParams.put("projectId", projectId);
        else
            mapParams.put("projectId", mProjectFormTypeVO.getProjectID());

        mapParams.put("isFromMapView", mProjectFormTypeVO.isFromMapView());

        Defect_BO.getCompleteFormTypeDetails(this, mapParams, true);
    }



    @Override
    public void openDefectFormPrintView(String annotationId, RectF rect, PDFViewCtrl mPdfViewCtrl) {
        this.annotationId = annotationId;
        // revisionId must be non-null here. Only the part before the first "$$" is used as the key
        // for the cached observation list.
        ArrayList<PFObservationVO> listVO = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO observationVO = null;

        if (listVO != null && !listVO.isEmpty()) {
            for (PFObservationVO vo : listVO) {

                // The first observation whose annotation id matches ignoring case is used. No
                // match, or no cached list, returns without showing a dialog.
                if (vo.getAnnotationId() != null && vo.getAnnotationId().equalsIgnoreCase(annotationId)) {
                    observationVO = vo;
                    break;
                }
            }
        }

        if (observationVO == null) {
            return;
        }

        PinDetailsDialog dialog = new PinDetailsDialog.Builder(mActivity)
                .setPDFViewCtrl(mPdfViewCtrl)
                .setRectF(rect)
                .setPFObservationVO(observationVO)
                .build();

        if (dialog == null)
            return;

        dialog.showDialog(new PinDetailsDialog.PinDetailsClickListener() {
            @Override
            public void onViewClicked(PFObservationVO observationVO) {
                // Cleared so pin parameters from an earlier action are not reused when viewing.
                if (mapParams != null)
                    mapParams.clear();
                handleActionOnForm(observationVO, "");
            }

            @Override
            public void onRespondClicked(PFObservationVO observationVO) {

                if (mapParams != null)
                    mapParams.clear();
                // Forms associated with quality only show an alert and are not opened for
                // response.
                if (observationVO.isAvailableInQuality()) {
                    CommonUtilities.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.err_msg_form_from_quality_associated));
                } else {
                    // Template type 1 forms other than "SNG-DEF" need a connection to respond. A
                    // null app builder id counts as not "SNG-DEF". Offline shows a toast and
                    // stops.
                    if (observationVO.getTemplateType() == 1) {
                        if (observationVO.getAppBuilderID() == null || !observationVO.getAppBuilderID().equalsIgnoreCase("SNG-DEF")) {
                            if (!CommonUtilities.isUserOnline(mActivity)) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_access_offline_html),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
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

    @Override
    public void openDefectFormFragment(int x, double x_Cord, double y_Cord, int pageNumber, String annotationId) {
        try {
            // Records the long-pressed pin so later form creation places and links it. The
            // creation source is set to 15.
            selectedFormDetailsVO = null;
            CREATE_DEFECT_FROM = 15;
            xCordinate = x_Cord;
            yCordinate = y_Cord;
            pdfPageNum = pageNumber;
            this.annotationId = annotationId;
            // Created on first use, then cleared, so coordinates or annotationId left from an
            // earlier pin are not sent with this one. Only page_number is added here, as a string.
            if (mapParams == null)
                mapParams = new HashMap<>();
            mapParams.clear();
            mapParams.put("page_number", String.valueOf(pdfPageNum));
            callAppTypeListOnLongPress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreateNewFormFromPlanview(ProjectFormTypeVO vo){

        try {
            mProjectFormTypeVO = vo;
            // The push-pin annotation is placed before navigating, and only for plan-view
            // creation.
            if(mProjectFormTypeVO.isFromMapView())
                createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), vo.getCode(), annotationId, true,
                        mFilesFolderListVO, mapParams, false);
            Bundle bundle = new Bundle();
            bundle.putString("filteredprojectStr", filteredprojectStr);
            String baseUrl = null, finalURL = null;
            if (CommonUtilities.isUserOnline(mActivity)) {
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                // With a non-empty offlineLoginMap only form_type_id is added. baseUrl and
                // finalURL stay null, so the puts below store null for "adoddleUrl" and "url".
                if (ApplicationStore.getApplicationData("offlineLoginMap") != null && !((HashMap<?, ?>) ApplicationStore
                        .getApplicationData("offlineLoginMap")).isEmpty()) {
                    bundle.putString("form_type_id", mProjectFormTypeVO.getFormTypeID());
                } else {
                   baseUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                    // "&v=" with the current time makes every URL string differ between calls.
                    // isCalibrated is sent with the same value as isFromMapView.
                    finalURL = baseUrl
                            + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton=" + mProjectFormTypeVO.getDataCenterId() + "_" + projectId
                            + "_" + mProjectFormTypeVO.getFormTypeID() + "_&projectId=" + projectId + "&applicationId=3&application_Id=3&isFromMapView=" + mProjectFormTypeVO.isFromMapView() + "&isCalibrated=" + mProjectFormTypeVO.isFromMapView() + "&v=" + System.currentTimeMillis();
                    if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                        finalURL += "&locationId=" + mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();
                    }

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
                    finalURL = finalURL + "&numberOfRecentDefect=" + CommonUtilities.getRecentDefectCount(mActivity);

                    finalURL = finalURL + "&appTypeId=" + String.valueOf(mProjectFormTypeVO.getAppTypeId());

                    bundle.putString("adoddleUrl", baseUrl);
                    bundle.putString("url", finalURL);

                }
                bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                bundle.putString("projectId", projectId);
                bundle.putString("adoddleUrl", baseUrl);
                bundle.putString("url", finalURL);
                bundle.putBoolean("isFromCreateForm", true);
                bundle.putInt("tabTypeId", 564);
                bundle.putInt("FOR", 13);

                // Dual pane replaces the current fragment with the tablet web view. Otherwise the
                // phone web view is pushed on the nav controller.
                if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                    bundle.putInt("isFrom", 13);
                    replaceFragment(new TabletWebViewFragment(), bundle);
                } else {
                    PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                    fragment.setArguments(bundle);
                    mNavController.push(fragment);

                }
            }else{

                // This local map shadows the field; "this.mapParams" below reads the field. Only
                // the three pin keys that are present are copied.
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

                mapParams.put("isFromPlanView", mProjectFormTypeVO.isFromMapView());


                // Template type 1 requests the create-form definition. Every other type goes to
                // offline creation, with locationId passed as a string.
                if (mProjectFormTypeVO.getTemplateType() == 1) {

                    mapParams.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    mapParams.put("projectId", projectId);
                    mapParams.put("allowLocationAssociation", mProjectFormTypeVO.isAllowLocationAssociation());
                    mapParams.put("isLocationAssocMandatory", mProjectFormTypeVO.isLocationAssocMandatory());
                    Defect_BO.getCreateFormXSN(this, mapParams, true);

                } else {
                  callForCreatingOfflineFormOtherThanXSN(mProjectFormTypeVO.getFormTypeID(),mProjectFormTypeVO.isFromMapView(),String.valueOf(locationId),projectId,mapParams);
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void callAppTypeListOnLongPress() {
        try {

            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("projectId", projectId);
            mapParams.put("project_id", projectId);
            mapParams.put("isFromMapView", true);
            mapParams.put("isProcessCreate", true);
            // Asks for the five most recent records along with the app type list.
            mapParams.put("extraParam", "{\"recentRecordSize\":\"5\"}");

            Defect_BO.getFieldAppTypeList(this, mapParams, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void processDefectOrXsnCreation(ProjectFormTypeVO mProjectFormTypeVO) {
        try {
            // Only template type 2 places a pin (when from map view) and opens in the web view.
            // Every other template type opens the form fragment.
            if (mProjectFormTypeVO.getTemplateType() == 2)  {
                if(mProjectFormTypeVO.isFromMapView())
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true,
                            mFilesFolderListVO, mapParams, false);
                openDefectInWebView(mProjectFormTypeVO,String.valueOf(locationId),true,mapParams);
            } else {
                openXSNFormFragment(mProjectFormTypeVO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
