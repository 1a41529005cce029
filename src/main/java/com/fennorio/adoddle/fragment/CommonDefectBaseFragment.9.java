package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Shared base for defect screens: it handles duplicate, copy and paste of defects and builds the
 * create-form request; subclasses fill projectId, listFormTypes and the JSON path fields.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener,
        NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener,
        DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    public String projectId;
    public int CREATE_DEFECT_FROM;

    protected String recentDefectList;
    protected String defectParamJsonList;
    protected String defectAllLocationPathJson;
    protected String defectManageTypeJson;
    protected String filePathDefectParamJson;
    protected String filePathRecentDefectJSON;
    protected String filePathAllLocationPathDataJSON;
    protected String filePathManageTypesPathDataJSON;
    private IBaseDefectActionListener callingFragment;
    public String revisionId;
    public FilesFolderListVO mFilesFolderListVO;
    public int pdfPageNum;
    public String annotationId;
    public double xCordinate;
    public double yCordinate;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public ArrayList<ProjectFormTypeVO> listFormTypes;

    @Override
    public void onDuplicateClick(FormDetailsVO formDetailsVO, int formDetailPosition, String defectDetails) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDuplicate", 2);
        bundle.putString("project_id", projectId);
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        // A null defectDetails clears the stored folder, so no locationId is sent, and it stays
        // cleared for later calls.
        if (defectDetails == null) {
            mFilesFolderListVO = null;
        }
        if (null != mFilesFolderListVO) {
            // Assumes a stored folder always has a location tree detail.
            bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
        }
        if (mProjectFormTypeVO == null) {
            return;
        }
        if (mProjectFormTypeVO != null) {
            if (!CommonUtilities.isUserOnline(mActivity) && !mProjectFormTypeVO.isCanCreateForm()) {
                showPermissionDialogue();
                return;
            }
            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
        }


        Fragment frag = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (frag instanceof TabletPlanViewFragment) {
            try {
                ((TabletPlanViewFragment) frag).setSelectedData(4, new Rect(638.6145873,465.2397582,810.1415106,203.7824969), pdfPageNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // copyObservation sets CREATE_DEFECT_FROM to 15 and nothing shown resets it, so pushpin
        // data is added to every later duplicate as well.
        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putString("annotationId", annotationId);
            bundle.putBoolean("createPushPin", true);
        }
        bundle.putString("form_type_name", "");
        // The bundle gets the file paths while the callback gets the raw JSON strings; both pairs
        // must describe the same data.
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        // formDetailsVO must not be null.
        bundle.putLong("observationId", formDetailsVO.getObservationId());
        bundle.putString("formId", formDetailsVO.getFormId());
        bundle.putString("msgId", formDetailsVO.getMsgId());


        if (mProjectFormTypeVO != null) {
            bundle.putString("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
            bundle.putString("formTypeCode", mProjectFormTypeVO.getCode());
            bundle.putString("formTypeName", mProjectFormTypeVO.getFormTypeName());
            bundle.putString("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

        }

        callingFragment.openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
    }


    @Subscribe
    public void onEvent(Preference preference) {
        // Any Preference posted on the EventBus reloads the recent list, but only while this
        // fragment is registered.
        callRecentDefectList();
    }


    /**
     * Changes the observation in place: description, due days, start date and assignee. It needs
     * at least one message, or get(0) throws.
     */
    protected void createDefectForPasteObservation(PFObservationDetailsVO observation) {
        observation.setDescription(observation.getMessages().get(0).getMsg_content1());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);
        Calendar c1 = Calendar.getInstance();

        // Due days are worked out from the old start and finish dates, so this must run before the
        // start date is set to today below. Dates ten days apart give "10"; the same day or a
        // finish before the start gives "1". The span is in whole 24-hour blocks, so a span losing
        // an hour to daylight saving drops a day. If a date cannot be parsed, due days stay as
        // they were.
        if (CommonUtilities.CheckWhetherStringIsZero(observation.getFormDueDays())) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(observation.getStartDate()));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(sdf.parse(observation.getExpectedFinishDate()));
                long diffDays = (calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);

                observation.setFormDueDays(String.valueOf(diffDays > 0 ? diffDays : 1));
                c1.add(Calendar.DATE, (int) diffDays);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar c = Calendar.getInstance();
        observation.setStartDate(sdf.format(c.getTime()));

        String assigneduser;
        if (observation.getDistVO() != null) {
            UserVO user = observation.getDistVO();
            // The assignee is "id#name, org", with the user id cut at the first "$$" (e.g. "12$$x"
            // becomes "12"). The '#' splits further on depend on this shape.
            assigneduser = user.getUserID().split("\\$\\$")[0] + "#" + user.getUserName() + ", " + user.getOrgName();
        } else {
            assigneduser = observation.getAssignedToUserId() + "#" + observation.getAssignedToUserName() + ", " + observation.getAssignedToUserOrgName();
        }

        observation.setAssignUser(assigneduser);
    }

    /**
     * Writes into the caller's formdata and returns a new params map. filesFolderListVO must not
     * be null, and getAttachments() must not return null.
     */
    protected HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO observation, HashMap<String, String> formdata, FilesFolderListVO filesFolderListVO, String id) {
        UserSessionProfile usp = CommonUtilities.getUsp();
        HashMap<String, String> params = new HashMap<>();

        // For id "12$$x", name "User" and org "Org" this gives "12 | User, Org # User, Org".
        String originatorId = (usp.getUser_id().split("\\$\\$")[0]) + " | " + (usp.getUserName()) + ", " + usp.getOrgName() + " # " + usp.getUserName() + ", " + usp.getOrgName();
        formdata.put("_0_0_0_0_my:ORI_FORMTITLE", observation.getTitle());
        formdata.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", observation.getTitle());

        formdata.put("xdoc_0_0_0_4_my:DefectDescription", observation.getDescription());
        formdata.put("xdoc_0_0_0_13_my:Defect_Description", observation.getDescription());
        formdata.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1", observation.getDescription());
        formdata.put("xdoc_0_1_4_12_my:DS_FORMCONTENT", observation.getDescription());
        formdata.put("xdoc_0_1_4_11_my:DS_FORMCONTENT", observation.getDescription());

        // The location keys are written only when both the folder title and the path are present;
        // otherwise they keep any template value.
        if (filesFolderListVO.getFolder_title() == null || filesFolderListVO.getFolder_title().isEmpty() || filesFolderListVO.getFolderPath() == null || filesFolderListVO.getFolderPath().isEmpty()) {

        } else {
            formdata.put("xdoc_0_0_0_5_my:Location", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "|" + filesFolderListVO.getFolder_title() + "|" + filesFolderListVO.getFolderPath());
            formdata.put("_0_0_0_5_my:Location", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "|" + filesFolderListVO.getFolder_title() + "|" + filesFolderListVO.getFolderPath());
        }
        formdata.put("_0_0_0_6_my:StartDate", observation.getStartDate());
        formdata.put("xdoc_0_0_0_6_my:StartDate", observation.getStartDate());
        formdata.put("_0_0_0_7_my:ExpectedFinishDate", "");
        formdata.put("xdoc_0_0_0_7_my:ExpectedFinishDate", "");
        formdata.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE", observation.getFormDueDays());

        formdata.put("xdoc_0_0_0_16_my:ExpectedFinishDays", observation.getFormDueDays());
        formdata.put("xdoc_0_0_0_17_my:DistributionDays", observation.getFormDueDays());

        // The creation date is only replaced when the template already has one of these keys, so
        // it is never added.
        if (formdata.containsKey("xdoc_0_0_0_20_my:FormCreationDate") || formdata.containsKey("_0_0_0_20_my:FormCreationDate")) {
            formdata.put("xdoc_0_0_0_20_my:FormCreationDate",observation.getOfflineFormCreationDate());
            formdata.put("_0_0_0_20_my:FormCreationDate", observation.getOfflineFormCreationDate());
        }

        formdata.put("_0_0_0_3_my:DefectTyoe", observation.getObservationDefectType());
        formdata.put("xdoc_0_0_0_3_my:DefectTyoe", observation.getObservationDefectType());
        formdata.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", usp.getUserName() + "," + usp.getOrgName());
        formdata.put("xdoc_0_0_0_8_my:OriginatorId", originatorId);
        formdata.put("_0_0_0_10_0_0_my:AssignedToUser", observation.getAssignUser());

        formdata.put("xdoc_0_0_0_10_0_0_my:AssignedToUser", observation.getAssignUser());


        if (observation.getAssignUser() != null) {
            // The text before the first '#' is the user id.
            formdata.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", observation.getAssignUser().split("\\#")[0]);
            formdata.put("_0_0_0_18_my:LastResponder_For_AssignedTo", observation.getAssignUser().split("\\#")[0]);
        }

        try {
            if (observation != null && observation.getAssignUser() != null) {
                String assign = observation.getAssignUser();
                String[] assignedTo;
                // The text after the first '#' is "name, org"; nothing is written without a '#'.
                if (assign.split("#").length > 1) {
                    assignedTo = assign.split("#");
                    formdata.put("xdoc_0_0_0_22_my:Assigned", assignedTo[1]);
                }
            }


            if (filesFolderListVO != null) {
                formdata.put("xdoc_0_0_0_23_my:LocationName", filesFolderListVO.getFolderPath());
            }
            formdata.put("xdoc_0_0_0_24_my:DS_Logo","images/asite.gif");
            if (observation != null) {
                formdata.put("xdoc_0_0_0_25_my:Issue_Type", observation.getObservationDefectType());
            }

            if (observation != null && observation.getStartDate() != null) {
                // Turns the yyyy-MM-dd start date into dd-MMM-yyyy. A parse error jumps to the
                // catch, so the entries after it in this block are skipped.
                SimpleDateFormat fromUser = CommonExtensionKt.getDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatYMD   = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");

                formdata.put("xdoc_0_0_0_21_my:StartDateDisplay", formatYMD.format(fromUser.parse(observation.getStartDate())));
            }

            // These data-source keys are blanked only when present, so they are never added.
            if (formdata.containsKey("DS_getDefectTypesForProjects_pf")) {
                formdata.put("DS_getDefectTypesForProjects_pf", "");
            }
            if (formdata.containsKey("DS_getAllLocationByProject_PF")) {
                formdata.put("DS_getAllLocationByProject_PF", "");
            }


            if (observation != null && observation.getStatusName() != null) {
                String statusCode = observation.getStatusId();
                String statusName = observation.getStatusName();
            }

            formdata.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        formdata.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE", formdata.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays") ? "401" : "3");
        formdata.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        if (observation.getDistVO() != null) {
            UserVO user = observation.getDistVO();
            formdata.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", user.getUserID().split("\\$\\$")[0]);
        } else {
            formdata.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", observation.getAssignedToUserId());
        }

        if (!formdata.isEmpty()) {
            Gson gson = new Gson();
            // formdata is turned into JSON here; entries added to it later do not reach
            // offlineFormDataJson.
            String json = gson.toJson(formdata);
            params = new HashMap<>();
            params.put("offlineFormDataJson", json);
            params.put("appType","2");
            params.put("instanceGroupId", observation.getInstanceGroupId());
            params.put("hasAttachement", "false");
            params.put("isUploadAttachmentInTemp", "false");
            params.put("formSelectRadiobutton", "2_" + projectId + "_" + observation.getFormTypeId());
            params.put("project_id", projectId);
            params.put("isFromApps", "true");
            params.put("isFromAndroidApp", "true");
            params.put("isResponseRequired", "true");
            params.put("applicationId", "3");
            params.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "");
            params.put("revisionId", filesFolderListVO.getPfLocationTreeDetail().getRevisionId());
            try {
                JSONObject locationObject = new JSONObject();
                if (filesFolderListVO.getPfLocationTreeDetail() != null && ((filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "") != null))
                    locationObject.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "");

                if (projectId != null)
                    locationObject.put("projectId", projectId);
                if (this.mFilesFolderListVO != null && (this.mFilesFolderListVO.getFolderId() != null))
                    locationObject.put("folderId", this.mFilesFolderListVO.getFolderId());

                params.put("assocLocationSelection", locationObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null or empty id falls back to the current time in milliseconds.
            params.put("offlineFormId", TextUtils.isEmpty(id) ? String.valueOf(System.currentTimeMillis()) : id);
            if (observation.getAssignUser() != null) {
                formdata.put("assignedToUser", observation.getAssignUser().split("\\#")[0]);
                params.put("assignedToUser", observation.getAssignUser().split("\\#")[0]);
            }

            params.put("isDraft", "false");
            params.put("save_draft", "0");
            params.put("formAction", "create");
            params.put("msg_type_id", "1");
            params.put("msg_type_code", "ORI");

            // Files go in as upFile0, upFile1, ..., while attachedDocs_ is overwritten each pass
            // and keeps the last filename. The temp-upload flag becomes "true" only when there is
            // at least one attachment.
            for (int i = 0; i < observation.getAttachments().size(); i++) {
                params.put("isUploadAttachmentInTemp", "true");
                params.put("attachedDocs_", observation.getAttachments().get(i).getFilename());
                params.put("upFile" + i, observation.getAttachments().get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + observation.getAttachments().get(i).getFilename() + "");

                AdoddleLog.d("LOG", "upFile" + i + observation.getAttachments().get(i).getAttachmentpath() + "");
            }
        }
        return params;
    }

    @Override
    public void copyObservation(String annotations) {
        CREATE_DEFECT_FROM = 15;
        annotationId = annotations;
        ArrayList<PFObservationVO> obervationDetailsVOList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO selectedCopiedData = null;
        for (PFObservationVO observationVO : obervationDetailsVOList) {
            if (observationVO.getAnnotationId() != null && observationVO.getAnnotationId().equalsIgnoreCase(annotations)) {
                selectedCopiedData = observationVO;
                break;
            }
        }
        if (selectedCopiedData != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("observationId", String.valueOf(selectedCopiedData.getObservationId()));
            param.put("projectId", projectId);
            param.put("isAllowToCompleteAction", "false");
            param.put("template_type_id", String.valueOf(selectedCopiedData.getTemplateType()));

            Defect_BO.copyObservationFromPlanView(this, param, true);
        }
    }

}
