package com.fennorio.adoddle.fragment;
import android.text.TextUtils;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.json.JSONObject;

/**
 * Base for plan-view fragments that place defect pins on a drawing and turn them into offline
 * forms. It keeps each pin's offline form id linked to its annotation id so later pin actions can
 * find the form again.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment
        implements NativeChangeListener, ICreateFormListener, DefectOperationListener,
        IFieldFormManagerActionListener, IDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener {
    public int pdfPageNum;
    protected int locationId;
    public String annotationId;
    public int CREATE_DEFECT_FROM;

    protected FilesFolderListVO mFilesFolderListVO;

    public ProjectFormTypeVO mProjectFormTypeVO;



    public double xCordinate;
    public double yCordinate;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    /**
     * Key is the offline form id. Value is the annotation id, or the form id itself when the form
     * has no annotation id yet. Lookups by annotation id scan the values.
     */
    protected HashMap<String, String> mapFormIdAnnotId;

    public String projectId;

    public String revisionId;
    protected String defectParamJsonList;
    protected String defectAllLocationPathJson;
    protected FilesFolderListVO locationVOForPaste;

    protected HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO
                                                                             defectDetailVO, HashMap<String, String> paramHashMap,
                                                                     FilesFolderListVO locationVO, String offlineFormId) {
        UserSessionProfile usp = CommonUtilities.getUsp();
        String userId = usp.getUser_id();
        String userName = usp.getUserName();
        String orgName = usp.getOrgName();
        // The id is the user id up to the first "$$", then the name and organisation twice. For
        // example, user id "5$$x", name N and organisation O give "5 | N, O # N, O".
        String originatorId = userId.split("\\$\\$")[0] + " | " + userName + ", " + orgName
                + " # " + userName + ", " + orgName;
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
        // The location fields are written only when both the title and the path are non-empty.
        // Otherwise any location value already in the map stays as it is.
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

        paramHashMap.put("_0_0_0_6_my:StartDate", defectDetailVO.getStartDate());
        paramHashMap.put("xdoc_0_0_0_6_my:StartDate",
                defectDetailVO.getStartDate());

        paramHashMap.put("_0_0_0_7_my:ExpectedFinishDate", "");
        paramHashMap.put("xdoc_0_0_0_7_my:ExpectedFinishDate", "");
        paramHashMap.put("xdoc_0_0_0_17_my:DistributionDays",
                defectDetailVO.getFormDueDays());
        paramHashMap.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE",
                defectDetailVO.getFormDueDays());
        paramHashMap.put("xdoc_0_0_0_16_my:ExpectedFinishDays",
                defectDetailVO.getFormDueDays());

        // The creation date is written only when the form template already defines that field.
        if (paramHashMap.containsKey("xdoc_0_0_0_20_my:FormCreationDate") || paramHashMap.containsKey("_0_0_0_20_my:FormCreationDate")) {
            paramHashMap.put("xdoc_0_0_0_20_my:FormCreationDate", defectDetailVO.getOfflineFormCreationDate());
            paramHashMap.put("_0_0_0_20_my:FormCreationDate", defectDetailVO.getOfflineFormCreationDate());
        }
        paramHashMap
                .put("_0_0_0_3_my:DefectTyoe", defectDetailVO.getObservationDefectType());
        paramHashMap.put("xdoc_0_0_0_3_my:DefectTyoe",
                defectDetailVO.getObservationDefectType());

        paramHashMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", userName + ","
                + orgName);
        paramHashMap.put("xdoc_0_0_0_8_my:OriginatorId", originatorId);

        paramHashMap.put("_0_0_0_10_0_0_my:AssignedToUser",
                defectDetailVO.getAssignUser());
        paramHashMap.put("xdoc_0_0_0_10_0_0_my:AssignedToUser",
                defectDetailVO.getAssignUser());

        // Keeps the text before the first '#'. If there is no '#', the whole value is kept.
        if (defectDetailVO.getAssignUser() != null) {
            paramHashMap.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo",
                    defectDetailVO.getAssignUser().split("\\#")[0]);

            paramHashMap.put("_0_0_0_18_my:LastResponder_For_AssignedTo",
                    defectDetailVO.getAssignUser().split("\\#")[0]);
        }

        try {

            // Keeps the text after the first '#'. This needs at least two parts and a template
            // that defines the field.
            if (paramHashMap.containsKey("xdoc_0_0_0_22_my:Assigned") && defectDetailVO != null && defectDetailVO.getAssignUser() != null && defectDetailVO.getAssignUser().split("#").length > 1) {
                paramHashMap.put("xdoc_0_0_0_22_my:Assigned", defectDetailVO.getAssignUser().split("#")[1]);
            }
            if (paramHashMap.containsKey("xdoc_0_0_0_23_my:LocationName") && locationVO != null) {
                paramHashMap.put("xdoc_0_0_0_23_my:LocationName", locationVO.getFolderPath());
            }
            if (paramHashMap.containsKey("xdoc_0_0_0_24_my:DS_Logo")) {
                paramHashMap.put("xdoc_0_0_0_24_my:DS_Logo", "images/asite.gif");
            }
            if (defectDetailVO != null) {
                paramHashMap.put("xdoc_0_0_0_25_my:Issue_Type", defectDetailVO.getObservationDefectType());
            }
            // If the start date does not parse, the exception goes to the catch below. That skips
            // every later step in this block, including DS_FORMGROUPCODE.
            if (defectDetailVO != null && defectDetailVO.getStartDate() != null) {
                // start date is stored as yyyy-MM-dd and displayed as dd-MMM-yyyy
                SimpleDateFormat sdf_dateFormat = CommonExtensionKt.getDateFormat("yyyy-MM-dd");
                Date dateFormat = sdf_dateFormat.parse(defectDetailVO.getStartDate());
                sdf_dateFormat = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");
                paramHashMap.put("xdoc_0_0_0_21_my:StartDateDisplay", sdf_dateFormat.format(dateFormat));
            }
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
            paramHashMap.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ExpectedFinishDays is always put earlier in this method, so as the steps stand this
        // picks "401". Moving or removing that put changes the result to "3".
        paramHashMap.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE",
                paramHashMap.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays") ? "401" : "3");
        paramHashMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        // Uses the distribution user's id up to the first "$$" when one is set, and falls back to
        // the assigned user's id otherwise.
        if (defectDetailVO.getDistVO() != null) {
            paramHashMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", defectDetailVO
                    .getDistVO().getUserID().split("\\$\\$")[0]);
        } else {
            paramHashMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", defectDetailVO
                    .getAssignedToUserId());
        }


        if (!paramHashMap.isEmpty()) {

            Gson gson = new Gson();
            // This snapshot is taken here. Anything put into paramHashMap after this line is not
            // part of offlineFormDataJson.
            String offlineFormDataJson = gson.toJson(paramHashMap);
            HashMap<String, String> processedParam = new HashMap<>();

            processedParam.put("offlineFormDataJson", offlineFormDataJson);
            processedParam.put("appType", "2");
            processedParam.put("instanceGroupId", defectDetailVO.getInstanceGroupId());
            processedParam.put("hasAttachement", "false");
            processedParam.put("isUploadAttachmentInTemp", "false");
            processedParam.put("formSelectRadiobutton", "2_" + projectId + "_" + defectDetailVO.getFormTypeId());

            processedParam.put("project_id", projectId);
            processedParam.put("isFromApps", "true");
            processedParam.put("isFromAndroidApp", "true");
            processedParam.put("isResponseRequired", "true");
            processedParam.put("applicationId", "3");
            processedParam
                    .put("locationId", locationVO.getPfLocationTreeDetail().getLocationId() + "");
            processedParam.put("revisionId", locationVO.getPfLocationTreeDetail().getRevisionId());
            // A new form gets the current time in milliseconds as its offline id. An edit keeps
            // the id it was given.
            processedParam.put("offlineFormId",
                    TextUtils.isEmpty(offlineFormId) ? String.valueOf(System.currentTimeMillis()) : offlineFormId);
            if (defectDetailVO.getAssignUser() != null) {
                paramHashMap.put("assignedToUser", defectDetailVO.getAssignUser().split("\\#")[0]);

                processedParam.put("assignedToUser", defectDetailVO.getAssignUser().split("\\#")[0]);
            }
            processedParam.put("isDraft", "false");
            processedParam.put("save_draft", "0");
            processedParam.put("formAction", "create");
            processedParam.put("msg_type_id", "1");
            processedParam.put("msg_type_code", "ORI");

            // Any attachment switches on temporary upload. File paths go under upFile0, upFile1
            // and so on, numbered in list order.
            for (int i = 0; i < defectDetailVO.getAttachments().size(); i++) {
                processedParam.put("isUploadAttachmentInTemp", "true");
                processedParam.put("attachedDocs_", defectDetailVO.getAttachments().get(i).getFilename());
                processedParam.put("upFile" + i, defectDetailVO.getAttachments().get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + defectDetailVO.getAttachments().get(i).getFilename());
                AdoddleLog.d("LOG", "upFile" + i + defectDetailVO.getAttachments().get(i).getAttachmentpath());
            }

            try {
                JSONObject jsonObject = new JSONObject();

                if (locationVO.getPfLocationTreeDetail() != null && String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()) != null) {
                    jsonObject.put("locationId", String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()));
                }
                if (projectId != null) {
                    jsonObject.put("projectId", projectId);
                }
                if (mFilesFolderListVO != null && mFilesFolderListVO.getFolderId() != null) {
                    jsonObject.put("folderId", mFilesFolderListVO.getFolderId());
                }
                // This is a JSON string such as {"locationId":"12","projectId":"P"}, plus folderId
                // when a folder is known.
                processedParam.put("assocLocationSelection", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return processedParam;
        }
        return new HashMap<>();
    }

    @Override
    public void deleteObservation(String annotationId) {
        // Only pins recorded in mapFormIdAnnotId can be deleted here. The entry is removed after
        // the delete request is issued.
        if (!mapFormIdAnnotId.isEmpty()
                && mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> deleteFormParms = new HashMap<>();
            String formId = getOfflineFormIdFromAnnotationId(annotationId);
            deleteFormParms.put("offlineFormId", formId);
            deleteFormParms.put("projectId", projectId);
            Defect_BO.deleteDefect(this, deleteFormParms, false);
            mapFormIdAnnotId.remove(formId);
        }
    }

    @Override
    public void editObservation(String annotationId) {
        // The mode and annotation id are set before the lookup, so they change even when no form
        // matches.
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        if (!mapFormIdAnnotId.isEmpty()
                && mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> hashMapForOfflineCall = new HashMap<String, String>();
            String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            hashMapForOfflineCall.put("offlineFormId", offlineFormId);
            hashMapForOfflineCall.put("projectId", projectId);
            Defect_BO.editDefect(CommonAppDefectBaseFragment.this, hashMapForOfflineCall, true);
        }
    }



    /**
     * Sets locationVOForPaste to the first matching location. If nothing matches, the previous
     * value stays.
     */
    protected void renderLocationPath(String annotationId) {
        Gson gson = new Gson();
        ArrayList<FilesFolderListVO> listAllLocations = gson.fromJson(
                defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType());

        if (!TextUtils.isEmpty(annotationId)) {
            for (int i = 0; i < listAllLocations.size(); i++) {
                // Annotation ids that are null or the literal text "null" are skipped. Matching
                // ignores case.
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
            for (int i = 0; i < listAllLocations.size(); i++) {
                // Location id 0 never matches, even when locationId is 0.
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
     * Returns "" when no entry matches. If two forms share an annotation id, which one is returned
     * depends on HashMap iteration order.
     */
    protected String getOfflineFormIdFromAnnotationId(String annotationId) {
        for (Map.Entry<String, String> stringStringEntry : mapFormIdAnnotId.entrySet()) {
            if (Objects.equals(annotationId, stringStringEntry.getValue())) {
                return stringStringEntry.getKey();
            }
        }
        return "";
    }

    public String getProjectId() {
        return projectId;
    }

    @Override
    public int getServerSyncStatus(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        PFObservationVO observationVO = null;

        // The observation list is stored under the revision id up to the first "$$".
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
        // -1 means no cached observation has this annotation id.
        return -1;
    }

    @Override
    public boolean isUserOnline() {
        return CommonUtilities.isUserOnline(mActivity);
    }

    @Override
    public void retryObservation(String annotationId) {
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
        // Values missing from the cached observation are filled in from the current form type
        // below.
        if (observationVO != null) {
            // raw map: template_type_id is stored as an int
            HashMap params = new HashMap<>();
            params.put("offlineFormId", observationVO.getFormId());
            params.put("projectId", observationVO.getProjectId());
            params.put("appBuilderId", observationVO.getAppBuilderID());
            params.put("formTypeCode", observationVO.getFormTypeCode());
            params.put("template_type_id", observationVO.getTemplateType());
            params.put("formTypeId", observationVO.getFormTypeId());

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
                // A template type of 0 or -1 is treated as unset.
                if (observationVO.getTemplateType() == 0 || observationVO.getTemplateType() == -1) {
                    params.put("template_type_id", mProjectFormTypeVO.getTemplateType());
                }
            }
            // The activity must implement NativeChangeListener, or this cast throws.
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);

        }
    }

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
            // The project id from the location detail takes precedence over the observation's own
            // project id.
            params.put("projectId", observationVO.getLocationDetailVO() != null
                    ? observationVO.getLocationDetailVO().getProjectId() : observationVO.getProjectId());
            Defect_BO.deleteDefect(CommonAppDefectBaseFragment.this, params, false);
        }
    }

    public int getProjectTemplateType() {
        if (mProjectFormTypeVO != null) {
            return mProjectFormTypeVO.getTemplateType();
        }
        // 0 when no form type is selected.
        return 0;
    }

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

        // Stays 0 when no form type is selected, or when the template is per observation and no
        // observation matches.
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

    @Override
    public void onFormEdited(PFObservationDetailsVO pfObservationDetailsVO, String theOfflineFormId, int theCurrentPage) {
        // The form type is picked from the list again on each edit, so later values come from the
        // current list.
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
        pdfPageNum = theCurrentPage;
        Gson gson = new Gson();
        HashMap<String, String> mapDefectParams = gson.fromJson(defectParamJsonList,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        // The map is parsed again from defectParamJsonList on every call, because the next step
        // writes into it. The stored template JSON therefore stays the same from one call to the
        // next.
        HashMap<String, String> paramsHashMap = makeparamsForCreateObservation(pfObservationDetailsVO,
                mapDefectParams, locationVOForPaste, theOfflineFormId);
        // An empty offline form id means this is a new pin, so the annotation is created from the
        // params built above. An existing form keeps its own coordinates and annotation id
        // instead.
        if (TextUtils.isEmpty(theOfflineFormId) && mProjectFormTypeVO != null) {
            createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(),
                    mProjectFormTypeVO.getCode(), null, true,
                    locationVOForPaste, paramsHashMap, true);
        } else {
            paramsHashMap.put("coordinates", pfObservationDetailsVO.getObservationCoordinates());
            paramsHashMap.put("annotationId", pfObservationDetailsVO.getAnnotationId());
        }
        paramsHashMap.put("page_number", String.valueOf(pdfPageNum));
        if (pfObservationDetailsVO != null) {
            paramsHashMap.put("template_type_id", String.valueOf(pfObservationDetailsVO.getTemplateType()));
        }
        if (mProjectFormTypeVO != null) {
            paramsHashMap.put("appBuilderId",
                    mProjectFormTypeVO.getAppBuilderCode());
            paramsHashMap.put("formTypeCode", mProjectFormTypeVO.getCode());
            paramsHashMap.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
            paramsHashMap.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
            // The form type's template type is used only when the observation has none, meaning
            // its value is below 1.
            if (pfObservationDetailsVO == null || pfObservationDetailsVO.getTemplateType() < 1) {
                paramsHashMap.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
            }

        }
        Defect_BO.createFormForPaste(CommonAppDefectBaseFragment.this, paramsHashMap, false);
        // Records the link so later delete or edit calls can find this form by annotation id. New
        // forms with no annotation id are keyed to themselves.
        if (TextUtils.isEmpty(paramsHashMap.get("annotationId"))) {
            mapFormIdAnnotId.put(paramsHashMap.get("offlineFormId"), paramsHashMap.get("offlineFormId"));
        } else {
            mapFormIdAnnotId.put(paramsHashMap.get("offlineFormId"), paramsHashMap.get("annotationId"));
        }
    }
}
