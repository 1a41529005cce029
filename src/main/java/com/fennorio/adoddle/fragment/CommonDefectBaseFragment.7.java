package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.HashMap;

/**
 * Shared base for fragments that open defect and form views, either as a DefectWebViewFragment
 * online or through Defect_BO offline.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener,
        ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener,
        ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {
    public String projectId;
    public ProjectFormTypeVO mProjectFormTypeVO;
    protected String filteredprojectStr;

    public boolean isOtherProjectFormAssociatedView;

    private FormDetailsVO selectedFormDetailsVO;



    /**
     * Opens a form view for a FormDetailsVO. Online, the URL is built from the form's own action
     * URL and its fields are copied into extras; offline, the work passes to
     * openDefectViewInWebView.
     */
    public void openDefectViewInWebviewForOtherForms(Bundle extras, FormDetailsVO formDetailsVO) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
            String mAdoddleURL = dcWiseAdoddleURL + TaskURLHelper.getOtherFormsActionURL(formDetailsVO);
            // appTypeId takes precedence over appType, and at most one appTypeId parameter is
            // added.
            if (formDetailsVO.getAppTypeId() != null)
                mAdoddleURL = mAdoddleURL + "&appTypeId=" + formDetailsVO.getAppTypeId();
            else if (formDetailsVO.getAppType() != null)
                mAdoddleURL = mAdoddleURL + "&appTypeId=" + formDetailsVO.getAppType();

            mAdoddleURL = mAdoddleURL+ "&isMultipleAttachment=true";
            mAdoddleURL = mAdoddleURL + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity);
            String formUserRef = "";
            if(formDetailsVO!=null && formDetailsVO.getUserRefCode()!=null && !formDetailsVO.getUserRefCode().isEmpty()){
                formUserRef = formDetailsVO.getUserRefCode();
            }
            StringBuilder formTitle = new StringBuilder();
            if (formDetailsVO.getCode() != null) {
                String formCode = formDetailsVO.getCode();
                String formActualTitle = formDetailsVO.getTitle();
                // The literal title "NULL", in any case, counts as no title. With code "DEF12" and
                // title "Wall crack" the result is "DEF12: Wall crack"; without a usable title it
                // is "DEF12". Without a code, formTitle stays empty.
                if (formActualTitle != null && !formActualTitle.isEmpty() && !formActualTitle.equalsIgnoreCase("NULL"))
                    formTitle= formTitle.append(formCode + ": " +  formActualTitle);
                else
                    formTitle= formTitle.append(formCode);

            }
            extras.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
            extras.putString("adoddleUrl", dcWiseAdoddleURL);
            extras.putString("url", mAdoddleURL);
            extras.putString("offlineFormJson", formDetailsVO.getJSONData());
            extras.putString("form_type_id", formDetailsVO.getFormTypeId());
            extras.putString("syncStatus", String.valueOf(formDetailsVO.getSyncStatus()));
            extras.putString("msgId", formDetailsVO.getMsgId());
            extras.putString("formUserRef", formUserRef);
            extras.putString("strActionNameForm",formDetailsVO.getToOpen());
            extras.putString("formTitle", formTitle.toString());
            extras.putBoolean("isFromForms", true);
            extras.putInt("isFrom", 12);
            extras.putBoolean("isFromAction", true);
            extras.putString("filteredprojectStr", filteredprojectStr);

            // projectId is replaced, and sent, only when the form carries one; otherwise the field
            // keeps its earlier value.
            if (formDetailsVO.getProjectId() != null) {
                projectId = formDetailsVO.getProjectId();
                extras.putString("projectId", projectId);
            }
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(extras);
            // In dual-pane layouts the view replaces the current fragment; otherwise it is pushed
            // onto the navigation stack so back returns here.
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(fragment, extras);
            } else {
                mNavController.push(fragment);
            }

        } else {
            // Offline, this falls through to openDefectViewInWebView, which reads the project from
            // the "project_id" extra rather than from formDetailsVO, and so also overwrites
            // projectId.
            openDefectViewInWebView(extras, formDetailsVO);
        }

    }

    /**
     * Opens a form view for a PFObservationDetailsVO, PFObservationVO or FormDetailsVO. Each
     * branch copies the same set of identifiers from its type, then the view opens as a web page
     * online or through Defect_BO offline. Each call also rebuilds selectedFormDetailsVO and
     * mProjectFormTypeVO from the result.
     */
    public void openDefectViewInWebView(Bundle extras, Object data) {
        extras.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
        // This overwrites the projectId field on every call, even with null when the caller did
        // not put "project_id" into extras.
        projectId = extras.getString("project_id");
        String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(projectId);
        String strFormTypeID = "", strFormID = "", strfolderId = "", strdcId = "", strstatusid = "",
                sActions = "", sParentMsgId = "", sMsgTypeCode = "", sMsgCode = "", sOriginatorId = "", msgId = "", commId = "", strInstanceGroupId="";
        String strActionNameForm = "FromForms";
        boolean isAvailableInQuality = false;
        String btnText = "Defect Form", strAppTypeId = "", strAppBuilderId = "", strCode = "";
        // These defaults apply when data is none of the three handled types. A template type of 2
        // sends the offline path to the HTML view.
        int strTemplateTypeID = 2;
        int locationID = 0;
        long observationId = 0;
        if (data instanceof PFObservationDetailsVO) {
            PFObservationDetailsVO observationVO = (PFObservationDetailsVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusId());
            sActions = String.valueOf(observationVO.getActions());
            // The last message in the list supplies the message identifiers; with no messages they
            // stay empty.
            if(observationVO != null && observationVO.getMessages() != null && !observationVO.getMessages().isEmpty()){
                // The latest message supplies the message identifiers
                Msg_VO msg_vo =  observationVO.getMessages().get(observationVO.getMessages().size()-1);
                // The parent message id may carry a suffix after "$$"; only the part before the
                // first "$$" is kept, so "12345$$67" becomes "12345". A value without "$$" is kept
                // whole.
                sParentMsgId = msg_vo.getParentMsgID().split("\\$\\$")[0];
                sMsgTypeCode = msg_vo.getMsgTypeCode();
                sMsgCode = msg_vo.getMsgCode();
                msgId = msg_vo.getMsgId();
            }
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            locationID = observationVO.getLocationId();
            strTemplateTypeID = observationVO.getTemplateType();
            btnText = observationVO.getTitle() != null ? observationVO.getTitle() : "Defect Form";
            strAppBuilderId = observationVO.getAppBuilderId() != null ? observationVO.getAppBuilderId() : "";
            strAppTypeId = observationVO.getAppTypeId() != null ? observationVO.getAppTypeId() : String.valueOf(observationVO.getAppType());
            strActionNameForm = observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty() ? observationVO.getToOpen() : "FromForms";
            strCode = String.valueOf(observationVO.getCode());
            isAvailableInQuality = observationVO.isAvailableInQuality();
        } else if (data instanceof PFObservationVO) {
            PFObservationVO observationVO = (PFObservationVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusId());
            sActions = String.valueOf(observationVO.getActions());
            sParentMsgId = observationVO.getParentMsgId();
            sMsgTypeCode = observationVO.getMsgTypeCode();
            sMsgCode = observationVO.getMsgCode();
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            msgId = observationVO.getMsgId();
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            strTemplateTypeID = observationVO.getTemplateType();
            if (observationVO.getFormVO() != null && observationVO.getFormVO().getFormType() != null) {
                observationVO.getFormVO().getFormType();
            }
            // Fall back to the location details when the observation has no location of its own
            locationID = observationVO.getLocationId();
            // The location detail is used only when the observation's own id is zero or negative
            // and the detail's id is positive; otherwise the observation's value stays, even if it
            // is not positive.
            if( locationID <= 0 && observationVO.getLocationDetailVO()!= null && observationVO.getLocationDetailVO().getLocationId()>0){
                locationID = observationVO.getLocationDetailVO().getLocationId();
            }
            // For a Respond action with pending actions, the msgId in the pending-action JSON
            // replaces the observation's own. If parsing fails, the error is only logged and the
            // original msgId stays, but toOpen is still set to "Respond".
            if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(observationVO.getPendingActions())) {
                try {
                    ActionVO actionVO = new Gson().fromJson(observationVO.getPendingActions(), com.fennorio.adoddle.models.ActionVO.class);
                    if(actionVO!=null && null!=actionVO.getMsgId() && !actionVO.getMsgId().isEmpty()) {
                        msgId = actionVO.getMsgId()!=null?actionVO.getMsgId():"";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strActionNameForm = "Respond";
            } else if (observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty()) {
                strActionNameForm = observationVO.getToOpen();
            }
            btnText = observationVO.getFormTitle();
            strAppBuilderId = observationVO.getAppBuilderID() != null ? observationVO.getAppBuilderID() : "";
            strAppTypeId = observationVO.getAppTypeId()!=null?observationVO.getAppTypeId():observationVO.getAppType();
            strCode = "";
            isAvailableInQuality = observationVO.isAvailableInQuality();
        } else if (data instanceof FormDetailsVO) {
            FormDetailsVO observationVO = (FormDetailsVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusid());
            sActions = String.valueOf(observationVO.getActions());
            sParentMsgId = observationVO.getParentMsgId();
            sMsgTypeCode = observationVO.getMsgTypeCode();
            sMsgCode = observationVO.getMsgCode();
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            msgId = observationVO.getMsgId();
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            // Here the location id is a string; null or empty gives 0, and any other value is
            // parsed as an int.
            locationID = observationVO.getLocationId() != null && !observationVO.getLocationId().isEmpty() ? Integer.parseInt(observationVO.getLocationId()) : 0;
            strTemplateTypeID = observationVO.getTemplateType();
            // "Respond" is matched case-insensitively but always passed on as "Respond"; other
            // non-empty values pass through unchanged.
            if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond")) {
                strActionNameForm = "Respond";
            } else if (observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty()) {
                strActionNameForm = observationVO.getToOpen();
            }
            btnText = observationVO.getTitle();
            strAppBuilderId = observationVO.getAppBuilderId() != null ? observationVO.getAppBuilderId() : "";
            strAppTypeId = observationVO.getAppTypeId() != null ? observationVO.getAppTypeId() : observationVO.getAppType();
            strCode = String.valueOf(observationVO.getCode());
            isAvailableInQuality = observationVO.isAvailableInQuality();
        }
        extras.putString("defect_form_title", btnText);
        // An app type that is null or empty after the branches above defaults to "2" before it is
        // stored and sent.
        if (strAppTypeId == null || strAppTypeId.length() == 0)
            strAppTypeId = "2";
        // A failure anywhere in this block, such as a dcId or originatorId that is not numeric, is
        // only logged. The view still opens, with selectedFormDetailsVO partly filled and
        // mProjectFormTypeVO possibly still holding the object from an earlier call.
        try {
            selectedFormDetailsVO = new FormDetailsVO();
            selectedFormDetailsVO.setTemplateType(strTemplateTypeID);
            selectedFormDetailsVO.setMsgId(msgId);
            selectedFormDetailsVO.setTitle(btnText);
            if(CommonUtilities.checkIsStringValid(strdcId)){
                selectedFormDetailsVO.setDcId(Integer.valueOf(strdcId));
            }
            if(CommonUtilities.checkIsStringValid(sOriginatorId)){
                selectedFormDetailsVO.setOriginatorId(Integer.valueOf(sOriginatorId));
            }
            selectedFormDetailsVO.setMsgCode(sMsgCode);
            selectedFormDetailsVO.setFormId(strFormID);
            selectedFormDetailsVO.setFormTypeId(strFormTypeID);
            selectedFormDetailsVO.setParentMsgId(sParentMsgId);
            selectedFormDetailsVO.setProjectId(projectId);
            selectedFormDetailsVO.setObservationId(observationId);
            selectedFormDetailsVO.setAppBuilderId(strAppBuilderId);
            selectedFormDetailsVO.setAppTypeId(strAppTypeId);
            selectedFormDetailsVO.setLocationId(String.valueOf(locationID));
            if (CommonUtilities.checkIsStringValid(strInstanceGroupId)){
                selectedFormDetailsVO.setInstanceGroupId(strInstanceGroupId);
            }
            selectedFormDetailsVO.setCode(strCode);
            selectedFormDetailsVO.setAvailableInQuality(isAvailableInQuality);
            // A new object is created on each call, so earlier references no longer track the
            // current form.
            mProjectFormTypeVO = new ProjectFormTypeVO();
            mProjectFormTypeVO.setFormTypeID(strFormTypeID);
            mProjectFormTypeVO.setProjectID(projectId);
            mProjectFormTypeVO.setTemplate_type_id(strTemplateTypeID);
            mProjectFormTypeVO.setTemplateType(strTemplateTypeID);
            mProjectFormTypeVO.setMsgId(msgId);
            mProjectFormTypeVO.setAppBuilderCode(strAppBuilderId);
            if (CommonUtilities.checkIsStringValid(strInstanceGroupId)){
                mProjectFormTypeVO.setInstanceGroupId(strInstanceGroupId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (CommonUtilities.isUserOnline(mActivity)) {
            String mAdoddleURL = dcWiseAdoddleURL + "/adoddle/view/communications/viewForm.jsp?projectId=" + projectId;
            // Only the text before the first ':' of the filtered project ids is sent as
            // projectids.
            mAdoddleURL = mAdoddleURL + "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0];
            mAdoddleURL = mAdoddleURL + "&applicationId=3&application_Id=3&isDraft=false&isNewUI=true&isAndroid=true&callFor=viewForm&checkHashing=false";
            // Each optional parameter is added only when checkIsStringValid accepts it, so a
            // missing value is left out of the URL rather than sent empty.
            if (CommonUtilities.checkIsStringValid(strFormID))
                mAdoddleURL = mAdoddleURL + "&formID=" + strFormID;
            if (CommonUtilities.checkIsStringValid(strFormTypeID))
                mAdoddleURL = mAdoddleURL + "&formTypeId=" + strFormTypeID;
            if (CommonUtilities.checkIsStringValid(strfolderId))
                mAdoddleURL = mAdoddleURL + "&folderId=" + strfolderId;
            if (CommonUtilities.checkIsStringValid(strdcId))
                mAdoddleURL = mAdoddleURL + "&dcId=" + strdcId;
            if (CommonUtilities.checkIsStringValid(strstatusid))
                mAdoddleURL = mAdoddleURL + "&statusId=" + strstatusid;
            if (CommonUtilities.checkIsStringValid(sActions))
                mAdoddleURL = mAdoddleURL + "&actions=" + sActions;
            if (CommonUtilities.checkIsStringValid(sParentMsgId))
                mAdoddleURL = mAdoddleURL + "&parentmsgId=" + sParentMsgId;
            if (CommonUtilities.checkIsStringValid(sMsgTypeCode))
                mAdoddleURL = mAdoddleURL + "&msgTypeCode=" + sMsgTypeCode;
            if (CommonUtilities.checkIsStringValid(sMsgCode))
                mAdoddleURL = mAdoddleURL + "&msgCode=" + sMsgCode;
            if (CommonUtilities.checkIsStringValid(sOriginatorId))
                mAdoddleURL = mAdoddleURL + "&originatorId=" + sOriginatorId;
            if (CommonUtilities.checkIsStringValid(msgId))
                mAdoddleURL = mAdoddleURL + "&msgId=" + msgId;
            // toOpen is always sent, falling back to "FromForms" when no action name was found.
            if (strActionNameForm != null && !strActionNameForm.isEmpty())
                mAdoddleURL = mAdoddleURL + "&toOpen=" + strActionNameForm;
            else mAdoddleURL = mAdoddleURL + "&toOpen=" + "FromForms";
            if (CommonUtilities.checkIsStringValid(commId))
                mAdoddleURL = mAdoddleURL + "&commId=" + commId;
            mAdoddleURL = mAdoddleURL + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity);
            mAdoddleURL = mAdoddleURL + "&appTypeId=" + strAppTypeId;
            mAdoddleURL = mAdoddleURL + "&isMultipleAttachment=true";
            AdoddleLog.e("Url ", mAdoddleURL);
            extras.putString("adoddleUrl", dcWiseAdoddleURL);
            extras.putString("url", mAdoddleURL);
            extras.putString("appTypeId", strAppTypeId);
            extras.putString("instanceGroupId", strInstanceGroupId);
            extras.putString("projectId", projectId);
            extras.putBoolean("isFromCreateForm", true);
            extras.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
            extras.putBoolean("isHideLeftPanel", isHideLeftPanel());
            // tabTypeId is set only for these two activity types; under any other host it is
            // absent from extras.
            if(getActivity() instanceof DashboardActivity){
                extras.putInt("tabTypeId", ((DashboardActivity)getActivity()).currentSelectedTab);
            }else if(getActivity() instanceof BasePhoneActivity){
                extras.putInt("tabTypeId", ((BasePhoneActivity)getActivity()).currentSelectedTab);
            }
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(extras);
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(fragment, extras);
            } else {
                mNavController.push(fragment);
            }

        } else {
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("projectId", projectId);
            hm.put("toOpen", strActionNameForm);
            hm.put("isFromPlanView", extras.getBoolean("isFromPlanView", false));
            // msgId is added to the offline request only when valid, so consumers must allow for
            // its absence.
            if(CommonUtilities.checkIsStringValid(msgId)){
                hm.put("msgId", msgId);
            }
            // Template type 1 opens the XSN view, any other type the HTML view
            if(strTemplateTypeID == 1) {
                hm.put("formTypeId", strFormTypeID);
                hm.put("formId", strFormID);
                Defect_BO.getViewFormOtherFormXsn(this, hm, true);
            }else{
                // Location and observation ids are sent only for the HTML view; the XSN view needs
                // just the form type and form id.
                hm.put("locationId", locationID);
                hm.put("observationId", observationId);
                hm.put("formId", strFormID);
                hm.put("appTypeId", strAppTypeId);
                Defect_BO.getViewFormHTML(this, hm, true);
            }
        }
    }


}
