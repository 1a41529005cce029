package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.ObservationDetailEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shared response handling for defect and plan view screens. It keeps each downloaded JSON both as
 * a string and as a saved file path, and subclasses supply the form-opening and saving methods it
 * calls.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements NativeChangeListener, ICreateFormListener, DefectOperationListener, IFieldFormManagerActionListener, IDefectActionListener, TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {

    public ProjectFormTypeVO mProjectFormTypeVO;
    protected String defectAllLocationPathJson;
    protected String defectManageTypeJson;
    protected String defectParamJsonList;
    protected String recentDefectList;
    protected String filePathDefectParamJson, filePathRecentDefectJSON;
    protected String filePathAllLocationPathDataJSON;
    protected String filePathManageTypesPathDataJSON;
    /**
     * Keyed by offline form id; an entry is removed when a paste response is not 200.
     */
    protected HashMap<String, String> mapFormIdAnnotId;
    public PDFViewCtrl pdfViewCtrl;
    public String revisionId, projectId;
    /**
     * CREATE_DEFECT_FROM is compared with 15 to decide whether pin placement data goes into the
     * paste bundle.
     */
    public int CREATE_DEFECT_FROM, pdfPageNum;
    public double xCordinate, yCordinate;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    protected FilesFolderListVO locationVOForPaste;
    protected PFObservationDetailsVO observationDetailsVO;
    /**
     * Set true once an observation list response is parsed; no branch here resets it.
     */
    private boolean isObservationListDownloaded;
    /**
     * Rebuilt on each distribution-list response and keyed by annotation id.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;
    /**
     * Must be non-null for the status response to store statuses and show the dialog.
     */
    private PFObservationVO observationVO;

    /**
     * Handles an incoming response on the UI thread, routing it by its business category,
     * business task type and operation type.
     */
    @Override
    public void updateChange(final String strResponseData, final ResponseVO responseObj) {

        try {

            String strOperationType = responseObj.getOPERATION_TYPE();
            String strBusinessCategory = responseObj.getBUSINESS_CATEGORY();

            // The outer try covers only reading the two response fields and posting the Runnable.
            // Code inside run() executes later on the UI thread, so any exception it throws
            // bypasses the catch at the end of this method. Only the inner try blocks guard the
            // parsing done there.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty or null category ignores the response.
                    if (!TextUtils.isEmpty(strBusinessCategory)) {
                        if (strBusinessCategory.equals("3")) {
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    // No data means null, empty, "{}" or "[]". The location,
                                    // parameter and distribution branches check only for
                                    // non-empty, so "{}" still passes there.
                                    boolean isDataResponseAvailable = strResponseData != null && !strResponseData.isEmpty() && !strResponseData.equals("{}") && !strResponseData.equals("[]");
                                    switch (strOperationType) {
                                        case "7":
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                defectAllLocationPathJson = strResponseData;
                                                // The raw string is kept for direct use and the file
                                                // path for bundles. The location lookup runs only
                                                // after both are set.
                                                filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(strResponseData);
                                                setFilesFolderListVOByLocation();
                                            }
                                            break;
                                        case "14": {
                                            if (!TextUtils.isEmpty(strResponseData)) {
                                                try {
                                                    // nextValue() reads just the top-level token to pick
                                                    // the shape. An object carries the form type array
                                                    // under "data". An array is nested: its element 0 is
                                                    // itself a JSON array string, and the first object
                                                    // in that array holds "formType_List". For example,
                                                    // ["[{\"formType_List\":[...]}]"] is parsed twice to
                                                    // reach the list.
                                                    Object jobj = new JSONTokener(strResponseData).nextValue();
                                                    JSONArray formTypeListArray = null;
                                                    if (jobj instanceof JSONObject) {
                                                        formTypeListArray = new JSONObject(strResponseData).getJSONArray("data");
                                                    } else if (jobj instanceof JSONArray) {
                                                        formTypeListArray = new JSONArray(strResponseData);
                                                        formTypeListArray = new JSONArray(formTypeListArray.get(0).toString()).getJSONObject(0).getJSONArray("formType_List");
                                                    }

                                                    // The flags are read from the response's PARAMDATA,
                                                    // not from the payload. The parsed form type list
                                                    // replaces listFormTypesForPlanView only when
                                                    // isFromMapView is true; otherwise it is dropped.
                                                    JSONObject jobjResponseData = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    if (jobjResponseData.has("isFromMapView") && jobjResponseData.getBoolean("isFromMapView")) {

                                                        listFormTypesForPlanView.clear();
                                                        listFormTypesForPlanView = new Gson().fromJson(formTypeListArray.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                                                        }.getType());
                                                        // Both calls run only when isProcessCreate is also
                                                        // true, and both use the list just parsed.
                                                        if (jobjResponseData.has("isProcessCreate") && jobjResponseData.getBoolean("isProcessCreate")) {
                                                            createAppsAndDefectsFromPlanview();
                                                            getDefectXSN_Parameter_Json(listFormTypesForPlanView);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        case "11":
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                defectParamJsonList = strResponseData;
                                                // The in-memory string is posted in the event, and
                                                // the saved file path is what the create bundle
                                                // passes on.
                                                filePathDefectParamJson = saveParamJSONToFile(strResponseData);
                                                EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
                                            }

                                            break;
                                        case "16":
                                            if (isDataResponseAvailable) {
                                                handleResponseDownloadOtherThanImage(responseObj, strResponseData);
                                            }
                                            break;
                                        case "51": {
                                            if (isDataResponseAvailable) {
                                                handleResponseOfViewOtherFormXsn(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        case "44": {
                                            if (isDataResponseAvailable) {
                                                handleResponseOfCreateOtherFormXsn(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        case "35": {
                                            // HTML create and view responses need both data and a
                                            // 200 code.
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                processCreateHTMLResponse(strResponseData);
                                            }
                                            break;
                                        }
                                        case "37": {
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                processViewHTMLResponse(strResponseData, responseObj);
                                            }
                                            break;
                                        }
                                        case "25": {
                                            if (isDataResponseAvailable) {
                                                recentDefectList = strResponseData;
                                                // The raw list and its file path are kept the same
                                                // way as the other defect JSON.
                                                filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
                                                EventBus.getDefault().post(new ObservationDetailEvent(strResponseData));

                                            }
                                            break;
                                        }
                                        case "29": {
                                            // This branch checks only the code, not the data.
                                            // Attachments on the details and on its first message
                                            // are replaced with empty lists, which needs at least
                                            // one message.
                                            if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                List<PFObservationDetailsVO> list = new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                }.getType());
                                                if (!list.isEmpty()) {
                                                    observationDetailsVO = list.get(0);
                                                    observationDetailsVO.setAttachments(new ArrayList<>());
                                                    observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<>());

                                                    // The distribution user list is requested only when
                                                    // a defect form type is found among the plan view
                                                    // form types.
                                                    mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                                                    if (mProjectFormTypeVO != null) {
                                                        getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case "19": {
                                            if (isDataResponseAvailable) {
                                                try {
                                                    // The flag is set before parsing, so it stays true
                                                    // even if Gson throws below.
                                                    isObservationListDownloaded = true;
                                                    ArrayList<PFObservationVO> observationVOList =
                                                            new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationVO>>() {
                                                            }.getType());
                                                    if (revisionId != null) {
                                                        // The store key is the part of revisionId before the
                                                        // first "$$", so "123$$4" is stored under "123". The
                                                        // distribution-list branch reads the list back with
                                                        // the same key. When revisionId is null the list is
                                                        // parsed but not stored.
                                                        ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationVOList);
                                                    }
                                                    refreshPlanView(strOperationType);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        case "66":
                                            if (isDataResponseAvailable && responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                handleResponseOfCompleteFormTypeDetails(strResponseData, responseObj);
                                            }
                                            break;
                                        case "24": {
                                            try {
                                                if (isDataResponseAvailable) {
                                                    JSONObject jsonObject = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    if (jsonObject.has("showInLineDefectResponseDialog")) {
                                                        // Only the presence of the key matters, not its
                                                        // value. The statuses are stored under the
                                                        // observation's project id. observationDetailsVO is
                                                        // cleared after the dialog, and if observationVO is
                                                        // null nothing is stored or shown.
                                                        JSONArray jsonArray = new JSONObject(strResponseData).getJSONArray("statusStyleVO");
                                                        List<PFStatusVO> statusVOS = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PFStatusVO>>() {
                                                        }.getType());
                                                        if (observationVO != null) {
                                                            CommonUtilities.insertStatusByProjectId(observationVO.getProjectId(), statusVOS);
                                                            showInLineDefectResponseDialog();
                                                            observationDetailsVO = null;
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                        case "31":
                                            CreateDefectEvent createDefectEvent = new CreateDefectEvent(strResponseData, responseObj);
                                            createDefectEvent.setTabId(564);
                                            EventBus.getDefault().post(createDefectEvent);
                                            break;
                                        case "32":
                                            if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                // Annotations are removed only when the current
                                                // child in frameContainer is the tablet plan view.
                                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                if (fragment instanceof TabletPlanViewFragment) {
                                                    ((TabletPlanViewFragment) fragment).removeAllAnnotation();
                                                }
                                            }
                                            break;
                                        case "13": {
                                            if (strResponseData != null && !strResponseData.equals("")) {
                                                ArrayList<UserVO> arrayList;
                                                // The distribution data is expected to have a users
                                                // list inside getDistData(); the code reads it
                                                // without checking.
                                                arrayList = new Gson().fromJson(strResponseData, DistributionData.class).getDistData().getUsersList();

                                                UserVO currentSlcetedUserVo = null;
                                                if (arrayList != null && !arrayList.isEmpty()) {

                                                    LoginVO loginVO = CommonUtilities.getLoginVO();
                                                    for (int i = 0; i < arrayList.size(); i++) {
                                                        // User ids are compared only on their part before
                                                        // "$$", ignoring case. This removes the logged-in
                                                        // user from the candidate assignees.
                                                        if (loginVO.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(arrayList.get(i).getUserID().split("\\$\\$")[0])) {
                                                            arrayList.remove(arrayList.get(i));
                                                        }
                                                    }

                                                    // After the current user is removed, a single
                                                    // remaining user who is not already the assignee
                                                    // becomes the new assignee. assignUser is then built
                                                    // as "id#name, org", e.g. "42#Name, Org", using the
                                                    // id without its "$$" suffix.
                                                    if (observationDetailsVO != null) {
                                                        if (arrayList.size() == 1 && !observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(arrayList.get(0).getUserID().split("\\$\\$")[0])) {
                                                            currentSlcetedUserVo = arrayList.get(0);
                                                            observationDetailsVO.setAssignedToUserId(currentSlcetedUserVo.getUserID().split("\\$\\$")[0]);
                                                            observationDetailsVO.setAssignedToUserName(currentSlcetedUserVo.getUserName());
                                                            observationDetailsVO.setAssignedToUserOrgName(currentSlcetedUserVo.getOrgName());
                                                            String strAssignedUser = observationDetailsVO.getAssignedToUserId() + "#"
                                                                    + observationDetailsVO.getAssignedToUserName() + ", "
                                                                    + observationDetailsVO.getAssignedToUserOrgName();

                                                            observationDetailsVO.setAssignUser(strAssignedUser);

                                                        } else {
                                                            // Otherwise the existing assignee is kept as the
                                                            // selected user only if it is still in the list. If
                                                            // it is not, currentSlcetedUserVo stays null.
                                                            for (UserVO userVO : arrayList) {
                                                                if (observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(userVO.getUserID().split("\\$\\$")[0])) {
                                                                    currentSlcetedUserVo = userVO;
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // This has three outcomes. If the assignee is the
                                                        // logged-in user, or no listed user matches the
                                                        // assignee, the create form opens with a toast
                                                        // asking to pick an assignee. Otherwise only the
                                                        // copied toast is shown.
                                                        if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                                            Bundle bundle = new Bundle();
                                                            prepareBundleForCreateDefect(bundle);
                                                            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.select_assignee_copy), Toast.LENGTH_LONG);
                                                        } else if (currentSlcetedUserVo == null) {
                                                            Bundle bundle = new Bundle();
                                                            prepareBundleForCreateDefect(bundle);
                                                            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG);
                                                        } else {
                                                            CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.defect_copied), Toast.LENGTH_LONG);
                                                        }
                                                    }
                                                    // Copy-paste mode is enabled whenever the user list
                                                    // is non-empty, even when observationDetailsVO is
                                                    // null.
                                                    EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                                }

                                                // The annotation-id map is rebuilt from scratch on
                                                // every distribution response. It uses the
                                                // observation list stored by the observation-list
                                                // branch under the same revision key.
                                                mapObservationVO = new HashMap<>();
                                                ArrayList<PFObservationVO> pfObservationVOArrayList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                                for (PFObservationVO observationVO : pfObservationVOArrayList) {
                                                    mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                                }
                                            }
                                            break;
                                        }
                                        case "30": {
                                            AdoddleLog.e("Paste Observation", "Paste Observation from planview\n" + strResponseData);
                                            try {
                                                // A 200 response only re-enables copy-paste mode.
                                                if (responseObj.getRESPONSE_DATA().getCODE() == 200) {
                                                    EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                                } else {
                                                    // For a non-200 response the paste is rolled back.
                                                    // The offline form id mapping is dropped, and the
                                                    // pin at x1/y1 is removed. "coordinates" is itself a
                                                    // JSON string inside PARAMDATA and is parsed again.
                                                    JSONObject jsonObject = new JSONObject(responseObj.getRESPONSE_DATA().getPARAMDATA());
                                                    String strOfflineFormId = jsonObject.getString("offlineFormId");
                                                    mapFormIdAnnotId.remove(strOfflineFormId);

                                                    JSONObject jsonObj = new JSONObject((String) jsonObject.get("coordinates"));
                                                    double x = (double) jsonObj.get("x1");
                                                    double y = (double) jsonObj.get("y1");
                                                    DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x, y);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        }
                                        case "33": {
                                            if (!TextUtils.isEmpty(strResponseData)) {
                                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                                                List<PFObservationDetailsVO> list = new Gson().fromJson(strResponseData, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                }.getType());

                                                if (list != null && !list.isEmpty()) {
                                                    // This local shadows the observationDetailsVO field,
                                                    // so this branch reads and never changes the field
                                                    // set by the details response.
                                                    PFObservationDetailsVO observationDetailsVO = list.get(0);
                                                    mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                                                    Bundle detailsBundle = new Bundle();
                                                    // The value 4 is read by the create form; it is set
                                                    // here only for this paste-from-details flow.
                                                    detailsBundle.putInt("isDuplicate", 4);
                                                    detailsBundle.putString("project_id", projectId);
                                                    detailsBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
                                                    detailsBundle.putString("offlineFormId", String.valueOf(observationDetailsVO.getFormId()));

                                                    // Entries whose location id is 0 are skipped, and
                                                    // the first entry matching the defect's location
                                                    // wins. If nothing matches, locationVOForPaste keeps
                                                    // whatever value it held before.
                                                    List<FilesFolderListVO> filesFolderListVOS = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                    }.getType());

                                                    for (FilesFolderListVO filesFolderListVO : filesFolderListVOS) {
                                                        if (filesFolderListVO.getPfLocationTreeDetail().getLocationId() != 0) {
                                                            if (filesFolderListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()) {
                                                                locationVOForPaste = filesFolderListVO;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (mProjectFormTypeVO != null) {
                                                        detailsBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                                        detailsBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                                    }

                                                    // Pin coordinates, page and createPushPin are added
                                                    // only when CREATE_DEFECT_FROM is 15. The annotation
                                                    // id is added when a matching location was found.
                                                    if (CREATE_DEFECT_FROM == 15) {
                                                        detailsBundle.putDouble("pdfXCordinate", xCordinate);
                                                        detailsBundle.putDouble("pdfYCordinate", yCordinate);
                                                        detailsBundle.putInt("pdfCurrPageNo", pdfPageNum);
                                                        detailsBundle.putBoolean("createPushPin", true);
                                                        if (locationVOForPaste != null) {
                                                            detailsBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                                                        }
                                                    }

                                                    detailsBundle.putInt("locationId", observationDetailsVO.getLocationId());

                                                    // The bundle carries the saved file paths of the
                                                    // four JSON blobs. The raw strings are passed
                                                    // separately as method arguments.
                                                    detailsBundle.putString("form_type_name", "");
                                                    detailsBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                                                    detailsBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                                                    detailsBundle.putString("defectParamJsonList", filePathDefectParamJson);
                                                    detailsBundle.putString("recentDefectList", filePathRecentDefectJSON);
                                                    detailsBundle.putLong("observationId", observationDetailsVO.getObservationId());
                                                    detailsBundle.putString("formId", observationDetailsVO.getFormId());
                                                    detailsBundle.putString("msgId", observationDetailsVO.getMsgId());

                                                    openCreateDefectFormFragment(detailsBundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                }
                                            }
                                            break;
                                        }
                                        case "34": {
                                            try {
                                                JSONObject jsonObject = new JSONObject(strResponseData);
                                                Bundle bundle = new Bundle();
                                                // The JSON must contain HTML_PATH; otherwise
                                                // getString throws and the web view is not opened.
                                                bundle.putString("url", jsonObject.getString("HTML_PATH"));
                                                bundle.putString("projectId", projectId);
                                                bundle.putInt("tabTypeId", 564);
                                                FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                                formWebViewFragment.setArguments(bundle);
                                                if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
                                                    // The qualified this is needed because the local
                                                    // Bundle named bundle shadows the inherited field.
                                                    // The replace uses the fragment's own bundle, not
                                                    // the one built above. In single pane the web view
                                                    // is pushed on the nav controller instead.
                                                    replaceFragment(formWebViewFragment, CommonAppDefectBaseFragment.this.bundle);
                                                } else {
                                                    mNavController.push(formWebViewFragment);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (strBusinessCategory.equalsIgnoreCase("1")) {
                            // For this category only the privilege response is handled. Other task
                            // or operation types fall through without effect.
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    switch (strOperationType) {
                                        case "11":
                                            try {
                                                HashMap<String, String> privilegeMap = new Gson().fromJson(strResponseData, new TypeToken<HashMap<String, String>>() {
                                                }.getType());
                                                if (privilegeMap != null) {

                                                    // A copy is posted because the loop below removes
                                                    // every entry from privilegeMap. After the loop the
                                                    // original map is empty, and only the copy and the
                                                    // store keep the values.
                                                    HashMap<String, String> copy = new HashMap<>();
                                                    copy.putAll(privilegeMap);
                                                    EventBus.getDefault().post(new SingleProjectPrivilegeEvent(copy));

                                                    Iterator it = privilegeMap.entrySet().iterator();
                                                    while (it.hasNext()) {
                                                        Map.Entry pair = (Map.Entry) it.next();
                                                        System.out.println(pair.getKey() + " = " + pair.getValue());
                                                        // Each pair is merged into the shared project
                                                        // privilege map. An existing key is overwritten, and
                                                        // keys absent from this response are left as they
                                                        // were.
                                                        ApplicationStore.getProjectPrivilegeMap().put((String) pair.getKey(), (String) pair.getValue());
                                                        it.remove(); // avoids a ConcurrentModificationException
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    break;
                                }
                            }
                        } else if (strBusinessCategory.equalsIgnoreCase("11")) {
                            String strBusinessType = responseObj.getBUSINESS_TASK_TYPE();
                            switch (strBusinessType) {
                                case "2": {
                                    // The same no-data rule applies as in the category "3" branch.
                                    boolean isDataResponseAvailable = strResponseData != null && !strResponseData.isEmpty() && !strResponseData.equals("{}") && !strResponseData.equals("[]");
                                    switch (strOperationType) {

                                        case "47":
                                            if (isDataResponseAvailable) {
                                                handleResponseDownloadOtherThanImage(responseObj, strResponseData);
                                            }
                                            break;

                                    }
                                    break;

                                }
                            }

                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
