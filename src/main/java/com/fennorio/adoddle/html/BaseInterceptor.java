/*
 * interceptRequest parses a js-frame URL, and callDbData turns its JSON into a map and routes it
 * by action_id to a request method, each of which normalizes the parameters through buildParams.
 * The reply, edit-and-distribute and copy methods also keep their parameters in replyRequestData.
 * Answers reach updateChange, move to the UI thread and go back to the page through
 * evaluateJavascript, either as the raw response or as the path of a file written to the local
 * database folder. setWebView has to be called before any answer or label request comes back,
 * since those calls use the WebView.
 */
package com.fennorio.adoddle.html;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IHtmlConstant;
import com.fennorio.adoddle.constants.LocalizationConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline bridge of the HTML5 form pages. A page calls "js-frame:{...}" with an action_id; the
 * request goes to the method for that action, which builds the parameter map that the subclass
 * hands to its business object (Apps_BO, Quality_BO, Defect_BO). The answer comes back in
 * updateChange and is passed to the page's offlineModeCallback.
 */
public class BaseInterceptor implements NativeChangeListener {

    /**
     * Key of the requested operation, both in the page's payload and in the request parameters
     * that come back inside the response.
     */
    private static final String ACTION_ID = "action_id";
    private final Activity mBaseActivity;
    private final Bundle mBundle;
    private final IHTMLInterCeptor mInterceptorListener;
    /**
     * Set after construction; sendLocalizedData, initiateFormView and updateChange all call it.
     */
    private WebView webView;
    /**
     * Parameters of the reply, edit-and-distribute or copy request that opened the current form,
     * handed on with the submitted form; null for a new form.
     */
    public JSONObject replyRequestData;

    /**
     * The fragment bundle gives the projectId fallback and the locationId or formId used to name
     * answer files.
     */
    public BaseInterceptor(Activity activity, Bundle fragmentBundle, IHTMLInterCeptor ihtmlInterCeptor) {
        this.mBaseActivity = activity;
        this.mBundle = fragmentBundle;
        this.mInterceptorListener = ihtmlInterCeptor;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public Context getContext() {
        return mBaseActivity;
    }

    @Override
    public Activity getActivity() {
        return mBaseActivity;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    /**
     * Only "js-frame:<payload>" URLs are handled: a payload with an action_id is either the
     * parameter object itself or {"url":..., "data": {...}}; a payload asking for "lan" gets the
     * localized labels.
     */
    public void interceptRequest(String url, WebView view) {
        try {
            // DOTALL lets the payload span line breaks, and matches() needs the whole URL to start
            // with "js-frame:". For example, js-frame:{"action_id":34} gives the payload
            // {"action_id":34}.
            Matcher matcher = Pattern.compile("js-frame:(.*)", Pattern.DOTALL).matcher(url);
            if (!matcher.matches()) {
                return;
            }
            String payload = matcher.group(1);
            // The check is a substring test on the raw text; a payload that is not valid JSON
            // throws, and the exception is caught below and dropped.
            if (payload.contains(ACTION_ID)) {
                JSONObject jsonObject = new JSONObject(payload);
                // A wrapped request such as {"url":"u","data":{"action_id":12}} routes the inner
                // data text; an unwrapped one routes the whole object.
                if (jsonObject.has("data")) {
                    callDbData(jsonObject.optString("url"), jsonObject.optString("data"));
                } else {
                    callDbData("", jsonObject.toString());
                }
            } else if (payload.toLowerCase().contains("lan")) {
                // A label request carries no action_id, so callDbData falls through to
                // sendLocalizedData.
                callDbData(url, payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callDbData(String url, String data) {
        try {
            // Gson reads every JSON number as Double, so an action_id of 34 arrives as 34.0.
            HashMap<String, Object> paramMap = new Gson().fromJson(data, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Without an action id, only a "lan" request gets an answer; anything else is dropped
            // silently.
            if (paramMap.get(ACTION_ID) == null) {
                if (data.toLowerCase().contains("lan")) {
                    sendLocalizedData(data);
                }
                return;
            }
            // Going through String.valueOf and parseDouble accepts either 34.0 or "34"; the cast
            // to int drops any fraction.
            switch ((int) Double.parseDouble(String.valueOf(paramMap.get(ACTION_ID)))) {
                case IHtmlConstant.MESSAGE_THREADS:
                    getMessageThreads(paramMap);
                    break;
                case IHtmlConstant.VIEW_FORM_MSG_DETAILS_ACTION:
                    getFormThreads(paramMap);
                    break;
                case IHtmlConstant.DISTRIBUTION:
                case IHtmlConstant.DISTRIBUTION_ALONE:
                    getDistributionList(paramMap);
                    break;
                case IHtmlConstant.REQUEST_SAVE_DISTRIBUTION:
                    saveDistribution(paramMap);
                    break;
                case IHtmlConstant.REQUEST_SAVE_ACKNOWLEDGEMENT:
                    saveAcknowledgement(paramMap);
                    break;
                case IHtmlConstant.REQUEST_SAVE_ACTION:
                    saveAction(paramMap);
                    break;
                case IHtmlConstant.ADODDLE_FORM_PERMISSIONS:
                    getMessagePermission(paramMap);
                    break;
                case IHtmlConstant.REQUEST_RELEASE_RESPONSE:
                    getReleaseResponse(paramMap);
                    break;
                case IHtmlConstant.DISPLAY_FORM_CHANGE_STATUS:
                    getFormStatusListHistory(paramMap);
                    break;
                case IHtmlConstant.REQUEST_SAVE_STATUS_CHANGE:
                    saveStatusChange(paramMap);
                    break;
                case IHtmlConstant.REQUEST_COPY_DEFECT:
                    copyDefect(paramMap);
                    break;
                case IHtmlConstant.EDIT_AND_DISTRIBUTE:
                    getORIForward(paramMap);
                    break;
                case IHtmlConstant.REPLY_ACTION_ID:
                    getReplyActionDetail(paramMap);
                    break;
                case IHtmlConstant.INITIATE_EDIT_FORM_MSG_COMMITED:
                    getDraftMessage(paramMap);
                    break;
                case IHtmlConstant.REQUEST_DISCARD_DRAFT:
                    discardDraft(paramMap);
                    break;
                case IHtmlConstant.REQUEST_EDIT_ORI:
                    getEDITORIForward(paramMap);
                    break;
                case IHtmlConstant.PROJECT_PRIVILEGES:
                case IHtmlConstant.PROJECT_PRIVILEGES_MULTI:
                    getProjectPrivilageList(paramMap);
                    break;
                case IHtmlConstant.ATTACHMENT_ASSOCIATION:
                    getAttachmentAndAssociation(paramMap);
                    break;
                case IHtmlConstant.ATTACHMENT_ASSOCIATION_COLUMN_HEADER:
                    getAttachmentAssociationListHeaders(paramMap);
                    break;
                // An unknown action is only logged; the page gets no callback for it.
                default:
                    AdoddleLog.d("BaseInterceptor", "No offline handling for " + data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLocalizedData(String data) {
        // The result is spliced unquoted into the script, so it has to be a JSON value the page's
        // langResponseCallBack can take.
        String labels = LocalizationUtilitiesKt.getLocalizeJsonFromHasmap(data, mBaseActivity,
                LocalizationConstants.Companion.getAddodleLocalsKey(), NavigationSlideMenuHelper.Companion.getLang());
        webView.evaluateJavascript("langResponseCallBack(" + labels + ");", null);
    }

    /**
     * Builds the request parameters from the page's map: Gson reads every JSON number as Double,
     * so whole numbers go back to int (long beyond the int range), action_id is sent as text, and
     * the project falls back to the fragment's projectId.
     */
    private HashMap<String, Object> buildParams(HashMap<String, Object> paramMap) {
        HashMap<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            Object value = entry.getValue();
            // Comparing with Math.rint finds whole numbers: 12.0 becomes 12, 3000000000.0 becomes
            // the long 3000000000, and 2.5 stays a Double.
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                double number = (Double) value;
                value = number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE
                        ? (Object) (int) number : (Object) (long) number;
            }
            params.put(entry.getKey(), value);
        }
        if (params.get(ACTION_ID) != null) {
            // After the step above an action_id of 34.0 is the int 34, and here it becomes "34".
            params.put(ACTION_ID, String.valueOf(params.get(ACTION_ID)));
        }
        // The page's own projectId wins, and the fragment's value only fills a missing one;
        // mBundle must not be null.
        if (params.get("projectId") == null && mBundle.getString("projectId") != null) {
            params.put("projectId", mBundle.getString("projectId"));
        }
        return params;
    }

    private HashMap<String, Object> buildReplyParams(HashMap<String, Object> paramMap) {
        HashMap<String, Object> params = buildParams(paramMap);
        // Replaced on each reply, edit-and-distribute or copy request and kept until the next one,
        // as a JSONObject made from the normalized map.
        replyRequestData = new JSONObject(params);
        return params;
    }

    /**
     * callDbData does not use the map a route method returns; an overriding method can call the
     * base method to get the normalized parameters.
     */
    public HashMap<String, Object> getReleaseResponse(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getEDITORIForward(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> discardDraft(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> saveDistribution(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> saveStatusChange(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> saveAcknowledgement(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> saveAction(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    /**
     * Goes through buildReplyParams, like getReplyActionDetail and copyDefect, so its parameters
     * are kept for the submitted form.
     */
    public HashMap<String, Object> getORIForward(HashMap<String, Object> paramMap) {
        return buildReplyParams(paramMap);
    }

    public HashMap<String, Object> getFormStatusListHistory(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getDraftMessage(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getMessagePermission(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getAttachmentAssociationListHeaders(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getReplyActionDetail(HashMap<String, Object> paramMap) {
        return buildReplyParams(paramMap);
    }

    public HashMap<String, Object> getAttachmentAndAssociation(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getMessageThreads(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getDistributionList(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getProjectPrivilageList(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> getFormThreads(HashMap<String, Object> paramMap) {
        return buildParams(paramMap);
    }

    public HashMap<String, Object> copyDefect(HashMap<String, Object> paramMap) {
        return buildReplyParams(paramMap);
    }

    /**
     * Shows a saved form: the page gets the form data as action 115.
     */
    public void initiateFormView(String formViewData) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the same {actionId, responseData} shape as updateChange, so offlineModeCallback
            // treats a saved form like an answer; formViewData goes in as a JSON string.
            jsonObject.put("actionId", IHtmlConstant.VIEW_FORM_MSG_DETAILS_ACTION);
            jsonObject.put("responseData", formViewData);
            webView.evaluateJavascript("offlineModeCallback(" + jsonObject + ");", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Discarding a draft closes the form. The reply, edit and copy actions answer with a whole
     * form page, which is written to a local HTML file whose path goes to the page; every other
     * answer goes to the page as it is.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        // updateChange may run off the UI thread, and WebView methods have to be called on it.
        mBaseActivity.runOnUiThread(() -> {
            try {
                // The action id is read from the echoed request parameters, not from responseData.
                // optInt turns the text "34" that buildParams sent into 34, and gives 0 when it is
                // missing.
                JSONObject param = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                int actionId = param.optInt(ACTION_ID);
                // A discarded draft closes the form without calling back into the page.
                if (actionId == IHtmlConstant.REQUEST_DISCARD_DRAFT) {
                    mInterceptorListener.onCloseRequest();
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("actionId", actionId);
                if (IHtmlConstant.getDirectActionIdList().contains(actionId) || actionId == IHtmlConstant.REQUEST_EDIT_ORI
                        || actionId == IHtmlConstant.INITIATE_EDIT_FORM_MSG_COMMITED) {
                    // Copy-defect answers are named "_COPYDEFECT.html" and the rest
                    // "_RESPOND.html". With locationId "L7" a copy answer goes to
                    // "L7_COPYDEFECT.html"; with only formId "F2" a reply goes to
                    // "F2_RESPOND.html"; with neither it is "form_RESPOND.html". The same location
                    // or form reuses the name, so a later answer overwrites the file.
                    String name = actionId == IHtmlConstant.REQUEST_COPY_DEFECT ? "_COPYDEFECT.html" : "_RESPOND.html";
                    File file = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + mBundle.getString("locationId",
                            mBundle.getString("formId", "form")) + name);
                    // Creates the local database folder if it is absent, before the blocking
                    // write.
                    file.getParentFile().mkdirs();
                    FileHelper.writeIntoFileBlocking(responseData, file);
                    response.put("responseData", file.getAbsolutePath());
                } else {
                    // Any other answer goes in as a JSON string value, which the page parses
                    // itself.
                    response.put("responseData", responseData);
                }
                // JSONObject.toString gives a JavaScript object literal, so it can be spliced
                // straight into the call.
                webView.evaluateJavascript("offlineModeCallback(" + response + ");", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
