package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shared defect handling for plan-view screens: creating, copying and pasting observations,
 * refreshing the plan and tracking the selected location.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener,ICreateFormListener,DefectOperationListener,IFieldFormManagerActionListener, IDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {
    public String projectId, revisionId;
    public double xCordinate, yCordinate;
    public int CREATE_DEFECT_FROM, pdfPageNum;
    public ProjectFormTypeVO mProjectFormTypeVO;
    /**
     * Maps an offline form id to the annotation id of its pasted pin.
     */
    protected HashMap<String, String> mapFormIdAnnotId;
    protected FilesFolderListVO locationVOForPaste;
    protected String defectParamJsonList, defectManageTypeJson, defectAllLocationPathJson, recentDefectList,filePathRecentDefectJSON,
            filePathDefectParamJson,filePathAllLocationPathDataJSON,filePathManageTypesPathDataJSON;
    protected PFObservationDetailsVO observationDetailsVO;
    protected PFLocationTreeVO mPFLocationTreeVO;
    protected FilesFolderListVO mFilesFolderListVO;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    protected int locationId;
    public String annotationId;
    public int dcId;
    public String selectedAreaAnnotId;

    private boolean isPDFDownloaded, isXFDFDownloaded, isObservationListDownloaded;
    @Subscribe
    public void onEvent(CreateDefectEvent event) {
        // Events with any other tab id are ignored.
        if (event.getTabId() == 564 || event.getTabId() == 9 || event.getTabId() == 14
                || event.getTabId() == 557) {
            String response = event.getResponse();
            // Only the literal response "500" counts as a failure. Any other response is passed on
            // as a created form.
            if (response.equalsIgnoreCase("500")) {
                onFormFailed(response);
                CommonUtilities.showToast(mActivity, getResources().getString(com.fennorio.adoddle.R.string.create_defect_error), Toast.LENGTH_LONG);
            } else
                onFormCreatedSuccessFully(response, event.getResponseVO(), true);
        }
    }


    public void updateMapData() {
        if (projectId != null && projectId.length() >0 && revisionId != null) {
            Defect_BO.getObservationListByRevision(projectId, revisionId, 2 + "", this);
        }
    }

    public void refreshPlanView(String fileType) {
        final Fragment findChildById = getChildFragmentManager().findFragmentById(R.id_2.frameContainer);

        // Once set, these flags stay set in this class, so after all three types have arrived, any
        // later download refreshes the plan again. Both "19" and "31" count as the observation
        // list.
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
            // Paths stay empty when projectId or revisionId is missing, and the plan view still
            // refreshes with them.
            String pdfFilePath = "", xfdfFilePath = "";
            if (projectId != null && revisionId != null) {
                pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);
            }
            ((TabletPlanViewFragment) findChildById).refreshPDFDoc(pdfFilePath, xfdfFilePath, revisionId);
        }
    }

    @Override
    public void copyObservation(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        ArrayList<PFObservationVO> mArrayList =
                (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);

        PFObservationVO observationVO = null;
        for(PFObservationVO pfObservationVO: mArrayList) {
            // The first observation whose annotation id matches, ignoring case, is copied. With no
            // match, nothing is copied.
            if (pfObservationVO.getAnnotationId() != null &&
                    pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observationVO = pfObservationVO;
                break;
            }
        }

        if (observationVO != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("observationId", String.valueOf(observationVO.getObservationId()));
            params.put("projectId", projectId);
            params.put("isAllowToCompleteAction", "false");
            params.put("template_type_id", String.valueOf(observationVO.getTemplateType()));

            Defect_BO.copyObservationFromPlanView(this, params,true);
        }
    }

    @Override
    public void pasteObservation(double xCordinate, double yCordinate, int pdfPageNum, String locationAnnotationId) {
        try{
        CREATE_DEFECT_FROM = 15;
        this.xCordinate = xCordinate;
        this.yCordinate = yCordinate;
        this.pdfPageNum = pdfPageNum;
        // mProjectFormTypeVO must be resolved here, before either branch below reads it.
        renderLocationPath(locationAnnotationId);
        createDefectForPasteObservation(observationDetailsVO);
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);

        // With a location annotation and a paste location, the form is created directly. Otherwise
        // the create form opens prefilled, and the user is asked to verify the location.
        if (!TextUtils.isEmpty(locationAnnotationId) && locationVOForPaste != null) {
                HashMap<String, String> params = new Gson().fromJson(defectParamJsonList,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                HashMap<String, String> paramsForCreateObservation = makeparamsForCreateObservation(observationDetailsVO, params, locationVOForPaste, null);
                if(observationDetailsVO != null)
                    paramsForCreateObservation.put("template_type_id", String.valueOf(observationDetailsVO.getTemplateType()));
                if (mProjectFormTypeVO != null) {
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(),
                            mProjectFormTypeVO.getCode(), locationAnnotationId, true, locationVOForPaste, paramsForCreateObservation,true);
                    paramsForCreateObservation.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                    paramsForCreateObservation.put("formTypeCode", mProjectFormTypeVO.getCode());
                    paramsForCreateObservation.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    paramsForCreateObservation.put("formTypeId", mProjectFormTypeVO.getFormTypeID());

                    // The template type from the copied observation wins. The form type's template
                    // type is used only when there is no observation or its type is below 1.
                    if (observationDetailsVO == null || observationDetailsVO.getTemplateType() < 1)
                    paramsForCreateObservation.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                }
                // The page stored on the paste location is preferred. A page of 0 there falls back
                // to the page the pin was dropped on.
                if(locationVOForPaste != null && locationVOForPaste.getPfLocationTreeDetail() != null && locationVOForPaste.getPfLocationTreeDetail().getPageNumber() != 0)
                    paramsForCreateObservation.put("page_number",String.valueOf(locationVOForPaste.getPfLocationTreeDetail().getPageNumber()));
                else
                    paramsForCreateObservation.put("page_number", String.valueOf(pdfPageNum));

                Defect_BO.createFormForPaste(this, paramsForCreateObservation,false);
                // Links the offline form id to its annotation id. Both values are read from the
                // params map.
                mapFormIdAnnotId.put(paramsForCreateObservation.get("offlineFormId"),paramsForCreateObservation.get("annotationId"));
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putInt("isDuplicate", 4);
            mBundle.putString("project_id", projectId);
            mBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
            if(mProjectFormTypeVO != null) {
                mBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                mBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
            }
            getChildFragmentManager().findFragmentById(R.id_2.frameContainer);
            // CREATE_DEFECT_FROM was set to 15 at the top of this method, so the pin coordinates
            // are always added here.
            if (15 == CREATE_DEFECT_FROM) {
                mBundle.putDouble("pdfXCordinate", xCordinate);
                mBundle.putDouble("pdfYCordinate", yCordinate);
                mBundle.putInt("pdfCurrPageNo", this.pdfPageNum);
                mBundle.putBoolean("createPushPin", true);
                if(locationVOForPaste != null){
                    mBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                }

            }
            if(locationVOForPaste != null){
                mBundle.putInt("locationId", locationVOForPaste.getPfLocationTreeDetail().getLocationId());
            }

            // These keys carry the file paths of the JSON data. The JSON text itself is handed
            // over separately through the setters in openCreateDefectFormFragment.
            mBundle.putString("form_type_name","");
            mBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
            mBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
            mBundle.putString("defectParamJsonList", filePathDefectParamJson);
            mBundle.putString("recentDefectList", filePathRecentDefectJSON);
            // Observation details and form type are dereferenced without checks. If either is
            // null, the exception is caught at the end, and the paste stops after printing the
            // stack trace.
            mBundle.putLong("observationId", observationDetailsVO.getObservationId());
            mBundle.putString("formId", observationDetailsVO.getFormId());
            mBundle.putString("msgId", observationDetailsVO.getMsgId());
            mBundle.putString("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
            mBundle.putString("formTypeCode", mProjectFormTypeVO.getCode());
            mBundle.putString("formTypeName", mProjectFormTypeVO.getFormTypeName());
            mBundle.putString("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

            openCreateDefectFormFragment(mBundle,defectAllLocationPathJson,
                    defectManageTypeJson,defectParamJsonList,recentDefectList);
            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.verify_location_paste),Toast.LENGTH_LONG);
        }

    } catch(Exception e){
        e.printStackTrace();
    }
    }

    public void openCreateDefectFormFragment(Bundle mBundle,String defectAllLocationPathJson,String defectManageTypeJson,String defectParamsJson,
                                             String recentDefectList) {
        // dcId is passed on only when it is positive.
        if(dcId >0)
            mBundle.putInt("dcId",dcId);
        CreateDefectFormFragment createDefectFormFragment = new CreateDefectFormFragment();
        createDefectFormFragment.setArguments(mBundle);
        createDefectFormFragment.setDefectAllLocationPathJson(defectAllLocationPathJson);
        createDefectFormFragment.setDefectManageTypeJson(defectManageTypeJson);
        createDefectFormFragment.setDefectParamJsonList(defectParamsJson);
        // Takes pdfPageNum if non-zero, else the location tree's page, else 0.
        createDefectFormFragment.setLocationPDFPageNumber(getPdfPageNum());
        createDefectFormFragment.setRecentDefectList(recentDefectList);

        // In dual-pane layouts the form replaces the current content. Otherwise it is pushed onto
        // the navigation stack.
        if (getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(createDefectFormFragment,mBundle);
        } else
            mNavController.push(createDefectFormFragment);
    }



    public int getPdfPageNum() {
        if(pdfPageNum !=0)
            return pdfPageNum;
        else if(mPFLocationTreeVO != null)
            return mPFLocationTreeVO.getPageNumber();
        return 0;
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        // At least one form type is required. Online, permission is granted whatever the form
        // type. Offline, a defect form type that allows creating forms is needed. In both cases
        // mProjectFormTypeVO is updated as a side effect.
        if(listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            if (CommonUtilities.isUserOnline(mActivity))
                return true;
            else if(mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm())
                return true;
        }

        // Any refusal shows the permission dialogue before returning false.
        showPermissionDialogue();
        return false;
    }


    @Override
    public void highLightSelectedLocation(String annotationId, boolean isPlanListener){
        try {
            if (annotationId != null && annotationId.length() > 0) {
                Fragment findChildById = getChildFragmentManager().findFragmentById(R.id_2.frameContainer);
                // The selected area is recorded even when the child is not the plan view. A null
                // or empty id changes nothing.
                selectedAreaAnnotId = annotationId;
                if (findChildById instanceof TabletPlanViewFragment) {
                    FilesFolderListVO filesFolderListVO = getFilesFolderListVOByAnnotationId(annotationId);
                    if (filesFolderListVO != null) {
                        mFilesFolderListVO = filesFolderListVO;
                        setFileFolderListVO(filesFolderListVO);
                        ((TabletPlanViewFragment) findChildById).setLocationId(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                        ((TabletPlanViewFragment) findChildById).setFilesFolderListVO(mFilesFolderListVO);
                        ((TabletPlanViewFragment) findChildById).setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                        ((TabletPlanViewFragment) findChildById).setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());

                        ((TabletPlanViewFragment) findChildById).highLightLocation(false,annotationId == null || annotationId.isEmpty());

                    } else {
                        // When no location has this annotation id, the location last clicked on
                        // the plan is used, provided its id matches ignoring case.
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



    @Override
    public boolean isLocationSiteMarkOffline(String highLightLocationAnnotId) {

        // A null or empty id counts as available offline. Without location path JSON, every other
        // id counts as not available.
        if (highLightLocationAnnotId == null || highLightLocationAnnotId.isEmpty()) {
            return true;
        } else if(defectAllLocationPathJson != null && !defectAllLocationPathJson.isEmpty()){

                ArrayList<FilesFolderListVO> mArrayList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());
                for (FilesFolderListVO mfileFilesFolderListVO : mArrayList) {
                    // A match needs a non-zero location id and an annotation id that is neither
                    // null nor the literal text "null". The match ignores case.
                    if (mfileFilesFolderListVO.getPfLocationTreeDetail().getLocationId() !=0 && mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null &&
                            !mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") &&
                            mfileFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(highLightLocationAnnotId)) {
                        return true;

                    }
                }
                return false;
        }

        return false;
    }

    private void setFileFolderListVO(FilesFolderListVO mfileFilesFolderListVO) {
        if (null != mfileFilesFolderListVO) {
            mFilesFolderListVO = mfileFilesFolderListVO;
            mPFLocationTreeVO = mfileFilesFolderListVO.getPfLocationTreeDetail();
            pdfPageNum = mPFLocationTreeVO.getPageNumber();
            locationId = mPFLocationTreeVO.getLocationId();

            // The revision only replaces the current one when it is non-empty and does not start
            // with "0", so "0" keeps the previous revisionId while "12" replaces it. A null
            // argument clears all location state, including revisionId, which becomes an empty
            // string.
            if (mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty() && !mPFLocationTreeVO.getRevisionId().startsWith("0"))
                revisionId = mPFLocationTreeVO.getRevisionId();
        } else {
            mFilesFolderListVO = null;
            mPFLocationTreeVO = null;
            locationId = 0;
            revisionId = "";
            pdfPageNum = 0;
        }
    }

    public FilesFolderListVO getFilesFolderListVOByAnnotationId(String annotatonId) {
        int locationIdServer = 0;

        try {
            // An empty id means "use the current location": it is returned directly if its file is
            // uploaded, otherwise the search starts from its parent id. A non-empty id skips this
            // and is matched exactly, case-sensitively, further down.
            if (annotatonId != null && annotatonId.isEmpty()) {
                if(mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null){
                    if(mFilesFolderListVO.getPfLocationTreeDetail().isFileUploaded())
                        return mFilesFolderListVO;
                    locationIdServer = mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
                }
            }
            if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0) {
                ArrayList<FilesFolderListVO> mArrayList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());
                boolean anootationIdSearch;
                    // no annotation id: walk up the parent locations to the nearest one with an uploaded file
                    if (annotatonId.isEmpty()) {

                        // Each step moves up to the parent location and sets i to -1, so the loop
                        // restarts from the first entry, because a parent may sit anywhere in the
                        // list. For example, current location 7 is not uploaded and has parent 5;
                        // entry 5 is not uploaded and has parent 3; entry 3 is uploaded, so entry
                        // 3 is returned. The walk ends when the parent id becomes 0 or no entry
                        // matches.
                        for (int i = 0; locationIdServer != 0 && i < mArrayList.size(); i++) {
                            if (mArrayList.get(i).getPfLocationTreeDetail() != null && mArrayList.get(i).getPfLocationTreeDetail().getLocationId() == (locationIdServer)) {
                                if(mArrayList.get(i).getPfLocationTreeDetail().isFileUploaded())
                                    return mArrayList.get(i);
                                locationIdServer = mArrayList.get(i).getPfLocationTreeDetail().getParentLocationId();
                                i = -1;
                                if(locationIdServer == 0){
                                    return mArrayList.get(i);
                                }
                            }
                        }
                    anootationIdSearch = false;
                } else {
                    anootationIdSearch = true;
                }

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
    private void getDefectXSN_Parameter_Json(ArrayList<ProjectFormTypeVO> listForms) {
        if (listForms != null && listForms.size() > 0) {
           ProjectFormTypeVO observationTypeFragment = CommonUtilities.checkListAndReturnDefectObject(listForms);
            // Only a defect form type with template type 1 fetches its form JSON. The project id
            // is sent under both key spellings.
            if (observationTypeFragment != null && observationTypeFragment.getTemplateType() == 1) {
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("formTypeIds", observationTypeFragment.getFormTypeID());
                    mParams.put("project_id", projectId);
                    mParams.put("projectId", projectId);
                    Defect_BO.getFormJsonByFormTypeId(this, mParams,false);
                }
        }
    }

    @Override
    public void OnDefectViewFragmentBack() {
        mActivity.onBackPressed();
    }
}
