package com.fennorio.adoddle.fragment;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for defect and form screens. It turns server responses into saved files and opens
 * them in web view fragments, on tablet or phone layouts.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener,
        ICreateFormListener, DefectOperationListener, IFieldFormManagerActionListener, IDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {

    public ProjectFormTypeVO mProjectFormTypeVO;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;

    public String projectId;

    public FormDetailsVO selectedFormDetailsVO;

    public boolean isOtherProjectFormAssociatedView;
    protected QualityPlanEventParametersVO qualityPlanEventParametersVO;

    /**
     * Copies only the location and form-limit settings from the full form type onto the existing
     * mProjectFormTypeVO, keeping its other fields, then continues processing. If
     * mProjectFormTypeVO is null, the response is dropped. Parse errors are logged and stop the
     * flow.
     */
    private void handleResponseOfCompleteFormTypeDetails(String responseData, ResponseVO responseVO) {
        try {
            JSONObject jsonObject = new JSONObject(responseData).getJSONObject("formTypeVO");
            Gson gson = new Gson();
            ProjectFormTypeVO completeFormTypeVO = gson.fromJson(jsonObject.toString(), new TypeToken<ProjectFormTypeVO>() {
            }.getType());
            if (mProjectFormTypeVO != null) {
                mProjectFormTypeVO.setAllowLocationAssociation(completeFormTypeVO.isAllowLocationAssociation());
                mProjectFormTypeVO.setLocationAssocMandatory(completeFormTypeVO.isLocationAssocMandatory());
                mProjectFormTypeVO.setCreateFormsLimit(completeFormTypeVO.getCreateFormsLimit());
                checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200, posts the attachment progress to EventBus subscribers. On 228, shows the
     * privilege dialog. Any other code is ignored. A missing key throws JSONException, and no
     * event is posted.
     */
    private void handleResponseDownloadOtherThanImage(ResponseVO results, String responseData) {

        try {
            if (results.getRESPONSE_DATA().getCODE() == 200) {

                JSONObject resultJson = new JSONObject(responseData);

                String filePath = resultJson.getString("filePath");
                int percentage = resultJson.getInt("percentage");
                String revisionId = resultJson.getString("revisionId");
                AttachmentEvent event = new AttachmentEvent();
                event.setFilePath(filePath);
                event.setPercentage(percentage);
                event.setRevisionId(revisionId);
                EventBus.getDefault().post(event);
            } else if (results.getRESPONSE_DATA().getCODE() == 228) {
                showProjectPrevilegeDialogue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the user is offline; online, this handler does nothing. The HTML and JSON are
     * written to files off the main thread, and the fragment is pushed in onPostExecute on the
     * main thread.
     */
    private void handleResponseOfViewOtherFormXsn(String responseData, ResponseVO results) {
        try {
            final OfflineFormData offlineData = new Gson().fromJson(responseData, OfflineFormData.class);
            AdoddleLog.d("LOG", "HTML DATA || " + offlineData.getHTMLDATA());

            if (!CommonUtilities.isUserOnline(mActivity)) {

                final Bundle bundleForHtml = new Bundle();

                // The execute arguments must stay in this order (bundle, HTML, JSON), because
                // doInBackground reads them by index and casts each one.
                new AsyncTask<Object, Void, Bundle>() {
                    @Override
                    protected Bundle doInBackground(Object... args) {
                        Bundle bundle = (Bundle) args[0];
                        String html = (String) args[1];
                        String json = (String) args[2];

                        // The bundle holds file paths, not the content. A path is null when no
                        // form type id is available or the write fails.
                        bundle.putString("htmldata", saveHTMLTextToFile(html));
                        bundle.putString("jsondata", saveJSONDataToFile(json));

                        return bundle;
                    }

                    @Override
                    protected void onPostExecute(Bundle bundle) {
                        super.onPostExecute(bundle);

                        bundle.putInt("FOR", 12);
                        bundle.putInt("isFrom", 12);
                        bundle.putString("applicationId", "3");
                        bundle.putString("attachmentdata", offlineData.getATTACHEMENTDATA());
                        bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
                        // A selected form takes priority over the form type. Only that path sets
                        // formId and the XSN header title.
                        if (selectedFormDetailsVO != null) {
                            bundle.putString("appTypeId", String.valueOf(selectedFormDetailsVO.getAppTypeId()));
                            bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
                            bundle.putString("formId", selectedFormDetailsVO.getFormId());
                            bundle.putString("headerTitle", getHeaderTitleForXSNForm(selectedFormDetailsVO));
                        } else {
                            bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                            bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                            bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                        }
                        bundle.putInt("tabTypeId", 564);

                        // The isDualPane resource chooses between replacing the tablet pane and
                        // pushing onto the phone navigation stack.
                        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            replaceFragment(webViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                }.execute(bundleForHtml, offlineData.getHTMLDATA(), offlineData.getJSONDATA());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline only. The location flags go into the bundle only when PARAMDATA has them. A
     * PARAMDATA parse failure is caught on its own, so the form still opens.
     */
    protected void handleResponseOfCreateOtherFormXsn(final String responseData, ResponseVO results) {
        try {
            if (!CommonUtilities.isUserOnline(mActivity)) {
                final Bundle bundle = new Bundle();
                try {
                    JSONObject objCreate = new JSONObject(results.getRESPONSE_DATA().getPARAMDATA());
                    if (objCreate.has("allowLocationAssociation")) {
                        bundle.putBoolean("allowLocationAssociation", objCreate.getBoolean("allowLocationAssociation"));
                    }
                    if (objCreate.has("isLocationAssocMandatory")) {
                        bundle.putBoolean("isLocationAssocMandatory", objCreate.getBoolean("isLocationAssocMandatory"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putInt("FOR", 12);
                bundle.putInt("isFrom", 12);
                if (mProjectFormTypeVO != null) {
                    bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                    bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                    bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                }
                bundle.putString("applicationId", "3");

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... args) {
                        // The whole response string is saved as the form HTML.
                        return saveHTMLTextToFile(responseData);
                    }

                    @Override
                    protected void onPostExecute(String htmlPath) {
                        super.onPostExecute(htmlPath);
                        bundle.putString("htmldata", htmlPath);
                        // Quality plan screens get tabTypeId 3 with plan and activity ids instead
                        // of 564.
                        if (isCurrentFragmentQualityPlan()) {
                            setExtraDataToBundleForQuality(bundle);
                        } else {
                            bundle.putInt("tabTypeId", 564);
                        }
                        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            replaceFragment(webViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                }.execute(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDeliverableActivity() is dereferenced whenever qualityPlanEventParametersVO is set.
     */
    private void setExtraDataToBundleForQuality(Bundle bundle) {
        bundle.putInt("tabTypeId", 3);
        if (qualityPlanEventParametersVO != null) {
            bundle.putString("deliverableActivityId", qualityPlanEventParametersVO.getDeliverableActivity().getDeliverableActivityId());
            bundle.putString("planId", qualityPlanEventParametersVO.getPlanId());
        }
    }

    /**
     * The file name uses the selected form's formTypeId, or else the form type's id, cut at the
     * first "$$". For example, "123$$abc" gives "123_html.txt". The same form type always maps to
     * the same name. Returns the absolute path in the listing directory, or null when the id is
     * null or writing throws.
     */
    protected String saveHTMLTextToFile(String html) {
        try {
            String filename;
            if (selectedFormDetailsVO != null) {
                filename = selectedFormDetailsVO.getFormTypeId();
            } else {
                filename = mProjectFormTypeVO.getFormTypeID();
            }

            if (filename != null) {
                // Only the part of the id before "$$" is used in the file name
                String htmlFileName = filename.split("\\$\\$")[0] + "_html.txt";
                FileHelper.writeFile(html, htmlFileName, 556);
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + filename.split("\\$\\$")[0] + "_html.txt";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected String saveJSONDataToFile(String json) {
        try {
            String filename;
            if (selectedFormDetailsVO != null) {
                filename = selectedFormDetailsVO.getFormTypeId();
            } else {
                filename = mProjectFormTypeVO.getFormTypeID();
            }

            if (filename != null) {
                // Same naming rule as the HTML file, with the "_json.txt" suffix.
                String htmlFileName = filename.split("\\$\\$")[0] + "_json.txt";
                FileHelper.writeFile(json, htmlFileName, 556);
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + filename.split("\\$\\$")[0] + "_json.txt";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes only when both projectId and listFormTypesForPlanView are set; otherwise returns
     * null. For example, "55$$x" gives "recentDefect_55.json".
     */
    protected String saveRecentDefectJSONTofile(String json) {
        if (projectId != null && listFormTypesForPlanView != null) {
            String htmlFileName = "recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
            FileHelper.writeDataInFile(json, htmlFileName, 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
        }
        return null;
    }

    /**
     * The response is a JSON array and only its first element is used. An empty viewHtml opens
     * nothing. The file is named DefectView<formId>.html, or DefectView.html without a formId. The
     * write callback opens the web view with the resulting path.
     */
    private void processViewHTMLResponse(String responseData, ResponseVO results) {
        try {
            JSONArray arr = new JSONArray(responseData);
            JSONObject object = arr.getJSONObject(0);

            String html = object.getString("viewHtml");
            if (html != null && !html.isEmpty()) {
                String filePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
                String filename = null;
                if (object.has("formId")) {
                    filename = object.getString("formId");
                }
                if (filename != null) {

                    FileWriteUtils.WriteIntoFile(html, filePath, "DefectView" + filename + ".html", null, (result, filename1) -> openDefectViewInWebView(result, responseData, results));
                } else {

                    FileWriteUtils.WriteIntoFile(html, filePath, "DefectView.html", null, (result, filename1) -> openDefectViewInWebView(result, responseData, results));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the inherited bundle field from the first element of the view response array.
     * selectedFormDetailsVO is filled only when it is null, but mProjectFormTypeVO is always
     * replaced. If a required key such as templateType or msgCode is missing, the JSONException
     * skips the rest of the bundle entries, while tabTypeId and navigation still run.
     */
    protected void openDefectViewInWebView(String url, String responseData, ResponseVO results) {
        DefectWebViewFragment fragment = new DefectWebViewFragment();

        try {
            JSONObject jsonObject = new JSONArray(responseData).getJSONObject(0);
            int templateType = jsonObject.getInt("templateType");
            String msgId = jsonObject.getString("msgId");
            String title = jsonObject.getString("title");
            int dcId = jsonObject.getInt("dcId");
            int originatorId = jsonObject.getInt("originatorId");
            String formOriginatorid = jsonObject.getString("originator_user_id");
            String id = jsonObject.getString("id");
            String msgCode = jsonObject.getString("msgCode");
            String formName = jsonObject.getString("formId");
            String formTypeId = jsonObject.getString("formTypeId");
            String parentMsgId = jsonObject.getString("parentMsgId");
            String projectId = jsonObject.getString("projectId");
            JSONObject defectObject = new JSONObject(results.getRESPONSE_DATA().getPARAMDATA());

            // Build the form details from the view response when no form is selected yet
            try {
                if (selectedFormDetailsVO == null) {
                    selectedFormDetailsVO = new FormDetailsVO();
                    selectedFormDetailsVO.setTemplateType(templateType);
                    selectedFormDetailsVO.setMsgId(msgId);
                    selectedFormDetailsVO.setTitle(title);
                    selectedFormDetailsVO.setDcId(dcId);
                    selectedFormDetailsVO.setOriginatorId(originatorId);
                    selectedFormDetailsVO.setId(id);
                    selectedFormDetailsVO.setMsgCode(msgCode);
                    selectedFormDetailsVO.setFormId(formName);
                    selectedFormDetailsVO.setFormTypeId(formTypeId);
                    selectedFormDetailsVO.setParentMsgId(parentMsgId);
                    selectedFormDetailsVO.setProjectId(projectId);

                    // observationId is set only when it is positive.
                    if (defectObject.has("observationId") && defectObject.getLong("observationId") > 0) {
                        selectedFormDetailsVO.setObservationId(defectObject.getLong("observationId"));
                    }
                    if (jsonObject.has("instanceGroupId")) {
                        selectedFormDetailsVO.setInstanceGroupId(jsonObject.getString("instanceGroupId"));
                    }
                    dcId = selectedFormDetailsVO.getDcId();
                    if (defectObject.has("appTypeId")) {
                        if (defectObject.getString("appTypeId") != null) {
                            selectedFormDetailsVO.setAppTypeId(defectObject.getString("appTypeId"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                mProjectFormTypeVO = new ProjectFormTypeVO();
                mProjectFormTypeVO.setTemplateType(templateType);
                mProjectFormTypeVO.setMsgId(msgId);
                mProjectFormTypeVO.setFormTypeID(formTypeId);
                mProjectFormTypeVO.setProjectID(projectId);

                if (jsonObject.has("formTypeCode")) {
                    mProjectFormTypeVO.setFormTypeCode(jsonObject.getString("formTypeCode"));
                    mProjectFormTypeVO.setCode(jsonObject.getString("formTypeCode"));
                }
                if (jsonObject.has("appBuilderId")) {
                    mProjectFormTypeVO.setAppBuilderCode(jsonObject.getString("appBuilderId"));
                }
                if (jsonObject.has("formTypeName")) {
                    mProjectFormTypeVO.setFormTypeName(jsonObject.getString("formTypeName"));
                }
                if (jsonObject.has("instanceGroupId")) {
                    mProjectFormTypeVO.setInstanceGroupId(jsonObject.getString("instanceGroupId"));
                }


                // A non-numeric appTypeId throws NumberFormatException here. The catch below keeps
                // the fields already set on the new form type.
                if (selectedFormDetailsVO != null && selectedFormDetailsVO.getAppTypeId() != null) {
                    mProjectFormTypeVO.setAppTypeId(Integer.parseInt(selectedFormDetailsVO.getAppTypeId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle = new Bundle();
            bundle.putString("parent_msg_id", parentMsgId);
            bundle.putInt("originatorId", originatorId);
            bundle.putInt("dcId", dcId);
            bundle.putString("formId", formName);
            bundle.putInt("templateType", templateType);
            bundle.putString("originator_user_id", formOriginatorid);
            bundle.putString("projectId", projectId);
            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
            bundle.putString("appTypeId", selectedFormDetailsVO.getAppTypeId());
            bundle.putBoolean("isCreate", false);
            bundle.putString("viewFilePath", url);
            bundle.putString("locationId", defectObject.getString("locationId"));
            bundle.putString("observationId", defectObject.getString("observationId"));
            bundle.putString("msgId", defectObject.getString("msgId"));
            bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        bundle.putInt("tabTypeId", 564);

        fragment.setArguments(bundle);
        fragment.setFormViewData(responseData);

        fragment.setCurrentFormVO(selectedFormDetailsVO);
        fragment.setCurrentFormTypeVO(mProjectFormTypeVO);

        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(fragment, bundle);
        } else {
            mNavController.push(fragment);
        }
    }

    /**
     * Every create writes to the same file name, createDefectHTML.html.
     */
    private void processCreateHTMLResponse(String result) {
        String filePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
        FileWriteUtils.WriteIntoFile(result, filePath, "createDefectHTML.html", null, (result1, filename) -> openDefectInWebView(result1));
    }

    /**
     * Adds to the inherited bundle field rather than a new Bundle, so entries already in it stay
     * unless overwritten here. projectId comes from the field, not from mProjectFormTypeVO.
     */
    protected void openDefectInWebView(String url) {
        DefectWebViewFragment fragment = new DefectWebViewFragment();
        bundle.putString("url", url);
        bundle.putString("projectId", projectId);
        bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
        bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
        bundle.putBoolean("isCreate", true);

        if (isCurrentFragmentQualityPlan()) {
            setExtraDataToBundleForQuality(bundle);
        } else {
            bundle.putInt("tabTypeId", 564);
        }
        fragment.setCurrentFormTypeVO(mProjectFormTypeVO);
        fragment.setArguments(bundle);
        if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
            replaceFragment(fragment, bundle);
        } else {
            mNavController.push(fragment);
        }
    }
}
