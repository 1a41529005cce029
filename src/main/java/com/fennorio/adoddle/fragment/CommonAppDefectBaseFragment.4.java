package com.fennorio.adoddle.fragment;
import android.os.Bundle;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.HashMap;

/**
 * Shared base for defect screens. It opens defect create and view forms in a web view when online,
 * or through the offline form builders otherwise, and keeps the selected form state in public
 * fields.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener, ICreateFormListener, DefectOperationListener,IFieldFormManagerActionListener,IDefectActionListener, TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {

    public ProjectFormTypeVO mProjectFormTypeVO;
    public String projectId;
    public FormDetailsVO selectedFormDetailsVO;
    public boolean isOtherProjectFormAssociatedView;

    /**
     * Opens the create-defect form. Online, it builds the create URL and shows it in a
     * DefectWebViewFragment. Offline, it hands the form type, location and pin data to the offline
     * form builder. The parameter mProjectFormTypeVO hides the field of the same name.
     */
    public void openDefectInWebView(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isFromMapView, HashMap pinMap) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            UserSessionProfile usp = CommonUtilities.getUsp();
            // The session id goes into the same bundle that is later set as the fragment's
            // arguments.
            bundle.putString("ASessionID", usp.getaSessionId());
            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
            String url = adoddleUrl + "/adoddle/apps?action_id=903&screen=new" + "&isNewUI=true&isAndroid=true";
            String formSelectRadiobutton = "";
            // The selector is dataCenterId_projectId_formTypeId_, with appBuilderCode_ appended
            // when present, so it always ends with '_'. For example, 1, "2045", "77" and "DEF"
            // give "1_2045_77_DEF_".
            formSelectRadiobutton += mProjectFormTypeVO.getDataCenterId() + "_" + projectId + "_" + mProjectFormTypeVO.getFormTypeID() + "_";
            if (mProjectFormTypeVO.getAppBuilderCode() != null && !mProjectFormTypeVO.getAppBuilderCode().isEmpty()) {
                formSelectRadiobutton += mProjectFormTypeVO.getAppBuilderCode() + "_";
            }
            url += "&formSelectRadiobutton=" + formSelectRadiobutton;
            url += "&projectId=" + projectId;
            url += "&isFromWhere=013";
            // isCalibrated comes from the method argument, while isFromMapView below comes from
            // the form type object, so the two can differ.
            url += "&isCalibrated=" + isFromMapView;
            url += "&applicationId=3";
            url += "&application_Id=3";
            url += "&isFromMapView=" + mProjectFormTypeVO.isFromMapView();
            // The timestamp makes every request URL distinct.
            url += "&v=" + System.currentTimeMillis();

            // The literal string "null" is treated like a missing location id.
            if (locationId != null && !locationId.equalsIgnoreCase("null"))
                url += "&locationId=" + locationId;

            // If pinMap is null, the exception is caught and logged and the pin parameters are
            // left out. The URL is still opened.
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
            // Dual-pane layouts replace the detail fragment, and single-pane layouts push onto the
            // navigation stack.
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                replaceFragment(fragment, bundle);
            } else {
                mNavController.push(fragment);
            }
        } else {
            // When offline, only the pin entries that are present are copied. isFromPlanView is
            // always set so the offline form knows whether it was started from a plan.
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
            offlineParams.put("isFromPlanView", mProjectFormTypeVO.isFromMapView());
            callForCreatingOfflineFormOtherThanXSN(mProjectFormTypeVO.getFormTypeID(), mProjectFormTypeVO.isFromMapView(), locationId, this.projectId, offlineParams);
        }
    }

    /**
     * Opens an existing defect for viewing. It accepts PFObservationDetailsVO, PFObservationVO or
     * FormDetailsVO. Any other object leaves the defaults: title "Defect Form", template type 2,
     * location 0, toOpen "FromForms".
     */
    public void openDefectViewInWebView(Bundle bundle, Object formDetailsVO1) {
        bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
        // The assignment inside the argument overwrites the projectId field from the "project_id"
        // entry before anything else reads it, so every later use of this.projectId in this method
        // sees the bundle's value.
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
        int templateType = 2;
        int locationId = 0;
        String toOpen = "FromForms";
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
                // The newest message is taken to be the last element of the list. With a null or
                // empty list, the message fields keep their empty defaults.
                msg_vo = detailsVO.getMessages().get(detailsVO.getMessages().size() - 1);
                // Keeps only the text before the first "$$". For example, "12345$$abc" becomes
                // "12345", and a value with no "$$" passes through whole.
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
            // Falls back to the nested location only when the record's own id is not positive and
            // the nested id is. For example, own id 0 and nested 42 gives 42, while own id 7 stays
            // 7.
            locationId = detailsVO.getLocationId() <= 0 && detailsVO.getLocationDetailVO() != null && detailsVO.getLocationDetailVO().getLocationId() > 0 ?
                    detailsVO.getLocationDetailVO().getLocationId() : detailsVO.getLocationId();
            // For a "Respond" open with pending actions JSON, the action's msgId replaces the
            // record's msgId. If parsing fails or no msgId is found, the earlier msgId is kept,
            // and toOpen still becomes "Respond".
            if (detailsVO.getToOpen() != null && detailsVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(detailsVO.getPendingActions())) {
                try {
                    ActionVO selectedActionVO = new Gson().fromJson(detailsVO.getPendingActions(), ActionVO.class);
                    if (selectedActionVO != null && selectedActionVO.getMsgId() != null && !selectedActionVO.getMsgId().isEmpty())
                        msgId = selectedActionVO.getMsgId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toOpen = "Respond";
            } else if (detailsVO.getToOpen() != null && !detailsVO.getToOpen().isEmpty())
                toOpen = detailsVO.getToOpen();
            // This replaces any title taken from the form type above, so the form title always
            // wins for this model type.
            formTitle = detailsVO.getFormTitle();
            appBuilderId = detailsVO.getAppBuilderID() != null ? detailsVO.getAppBuilderID() : appBuilderId;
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
            // A non-empty location id must be numeric, or parseInt throws here. A null or empty id
            // gives 0.
            locationId = detailsVO.getLocationId() != null && !detailsVO.getLocationId().isEmpty() ? Integer.parseInt(detailsVO.getLocationId()) : 0;
            templateType = detailsVO.getTemplateType();
            // The "Respond" match ignores case, but the value passed on is always spelled
            // "Respond".
            if (detailsVO.getToOpen() != null && detailsVO.getToOpen().equalsIgnoreCase("Respond"))
                toOpen = "Respond";
            else if (detailsVO.getToOpen() != null && !detailsVO.getToOpen().isEmpty())
                toOpen = detailsVO.getToOpen();
            formTitle = detailsVO.getTitle();
            appBuilderId = detailsVO.getAppBuilderId() != null ? detailsVO.getAppBuilderId() : appBuilderId;
            appTypeId = detailsVO.getAppTypeId() != null ? detailsVO.getAppTypeId() : detailsVO.getAppType();
        }
        bundle.putString("defect_form_title",formTitle);
        // An appTypeId that is null or empty after the branches above falls back to "2", so the
        // URL and params never carry an empty appTypeId.
        if (appTypeId==null || appTypeId.length()==0) {
            appTypeId = "2";
        }
        // A failure while filling these objects is only logged. The web view or offline path below
        // still runs with the local values, and the objects may be left partly set.
        try {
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
            // Replaces the field so later callbacks on this fragment work with the form type of
            // the form being viewed, not the one passed to openDefectInWebView.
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

        if (CommonUtilities.isUserOnline(mActivity)) {
            // Only the text before the first ':' of the filter project list is sent as projectids.
            // With no ':' the whole list is sent.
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
            // toOpen starts as "FromForms" and is only replaced by non-empty values, so the
            // fallback here is a second guard.
            url += (toOpen != null && !toOpen.isEmpty()) ? "&toOpen=" + toOpen : "&toOpen=FromForms";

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
            // Only the view path passes this flag to the web view fragment.
            bundle.putBoolean("isOtherProjectFormAssociatedView",isOtherProjectFormAssociatedView);
            bundle.putInt("tabTypeId", 564);
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(bundle);
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane))
                replaceFragment(fragment, bundle);
            else
                mNavController.push(fragment);
        }else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("projectId", this.projectId);
            params.put("toOpen", toOpen);
            if (CommonUtilities.checkIsStringValid(msgId))
                params.put("msgId", msgId);
            // Template type 1 goes to the XSN view with form type and form id. Any other type goes
            // to the HTML view, which also needs location, observation and app type.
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
}
