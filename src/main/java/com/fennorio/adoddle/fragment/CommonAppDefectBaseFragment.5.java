package com.fennorio.adoddle.fragment;
import android.text.TextUtils;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener, ICreateFormListener, DefectOperationListener,
        IFieldFormManagerActionListener, IDefectActionListener, TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {

    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;

    public String projectId;
    public ProjectFormTypeVO mProjectFormTypeVO;
    protected FilesFolderListVO mFilesFolderListVO;
    protected QualityPlanEventParametersVO qualityPlanEventParametersVO;
    protected HashMap mapParams;
    protected int locationId;
    public int dcId;
    protected PFLocationTreeVO mPFLocationTreeVO;

    public FormDetailsVO selectedFormDetailsVO;

    @Subscribe
    public void onEvent(final HtmlEvent event) {
        // Only these four tab ids are handled; every other event is ignored.
        if (event.getTabId() != 7 && event.getTabId() != 564 && event.getTabId() != 557 && event.getTabId() != 3)
            return;

        // Closes the form screen before submitting. A failure is only logged and the submission
        // still goes ahead.
        try {
            if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                getChildFragmentManager().popBackStack();
            } else if (mNavController != null) {
                mNavController.pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap params = new HashMap<>();
        String formTypeID = null;
        String instanceGroupID = null;
        int templateType = 0;

        // The selected form takes priority over the form type, and the projectId field is
        // overwritten here. With neither set, nothing is submitted, even though the screen was
        // already popped.
        if (selectedFormDetailsVO != null) {
            formTypeID = selectedFormDetailsVO.getFormTypeId();
            instanceGroupID = selectedFormDetailsVO.getInstanceGroupId();
            templateType = selectedFormDetailsVO.getTemplateType();
            projectId = selectedFormDetailsVO.getProjectId();
            if (selectedFormDetailsVO.getTemplateType() == 1) {
                params.put("msgId", selectedFormDetailsVO.getMsgId());
            }
        } else if (mProjectFormTypeVO != null) {
            formTypeID = mProjectFormTypeVO.getFormTypeID();
            instanceGroupID = mProjectFormTypeVO.getInstanceGroupId();
            templateType = mProjectFormTypeVO.getTemplateType();
            projectId = mProjectFormTypeVO.getProjectID();
        } else {
            return;
        }

        // Built as dcId_projectId_formTypeId; dcId 5, project "123" and form type "45" give
        // "5_123_45". If no dcId is above 0, the prefix falls back to 2.
        if (selectedFormDetailsVO != null && selectedFormDetailsVO.getDcId() != null) {
            params.put("formSelectRadiobutton", selectedFormDetailsVO.getDcId() + "_" + projectId + "_" + formTypeID);
        } else {
            if (dcId > 0) {
                params.put("formSelectRadiobutton", dcId + "_" + projectId + "_" + formTypeID);
            } else {
                params.put("formSelectRadiobutton", "2_" + projectId + "_" + formTypeID);
            }
        }

        String HTMLDATA = event.getHTMLDATA();

        params.put("appType", event.getAppType());
        params.put("applicationId", "3");
        params.put("offlineCreatedformJsonData", HTMLDATA);
        params.put("hasAttachement", "true");
        params.put("isFromApps", "true");
        params.put("isFromAndroidApp", "true");
        params.put("isUploadAttachmentInTemp", "false");
        params.put("instanceGroupId", instanceGroupID);
        params.put("templateType", templateType);
        params.put("template_type_id", event.getTemplateTypeId());
        params.put("project_id", projectId);

        // Any parse failure or missing key leaves this null, so the fallbacks below decide the
        // location.
        String sLocationIdFromHtmlData = null;
        try {
            JSONObject jsonObject = new JSONObject(event.getHTMLDATA());
            if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection") && !TextUtils.isEmpty(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"))) {
                JSONObject jLocaationObject = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                sLocationIdFromHtmlData = jLocaationObject.getString("locationId");
            }
        } catch (Exception e) {
            sLocationIdFromHtmlData = null;
        }

        // folderId , locationId
        try {
            // Location precedence: the id inside the HTML data, then the selected form, then the
            // folder's location tree, then the locationId field for tab 3, and otherwise "0".
            JSONObject jObj = new JSONObject();
            if (sLocationIdFromHtmlData != null && !sLocationIdFromHtmlData.isEmpty()) {
                params.put("locationId", sLocationIdFromHtmlData);
                jObj.put("locationId", sLocationIdFromHtmlData);
            }
            // locationId
            else if (this.selectedFormDetailsVO != null && this.selectedFormDetailsVO.getLocationId() != null) {
                params.put("locationId", selectedFormDetailsVO.getLocationId());
                jObj.put("locationId", selectedFormDetailsVO.getLocationId());
            } else if (this.mFilesFolderListVO != null && this.mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                params.put("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                jObj.put("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
            } else if (event.getTabId() == 3) {
                params.put("locationId", locationId);
                jObj.put("locationId", locationId);
            } else {
                params.put("locationId", "0");
                jObj.put("locationId", "0");
            }

            if (projectId != null) {
                jObj.put("projectId", projectId);
            }

            // The folderId writes below run in order and each overwrites the last, so
            // mFilesFolderListVO beats selectedFormDetailsVO, which beats the quality plan site
            // folder.
            if (event.getTabId() == 3) {
                if (this.qualityPlanEventParametersVO != null) {
                    jObj.put("folderId", this.qualityPlanEventParametersVO.getDeliverableActivity().getSiteFolderId());
                }
            }

            // folderId
            if (this.selectedFormDetailsVO != null && this.selectedFormDetailsVO.getFolderId() != null) {
                jObj.put("folderId", selectedFormDetailsVO.getFolderId());
            }
            if (this.mFilesFolderListVO != null && this.mFilesFolderListVO.getFolderId() != null) {
                jObj.put("folderId", mFilesFolderListVO.getFolderId());
            }

            params.put("assocLocationSelection", jObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("selectedControllerUserId", "");
        // Edits reuse the ids from the view map. A copied defect, or a form with no id, gets a
        // fresh offlineFormId from the current time in milliseconds.
        if (event.getViewMap() != null && !event.isFromCopyDefect()) {
            params.put("formAction", event.getViewMap().get("formAction"));
            params.put("formId", event.getViewMap().get("formId"));
            params.put("msg_type_id", event.getViewMap().get("msg_type_id"));
            params.put("msg_type_code", event.getViewMap().get("msg_type_code"));
            params.put("formTypeId", event.getViewMap().get("formTypeId"));
            params.put("parent_msg_id", event.getViewMap().get("parent_msg_id"));
            params.put("observationId", event.getViewMap().get("observationId"));
        } else if (!event.isFromCopyDefect() && selectedFormDetailsVO != null && selectedFormDetailsVO.getFormId() != null && selectedFormDetailsVO.getFormId().length() > 0) {
            params.put("offlineFormId", selectedFormDetailsVO.getFormId());
        } else {
            params.put("offlineFormId", String.valueOf(System.currentTimeMillis()));
        }

        // Only the part before the first ":" is sent.
        params.put("projectIds", ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0]);
        // This replaces the formTypeId copied from the view map above, so the selected form type
        // always wins.
        params.put("formTypeId", formTypeID);
        params.put("checkHashing", false);
        params.put("isDraft", event.isSaveAsDraft());

        try {
            if (mProjectFormTypeVO != null) {
                if (mProjectFormTypeVO.isFromMapView()) {
                    if (mapParams.get("coordinates") != null) {
                        params.put("coordinates", mapParams.get("coordinates"));
                    }
                    if (mapParams.get("annotationId") != null) {
                        params.put("annotationId", mapParams.get("annotationId"));
                    }
                    if (mapParams.get("page_number") != null) {
                        params.put("page_number", mapParams.get("page_number"));
                    }
                }
                params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                params.put("formTypeCode", mProjectFormTypeVO.getCode());
                params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                // This replaces the template_type_id taken from the event earlier.
                params.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
            } else if (selectedFormDetailsVO != null) {
                params.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId());
                params.put("formTypeCode", selectedFormDetailsVO.getCode());
                params.put("formTypeName", selectedFormDetailsVO.getFormTypeName());
                params.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set revisionId
        if (mPFLocationTreeVO != null && mPFLocationTreeVO.getRevisionId() != null) {
            params.put("revisionId", mPFLocationTreeVO.getRevisionId());
        }

        // Runs after every key above, so any entry in mapParams replaces the value already set for
        // that key; only the upFile and attachment keys added below can still override it.
        if (mapParams != null) {
            params.putAll(mapParams);
        }

        try {
            JSONObject jsonObject = new JSONObject(HTMLDATA);
            if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list")) {
                // Every hidden-list key containing "upFile" is forwarded, and any such key
                // switches the temp-upload flag on.
                HashMap hashcastData = new Gson().fromJson(jsonObject.getJSONObject("myFields").getString("create_hidden_list"), new TypeToken<HashMap>() {
                }.getType());
                for (Map.Entry entry : (Set<Map.Entry>) hashcastData.entrySet()) {
                    if (entry.getKey().toString().contains("upFile")) {
                        params.put(entry.getKey().toString(), entry.getValue().toString());
                        params.put("isUploadAttachmentInTemp", "true");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only active attachments are sent, and they are renumbered from upFile0, so these keys
        // can replace same-named upFile keys copied from the HTML data. attachedDocs_ ends up
        // holding only the last name, and the temp-upload flag is set even when none are active.
        if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {
            ArrayList<OfflineFormAttachment> list = new ArrayList<>();
            for (int indexForAttachement = 0; indexForAttachement < event.getAttachmentFilePathList().size(); indexForAttachement++) {
                if (event.getAttachmentFilePathList().get(indexForAttachement).isActive()) {
                    list.add(event.getAttachmentFilePathList().get(indexForAttachement));
                }
            }
            params.put("isUploadAttachmentInTemp", "true");
            for (int indexForAttachement = 0; indexForAttachement < list.size(); indexForAttachement++) {
                // The file name is whatever follows the last "/", or the whole path if it has
                // none.
                String attachmentName = list.get(indexForAttachement).getAttachmentPath().substring(list.get(indexForAttachement).getAttachmentPath().lastIndexOf("/") + 1);
                params.put("attachedDocs_", attachmentName);
                params.put("upFile" + indexForAttachement, list.get(indexForAttachement).getAttachmentPath());
            }
            list.clear();
        }

        // Tab 3 saves through the quality flow, and only when quality data is present; otherwise
        // nothing is sent. Every other tab creates a defect. Both paths require mActivity to be a
        // NativeChangeListener.
        if (event.getTabId() == 3) {
            if (event.getQualityDataHashMap() != null) {
                params.put("deliverableActivityId", event.getQualityDataHashMap().get("deliverableActivityId"));
                params.put("planId", event.getQualityDataHashMap().get("planId"));

                // Places a pin on the location's drawing when it has a revision.
                if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId() != null && !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().isEmpty() && !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().startsWith("0")) {
                    generateRandomPin(params, mFilesFolderListVO, 0, 0);
                    params.put("page_number", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getPageNumber()));
                }

                if (this instanceof TabletBaseQualityFragment) {
                    ((TabletBaseQualityFragment) this).showProgressDialog();
                }

                Quality_BO.saveCreateForm((NativeChangeListener) mActivity, params, false);
            }

        } else {
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
        }

    }

    /**
     * Fills in mProjectFormTypeVO from the list when it is missing. When online this is always
     * true; when offline it needs isCanCreateForm. A null or empty list gives false.
     */
    private boolean checkCreateFormPermission() {
        if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
            if (mProjectFormTypeVO == null) {
                this.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            }
            if (CommonUtilities.isUserOnline(mActivity)) {
                return true;
            } else if (mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the data to a file and returns its absolute path. Returns null when projectId or the
     * list is null, when no form type id is found, or on any error.
     */
    protected String saveParamJSONToFile(String data) {
        try {
            if (projectId == null || listFormTypesForPlanView == null)
                return null;

            String filePath;
            String formTypeID = null;
            // Get Selected form type Id
            if (mProjectFormTypeVO != null && mProjectFormTypeVO.getAppBuilderCode() != null && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                formTypeID = mProjectFormTypeVO.getFormTypeID();
            } else {
                ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                if (projectFormTypeVO != null) {
                    formTypeID = projectFormTypeVO.getFormTypeID();
                }
            }
            if (formTypeID != null) {
                // Only the part before "$$" of each id is used; project "123$$ab" and form type
                // "45$$cd" give "123_45.json".
                filePath = projectId.split("\\$\\$")[0] + "_" + formTypeID.split("\\$\\$")[0] + ".json";
                FileHelper.writeDataInFile(data, filePath, 556);
                return FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + projectId.split("\\$\\$")[0] + "_" + formTypeID.split("\\$\\$")[0] + ".json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Prepares a pasted observation for a new defect. It needs at least one message, because the
     * description is taken from the first one.
     */
    protected void createDefectForPasteObservation(PFObservationDetailsVO pfObservationDetailsVO) {
        pfObservationDetailsVO.setDescription(pfObservationDetailsVO.getMessages().get(0).getMsg_content1());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar afterDays = Calendar.getInstance();
        // Due days are derived only when the stored value counts as zero.
        if (CommonUtilities.CheckWhetherStringIsZero(pfObservationDetailsVO.getFormDueDays())) {
            try {
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(simpleDateFormat.parse(pfObservationDetailsVO.getStartDate()));

                Calendar endDate = Calendar.getInstance();
                endDate.setTime(simpleDateFormat.parse(pfObservationDetailsVO.getExpectedFinishDate()));

                // Whole days between the start and the expected finish, truncated; a 72-hour gap
                // gives 3. A zero or negative gap stores 1.
                long diff = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (60 * 60 * 1000 * 24);
                pfObservationDetailsVO.setFormDueDays(String.valueOf(diff > 0 ? diff : 1));
                afterDays.add(Calendar.DATE, (int) diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Must run after the due-day calculation, which reads the original start date; the start
        // becomes today.
        pfObservationDetailsVO.setStartDate(simpleDateFormat.format(Calendar.getInstance().getTime()));
        String assignToUserInfo = null;
        if (pfObservationDetailsVO.getDistVO() != null) {
            // Format is "id#name, org" with the id cut at "$$"; "77$$x", "Name", "Org" give
            // "77#Name, Org".
            assignToUserInfo = pfObservationDetailsVO.getDistVO().getUserID().split("\\$\\$")[0] + "#" + pfObservationDetailsVO.getDistVO().getUserName() + ", " + pfObservationDetailsVO.getDistVO().getOrgName();
        } else {
            assignToUserInfo = pfObservationDetailsVO.getAssignedToUserId() + "#" + pfObservationDetailsVO.getAssignedToUserName() + ", " + pfObservationDetailsVO.getAssignedToUserOrgName();
        }
        pfObservationDetailsVO.setAssignUser(assignToUserInfo);

    }
}
