/*
 * Lets a user reply to a defect observation from a dialog by choosing a status, entering a comment
 * and attaching files, then submitting the reply as a form. Each of the three constructors fills
 * the dialog from a different source: form details, observation details or an observation summary.
 * On send, the dialog uses observation details it already holds, or requests them first. It then
 * requests the form template JSON by form type id. Both server replies come back through
 * updateChange, keyed by operation type. The template map is merged with observation, user, status
 * and comment values, wrapped in request parameters, and passed to Defect_BO.createForm with the
 * target fragment as listener.
 */
package com.fennorio.adoddle.phone.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class InLineDefectResponseDialog extends DefectResponseDialog implements NativeChangeListener {

    /**
     * Form template values returned for operation "11". Replaced by the parsed reply, then filled
     * in by makeparamsForCreateObservation before it is serialised into the request.
     */
    private HashMap<String, String> jsonDataMap = new HashMap<>();
    /**
     * Set only by the form-details constructor. Later used only as a fallback source of the
     * template type id.
     */
    private FormDetailsVO mFormDetailsVO;
    /**
     * Full observation details. Set by its own constructor, or filled from the operation "22"
     * reply. onClick checks it to decide whether details must be fetched first.
     */
    private PFObservationDetailsVO mPFObservationVO;
    /**
     * Set only by the observation-summary constructor. It supplies the title and serves as the
     * last fallback for the template type id.
     */
    private PFObservationVO mPFObservation;
    /**
     * Message chosen by processObservationDetails. Whether it is non-null decides between the
     * assignee and the originator when the assigned user is built.
     */
    private Msg_VO lastMsgVO;
    private int currentchangingposition;
    /**
     * Copied from whichever source object the constructor received. When true, send is refused
     * with an alert.
     */
    private Boolean isAvailableInQuality;

    /**
     * Status name comes from the form's status record when there is one, and otherwise from its
     * plain status text.
     */
    public InLineDefectResponseDialog(Context context, List<PFStatusVO> listStatus, Fragment targetFragment, FormDetailsVO mFormDetailsVO, PFStatusVO selectedStatusVO) {
        super(context, targetFragment);

        this.listStatus = listStatus;
        this.mFormDetailsVO = mFormDetailsVO;

        PFStatusVO currentStatusVO = mFormDetailsVO.getStatusRecordStyle();
        if (currentStatusVO != null) {
            currentStatusName = currentStatusVO.getStatusName();
        } else {
            currentStatusName = mFormDetailsVO.getStatusText();
        }
        fragment = targetFragment;
        observationId = mFormDetailsVO.getObservationId();
        projectId = mFormDetailsVO.getProjectId();
        this.selectedStatusVO = selectedStatusVO;
        isAvailableInQuality = mFormDetailsVO.isAvailableInQuality();
    }

    /**
     * Here the current status name is taken from the selected status. This differs from the
     * form-details constructor.
     */
    public InLineDefectResponseDialog(Context context, List<PFStatusVO> listStatus, Fragment targetFragment, PFObservationDetailsVO mPFObservationVO, PFStatusVO selectedStatusVO) {
        super(context, targetFragment);

        this.listStatus = listStatus;
        this.mPFObservationVO = mPFObservationVO;

        currentStatusName = selectedStatusVO.getStatusName();
        fragment = targetFragment;
        observationId = mPFObservationVO.getObservationId();
        projectId = mPFObservationVO.getProjectId();
        this.selectedStatusVO = selectedStatusVO;
        isAvailableInQuality = mPFObservationVO.isAvailableInQuality();
    }

    /**
     * Same setup as the observation-details constructor, but it stores only the summary, so
     * sending must fetch the details first.
     */
    public InLineDefectResponseDialog(Context context, List<PFStatusVO> listStatus, Fragment targetFragment, PFObservationVO mPFObservation, PFStatusVO selectedStatusVO) {
        super(context, targetFragment);

        this.listStatus = listStatus;
        this.mPFObservation = mPFObservation;

        currentStatusName = selectedStatusVO.getStatusName();
        fragment = targetFragment;
        observationId = mPFObservation.getObservationId();
        projectId = mPFObservation.getProjectId();
        this.selectedStatusVO = selectedStatusVO;
        isAvailableInQuality = mPFObservation.isAvailableInQuality();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDetachedFromWindow. The two calls must stay
            // paired, or EventBus keeps a reference to a closed dialog.
            EventBus.getDefault().register(this);
            LoginVO loginVO = CommonUtilities.getLoginVO();
            // The title comes from whichever of the three source objects was given, checked in
            // constructor order from details to summary to form.
            if (mPFObservationVO != null) {
                setTitle(mPFObservationVO.getTitle());
            } else if (mPFObservation != null) {
                setTitle(mPFObservation.getTitle());
            } else {
                setTitle(mFormDetailsVO.getTitle());
            }
            // usp must be set before any submit, because makeparamsForCreateObservation reads the
            // user id, name and organisation from it.
            usp = loginVO.getUsp();
            setLayoutViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setLayoutViews() {
        super.setLayoutViews();

        // Preselects the spinner entry whose name matches the selected status, using a
        // case-sensitive equals. If nothing matches, the spinner keeps its default position.
        for (int i = 0; i < listStatus.size(); i++) {
            if (listStatus.get(i).getStatusName().equals(selectedStatusVO.getStatusName())) {
                spinnerStatus.setSelection(i);
                break;
            }
        }

        // The adapter is built with the dialog's attachment list, so items added to
        // aListofAttachement are what makeparamsForCreateObservation uploads.
        mTabletAdapterAttachement = new Tablet_Adapter_Attachement(mActivity, aListofAttachement, fragment, false, null);
        mAttachmentList.setAdapter(mTabletAdapterAttachement);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnSend) {
            try {
                // The checks run in order: quality association, then validate(), then the
                // attachment count. The first failure stops the send before any request goes out.
                if (isAvailableInQuality) {
                    CommonUtilities.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.err_msg_form_from_quality_associated));
                    return;
                }
                if (!validate()) {
                    return;
                }
                // Up to 10 attachments are allowed. With 11, the toast shows the limit and nothing
                // is sent.
                if (aListofAttachement != null && aListofAttachement.size() > 10) {
                    CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.attachment_add_limit_msg), 10), 1);
                    return;
                }
                CommonUtilities.hideKeyboard(mActivity, v);
                HashMap<String, String> params = new HashMap<>();
                params.put("projectId", projectId);
                params.put("observationId", String.valueOf(observationId));
                params.put("isAllowToCompleteAction", String.valueOf(true));
                // Details already held are processed at once. Otherwise the observation is
                // fetched, and its reply arrives in updateChange as operation "22".
                if (mPFObservationVO != null) {
                    processObservationDetails(mPFObservationVO);
                } else {
                    Defect_BO.getObservationDetail(params, this, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateChange(final String output, final ResponseVO responseVO) {

        // The operation type tells apart the details reply and the template reply, which both come
        // back to this same listener.
        final String action = responseVO.getOPERATION_TYPE();

        // The work is posted to the UI thread because the branches touch views and toasts and may
        // call dismiss.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A null operation type throws inside the try and is only printed. Unknown
                    // types fall through without action.
                    switch (action) {
                        // observation details
                        case "22":
                            if (output != null && !output.isEmpty()) {
                                // The reply is parsed as a JSON array of details, and only the
                                // first element is used. An empty array throws inside the try, so
                                // no template request is made.
                                ArrayList<PFObservationDetailsVO> listObjetcs = new Gson()
                                        .fromJson(output, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                        }.getType());
                                mPFObservationVO = listObjetcs.get(0);
                                processObservationDetails(mPFObservationVO);
                            }
                            break;
                        // form json by form type id
                        case "11":
                            if (output != null && !output.isEmpty()) {
                                // The parsed template map replaces jsonDataMap, so nothing from an
                                // earlier reply carries over.
                                jsonDataMap = new Gson().fromJson(output, new TypeToken<HashMap<String, String>>() {
                                }.getType());
                                // The creation date must be stamped on the details object first,
                                // because makeparamsForCreateObservation copies it into the
                                // form-creation-date keys.
                                mPFObservationVO.setOfflineFormCreationDate(offlineFormCreationDate());
                                HashMap<String, String> formParams = makeparamsForCreateObservation(mPFObservationVO, jsonDataMap);
                                // The target fragment must implement NativeChangeListener, because
                                // the create-form result is delivered to it and not to this
                                // dialog.
                                Defect_BO.createForm((NativeChangeListener) fragment, formParams, true);
                                // The dialog closes right after the request is sent, without
                                // waiting for the result.
                                dismiss();

                            } else if (mPFObservationVO != null && !mPFObservationVO.getStatusName().equalsIgnoreCase("verified") && !CommonUtilities.isUserOnline(mActivity)) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.respond_offline_error), Toast.LENGTH_LONG).show();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the last message as lastMsgVO, resets projectId from the details, and requests the
     * form template. The reply returns through updateChange as operation "11".
     */
    private void processObservationDetails(PFObservationDetailsVO pfObservationDetailsVO) {
        try {
            if (pfObservationDetailsVO.getMessages() != null) {
                // With three messages, the one at index 2 is taken. With exactly one, get(0)
                // returns the same last message.
                if (pfObservationDetailsVO.getMessages().size() > 1) {
                    lastMsgVO = pfObservationDetailsVO.getMessages().get(pfObservationDetailsVO.getMessages().size() - 1);
                } else {
                    lastMsgVO = pfObservationDetailsVO.getMessages().get(0);
                }
            }
            projectId = pfObservationDetailsVO.getProjectId();
            HashMap<String, String> params_get_form_json = new HashMap<>();
            // The project id is sent under both key spellings the request uses.
            params_get_form_json.put("formTypeIds", pfObservationDetailsVO.getFormTypeId());
            params_get_form_json.put("project_id", projectId);
            params_get_form_json.put("projectId", projectId);
            Defect_BO.getFormJsonByFormTypeId(this, params_get_form_json, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String offlineFormCreationDate() {
        String formcreationDate = "";
        try {
            // Formats the current time as year-month-day, a 24-hour time with seconds, and a zone
            // abbreviation. Any failure is printed and an empty string is returned.
            SimpleDateFormat dtFormat = CommonExtensionKt.getDateFormat("yyyy-MM-dd HH:mm:ss z");
            formcreationDate = dtFormat.format(Calendar.getInstance().getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formcreationDate;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO nativeRequestVO) {
        return ((IDoublePane) fragment.getParentFragment()).showRightProgressBar(nativeRequestVO);
    }

    /**
     * Fills mapData in place with the reply values, then serialises it into offlineFormDataJson
     * inside the request map it returns. Later puts overwrite earlier ones for the same key, so
     * the order of writes decides the final values.
     */
    private HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO pfObservationVO, HashMap<String, String> mapData) {
        // let's create the service object
        HashMap<String, String> formData = new HashMap<>();
        // Keeps only the part of the user id before the first "$$". For example, "123$$x" with
        // name "Ann" and organisation "Org" gives "123 | Ann, Org # Ann, Org".
        String strOriginator = "" + usp.getUser_id().split("\\$\\$")[0] + " | " + usp.getUserName() + ", " + usp.getOrgName() + " # " + usp.getUserName() + ", " + usp.getOrgName();

        mapData.put("_0_0_0_0_my:ORI_FORMTITLE", pfObservationVO.getTitle());
        mapData.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", pfObservationVO.getTitle());
        mapData.put("xdoc_0_0_0_16_my:ExpectedFinishDays", pfObservationVO.getFormDueDays());
        // The first message's content is used as the defect description, while the form content
        // field takes the comment text the user typed.
        mapData.put("xdoc_0_0_0_4_my:DefectDescription", pfObservationVO.getMessages().get(0).getMsg_content1());
        mapData.put("xdoc_0_0_0_13_my:Defect_Description", pfObservationVO.getMessages().get(0).getMsg_content1());
        mapData.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1", pfObservationVO.getMessages().get(0).getMsg_content1());
        mapData.put("xdoc_0_1_4_11_my:DS_FORMCONTENT", descedit.getText().toString());
        mapData.put("_0_0_0_3_my:DefectTyoe", pfObservationVO.getObservationDefectType());
        mapData.put("xdoc_0_0_0_3_my:DefectTyoe", pfObservationVO.getObservationDefectType());
        mapData.put("xdoc_0_0_0_5_my:Location", pfObservationVO.getLocation());
        mapData.put("_0_0_0_5_my:Location", pfObservationVO.getLocation());
        mapData.put("_0_0_0_6_my:StartDate", pfObservationVO.getStartDate());
        mapData.put("xdoc_0_0_0_6_my:StartDate", pfObservationVO.getStartDate());
        // The creation date is written only if the template already has one of the two keys, so
        // templates without that field get no new keys.
        if (mapData.containsKey("xdoc_0_0_0_20_my:FormCreationDate") || mapData.containsKey("_0_0_0_20_my:FormCreationDate")) {
            mapData.put("xdoc_0_0_0_20_my:FormCreationDate", pfObservationVO.getOfflineFormCreationDate());
            mapData.put("_0_0_0_20_my:FormCreationDate", pfObservationVO.getOfflineFormCreationDate());
        }
        mapData.put("_0_0_0_7_my:ExpectedFinishDate", pfObservationVO.getExpectedFinishDate());
        mapData.put("xdoc_0_0_0_7_my:ExpectedFinishDate", pfObservationVO.getExpectedFinishDate());
        mapData.put("xdoc_0_0_0_17_my:DistributionDays", pfObservationVO.getFormDueDays());
        mapData.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", usp.getUserName() + "," + usp.getOrgName());

        // This value is replaced further down by one built from the observation's originator.
        mapData.put("xdoc_0_0_0_8_my:OriginatorId", strOriginator);
        String AssignedUser = "";
        // With a last message, the assignee is the observation's assigned user. Otherwise it is
        // the originator. Both use the form "id#Name, Org".
        if (lastMsgVO != null) {
            AssignedUser = pfObservationVO.getAssignedToUserId() + "#" + pfObservationVO.getAssignedToUserName().trim() + ", " + pfObservationVO.getAssignedToUserOrgName().trim();
        } else {
            AssignedUser = pfObservationVO.getOriginatorId() + "#" + pfObservationVO.getOriginatorUserName().trim() + ", " + pfObservationVO.getOriginatorOrgName().trim();
        }
        String userID = CommonUtilities.getPlainValue(CommonUtilities.getUserID(mActivity));
        if (pfObservationVO.getLastResponderForOriginator() != null) {
            // For a Resolved observation whose last responder differs, compared
            // case-insensitively, from the current user, the current user becomes the last
            // responder. Otherwise the stored value is kept.
            if (!pfObservationVO.getLastResponderForOriginator().equalsIgnoreCase(userID) && pfObservationVO.getStatusName().equalsIgnoreCase("Resolved")) {
                mapData.put("xdoc_0_0_0_19_my:LastResponder_For_Originator", userID);
                mapData.put("_0_0_0_19_my:LastResponder_For_Originator", userID);
            } else {
                mapData.put("xdoc_0_0_0_19_my:LastResponder_For_Originator", pfObservationVO.getLastResponderForOriginator());
                mapData.put("_0_0_0_19_my:LastResponder_For_Originator", pfObservationVO.getLastResponderForOriginator());
            }

        }
        try {
            // Keeps the text after the first "#". For example, "42#Ann, Org" writes "Ann, Org".
            if (AssignedUser.split("#").length > 1) {
                mapData.put("xdoc_0_0_0_22_my:Assigned", AssignedUser.split("#")[1]);
            }
            if (pfObservationVO != null && pfObservationVO.getLocation() != null){
                String location = pfObservationVO.getLocation();
                // Keeps the text after the last "|". For example, "Site|Block A|Floor 2" gives
                // "Floor 2". Without a "|", lastIndexOf returns -1, so the whole string is kept.
                mapData.put("xdoc_0_0_0_23_my:LocationName", location.substring(location.lastIndexOf("|")+1));
            }
            mapData.put("xdoc_0_0_0_24_my:DS_Logo", "images/asite.gif");
            
            if (pfObservationVO != null)
                mapData.put("xdoc_0_0_0_25_my:Issue_Type", pfObservationVO.getObservationDefectType());
            if (pfObservationVO != null && pfObservationVO.getStartDate() != null) {
                SimpleDateFormat input = CommonExtensionKt.getDateFormat("yyyy-MM-dd");
                SimpleDateFormat output = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");
                // Converts yyyy-MM-dd to dd-MMM-yyyy. A parse failure leaves only this display key
                // unwritten.
                try {
                    // Converts from yyyy-MM-dd to dd-MMM-yyyy. A parse failure leaves only this
                    // display key unwritten.
                    mapData.put("xdoc_0_0_0_21_my:StartDateDisplay", output.format(input.parse(pfObservationVO.getStartDate())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // These data-source keys are blanked only when the template already has them, so no
            // new keys are added.
            if(mapData.containsKey("DS_getDefectTypesForProjects_pf")){
                mapData.put("DS_getDefectTypesForProjects_pf","");
            }
            
            if (mapData.containsKey("DS_getAllLocationByProject_PF")){
                mapData.put("DS_getAllLocationByProject_PF", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pfObservationVO.getLastResponderForAssignedTo() != null) {
            // This mirrors the originator rule, but applies to Open status and writes the
            // assigned-to last-responder keys.
            if (!pfObservationVO.getLastResponderForAssignedTo().equalsIgnoreCase(userID) && pfObservationVO.getStatusName().equalsIgnoreCase("Open")) {
                mapData.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", userID);
                mapData.put("_0_0_0_18_my:LastResponder_For_AssignedTo", userID);
            } else {
                mapData.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", pfObservationVO.getLastResponderForAssignedTo());
                mapData.put("_0_0_0_18_my:LastResponder_For_AssignedTo", pfObservationVO.getLastResponderForAssignedTo());
            }
        }
        mapData.put("_0_0_0_10_0_0_my:AssignedToUser", AssignedUser);
        mapData.put("xdoc_0_0_0_10_0_0_my:AssignedToUser", AssignedUser);
        // The code written depends only on whether the expected-finish-days key is present in the
        // map.
        mapData.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE", mapData.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays") ? "411" : "13");
        // The form action code depends on whether the chosen status is Verified, compared
        // case-insensitively.
        if (selectedStatusVO.getStatusName().equalsIgnoreCase("Verified")) {
            mapData.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "7#");
        } else {
            mapData.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        }
        mapData.put("xdoc_0_0_1_0_my:Comments", descedit.getText().toString());
        mapData.put("xdoc_param_update_id", "_0_1_4_17_5_my:DS_ALL_FORMSTATUS");
        mapData.put("isForReply", "true");
        mapData.put("msg_type_code", "RES");
        // Built as the selected status id, then " # ", then its name. For example, id 5 named
        // Closed gives "5 # Closed".
        mapData.put("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS", selectedStatusVO.getStatusId() + " # " + selectedStatusVO.getStatusName());
        mapData.put("xdoc_0_1_4_17_0_my:DS_FORMSTATUS", "Open");
        // lastMsgVO is read here without a null check, unlike the assigned-user branch above.
        mapData.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", String.valueOf(lastMsgVO.getOriginatoUserID()));
        // Overwrites the originator string set earlier with the observation originator's id, name
        // and organisation.
        mapData.put("xdoc_0_0_0_8_my:OriginatorId", pfObservationVO.getOriginatorId() + " | " + pfObservationVO.getOriginatorUserName() + ", " + pfObservationVO.getOriginatorOrgName() + " # " + pfObservationVO.getOriginatorUserName() + ", " + pfObservationVO.getOriginatorOrgName());
        mapData.put("xdoc_0_0_0_5_my:Location", pfObservationVO.getLocation());
        mapData.put("_0_0_0_5_my:Location", pfObservationVO.getLocation());
        // Clears the working user written earlier in this method.
        mapData.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", "");
        mapData.put("xdoc_0_1_0_1_my:DS_WORKINGUSERROLE", "");
        mapData.put("xdoc_0_1_4_0_my:DS_FORMID", pfObservationVO.getCode());
        mapData.put("xdoc_0_1_2_0_my:DS_PROJECTNAME", "");
        mapData.put("xdoc_0_1_2_1_my:DS_CLIENT", "");
        mapData.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");

        // The request map holds the serialised template as offlineFormDataJson plus fixed flags
        // for a non-draft reply to parent_msg_id.
        if (!mapData.isEmpty()) {
            final String jsonString = new Gson().toJson(mapData);
            formData = new HashMap<>();
            formData.put("offlineFormDataJson", jsonString);
            String id = "2";
            formData.put("appType", id);
            formData.put("instanceGroupId", String.valueOf(pfObservationVO.getInstanceGroupId()));
            // Joins the app type, project id and form type id with underscores. For example, "2",
            // "P1" and "F9" give "2_P1_F9".
            formData.put("formSelectRadiobutton", id + "_" + projectId + "_" + pfObservationVO.getFormTypeId());
            formData.put("project_id", projectId);
            formData.put("isFromApps", "true");
            formData.put("isFromAndroidApp", "true");
            formData.put("isUploadAttachmentInTemp", "false");
            formData.put("applicationId", "3");
            formData.put("isDraft", "false");
            formData.put("save_draft", "0");
            formData.put("formAction", "create");
            formData.put("msg_type_code", "RES");
            formData.put("msg_type_id", "2");
            formData.put("isForReply", "true");
            formData.put("parent_msg_id", pfObservationVO.getMsgId());
            formData.put("formId", String.valueOf(pfObservationVO.getFormId()));
            formData.put("appBuilderId", "SNG-DEF");
            formData.put("originatorId", String.valueOf(pfObservationVO.getOriginatorId()));
            formData.put("formTypeId", String.valueOf(pfObservationVO.getFormTypeId()));
            formData.put("xsnFile", pfObservationVO.getXsnFile());
            formData.put("observationId", String.valueOf(observationId));
            formData.put("locationId", String.valueOf(pfObservationVO.getLocationId()));
            formData.put("isResponseRequired", String.valueOf(true));
            formData.put("revisionId", pfObservationVO.getRevisionId());
            try {
                // Builds a small JSON object with locationId, projectId and, when present,
                // folderId. It is sent as assocLocationSelection, and a failure only omits that
                // key.
                JSONObject object = new JSONObject();
                if (pfObservationVO != null && String.valueOf(pfObservationVO.getLocationId()) != null)
                    object.put("locationId", String.valueOf(pfObservationVO.getLocationId()));
                if (projectId != null)
                    object.put("projectId", projectId);
                if (pfObservationVO != null && pfObservationVO.getFolderId() != null) {
                    object.put("folderId", pfObservationVO.getFolderId());
                }
                formData.put("assocLocationSelection", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A template type of 0 or -1 counts as unset. The details' own value wins, then the
            // form details, then the summary. If all are unset, no template_type_id is sent.
            if (pfObservationVO.getTemplateType() != 0 && pfObservationVO.getTemplateType() != -1) {
                formData.put("template_type_id", String.valueOf(pfObservationVO.getTemplateType()));
            } else {
                if (mFormDetailsVO != null && mFormDetailsVO.getTemplateType() != 0 && mFormDetailsVO.getTemplateType() != -1) {
                    formData.put("template_type_id", String.valueOf(mFormDetailsVO.getTemplateType()));
                } else if (mPFObservation != null && mPFObservation.getTemplateType() != 0 && mPFObservation.getTemplateType() != -1) {
                    formData.put("template_type_id", String.valueOf(mPFObservation.getTemplateType()));
                }
            }
            
            // The annotation id and coordinates are sent only when they are non-empty.
            if (pfObservationVO.getAnnotationId() != null && !pfObservationVO.getAnnotationId().isEmpty()) {
                formData.put("annotationId", pfObservationVO.getAnnotationId());
            }
            if (pfObservationVO.getObservationCoordinates() != null && !pfObservationVO.getObservationCoordinates().isEmpty()) {
                formData.put("coordinates", pfObservationVO.getObservationCoordinates());
            }
            // With any attachment, isUploadAttachmentInTemp switches to true, and each file's path
            // goes under upFile0, upFile1 and so on, by list position.
            for (int i = 0; i < aListofAttachement.size(); i++) {
                formData.put("isUploadAttachmentInTemp", "true");
                formData.put("attachedDocs_", aListofAttachement.get(i).getFilename());
                formData.put("upFile" + i, aListofAttachement.get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + aListofAttachement.get(i).getFilename());
                AdoddleLog.d("LOG", "upFile" + i + aListofAttachement.get(i).getAttachmentpath());
            }
        }
        return formData;
    }

    @Subscribe
    @Override
    public void onEvent(ActivityEvent event) {
        super.onEvent(event);
    }

    @Override
    void onConfirmClickEvent() {

    }

    @Override
    void onDismissCustomEvent() {

    }
}
