package com.fennorio.adoddle.fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.io.File;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {
    public ProjectFormTypeVO mProjectFormTypeVO;
    public FilesFolderListVO mFilesFolderListVO;
    public String projectId;
    public boolean isOtherProjectFormAssociatedView =false;
    private FormDetailsVO selectedFormDetailsVO;
    protected String strFormTypeId;

    /**
     * Nothing happens while the user is online; this path only opens the offline create form.
     */
    private void handleResponseOfCreateOtherFormXsn(final String responseData, ResponseVO aResponseVO) {
        try {
            if (!CommonUtilities.isUserOnline(mActivity)) {
                final Bundle bundle = new Bundle();
                // Any failure reading PARAMDATA is only logged, so the form still opens without
                // the location flags or locationId.
                try {
                    JSONObject jsonObject = new JSONObject(aResponseVO.getRESPONSE_DATA().getPARAMDATA());
                    if (jsonObject.has("allowLocationAssociation")) {
                        bundle.putBoolean("allowLocationAssociation", jsonObject.getBoolean("allowLocationAssociation"));
                    }
                    if (jsonObject.has("isLocationAssocMandatory")) {
                        bundle.putBoolean("isLocationAssocMandatory", jsonObject.getBoolean("isLocationAssocMandatory"));
                    }

                    if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                        bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                bundle.putInt("FOR", 12);
                bundle.putInt("isFrom", 12);

                if (mProjectFormTypeVO != null) {
                    bundle.putInt("templateType", mProjectFormTypeVO.getTemplateType());
                    bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                    bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                    bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                }
                bundle.putString("applicationId", "3");
                // The HTML is written to disk on a background thread, and the fragment is opened
                // in onPostExecute, which runs on the main thread.
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // Returns null when no form type id is found or the write fails, so
                        // "htmldata" can be null.
                        String filePath = saveHTMLTextToFile(responseData);
                        return filePath;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        bundle.putString("htmldata", s);
                        // "tabTypeId" is only added when the host activity is one of these two
                        // types.
                        if (getActivity() instanceof DashboardActivity) {
                            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
                        } else if (getActivity() instanceof BasePhoneActivity) {
                            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
                        }
                        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
                        // Dual-pane layouts replace the current fragment; single-pane layouts push
                        // onto the navigation stack.
                        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                            TabletWebViewFragment mWebViewFragment = new TabletWebViewFragment();
                            mWebViewFragment.setArguments(bundle);
                            replaceFragment(mWebViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                };
                task.execute(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Method is used to write response data into html file for create form in offline mode.
     */
    protected String saveHTMLTextToFile(String responseData) {

        try {
            String formTypeId = null;
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
            } else {
                formTypeId = mProjectFormTypeVO.getFormTypeID();
            }
            if (formTypeId != null) {
                // The returned path must name the same directory (556) and file name used for this
                // write.
                FileHelper.writeFile(responseData, formTypeId.split("\\$\\$")[0] + "_html.txt", 556);
                File listingDir = FileHelper.getListingDirectory(556);
                String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + formTypeId.split("\\$\\$")[0] + "_html.txt";
                return LocalpathToOpen;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /*
    Method is used to write json data into a file for create form.
     */
    protected String saveJSONDataToFile(String responseData) {

        try {
            String formTypeId = null;
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
            } else {
                formTypeId = mProjectFormTypeVO.getFormTypeID();
            }
            if (formTypeId != null) {
                FileHelper.writeFile(responseData, formTypeId.split("\\$\\$")[0] + "_json.txt", 556);
                File listingDir = FileHelper.getListingDirectory(556);
                String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + formTypeId.split("\\$\\$")[0] + "_json.txt";
                return LocalpathToOpen;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * There is no try here, so write errors reach the caller. Only the part of projectId before
     * "$$" is used: "456$$x" gives "recentDefect_456.json". A null projectId writes nothing and
     * returns null.
     */
    protected String saveRecentDefectJSONTofile(String responseData) {
        if (projectId != null) {
            FileHelper.writeDataInFile(responseData, "recentDefect_" + projectId.split("\\$\\$")[0] + ".json", 556);
            File listingDir = FileHelper.getListingDirectory(556);
            String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + "recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
            return LocalpathToOpen;
        }
        return null;
    }

    /**
     * Processes the HTML response from the server and opens the defect view in a web view.
     *
     * @param responseData The JSON string containing the HTML and metadata.
     * @param aResponseVO  The response VO object.
     */
    private void processViewHTMLResponse(String responseData, ResponseVO aResponseVO) {
        // Parse JSON array from the response data
        try {
            // Only the first element of the array is read. A missing "viewHtml" throws, and the
            // exception is caught, so no view opens.
            JSONArray jArray  = new JSONArray(responseData);
            JSONObject jObject = jArray.getJSONObject(0);
            // Extract the 'viewHtml' field from the JSON object
            String htmlData = jObject.getString("viewHtml");

            if (htmlData != null && !htmlData.isEmpty()) {
                String DirectoryPath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
                String formId = null;

                if (jObject.has("formId")) {
                    formId = jObject.getString("formId");
                }
                if (formId != null) {
                    // The response is passed on again and parsed a second time in
                    // openDefectViewInWebView.
                    FileWriteUtils.WriteIntoFile(htmlData, DirectoryPath, "DefectView" + formId + ".html", null, (filePath, fileId) -> {
                        openDefectViewInWebView(filePath, responseData, aResponseVO);
                    });
                } else {
                    // Without a formId every view shares "DefectView.html", so each such view
                    // replaces the previous file.
                    FileWriteUtils.WriteIntoFile(htmlData, DirectoryPath, "DefectView" + ".html", null, (filePath, fileId) -> {
                        openDefectViewInWebView(filePath, responseData, aResponseVO);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the defect view in a web view with the provided file path and response data.
     *
     * @param filePath     The file path for the defect view HTML file.
     * @param responseData The JSON string containing metadata.
     * @param aResponseVO  The response VO object.
     */
    private void openDefectViewInWebView(String filePath, String responseData, ResponseVO aResponseVO) {
        // Runs as the file-write callback. It replaces projectId and mProjectFormTypeVO on this
        // fragment and resets the shared bundle.
        DefectWebViewFragment webViewFragment = new DefectWebViewFragment();

        try {
            // Parse JSON object from the response data
            JSONArray jArray  = new JSONArray(responseData);
            // Every key read with getInt or getString here is required; a missing one throws
            // before the bundle is reset. The fragment still opens with the previous bundle
            // contents.
            JSONObject responseObject = jArray.getJSONObject(0);

            // Extract necessary fields from the JSON object
            int templateType = responseObject.getInt("templateType");
            String msgId = responseObject.getString("msgId");
            String title = responseObject.getString("title");
            int dcId = responseObject.getInt("dcId");
            int originatorId = responseObject.getInt("originatorId");
            String originatorUserId = responseObject.getString("originator_user_id");
            String id = responseObject.getString("id");
            String msgCode = responseObject.getString("msgCode");
            String formId = responseObject.getString("formId");
            String formTypeId = responseObject.getString("formTypeId");
            String parentMsgId = responseObject.getString("parentMsgId");
            projectId = responseObject.getString("projectId");

            // Parse parameter data
            JSONObject jsonObjectParent = new JSONObject(aResponseVO.getRESPONSE_DATA().getPARAMDATA());

            // Initialize FormDetailsVO if not already done
            if (selectedFormDetailsVO == null) {
                // An existing selectedFormDetailsVO is kept as it is. In that case "formTypeId"
                // and "appTypeId" in the bundle come from that earlier selection, not from this
                // response.
                try {
                    selectedFormDetailsVO = new FormDetailsVO();
                    selectedFormDetailsVO.setTemplateType(templateType);
                    selectedFormDetailsVO.setMsgId(msgId);
                    selectedFormDetailsVO.setTitle(title);
                    selectedFormDetailsVO.setDcId(dcId);
                    selectedFormDetailsVO.setOriginatorId(originatorId);
                    selectedFormDetailsVO.setId(id);
                    selectedFormDetailsVO.setMsgCode(msgCode);
                    selectedFormDetailsVO.setFormId(formId);
                    selectedFormDetailsVO.setFormTypeId(formTypeId);
                    selectedFormDetailsVO.setParentMsgId(parentMsgId);
                    selectedFormDetailsVO.setProjectId(projectId);
                    // observationId is stored only when it is greater than 0.
                    if (jsonObjectParent.has("observationId") && jsonObjectParent.getLong("observationId") > 0) {
                        selectedFormDetailsVO.setObservationId(jsonObjectParent.getLong("observationId"));
                    }
                    if (responseObject.has("instanceGroupId")) {
                        selectedFormDetailsVO.setInstanceGroupId(responseObject.getString("instanceGroupId"));
                    }
                    // When the VO is built here, this gives back the dcId that was just set.
                    dcId = selectedFormDetailsVO.getDcId();
                    if (jsonObjectParent.has("appTypeId")) {
                        if (jsonObjectParent.getString("appTypeId") != null) {
                            selectedFormDetailsVO.setAppTypeId(jsonObjectParent.getString("appTypeId"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Build ProjectFormTypeVO from the response
            try {
                // Unlike selectedFormDetailsVO, this is rebuilt on every call.
                mProjectFormTypeVO = new ProjectFormTypeVO();
                mProjectFormTypeVO.setTemplateType(templateType);
                mProjectFormTypeVO.setMsgId(msgId);
                mProjectFormTypeVO.setFormTypeID(formTypeId);
                mProjectFormTypeVO.setProjectID(projectId);

                if (responseObject.has("formTypeCode")) {
                    mProjectFormTypeVO.setFormTypeCode(responseObject.getString("formTypeCode"));
                    mProjectFormTypeVO.setCode(responseObject.getString("formTypeCode"));
                }
                if (responseObject.has("appBuilderId")) {
                    mProjectFormTypeVO.setAppBuilderCode(responseObject.getString("appBuilderId"));
                }
                if (responseObject.has("formTypeName")) {
                    mProjectFormTypeVO.setFormTypeName(responseObject.getString("formTypeName"));
                }
                if (responseObject.has("instanceGroupId")) {
                    mProjectFormTypeVO.setInstanceGroupId(responseObject.getString("instanceGroupId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prepare bundle to pass to WebView fragment
            bundle = new Bundle();
            bundle.putString("parent_msg_id", parentMsgId);
            bundle.putInt("originatorId", originatorId);
            bundle.putInt("dcId", dcId);
            bundle.putString("formId", formId);
            bundle.putInt("templateType", templateType);
            bundle.putString("originator_user_id", originatorUserId);
            bundle.putString("projectId", projectId);
            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
            bundle.putString("appTypeId", selectedFormDetailsVO.getAppTypeId());
            bundle.putBoolean("isCreate", false);
            bundle.putString("viewFilePath", filePath);
            // locationId, observationId and msgId must be in PARAMDATA. If one is missing, the
            // JSONException skips every key after it, and the fragment still opens.
            bundle.putString("locationId", jsonObjectParent.getString("locationId"));
            bundle.putString("observationId", String.valueOf(jsonObjectParent.getLong("observationId")));
            bundle.putString("msgId", jsonObjectParent.getString("msgId"));
            bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
            bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

            bundle.putBoolean("isAvailableInQuality", selectedFormDetailsVO.isAvailableInQuality());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // These keys are added even after a parse failure, on whatever bundle is current.
        if (getActivity() instanceof DashboardActivity) {
            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
        } else if (getActivity() instanceof BasePhoneActivity) {
            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
        }


        webViewFragment.setArguments(bundle);
        webViewFragment.setFormViewData(responseData);
        webViewFragment.setCurrentFormVO(selectedFormDetailsVO);
        webViewFragment.setCurrentFormTypeVO(mProjectFormTypeVO);

        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(webViewFragment, bundle);
        } else {
            mNavController.push(webViewFragment);
        }
    }

    /**
     * Processes the HTML response from the server and opens the defect in a web view.
     *
     * @param createDefectHTML The HTML content as a string.
     */
    private void processCreateHTMLResponse(final String createDefectHTML) {
        // Write HTML content into a file and open in WebView once the file is written
        FileWriteUtils.WriteIntoFile(createDefectHTML, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "createDefectHTML.html", null, (filePath, fileId) -> {
            openDefectInWebView(filePath);
        });
    }

    /**
     * Opens the defect in a web view using the provided file path.
     *
     * @param filePath The file path where the HTML content is saved.
     */
    private void openDefectInWebView(String filePath) {
        DefectWebViewFragment webViewFragment = new DefectWebViewFragment();

        // Prepare bundle to pass to WebView fragment
        bundle.putString("url", filePath);
        bundle.putString("projectId", projectId);
        bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
        bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
        bundle.putBoolean("isCreate", true);
        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

        if (getActivity() instanceof DashboardActivity) {
            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
        } else if (getActivity() instanceof BasePhoneActivity) {
            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
        }
        // Set form type and arguments for WebView fragment
        webViewFragment.setCurrentFormTypeVO(mProjectFormTypeVO);
        webViewFragment.setArguments(bundle);

        // Navigate to WebView fragment
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(webViewFragment, bundle);
        } else {
            mNavController.push(webViewFragment);
        }
    }

    /**
     * Online, this builds the create-form URL and opens it in a DefectWebViewFragment. Offline, it
     * hands over to callForCreatingOfflineFormOtherThanXSN. coordinatesMap is read only when
     * formTypeVO.isFromMapView() is true.
     */
    public void openDefectInWebView(ProjectFormTypeVO formTypeVO, String locationId, boolean isCalibrated, HashMap coordinatesMap) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            UserSessionProfile vo = CommonUtilities.getUsp();
            bundle.putString("ASessionID", vo.getaSessionId());
            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
            String urlToOpen = "";
            // The formSelectRadiobutton value has the form
            // dataCenterId_projectId_formTypeId_[appBuilderCode_]. With data center 1, project
            // "P", form type "F" and app builder "AB", it is "1_P_F_AB_"; without an app builder
            // code it is "1_P_F_".
            if (formTypeVO.getAppBuilderCode() != null && !formTypeVO.getAppBuilderCode().isEmpty()) {
                urlToOpen = formTypeVO.getDataCenterId() + "_" + projectId + "_" + formTypeVO.getFormTypeID() + "_" + formTypeVO.getAppBuilderCode() + "_";
            } else {
                urlToOpen = formTypeVO.getDataCenterId() + "_" + projectId + "_" + formTypeVO.getFormTypeID() + "_";
            }
            // The "v" timestamp makes every request URL different.
            urlToOpen = adoddleUrl + "/adoddle/apps?action_id=903&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton=" + urlToOpen + "&projectId=" + projectId + "&isFromWhere=013&isCalibrated="
                    + isCalibrated + "&applicationId=3&application_Id=3&isFromMapView=" + formTypeVO.isFromMapView() + "&v=" + System.currentTimeMillis() + "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated();
            // The literal string "null", in any case, counts as no location.
            if (locationId != null && !locationId.equalsIgnoreCase("null")) {
                urlToOpen += "&locationId=" + locationId;
            }

            if (formTypeVO.isFromMapView()) {
                // A null coordinatesMap throws here; the exception is caught and all map
                // parameters are left out.
                try {
                    if (coordinatesMap.get("coordinates") != null) {
                        urlToOpen += "&coordinates=" + coordinatesMap.get("coordinates");
                    }
                    if (coordinatesMap.get("annotationId") != null) {
                        urlToOpen += "&annotationId=" + coordinatesMap.get("annotationId");
                    }
                    if (coordinatesMap.get("page_number") != null) {
                        urlToOpen += "&page_number=" + coordinatesMap.get("page_number");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The recent defect count comes from CommonUtilities.getRecentDefectCount for this
            // activity.
            int numberOfRecentDefectToShow = CommonUtilities.getRecentDefectCount(mActivity);
            urlToOpen = urlToOpen + "&numberOfRecentDefect=" + numberOfRecentDefectToShow;

            urlToOpen = urlToOpen + "&appTypeId=" + String.valueOf(formTypeVO.getAppTypeId());

            urlToOpen = urlToOpen + "&isMultipleAttachment=" + true;

            AdoddleLog.e("Url ", urlToOpen);
            bundle.putString("url", urlToOpen);
            bundle.putString("appTypeId", String.valueOf(formTypeVO.getAppTypeId()));
            bundle.putString("instanceGroupId", formTypeVO.getInstanceGroupId());
            bundle.putString("projectId", projectId);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", urlToOpen);
            bundle.putBoolean("isFromCreateForm", true);

            if (getActivity() instanceof DashboardActivity) {
                bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
            } else if (getActivity() instanceof BasePhoneActivity) {
                bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
            }


            bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

            DefectWebViewFragment webViewFragment = new DefectWebViewFragment();
            webViewFragment.setArguments(bundle);

            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(webViewFragment, bundle);
            } else {
                mNavController.push(webViewFragment);
            }
            // strFormTypeId is set only on the online path, after the fragment has been opened.
            strFormTypeId = formTypeVO.getFormTypeID();

        } else {
            HashMap hashMap = new HashMap();

            if (formTypeVO.isFromMapView()) {
                try {
                    if (coordinatesMap.get("coordinates") != null) {
                        hashMap.put("coordinates", coordinatesMap.get("coordinates"));
                    }
                    if (coordinatesMap.get("annotationId") != null) {
                        hashMap.put("annotationId", coordinatesMap.get("annotationId"));
                    }
                    if (coordinatesMap.get("page_number") != null) {
                        hashMap.put("page_number", coordinatesMap.get("page_number"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // "isFromPlanView" is always present, even when no map coordinates were copied.
            hashMap.put("isFromPlanView", formTypeVO.isFromMapView());
            callForCreatingOfflineFormOtherThanXSN(formTypeVO.getFormTypeID(), isCalibrated, locationId, projectId, hashMap);
        }
    }


}
