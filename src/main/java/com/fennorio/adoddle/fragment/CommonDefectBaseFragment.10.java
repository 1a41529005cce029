package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;

/**
 * Base for defect screens that copy, paste, edit, retry and delete observations pinned on a PDF
 * plan. The mapFormIdAnnotId field is keyed by offline form id and links each pasted form to its
 * pin.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener,
        NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener,
        View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener,
        ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener,
        SearchView.OnQueryTextListener {

    protected String defectAllLocationPathJson;
    protected String defectManageTypeJson;
    protected String defectParamJsonList;
    protected String recentDefectList;
    protected String filePathAllLocationPathDataJSON;
    protected String filePathManageTypesPathDataJSON;
    protected String filePathDefectParamJson;
    protected String filePathRecentDefectJSON;
    public int pdfPageNum;
    public double xCordinate;
    public double yCordinate;
    public ProjectDetailsVO mProjectDetailsVO;
    public ArrayList<ProjectFormTypeVO> listFormTypes;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public String projectId;
    public String revisionId;
    public int CREATE_DEFECT_FROM;
    public PFObservationDetailsVO observationDetailsVO;
    int dcId;
    public String annotationId;
    protected int locationId;
    protected HashMap<String, String> mapFormIdAnnotId;
    protected FilesFolderListVO locationVOForPaste;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    protected PFLocationTreeVO mPFLocationTreeVO;

    @Override
    public void pasteObservation(final double pdfContainerRelativeXPointInPixel, final double pdfContainerRelativeYPointInPixel, final int pdfPageNumberOnPage, String annotationId) {

        try {

            // Set before the calls below so anything reading it during this paste sees the PDF
            // origin.
            CREATE_DEFECT_FROM = 15;
            xCordinate = pdfContainerRelativeXPointInPixel;
            yCordinate = pdfContainerRelativeYPointInPixel;
            pdfPageNum = pdfPageNumberOnPage;
            // Must run before the branch below because it sets locationVOForPaste. When nothing
            // matches, the location from an earlier paste stays in place.
            renderLocationPath(annotationId);
            createDefectForPasteObservation(observationDetailsVO);
            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
            // Falls back to the plan view form types when the main list yields no defect type.
            // listFormTypesForPlanView must be non-null here.
            if(mProjectFormTypeVO == null && listFormTypesForPlanView.size() > 0){
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            }
            // With an annotation and a matched location, the form is created directly. Otherwise
            // the create form opens for the user to check the location.
            if (!TextUtils.isEmpty(annotationId) && locationVOForPaste != null) {

                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> hashMap = new Gson().fromJson(defectParamJsonList, type);

                final HashMap<String, String> params = makeparamsForCreateObservation(observationDetailsVO, hashMap, locationVOForPaste, null);
                // The copied observation's template type comes first. It is replaced below only
                // when there is no observation or its type is below 1.
                if(observationDetailsVO != null)
                params.put("template_type_id", String.valueOf(observationDetailsVO.getTemplateType()));
                if (mProjectFormTypeVO != null) {

                    createPushPinAnnot(pdfContainerRelativeXPointInPixel, pdfContainerRelativeYPointInPixel, pdfPageNumberOnPage, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true, locationVOForPaste, params, true);
                    params.put("appBuilderId",  mProjectFormTypeVO.getAppBuilderCode());
                    params.put("formTypeCode",  mProjectFormTypeVO.getCode());
                    params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    params.put("formTypeId",  mProjectFormTypeVO.getFormTypeID());
                    if(observationDetailsVO == null || observationDetailsVO.getTemplateType() <1)
                    params.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                }
                // Uses the location's own page when it has one; 0 counts as unset and falls back
                // to the tapped page.
                if(locationVOForPaste != null && locationVOForPaste.getPfLocationTreeDetail() != null && locationVOForPaste.getPfLocationTreeDetail().getPageNumber()!=0)
                {
                    params.put("page_number", String.valueOf(locationVOForPaste.getPfLocationTreeDetail().getPageNumber()));
                }else {
                    params.put("page_number", String.valueOf(pdfPageNumberOnPage));
                }

                Defect_BO.createFormForPaste(this, params, false);

                // Records offline form id to annotation id so that delete and edit can later find
                // the form from a pin. Both keys must be in params by now, or a null entry is
                // stored.
                mapFormIdAnnotId.put(params.get("offlineFormId"), params.get("annotationId"));
            } else {


                Bundle dataBundle = new Bundle();

                dataBundle.putInt("isDuplicate", 4);
                dataBundle.putString("project_id", projectId);
                dataBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
                if (mProjectFormTypeVO != null) {
                    dataBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    dataBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                }


                // Only a plan view child gets a highlight. A failure there is swallowed so the
                // form still opens.
                Fragment fragment1 = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if(fragment1 instanceof TabletPlanViewFragment)
                {
                    try {
                        ((TabletPlanViewFragment)fragment1).setSelectedData(4, new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969),pdfPageNum);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                if (CREATE_DEFECT_FROM == 15) {//If Defect is created from Pdf Screen

                    dataBundle.putDouble("pdfXCordinate", pdfContainerRelativeXPointInPixel);
                    dataBundle.putDouble("pdfYCordinate", pdfContainerRelativeYPointInPixel);
                    dataBundle.putInt("pdfCurrPageNo",pdfPageNumberOnPage);
	                dataBundle.putBoolean("createPushPin", true);
                    // getPfLocationTreeDetail must be non-null whenever a paste location is set.
                    if (locationVOForPaste != null)
                        dataBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                }
                if(locationVOForPaste != null){
                    dataBundle.putInt("locationId", locationVOForPaste.getPfLocationTreeDetail().getLocationId());
                }
                dataBundle.putString("form_type_name", "");
                dataBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                dataBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                dataBundle.putString("defectParamJsonList", filePathDefectParamJson);
                dataBundle.putString("recentDefectList", filePathRecentDefectJSON);
                // From here observationDetailsVO and mProjectFormTypeVO are used unchecked. A null
                // throws, the catch below swallows it, and no form opens.
                dataBundle.putLong("observationId", observationDetailsVO.getObservationId());
                dataBundle.putString("formId", observationDetailsVO.getFormId());
                dataBundle.putString("msgId", observationDetailsVO.getMsgId());
                dataBundle.putString("appBuilderId",  mProjectFormTypeVO.getAppBuilderCode());
                dataBundle.putString("formTypeCode",  mProjectFormTypeVO.getCode());
                dataBundle.putString("formTypeName",mProjectFormTypeVO.getFormTypeName());
                dataBundle.putString("template_type_id",String.valueOf(mProjectFormTypeVO.getTemplateType()));
                openCreateDefectFormFragment(dataBundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                CommonUtilities.showToast(mActivity, getString(R.string.verify_location_paste), Toast.LENGTH_LONG);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openCreateDefectFormFragment(Bundle dataBundle, String defectAllLocationPathJson, String defectManageTypeJson,
                                             String defectParamJsonList, String recentDefectList) {
        // The project's dcId wins. The field is used only when positive; otherwise the bundle gets
        // no dcId.
        if (mProjectDetailsVO != null) {
            dataBundle.putInt("dcId", mProjectDetailsVO.getDcId());
        } else if (dcId > 0) {
            dataBundle.putInt("dcId", dcId);
        }
        if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
        }
        CreateDefectFormFragment createDefectFormFragment = new CreateDefectFormFragment();
        createDefectFormFragment.setArguments(dataBundle);
        createDefectFormFragment.setDefectAllLocationPathJson(defectAllLocationPathJson);
        createDefectFormFragment.setDefectManageTypeJson(defectManageTypeJson);
        createDefectFormFragment.setDefectParamJsonList(defectParamJsonList);
        createDefectFormFragment.setLocationPDFPageNumber(getPdfPageNum());
        createDefectFormFragment.setRecentDefectList(recentDefectList);
        // Dual-pane layouts swap the fragment in place; single-pane pushes it onto the navigation
        // stack.
        if (getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(createDefectFormFragment, dataBundle);
        } else {
            mNavController.push(createDefectFormFragment);
        }
    }

    @Override
    public int getPdfPageNum() {
        // A page of 0 is treated as unset. Falls back to the location tree page, and to 0 when
        // neither is known.
        if(pdfPageNum != 0)
            return pdfPageNum;
        else if(mPFLocationTreeVO != null)
            return mPFLocationTreeVO.getPageNumber();
        return 0;
    }

    @Override
    public void deleteObservation(String annotationId) {
        // Nothing has been pasted in this fragment, so no annotation can map to a form.
        if (mapFormIdAnnotId.isEmpty())
            return;
        // A linear scan. The same annotation id under several form ids resolves to whichever entry
        // the map yields first.
        if (mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> params = new HashMap<>();
            final String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            params.put("offlineFormId", offlineFormId);
            params.put("projectId", projectId);
            Defect_BO.deleteDefect(this, params, false);
            // Removes by form id, the map's key, once the delete request is sent.
            mapFormIdAnnotId.remove(offlineFormId);
        }
    }

    @Override
    public void editObservation(String annotationId) {
        // Mode and annotation id are recorded even when the early return below finds nothing to
        // edit.
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        if (mapFormIdAnnotId.isEmpty())
            return;
        if (mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> params = new HashMap<>();
            final String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            params.put("offlineFormId", offlineFormId);
            params.put("projectId", projectId);
            Defect_BO.editDefect(this, params, true);
        }
    }

    @Override
    public boolean isPermissionForCopyObservation() {
        // Without any form type the user can neither copy nor create, so the dialog explains why.
        if (listFormTypes == null || listFormTypes.isEmpty()) {
            showPermissionDialogue();
            return false;
        }
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        // Online users may copy without the canCreateForm check; offline copying needs that flag.
        if (CommonUtilities.isUserOnline(mActivity)) {
            return true;
        }
        if (mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm()) {
            return true;
        }
        showPermissionDialogue();
        return false;
    }

    @Override
    public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
        // The saved observation becomes the source for the next paste. The event switches the
        // screen into paste mode.
        this.observationDetailsVO = observationDetailsVO;
        CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), Toast.LENGTH_LONG);
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
    }

    /**
     * Finds the location to paste into, by annotation id if one is given, otherwise by the current location id.
     */
    protected void renderLocationPath(String annotationId) {

        Type type = new TypeToken<ArrayList<FilesFolderListVO>>() {
        }.getType();
        // Gson returns null for a null string, so a missing JSON throws at size() below.
        ArrayList<FilesFolderListVO> modelArrayList = new Gson().fromJson(defectAllLocationPathJson, type);
        if (!TextUtils.isEmpty(annotationId)) {
            for (int i = 0; i < modelArrayList.size(); i++) {
                // The literal text "null" counts as no annotation. Matching ignores case.
                if (modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId() != null &&
                        !modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") &&
                        modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(annotationId)) {
                    locationVOForPaste = modelArrayList.get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < modelArrayList.size(); i++) {
                // A location id of 0 never matches, even when locationId is 0.
                if (modelArrayList.get(i).getPfLocationTreeDetail().getLocationId() != 0 && modelArrayList.get(i).getPfLocationTreeDetail().getLocationId() == locationId) {
                    locationVOForPaste = modelArrayList.get(i);
                    break;
                }
            }
        }
    }

    protected String getOfflineFormIdFromAnnotationId(String defectAnnotationId) {
        for (Map.Entry<String, String> mEntry : mapFormIdAnnotId.entrySet()) {
            if (Objects.equals(defectAnnotationId, mEntry.getValue())) {
                return mEntry.getKey();
            }
        }
        // An empty string when no entry holds this annotation id.
        return "";
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public int getServerSyncStatus(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        // The part before the first "$$" is the store key, e.g. "123$$4" gives "123". revisionId
        // must be non-null and the store must hold a list under that key.
        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        // -1 means no observation has this annotation id.
        return (observation != null) ? observation.getIsServerSyncStatus() : -1;
    }

    @Override
    public boolean isUserOnline() {
        return CommonUtilities.isUserOnline(mActivity);
    }

    @Override
    public void retryObservation(String annotationId) {
        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        if (observation != null) {
            // Raw map because template_type_id is put as an int here, not a String.
            final HashMap params = new HashMap<>();
            params.put("offlineFormId", observation.getFormId());
            params.put("projectId", observation.getProjectId());
            params.put("appBuilderId", observation.getAppBuilderID());
            params.put("formTypeCode", observation.getFormTypeCode());
            params.put("template_type_id", observation.getTemplateType());
            params.put("formTypeId", observation.getFormTypeId());
            // Gaps in the stored observation are filled from the current form type; set values are
            // kept.
            if(mProjectFormTypeVO != null) {
                params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                if(observation.getAppBuilderID() == null || observation.getAppBuilderID().isEmpty())
                params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                if(observation.getFormTypeId() == null || observation.getFormTypeId().isEmpty())
                params.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                if(observation.getFormTypeCode() == null || observation.getFormTypeCode().isEmpty())
                params.put("formTypeCode",mProjectFormTypeVO.getCode());
                // Template type 0 or -1 counts as unset and is taken from the current form type.
                if(observation.getTemplateType() == 0 || observation.getTemplateType() == -1)
                params.put("template_type_id", mProjectFormTypeVO.getTemplateType());
            }
            // The activity, not this fragment, receives the result. mActivity must implement
            // NativeChangeListener or the cast throws.
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
        }
    }

    @Override
    public void deleteFailedObservation(String annotationId) {
        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        if (observation != null) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("offlineFormId", observation.getFormId());
            // The project id from the location detail is preferred over the observation's own.
            if (observation.getLocationDetailVO() != null) {
                params.put("projectId", observation.getLocationDetailVO().getProjectId());
            } else {
                params.put("projectId", observation.getProjectId());
            }
            Defect_BO.deleteDefect(this, params, false);
        }
    }

    public int getProjectTemplateType(){
        // 0 when no form type is selected.
        return mProjectFormTypeVO !=null ?mProjectFormTypeVO.getTemplateType():0;
    }

    @Override
    public int getTemplateType(String annotationId) {
        int template_type_id = 0;
        // Records the annotation and PDF mode the same way editObservation does.
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        String revId = this.revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        // The else binds to the inner if. With form template type 1 the observation's own type is
        // used (0 if no observation matches); any other form type returns its own; no form type
        // gives 0.
        if(mProjectFormTypeVO != null)
            if(mProjectFormTypeVO.getTemplateType()== 1)
                template_type_id = observation != null ? observation.getTemplateType() : 0;
            else
                template_type_id = mProjectFormTypeVO.getTemplateType();
        return template_type_id;
    }

}
