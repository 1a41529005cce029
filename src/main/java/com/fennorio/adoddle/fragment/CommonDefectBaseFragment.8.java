package com.fennorio.adoddle.fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the defect screens. It turns a submitted form's HTML data into create-form parameters,
 * and it handles navigation and the recent-defect refresh after a save.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    /**
     * Used as the data-centre prefix of formSelectRadiobutton only when it is above zero and no
     * project or form value supplies one.
     */
    int dcId;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    public ArrayList<ProjectFormTypeVO> listFormTypes;
    public Boolean isFormCreatingFromFAB;
    protected PFLocationTreeVO mPFLocationTreeVO;
    public FilesFolderListVO mFilesFolderListVO;
    protected String defectAllLocationPathJson;
/**
 * Merged into the create-form parameters after every other source, so its keys win over values
 * collected earlier.
 */
protected HashMap mapParams;
protected String recentDefectList;
    public ProjectDetailsVO mProjectDetailsVO;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public String projectId;
    private FormDetailsVO selectedFormDetailsVO;

    /**
     * Acts only for tab ids 7, 556 and 2. It builds the create-form parameter map and sends it,
     * after first navigating away or to the new pin.
     */
    @Subscribe
    public void onEvent(final HtmlEvent htmlEvent) {

        if (htmlEvent.getTabId() == 7 || htmlEvent.getTabId() == 556 || htmlEvent.getTabId() == 2) {
            String locationId = null;
            final HashMap map = new HashMap();
            final String htmldata = htmlEvent.getHTMLDATA();
            String formTypeId;
            String instanceGroupId;
            int templetetype;

            // Extract the locationId from the form json first.
            try {
                // Any parse failure is swallowed and leaves locationId null. An empty
                // assocLocationSelection is skipped rather than parsed.
                JSONObject jsonObject = new JSONObject(htmlEvent.getHTMLDATA());
                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection")) {
                    if (!TextUtils.isEmpty(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"))) {
                        JSONObject myobj = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                        locationId = myobj.getString("locationId");
                    }
                }

            } catch (Exception ex) {
            }

            // An open form takes precedence over the selected form type. With neither, the event
            // is dropped. Both branches overwrite the projectId field, which later file names and
            // recent-defect calls read.
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
                instanceGroupId = selectedFormDetailsVO.getInstanceGroupId();
                templetetype = selectedFormDetailsVO.getTemplateType();
                projectId = selectedFormDetailsVO.getProjectId();
                // msgId is sent only for template type 1.
                if (selectedFormDetailsVO.getTemplateType() == 1) {
                    map.put("msgId", selectedFormDetailsVO.getMsgId());
                }

            } else {
                if (mProjectFormTypeVO == null) {
                    return;
                }
                formTypeId = mProjectFormTypeVO.getFormTypeID();
                instanceGroupId = mProjectFormTypeVO.getInstanceGroupId();
                templetetype = mProjectFormTypeVO.getTemplateType();
                projectId = mProjectFormTypeVO.getProjectID();
            }
            // Key is dcId_projectId_formTypeId, with the data-centre id taken in this order of
            // preference. For example, dcId 1, project "123" and form type "45" give "1_123_45".
            if (mProjectDetailsVO != null && mProjectDetailsVO.getDcId() != null) {

                map.put("formSelectRadiobutton", mProjectDetailsVO.getDcId() + "_" + projectId + "_" + formTypeId);
            } else if (selectedFormDetailsVO != null && selectedFormDetailsVO.getDcId() != null) {

                map.put("formSelectRadiobutton", selectedFormDetailsVO.getDcId() + "_" + projectId + "_" + formTypeId);
            } else if (dcId > 0) {
                map.put("formSelectRadiobutton", dcId + "_" + projectId + "_" + formTypeId);

            } else {
                map.put("formSelectRadiobutton", "2_" + projectId + "_" + formTypeId);
            }

            map.put("appType", htmlEvent.getAppType());
            map.put("applicationId", "3");

            map.put("offlineCreatedformJsonData", htmldata);
            map.put("hasAttachement", "true");
            map.put("instanceGroupId", instanceGroupId);
            map.put("isFromApps", "true");
            map.put("isFromAndroidApp", "true");
            map.put("isUploadAttachmentInTemp", "false");
            map.put("templateType", templetetype);
            map.put("template_type_id", htmlEvent.getTemplateTypeId());

            map.put("project_id", projectId);
            try {

                // Runs the first lookup again without the empty check. A successful parse replaces
                // locationId. An empty or invalid string throws here and keeps the earlier value.
                JSONObject jsonObject = new JSONObject(htmlEvent.getHTMLDATA());

                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection")) {
                    JSONObject myobj = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                    locationId = myobj.getString("locationId");
                }

            } catch (Exception ex) {
            }
            // Location precedence is the form JSON, then the open form, then the current folder's
            // location, and finally "0".
            try {
                JSONObject assocLocationJson = new JSONObject();
                // Use the location id from the form json data if it is available.
                if (locationId != null && !locationId.isEmpty()) {
                    map.put("locationId", locationId);
                    assocLocationJson.put("locationId", locationId);

                } else if (selectedFormDetailsVO != null && selectedFormDetailsVO.getLocationId() != null) {
                    map.put("locationId", selectedFormDetailsVO.getLocationId());
                    assocLocationJson.put("locationId", selectedFormDetailsVO.getLocationId());
                } else if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    map.put("locationId",mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    assocLocationJson.put("locationId",mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                } else {
                    map.put("locationId", "0");
                    assocLocationJson.put("locationId", "0");
                }
                if (projectId != null) {
                    assocLocationJson.put("projectId", projectId);
                }
                if(mFilesFolderListVO!=null && mFilesFolderListVO.getFolderId()!=null)
                {
                    assocLocationJson.put("folderId", mFilesFolderListVO.getFolderId());
                }
                map.put("assocLocationSelection", assocLocationJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("selectedControllerUserId", "");
            // A view map from anything other than a copy means an existing form is being acted on,
            // so its ids are forwarded. Otherwise an offline id is used: the open form's id if it
            // has one, or the current time in milliseconds. A copy always gets a fresh time-based
            // id.
            if (htmlEvent.getViewMap() != null && !htmlEvent.isFromCopyDefect()) {
                map.put("formAction", htmlEvent.getViewMap().get("formAction"));
                map.put("formId", htmlEvent.getViewMap().get("formId"));
                map.put("msg_type_id", htmlEvent.getViewMap().get("msg_type_id"));
                map.put("msg_type_code", htmlEvent.getViewMap().get("msg_type_code"));
                map.put("formTypeId", htmlEvent.getViewMap().get("formTypeId"));
                if (htmlEvent.getViewMap().get("parent_msg_id") != null) {
                    map.put("parent_msg_id", htmlEvent.getViewMap().get("parent_msg_id"));
                }
                map.put("observationId", htmlEvent.getViewMap().get("observationId"));
            } else if (!htmlEvent.isFromCopyDefect()) {
                if (selectedFormDetailsVO != null && selectedFormDetailsVO.getFormId() != null && selectedFormDetailsVO.getFormId().length() > 0) {
                    map.put("offlineFormId", selectedFormDetailsVO.getFormId());
                } else {
                    map.put("offlineFormId", String.valueOf(System.currentTimeMillis()));
                }

            } else {
                map.put("offlineFormId", String.valueOf(System.currentTimeMillis()));

            }

            // Only the part before the first ':' is sent. An empty string still yields one
            // element, so index 0 exists.
            String[] projectIds = ApplicationStore.getFilterProjectsIdCommaSeparated().split(":");
            map.put("projectIds", projectIds[0]);
            // Put after the view-map block, so this form type id replaces any formTypeId copied
            // from the view map.
            map.put("formTypeId", formTypeId);

            map.put("checkHashing", false);

            map.put("isDraft", htmlEvent.isSaveAsDraft());
            try {
                // Here the selected form type takes precedence over the open form, the reverse of
                // the earlier choice. template_type_id set from the event is replaced by the
                // stored template type.
                if (mProjectFormTypeVO != null) {

                    if (mProjectFormTypeVO.isFromMapView()) {
                        if (mapParams.get("coordinates") != null) {
                            map.put("coordinates", mapParams.get("coordinates"));
                        }
                        if (mapParams.get("annotationId") != null) {
                            map.put("annotationId", mapParams.get("annotationId"));
                        }
                        if (mapParams.get("page_number") != null) {
                            map.put("page_number", mapParams.get("page_number"));
                        }
                    }
                    map.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode() != null ? mProjectFormTypeVO.getAppBuilderCode() : "");
                    map.put("formTypeCode", mProjectFormTypeVO.getCode());
                    map.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    map.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

                } else if (selectedFormDetailsVO != null) {
                    if (selectedFormDetailsVO.getAppBuilderId() != null) {

                        map.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId() != null ? selectedFormDetailsVO.getAppBuilderId() : "");
                    } else {

                        map.put("appBuilderId", "");
                    }
                    map.put("formTypeCode", selectedFormDetailsVO.getCode());
                    map.put("formTypeName", selectedFormDetailsVO.getFormTypeName());
                    map.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(mPFLocationTreeVO != null && mPFLocationTreeVO.getRevisionId() != null){
                map.put("revisionId",mPFLocationTreeVO.getRevisionId());
            }
            // Location map params (annotation id, coordinates) override the collected values.
            if (mapParams != null) {
                map.putAll(mapParams);
            }
            // Runs after the mapParams merge. Every create_hidden_list entry whose key contains
            // "upFile" is copied as a string, and any such entry switches the upload to temp. Only
            // JSONException is caught here.
            try {
                JSONObject jsonObject = new JSONObject(htmldata);
                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list")) {
                    String jsonArrayString = jsonObject.getJSONObject("myFields").getString("create_hidden_list");
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap>() {
                    }.getType();
                    HashMap myMap = gson.fromJson(jsonArrayString, type);
                    Iterator hmIterator = myMap.entrySet().iterator();
                    while (hmIterator.hasNext()) {

                        Map.Entry mapElement = (Map.Entry) hmIterator.next();
                        if (mapElement.getKey().toString().contains("upFile")) {
                            map.put(mapElement.getKey().toString(), mapElement.getValue().toString());
                            map.put("isUploadAttachmentInTemp", "true");
                        }


                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Only active attachments are sent, numbered upFile0, upFile1 and so on over the
            // active list. These can replace upFile keys copied from the form JSON. The temp flag
            // is set even when none is active.
            if (htmlEvent.getAttachmentFilePathList() != null && htmlEvent.getAttachmentFilePathList().size() > 0) {
                ArrayList<OfflineFormAttachment> activeAttachmentFilePathList = new ArrayList<>();
                for (int i = 0; i < htmlEvent.getAttachmentFilePathList().size(); i++) {
                    if (((OfflineFormAttachment) htmlEvent.getAttachmentFilePathList().get(i)).isActive()) {
                        activeAttachmentFilePathList.add((OfflineFormAttachment) htmlEvent.getAttachmentFilePathList().get(i));
                    }
                }
                map.put("isUploadAttachmentInTemp", "true");
                for (int i = 0; i < activeAttachmentFilePathList.size(); i++) {
                    String path = activeAttachmentFilePathList.get(i).getAttachmentPath();
                    // The same key is written on each pass, so only the last attachment's file
                    // name remains. For example, "/a/b/photo.jpg" gives "photo.jpg".
                    map.put("attachedDocs_", path.substring(path.lastIndexOf("/") + 1));
                    map.put("upFile" + i, activeAttachmentFilePathList.get(i).getAttachmentPath());
                }

                activeAttachmentFilePathList.clear();
            }

            // New defect started from the FAB on a snagging screen. The pin is placed on the
            // matching location's drawing before navigating to plan or list.
            if (isFormCreatingFromFAB && (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment || CommonDefectBaseFragment.this instanceof PhoneBaseSnaggingFragment) && selectedFormDetailsVO == null) {
                if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0 && locationId != null && locationId.length() > 0) {
                    ArrayList<FilesFolderListVO> locationList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                    }.getType());

                    for (int m = 0; m < locationList.size(); m++) {
                        // Stops at the first location whose id matches, whether or not it has an
                        // annotation. Only a location with an annotation gets a generated pin and
                        // page number.
                        if (locationList.get(m).getPfLocationTreeDetail() != null && locationList.get(m).getPfLocationTreeDetail().getLocationId() == Integer.parseInt(locationId)) {
                            if (locationList.get(m).getPfLocationTreeDetail().getAnnotationId() != null && locationList.get(m).getPfLocationTreeDetail().getAnnotationId().length() > 0) {
                                generateRandomPin(map, locationList.get(m), 0, 0);
                                map.put("page_number", locationList.get(m).getPfLocationTreeDetail().getPageNumber());
                            }
                            break;
                        }
                    }
                    // The annotation id may come from mapParams or from the generated pin. An
                    // empty string is passed when neither set one.
                    createPinAndNavigateToPlanAndList(locationId, map.get("annotationId") != null ? map.get("annotationId").toString() : "");

                } else {
                    // "-1" is passed when the location list or location id is missing.
                    createPinAndNavigateToPlanAndList("-1", "");
                }


            } else {
                // Any other case leaves the form screen. A tablet uses its back handling, dual
                // pane pops the child back stack, and single pane pops the nav controller.
                if (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment) {
                    ((TabletSnaggingFragment) CommonDefectBaseFragment.this).handleBackPress();
                } else {
                    if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                        getChildFragmentManager().popBackStack();
                    } else {
                        if (mNavController != null) {
                            mNavController.pop();
                        }
                    }
                }
            }
            // Sent with the activity as listener, so the create result reaches the activity rather
            // than this fragment.
            Defect_BO.createForm((NativeChangeListener) mActivity, map, false);

        }

    }

    /**
     * On a single-pane phone the form screen is popped before navigating. A non-numeric locationId
     * throws in parseInt and is caught, so no navigation happens.
     */
    public void createPinAndNavigateToPlanAndList(String locationId, String annotationId) {
        try {
            if (CommonDefectBaseFragment.this instanceof PhoneBaseSnaggingFragment) {
                try {
                    if (!mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                        if (mNavController != null) {
                            mNavController.pop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((PhoneBaseSnaggingFragment) CommonDefectBaseFragment.this).onFormCreatedSuccessFullyNavigateToPlanOrList(Integer.parseInt(locationId), annotationId);
            } else if (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) CommonDefectBaseFragment.this).onFormCreatedSuccessFullyNavigateToPlanOrList(Integer.parseInt(locationId), annotationId);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * False when there are no form types. When online with form types, it is true even if no form
     * type is selected. Offline, the selected form type must allow creation. The first defect form
     * type is stored as the selection if none was set.
     */
    private boolean checkCreateFormPermission(ArrayList<ProjectFormTypeVO> listFormTypes) {
        boolean canCreateForm = true;
        if (listFormTypes != null && !listFormTypes.isEmpty()) {
            if (mProjectFormTypeVO == null) {
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
            }

        } else {
            canCreateForm = false;
        }
        if (!CommonUtilities.isUserOnline(mActivity) && !(mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm())) {
            canCreateForm = false;

        }

        return canCreateForm;
    }
    /**
     * Writes to <projectId>_<formTypeId>.json, each part cut at the first "$$". For example,
     * "123$$a" and "45$$b" give "123_45.json". Returns null when projectId or a defect form type
     * is missing, or when writing fails.
     */
    protected String saveParamJSONToFile(String jsonString) {
        String jsonFilePath = null;

        try {
            String formTypeId=null;
            if (projectId != null) {
                // The selected form type is used only if its app builder code matches the defect
                // one. Otherwise the first defect type in listFormTypes is used, then the
                // plan-view list.
                if (mProjectFormTypeVO != null && mProjectFormTypeVO.getAppBuilderCode() != null && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {

                    formTypeId = mProjectFormTypeVO.getFormTypeID();

                } else if (CommonUtilities.checkListAndReturnDefectObject(listFormTypes) != null) {
                    formTypeId = CommonUtilities.checkListAndReturnDefectObject(listFormTypes).getFormTypeID();
                } else if (CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView) != null) {
                    formTypeId = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView).getFormTypeID();
                }

                if(formTypeId!=null) {
                    FileHelper.writeDataInFile(jsonString, projectId.split("\\$\\$")[0] + "_" + formTypeId.split("\\$\\$")[0] + ".json", 556);
                    jsonFilePath = FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + projectId.split("\\$\\$")[0] + "_" + formTypeId.split("\\$\\$")[0] + ".json";

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonFilePath;
    }


    @Override
    public void onFormCreatedSuccessFully(String responseString, ResponseVO resultResponse, boolean hasAttachment) {
        // A successful create refreshes the recent-defect list.
        callRecentDefectList();
    }

    @Override
    public void onFormUpdatedSuccessFully(String responseString) {
        try {
            if (selectedFormDetailsVO != null) {
                if (selectedFormDetailsVO.getActions() != null && !selectedFormDetailsVO.getActions().isEmpty() && selectedFormDetailsVO.getActions().size() > 0) {
                    // Sorts the form's own action list in place. The last action after sorting is
                    // the one checked.
                    Collections.sort(selectedFormDetailsVO.getActions());
                    ActionVO value = (ActionVO) selectedFormDetailsVO.getActions().get(selectedFormDetailsVO.getActions().size() - 1);
                    // For an action with status 0, its stored notification is deleted and the
                    // returned id is cancelled in the status bar.
                    if (value.getActionStatus() == 0) {
                        int notificationId = databaseHelper.deleteNotificationByDistListId(value.getDistListId());

                        NotificationManager nMgr = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nMgr != null) {
                            nMgr.cancel(notificationId);
                        }
                    }
                }

            }
            HashMap map = new HashMap<>();
            // The incomplete-action count is refreshed only when online.
            if (CommonUtilities.isUserOnline(mActivity)) {
                Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) mActivity, false, map, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
private void callRecentDefectList(){
    // Cleared before any early return, so a skipped fetch leaves it empty.
    recentDefectList = "";
    if (projectId != null && projectId.length() > 0) {

         // No fetch unless the plan-view defect form type exists and has template type 1.
         if (listFormTypesForPlanView.size() > 0) {

             ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            if (projectFormTypeVO == null || projectFormTypeVO.getTemplateType() != 1) {
                return;
            }
        }
        if (listFormTypes.size() > 0) {
             ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            if (projectFormTypeVO == null || projectFormTypeVO.getTemplateType() != 1) {
                return;
            }
        }
        HashMap map = new HashMap();
        map.put("projectId", projectId);
        // Batch size comes from preferences, defaulting to 5. A non-numeric stored value throws
        // NumberFormatException here.
        map.put("recordBatchSize", Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("pref_recent_defect_count", "5")));

        Defect_BO.getRecentDefects(this, map, false);
    }
}

}
