/*
 * Lets the user reply to an existing defect observation by choosing a new status, typing a comment
 * and adding attachments, then submits that reply as a new form message. The dialog reuses the
 * layout and status spinner of DefectResponseDialog, presets the spinner to the observation's
 * current status, and enables it according to the latest message. On Send, it validates the input,
 * stamps a creation date on the observation, fills the caller's jsonDataMap with form field
 * values, and wraps it as JSON with request parameters. The result goes to Quality_BO or Defect_BO
 * through the hosting fragment. The dialog registers with EventBus in onCreate and unregisters in
 * onDetachedFromWindow.
 */
package com.fennorio.adoddle.phone.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Reply variant of DefectResponseDialog; the caller must call the quality setters before the user
 * taps Send, because onClick reads them only then.
 */
public class OpenDefectResponseDialog extends DefectResponseDialog implements View.OnClickListener {
    /**
     * Map owned by the caller and changed in place on every Send, so the caller sees the filled
     * keys and each later Send overwrites them.
     */
    private final HashMap<String, String> jsonDataMap;
    private final PFObservationDetailsVO mPFObservationVO;
    /**
     * Already-uploaded documents whose ids are sent as attachedDocs; the constructor replaces this
     * initial list with its argument, which may be null.
     */
    private ArrayList<DocumentVO> formAttachments = new ArrayList<>();
    private final ProgressDialog progressDialog;
    /**
     * Chooses the Quality_BO route on Send; deliverableActivityId and planId are only read when
     * this is true.
     */
    private boolean isFromQuality;
    private String deliverableActivityId;
    private String planId;
    /**
     * Latest message of the observation, picked in setLayoutViews; it decides whether the status
     * can change, whose id goes into DS_PROJDISTUSERS and whether the assignee or the originator
     * becomes AssignedToUser.
     */
    private Msg_VO lastMsgVO;

    /**
     * Copies the status list, current status name, project id and observation id into inherited
     * fields that the base dialog and the parameter builder read. The progress dialog uses
     * mActivity, so it can only be created after super(context, fra).
     */
    public OpenDefectResponseDialog(Context context, List<PFStatusVO> mList, PFObservationDetailsVO mPFObservationVO, Fragment fra, HashMap<String, String> jsonDataMap, ArrayList<DocumentVO> formAttachments) {
        super(context, fra);
        this.jsonDataMap = jsonDataMap;
        listStatus = mList;
        this.mPFObservationVO = mPFObservationVO;
        currentStatusName = mPFObservationVO.getStatusName();
        fragment = fra;
        this.formAttachments = formAttachments;
        projectId = mPFObservationVO.getProjectId();
        observationId = mPFObservationVO.getObservationId();
        progressDialog = new ProgressDialog(mActivity, R.style.CustomProgressSpinner);

    }

    public void setIsFromQuality(boolean isFromQuality) {
        this.isFromQuality = isFromQuality;
    }

    public void setDeliverableActivityId(String deliverableActivityId) {
        this.deliverableActivityId = deliverableActivityId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and setup share one try block: if reading the login VO throws, the error is
        // only printed and setLayoutViews is skipped.
        try {
            EventBus.getDefault().register(this);
            usp = CommonUtilities.getLoginVO().getUsp();
            setLayoutViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setLayoutViews() {
        super.setLayoutViews();
        setTitle(mPFObservationVO.getTitle());
        // Takes the last message as the latest one, for example index 2 of three messages; a
        // single message is read at index 0.
        if (mPFObservationVO.getMessages() != null) {
            if (mPFObservationVO.getMessages().size() > 1) {
                int lastIndex = mPFObservationVO.getMessages().size() - 1;
                lastMsgVO = mPFObservationVO.getMessages().get(lastIndex);
            } else {
                lastMsgVO = mPFObservationVO.getMessages().get(0);
            }
        }
        // A Verified observation locks the spinner. Otherwise the status can change only when the
        // latest message carries at least one action.
        if (mPFObservationVO.getStatusName().equalsIgnoreCase("Verified")) {
            spinnerStatus.setEnabled(false);
        } else if (lastMsgVO.getActions().size() > 0) {
            setStatusChangeLogic(mPFObservationVO.getStatusName());
        } else {
            disableStatusChange();
        }
        // Selects the first status whose name matches exactly; unlike the case-insensitive checks
        // above, a difference in case means no match, and the spinner keeps its default position.
        for (int i = 0; i < listStatus.size(); i++) {
            PFStatusVO pfstatusVo = listStatus.get(i);
            if (pfstatusVo.getStatusName().equals(mPFObservationVO.getStatusName())) {
                spinnerStatus.setSelection(i);
                break;
            }
        }
        // Binds the new-attachment list aListofAttachement to the view;
        // makeparamsForCreateObservation later reads the same list to add upload files.
        mTabletAdapterAttachement = new Tablet_Adapter_Attachement(mActivity, aListofAttachement, fragment, false, null);
        mAttachmentList.setAdapter(mTabletAdapterAttachement);
    }

    @Override
    public void onClick(View view) {
        // The base dialog handles its shared buttons first; only btnSend is handled here.
        super.onClick(view);
        if (view.getId() == R.id.btnSend) {
            try {
                if (validate()) {
                    // The limit is checked after validate: 11 new attachments show the message
                    // formatted with 10, and nothing is sent.
                    if (aListofAttachement != null && aListofAttachement.size() > 10) {
                        CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.attachment_add_limit_msg), 10), Toast.LENGTH_LONG);
                        return;
                    }
                    CommonUtilities.hideKeyboard(mActivity, view);
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.add(Calendar.DAY_OF_MONTH, 7);

                    // Must run before the parameters are built, because
                    // makeparamsForCreateObservation copies this date into the FormCreationDate
                    // keys.
                    mPFObservationVO.setOfflineFormCreationDate(offlineFormCreationDate());
                    HashMap<String, String> params = makeparamsForCreateObservation(mPFObservationVO, jsonDataMap);

                    // Both routes get the same parameters; the quality route adds
                    // deliverableActivityId and planId, which stay null in the map if their
                    // setters were never called.
                    if(isFromQuality){
                        params.put("deliverableActivityId", deliverableActivityId);
                        params.put("planId", planId);
                        // The hosting fragment must implement NativeChangeListener. Otherwise the
                        // cast throws, and the catch below prints it and tells the user.
                        Quality_BO.saveCreateForm((NativeChangeListener) fragment, params, true);
                    }else {
                        Defect_BO.createForm((NativeChangeListener) fragment, params, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtilities.showToast(mActivity, mActivity.getString(R.string.error_message), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Formats the current time as date, time and zone abbreviation using the project's date-format
     * helper; returns an empty string if formatting throws.
     */
    private String offlineFormCreationDate() {
        String offlineDate = "";
        try {
            SimpleDateFormat sdf = CommonExtensionKt.getDateFormat("yyyy-MM-dd HH:mm:ss z");
            offlineDate = sdf.format(Calendar.getInstance().getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offlineDate;
    }

    /**
     * Works in two stages: first it fills jsonDataMap with form field keys, most of them written
     * twice under a "_" and an "xdoc_" prefix, then it serializes the map with Gson into
     * offlineFormDataJson next to the request fields. Later puts overwrite earlier ones;
     * OriginatorId is first the logged-in user and then the observation's originator, and
     * DS_WORKINGUSER is set and then blanked.
     */
    private HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO selectedObs, HashMap<String, String> jsonDataMap) {
        HashMap<String, String> paramData = new HashMap<>();
        Gson gson = new Gson();
        String json = " ";
        // Keeps the part of the user id before the first "$$", so "123$$x" gives "123"; the result
        // reads "id | name, org # name, org".
        String loggedInUserInfo = usp.getUser_id().split("\\$\\$")[0] + " | " + usp.getUserName() + ", " + usp.getOrgName() + " # " + usp.getUserName() + ", " + usp.getOrgName();
        jsonDataMap.put("_0_0_0_0_my:ORI_FORMTITLE", selectedObs.getTitle());
        jsonDataMap.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", selectedObs.getTitle());
        jsonDataMap.put("xdoc_0_0_0_16_my:ExpectedFinishDays", selectedObs.getFormDueDays());
        // The description fields repeat the first message's content, while DS_FORMCONTENT carries
        // the reply typed into descedit.
        jsonDataMap.put("xdoc_0_0_0_4_my:DefectDescription", selectedObs.getMessages().get(0).getMsg_content1());
        jsonDataMap.put("xdoc_0_0_0_13_my:Defect_Description", selectedObs.getMessages().get(0).getMsg_content1());
        jsonDataMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1", selectedObs.getMessages().get(0).getMsg_content1());
        jsonDataMap.put("xdoc_0_1_4_11_my:DS_FORMCONTENT", descedit.getText().toString());
        jsonDataMap.put("_0_0_0_3_my:DefectTyoe", selectedObs.getObservationDefectType());
        jsonDataMap.put("xdoc_0_0_0_3_my:DefectTyoe", selectedObs.getObservationDefectType());
        jsonDataMap.put("xdoc_0_0_0_5_my:Location", selectedObs.getLocation());
        jsonDataMap.put("_0_0_0_5_my:Location", selectedObs.getLocation());
        jsonDataMap.put("_0_0_0_6_my:StartDate", selectedObs.getStartDate());
        jsonDataMap.put("xdoc_0_0_0_6_my:StartDate", selectedObs.getStartDate());
        jsonDataMap.put("xdoc_0_0_0_17_my:DistributionDays", selectedObs.getFormDueDays());
        // The creation date is written only if the template already holds one of the two keys;
        // otherwise neither key is added.
        if (jsonDataMap.containsKey("xdoc_0_0_0_20_my:FormCreationDate")
                || jsonDataMap.containsKey("_0_0_0_20_my:FormCreationDate")) {
            jsonDataMap.put("xdoc_0_0_0_20_my:FormCreationDate", selectedObs.getOfflineFormCreationDate());
            jsonDataMap.put("_0_0_0_20_my:FormCreationDate", selectedObs.getOfflineFormCreationDate());
        }

        // For a Resolved observation, a stored originator-side responder different from the
        // current user is replaced by the current user; in every other case the stored value is
        // kept. For example, stored "42", current user "57" and status Resolved give "57".
        String LoggedInUserId = CommonUtilities.getPlainValue(CommonUtilities.getUserID(mActivity));
        if (selectedObs.getLastResponderForOriginator() != null) {
            if (!selectedObs.getLastResponderForOriginator().equalsIgnoreCase(LoggedInUserId) && selectedObs.getStatusName().equalsIgnoreCase("Resolved")) {
                jsonDataMap.put("xdoc_0_0_0_19_my:LastResponder_For_Originator", LoggedInUserId);
                jsonDataMap.put("_0_0_0_19_my:LastResponder_For_Originator", LoggedInUserId);
            } else {
                jsonDataMap.put("xdoc_0_0_0_19_my:LastResponder_For_Originator", selectedObs.getLastResponderForOriginator());
                jsonDataMap.put("_0_0_0_19_my:LastResponder_For_Originator", selectedObs.getLastResponderForOriginator());
            }
        }
        // The same rule applies on the assignee side, but it triggers on the Open status.
        if (selectedObs.getLastResponderForAssignedTo() != null) {
            if (!selectedObs.getLastResponderForAssignedTo().equalsIgnoreCase(LoggedInUserId) && selectedObs.getStatusName().equalsIgnoreCase("Open")) {
                jsonDataMap.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", LoggedInUserId);
                jsonDataMap.put("_0_0_0_18_my:LastResponder_For_AssignedTo", LoggedInUserId);
            } else {
                jsonDataMap.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", selectedObs.getLastResponderForAssignedTo());
                jsonDataMap.put("_0_0_0_18_my:LastResponder_For_AssignedTo", selectedObs.getLastResponderForAssignedTo());
            }
        }

        jsonDataMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", usp.getUserName() + "," + usp.getOrgName());
        jsonDataMap.put("xdoc_0_0_0_8_my:OriginatorId", loggedInUserInfo);
        String projDistUserId;
        // With a latest message the assignee becomes AssignedToUser, otherwise the originator;
        // both use the form "id#name, org".
        if (lastMsgVO != null) {
            projDistUserId = selectedObs.getAssignedToUserId() + "#" + selectedObs.getAssignedToUserName().trim() + ", " + selectedObs.getAssignedToUserOrgName().trim();
        } else {
            projDistUserId = selectedObs.getOriginatorId() + "#" + selectedObs.getOriginatorUserName().trim() + ", " + selectedObs.getOriginatorOrgName().trim();
        }
        jsonDataMap.put("_0_0_0_10_0_0_my:AssignedToUser", projDistUserId);
        jsonDataMap.put("xdoc_0_0_0_10_0_0_my:AssignedToUser", projDistUserId);
        // Any exception in this block only skips its remaining steps; building of the map and
        // parameters goes on.
        try {
            // Stores the text after the first "#", so "12#Jo, Org" gives "Jo, Org".
            if (projDistUserId.split("#").length > 1) {
                jsonDataMap.put("xdoc_0_0_0_22_my:Assigned", projDistUserId.split("#")[1]);
            }
            if (selectedObs != null) {
                String locat = selectedObs.getLocation();
                // Keeps the text after the last "|", so "A|B|Room 1" gives "Room 1"; a location
                // without "|" is kept whole, since lastIndexOf returns -1.
                jsonDataMap.put("xdoc_0_0_0_23_my:LocationName", locat.substring(locat.lastIndexOf("|") + 1));
            }
            jsonDataMap.put("xdoc_0_0_0_24_my:DS_Logo", "images/asite.gif");
            if (selectedObs != null) {
                jsonDataMap.put("xdoc_0_0_0_25_my:Issue_Type", selectedObs.getObservationDefectType());
            }

            // Reformats the start date from year-month-day to day, month abbreviation and year,
            // using the device's default locale for the month name; a date that doesn't parse
            // throws into the catch below.
            if (selectedObs != null && selectedObs.getStartDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dt = sdf.parse(selectedObs.getStartDate());
                sdf = new SimpleDateFormat("dd-MMM-yyyy");
                jsonDataMap.put("xdoc_0_0_0_21_my:StartDateDisplay", sdf.format(dt));
            }
            // These data-source entries are cleared only when present, so templates without them
            // don't gain the keys.
            if (jsonDataMap.containsKey("DS_getDefectTypesForProjects_pf")) {
                jsonDataMap.put("DS_getDefectTypesForProjects_pf", "");
            }
            if (jsonDataMap.containsKey("DS_getAllLocationByProject_PF")) {
                jsonDataMap.put("DS_getAllLocationByProject_PF", "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String defaultDueDays = "13";
        if (jsonDataMap.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays")) {
            defaultDueDays = "411";
        }
        jsonDataMap.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE", defaultDueDays);
        // selectedStatusVO is the status picked in the base dialog and must be set here: Verified
        // sends the action "7#", and every other status sends "3#Respond".
        if (selectedStatusVO.getStatusName().equalsIgnoreCase("Verified")) {
            jsonDataMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "7#");
        } else {
            jsonDataMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        }
        jsonDataMap.put("xdoc_0_0_1_0_my:Comments", descedit.getText().toString());
        // Names DS_ALL_FORMSTATUS as the field to update; that field holds "statusId # statusName"
        // of the chosen status.
        jsonDataMap.put("xdoc_param_update_id", "_0_1_4_17_5_my:DS_ALL_FORMSTATUS");
        jsonDataMap.put("isForReply", "true");
        jsonDataMap.put("msg_type_code", "RES");
        jsonDataMap.put("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS", selectedStatusVO.getStatusId() + " # " + selectedStatusVO.getStatusName());
        jsonDataMap.put("xdoc_0_1_4_17_0_my:DS_FORMSTATUS", "Open");
        jsonDataMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", lastMsgVO.getOriginatoUserID());
        // Overwrites the logged-in user's OriginatorId from above with the observation's
        // originator, in the same "id | name, org # name, org" layout.
        loggedInUserInfo = selectedObs.getOriginatorId() + " | " + selectedObs.getOriginatorUserName() + ", " + selectedObs.getOriginatorOrgName() + " # " + selectedObs.getOriginatorUserName() + ", " + selectedObs.getOriginatorOrgName();
        jsonDataMap.put("xdoc_0_0_0_8_my:OriginatorId", loggedInUserInfo);
        jsonDataMap.put("xdoc_0_0_0_5_my:Location", selectedObs.getLocation());
        jsonDataMap.put("_0_0_0_5_my:Location", selectedObs.getLocation());
        jsonDataMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", "");
        jsonDataMap.put("xdoc_0_1_0_1_my:DS_WORKINGUSERROLE", "");
        jsonDataMap.put("xdoc_0_1_4_0_my:DS_FORMID", selectedObs.getCode());
        jsonDataMap.put("xdoc_0_1_2_0_my:DS_PROJECTNAME", "");
        jsonDataMap.put("xdoc_0_1_2_1_my:DS_CLIENT", "");
        jsonDataMap.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");
        jsonDataMap.put("_0_0_0_7_my:ExpectedFinishDate",selectedObs.getExpectedFinishDate());
        jsonDataMap.put("xdoc_0_0_0_7_my:ExpectedFinishDate",selectedObs.getExpectedFinishDate());

        if (!jsonDataMap.isEmpty()) {
            json = gson.toJson(jsonDataMap);
            // Starts a fresh map for the request; the form data travels only inside
            // offlineFormDataJson.
            paramData = new HashMap<>();
            paramData.put("ASessionID", usp.getaSessionId());
            paramData.put("offlineFormDataJson", json);
            paramData.put("appType", "2");
            paramData.put("instanceGroupId", String.valueOf(selectedObs.getInstanceGroupId()));
            // Built as "2_<projectId>_<formTypeId>".
            paramData.put("formSelectRadiobutton", "2" + "_" + projectId + "_" + selectedObs.getFormTypeId());
            paramData.put("project_id", projectId);
            paramData.put("isFromApps", "true");
            paramData.put("isFromAndroidApp", "true");
            paramData.put("isUploadAttachmentInTemp", "false");
            paramData.put("applicationId", "3");
            paramData.put("isDraft", "false");
            paramData.put("save_draft", "0");
            paramData.put("formAction", "create");
            paramData.put("msg_type_code", "RES");
            paramData.put("msg_type_id", "2");
            paramData.put("isForReply", "true");
            paramData.put("parent_msg_id", selectedObs.getMsgId());
            paramData.put("formId", String.valueOf(selectedObs.getFormId()));
            paramData.put("appBuilderId", "SNG-DEF");
            paramData.put("originatorId", String.valueOf(selectedObs.getOriginatorId()));
            paramData.put("formTypeId", String.valueOf(selectedObs.getFormTypeId()));
            paramData.put("xsnFile", selectedObs.getXsnFile());
            paramData.put("observationId", String.valueOf(observationId));
            paramData.put("locationId", String.valueOf(selectedObs.getLocationId()));
            paramData.put("isResponseRequired", "true");
            paramData.put("revisionId", selectedObs.getRevisionId());
            paramData.put("template_type_id", String.valueOf(selectedObs.getTemplateType()));
            // String.valueOf returns text even for a null reference, so locationId is written
            // whenever selectedObs is non-null; a failure here only drops assocLocationSelection.
            JSONObject jsonLocationObj = null;
            try {
                jsonLocationObj = new JSONObject();
                if (selectedObs != null && String.valueOf(selectedObs.getLocationId()) != null) {
                    jsonLocationObj.put("locationId", String.valueOf(selectedObs.getLocationId()));
                }
                if (projectId != null) {
                    jsonLocationObj.put("projectId", projectId);
                }
                if (selectedObs != null && selectedObs.getFolderId() != null) {
                    jsonLocationObj.put("folderId", selectedObs.getFolderId());
                }
                paramData.put("assocLocationSelection", jsonLocationObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedObs.getAnnotationId() != null && !selectedObs.getAnnotationId().isEmpty()) {
                paramData.put("annotationId", selectedObs.getAnnotationId());
            }
            if (selectedObs.getObservationCoordinates() != null && !selectedObs.getObservationCoordinates().isEmpty()) {
                paramData.put("coordinates", selectedObs.getObservationCoordinates());
            }

            // Joins the non-empty document ids with a trailing comma, so ids A and B give "A,B,";
            // the key is left out when the list is null or empty.
            StringBuilder bs = new StringBuilder();
            if (formAttachments != null && !formAttachments.isEmpty()) {
                for (DocumentVO docVO : formAttachments) {
                    String docId = docVO.getDoc_id();
                    if (docId != null && !docId.isEmpty()) {
                        bs.append(docId).append(",");
                    }
                }
                paramData.put("attachedDocs", bs.toString());
            }

            // Each new attachment adds upFile0, upFile1 and so on with its path; attachedDocs_ is
            // overwritten on every pass and ends up holding the last file name. If any attachment
            // exists, isUploadAttachmentInTemp becomes true.
            int attachlist_size = aListofAttachement.size();

            for (int i = 0; i < attachlist_size; i++) {
                paramData.put("isUploadAttachmentInTemp", "true");
                paramData.put("attachedDocs_", aListofAttachement.get(i).getFilename());
                paramData.put("upFile" + i, aListofAttachement.get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + aListofAttachement.get(i).getFilename());
                AdoddleLog.d("LOG", "upFile" + i + aListofAttachement.get(i).getAttachmentpath());
            }
        }
        return paramData;
    }

    @Override
    @Subscribe
    public void onEvent(ActivityEvent event) {
        super.onEvent(event);
    }

    /**
     * This dialog has no extra confirm or dismiss handling; the base class requires these hooks.
     */
    @Override
    void onConfirmClickEvent() {

    }

    @Override
    void onDismissCustomEvent() {

    }

    /**
     * Pairs with the registration in onCreate, so a closed dialog no longer receives events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
