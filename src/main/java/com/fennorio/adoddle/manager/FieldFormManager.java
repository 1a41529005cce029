/*
 * Opens a stored form for viewing in one of three ways. When the device is online, it builds a
 * viewForm.jsp URL from the form's identifiers and hands a bundle to the listener's
 * viewOnlineFieldForm. When offline, forms whose template type is not 2 go straight to
 * viewOfflineFieldForm. Forms with template type 2 request their HTML through Apps_BO, passing
 * this manager as the NativeChangeListener. The reply comes back through updateChange, which
 * filters it on the UI thread, writes the viewHtml to a local file and then passes that file path
 * to viewOfflineFieldForm. The formDetailsVO field links the request to its reply, so
 * viewFieldForm must run before the reply arrives.
 */
package com.fennorio.adoddle.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldFormManager implements NativeChangeListener {

    private final Activity mActivity;

    private final IFieldFormManagerActionListener iFieldFormManagerActionListener;

    /**
     * Holds the form from the last non-null viewFieldForm call; openFormInWebView reads it when
     * the asynchronous reply arrives, so a second call before that reply replaces the form used to
     * build the bundle.
     */
    private FormDetailsVO formDetailsVO;


    /**
     * The listener may be null; every call to it below checks for null first and otherwise does
     * nothing.
     */
    public FieldFormManager(Activity mActivity, IFieldFormManagerActionListener iFieldFormManagerActionListener) {
        this.mActivity = mActivity;
        this.iFieldFormManagerActionListener = iFieldFormManagerActionListener;
    }

    public void viewFieldForm(FormDetailsVO formDetailsVO, String filteredProjectStr) {

        // A null form is ignored, and the field keeps whatever form was set before.
        if (formDetailsVO == null) {
            return;
        }

        this.formDetailsVO = formDetailsVO;

        boolean isOnline = CommonUtilities.isUserOnline(mActivity);

        // Only an offline-marked form with sync status 0 and no connection is stopped with an
        // alert; all other offline forms go on to the offline branches below.
        if (formDetailsVO.isMarkOffline() && formDetailsVO.getSyncStatus() == 0 && !isOnline) {
            CommonUtilities.showOfflineAlertDialog(mActivity);
            return;
        }

        try {

            UserSessionProfile usp = CommonUtilities.getUsp(mActivity);

            Bundle bundle = new Bundle();
            // These keys are shared by the two branches that pass the bundle on; the HTML5 branch
            // below does not use the bundle.
            bundle.putInt("FOR", 12);
            bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
            bundle.putString("applicationId", "3");
            bundle.putString("filteredprojectStr", filteredProjectStr);

            if (isOnline) {

                String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());

                // The projectids value is the text before the first colon of the filtered project
                // list, or the whole string when it has no colon; for "101:Site" it is "101".
                String url1 = adoddleURL + "/adoddle/view/communications/viewForm.jsp?"
                        + "projectId=" + formDetailsVO.getProjectId()
                        + "&projectids="
                        + ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0]
                        + "&applicationId=3"
                        + "&application_Id=3"
                        + "&isDraft=false"
                        + "&isNewUI=true"
                        + "&isAndroid=true"
                        + "&callFor=viewForm"
                        + "&checkHashing=false"
                        + "&isMultipleAttachment=true";

                // Each optional parameter is added only when checkIsStringValid accepts it, and
                // its value is appended as it stands, with no URL encoding.
                if (CommonUtilities.checkIsStringValid(formDetailsVO.getFormId())) {
                    url1 += "&formID=" + formDetailsVO.getFormId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getFormTypeId())) {
                    url1 += "&formTypeId=" + formDetailsVO.getFormTypeId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getFolderId())) {
                    url1 += "&folderId=" + formDetailsVO.getFolderId();
                }

                // dcId and originatorId are numbers, so they pass through String.valueOf and are
                // checked as text.
                if (CommonUtilities.checkIsStringValid(String.valueOf(formDetailsVO.getDcId()))) {
                    url1 += "&dcId=" + formDetailsVO.getDcId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getStatusId())) {
                    url1 += "&statusId=" + formDetailsVO.getStatusId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getActionName())) {
                    url1 += "&actions=" + formDetailsVO.getActionName();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getParentMsgId())) {
                    url1 += "&parentmsgId=" + formDetailsVO.getParentMsgId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgTypeCode())) {
                    url1 += "&msgTypeCode=" + formDetailsVO.getMsgTypeCode();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgCode())) {
                    url1 += "&msgCode=" + formDetailsVO.getMsgCode();
                }

                if (CommonUtilities.checkIsStringValid(String.valueOf(formDetailsVO.getOriginatorId()))) {
                    url1 += "&originatorId=" + formDetailsVO.getOriginatorId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgId())) {
                    url1 += "&msgId=" + formDetailsVO.getMsgId();
                }

                if (CommonUtilities.checkIsStringValid(formDetailsVO.getCommId())) {
                    url1 += "&commId=" + formDetailsVO.getCommId();
                }

                // A null or empty toOpen falls back to "FromForms", so the URL always carries a
                // toOpen parameter.
                if (formDetailsVO.getToOpen() != null && !formDetailsVO.getToOpen().isEmpty()) {
                    url1 += "&toOpen=" + formDetailsVO.getToOpen();
                } else {
                    url1 += "&toOpen=FromForms";
                }

                // The session id and base URL travel with the full URL so the online viewer has
                // them without reading the session again.
                bundle.putString("ASessionID", usp.getaSessionId());
                bundle.putString("adoddleUrl", adoddleURL);
                bundle.putString("url", url1);
                bundle.putString("projectId", formDetailsVO.getProjectId());
                bundle.putInt("tabTypeId", formDetailsVO.getTabId());

                if (iFieldFormManagerActionListener != null) {
                    iFieldFormManagerActionListener.viewOnlineFieldForm(bundle);
                }
            } else if (formDetailsVO.getTemplateType() != 2) {
                if (iFieldFormManagerActionListener != null) {
                    bundle.putBoolean("isXSN", true);
                    bundle.putInt("tabTypeId", formDetailsVO.getTabId());
                    iFieldFormManagerActionListener.viewOfflineFieldForm(bundle,null);
                }
            } else {
                // Offline with template type 2, the form HTML is requested with these identifiers;
                // nothing opens until the reply reaches updateChange on this listener.
                HashMap<String, String> params = new HashMap<>();
                params.put("projectId", formDetailsVO.getProjectId());
                params.put("formId", formDetailsVO.getFormId());
                params.put("formTypeId", formDetailsVO.getFormTypeId());
                params.put("appTypeId", formDetailsVO.getAppTypeId());
                params.put("android_msgId", formDetailsVO.getMsgId());
                Apps_BO.viewFormHTML5Form(this, params, true);
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so the listener is simply never called for
            // this form.
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array whose first object holds viewHtml; an empty array, a non-array string
     * or a missing viewHtml key throws and ends in the catch below.
     */
    private void processFormViewHTMLResponse(String response, ResponseVO responseVO) {

        try {
            JSONArray attachmentsRoot = new JSONArray(response);
            JSONObject attachmentObject = attachmentsRoot.getJSONObject(0);
            String viewHTML = attachmentObject.getString("viewHtml");

            if (viewHTML == null || viewHTML.isEmpty()) {
                return;
            }

            // Files go to the local database directory so the viewer can load them by path.
            String filePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;

            String formId = null;

            if (attachmentObject.has("formId")) {
                formId = attachmentObject.getString("formId");
            }

            // With a formId, the file name includes it, so "55" gives FormView55.html; without
            // one, every such form shares FormView.html and overwrites the last one. The write
            // callback gets the written path and opens the form from it.
            if (formId != null) {
                FileWriteUtils.WriteIntoFile(viewHTML, filePath, "FormView" + formId + ".html", null, (path, data) -> openFormInWebView(path, responseVO));
            } else {
                FileWriteUtils.WriteIntoFile(viewHTML, filePath, "FormView.html", null, (path, data) -> openFormInWebView(path, responseVO));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the offline-viewer bundle from the saved file path and the current form, and marks it
     * as a view rather than a create.
     */
    private void openFormInWebView(String filePath, ResponseVO responseVO) {
        try {
            ProjectFormTypeVO projectFormTypeVO = new ProjectFormTypeVO();
            Bundle bundle = new Bundle();
            bundle.putInt("tabTypeId", formDetailsVO.getTabId());
            if (formDetailsVO != null) {
                bundle.putString("appTypeId", formDetailsVO.getAppTypeId());
                bundle.putString("projectId", formDetailsVO.getProjectId());
                bundle.putString("formTypeId", formDetailsVO.getFormTypeId());
                bundle.putString("formId", formDetailsVO.getFormId());
                bundle.putString("msgId", formDetailsVO.getMsgId());
                // The project id and name also go into a ProjectFormTypeVO, which is sent as a
                // Gson JSON string because the bundle only takes simple values.
                projectFormTypeVO.setProjectID(formDetailsVO.getProjectId());
                projectFormTypeVO.setProjectName(formDetailsVO.getProjectName());
            }
            bundle.putString("viewFilePath", filePath);
            // isCreate false tells the viewer to show an existing form, not start a new one.
            bundle.putBoolean("isCreate", false);

            bundle.putString("projectFormTypeVO", new Gson().toJson(projectFormTypeVO));

            // Unlike the XSN branch, this call passes the server ResponseVO along with the bundle.
            if (iFieldFormManagerActionListener != null) {
                iFieldFormManagerActionListener.viewOfflineFieldForm(bundle,responseVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        try {
            // The category and the validity check are read before switching threads; the lambda
            // uses these captured values.
            String businessCategory = responseVO.getBUSINESS_CATEGORY();
            // A null, empty, "{}" or "[]" response counts as invalid and is dropped later.
            final boolean isResponseValid = responseData != null
                    && !responseData.isEmpty()
                    && !responseData.equals("{}")
                    && !responseData.equals("[]");
            // Without an activity there is no UI thread to post to, so the reply is dropped.
            if (mActivity == null) return;

            // running on main thread to update UI
            mActivity.runOnUiThread(() -> {
                try {
                    // check business category and task type
                    if (!"2".equals(businessCategory)) {
                        return;
                    }
                    if (!"2".equals(responseVO.getBUSINESS_TASK_TYPE())) {
                        return;
                    }

                    // check operation type
                    if (!"14".equals(responseVO.getOPERATION_TYPE())) {
                        return;
                    }

                    if (!isResponseValid) {
                        return;
                    }

                    // check response code
                    if (responseVO.getRESPONSE_DATA().getCODE() != 200) {
                        return;
                    }
                    // Processing runs on the UI thread, including the start of the file write and
                    // its callback setup.
                    processFormViewHTMLResponse(responseData, responseVO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity given to the constructor.
     */
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns null; callers get no separate context from this listener.
     */
    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Returns null, so no progress bar is shown for requests made through this manager.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

}
