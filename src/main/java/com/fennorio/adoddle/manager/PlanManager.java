/*
 * Collects everything needed to open a plan view for a defect: manage types, all locations with
 * path, the form type list and then the defect form JSON, recent defects, the PDF and XFDF files,
 * and the observation list for the revision. Each request goes out through Defect_BO with this
 * object as the NativeChangeListener. Every reply arrives in updateChange, which stores the
 * payload, sets a completion flag and calls viewPlanView. viewPlanView does nothing until all
 * eight flags are true, then builds a Bundle and an extra-data map for
 * IPlanActionListener.onClickPlanView. openPlanView starts from a known observation.
 * openPlanViewFromQuality starts from a folder, and the location and revision are only worked out
 * once the all-locations reply arrives, which may lead to the defect listing instead.
 */
package com.fennorio.adoddle.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFLocationVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defect_BO reports each finished request back through the NativeChangeListener methods, so this
 * one instance receives all of the responses it asked for.
 */
public class PlanManager implements NativeChangeListener {
    private final Activity mActivity;
    /**
     * Receives exactly one of the outcomes: the opened plan view, a redirect to the defect
     * listing, or an error.
     */
    private final IPlanActionListener callback;
    /**
     * Replaced wholesale when the form type list reply arrives. It is passed to both
     * onClickPlanView and onClickDefectListing, so it may still be empty if the listing is reached
     * first.
     */
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView = new ArrayList<>();
    /**
     * Raw JSON strings, kept as received and forwarded unparsed in extraDataPair. Each stays null
     * unless a usable reply arrives, except recentDefectList, which callRecentDefectList first
     * sets to "".
     */
    protected String recentDefectList;
    protected String defectManageTypeJson;
    protected String defectAllLocationPathJson;
    protected String defectParamJsonList;
    /**
     * Built from projectId and revisionId, and also published to ApplicationStore so other screens
     * can find the same files.
     */
    String pdfFilepath;
    String xfdfFilePath;
    private PFObservationVO observationVO;
    private PFLocationVO locationVO;
    /**
     * A revision id may hold several parts joined by "$$". Only the part before the first "$$" is
     * used as the observation cache key and for the "0" check.
     */
    private String revisionId = "", projectId = "", folderId = "";
    /**
     * pageNumber is only set when a quality folder is resolved. dcId is only set from the quality
     * bundle, and it is used when the observation has no positive dcId.
     */
    private int dcId, pageNumber = 0;
    /**
     * The eight download flags are only ever set to true in this class, and all of them must be
     * true before viewPlanView goes on. isFromQuality chooses which fields viewPlanView reads the
     * location, page and annotation from.
     */
    private Boolean isXFDFDownloaded = false,
            isAppListDownloaded = false,
            isPDFDownloaded = false,
            isObservationListDownloaded = false,
            isManageListDownloaded = false,
            isAllLocationsWithPathDownloaded = false,
            isFormJsonByFormTypeIdDownloaded = false,
            isRecentDefectListDownloaded = false,
            isFromQuality = false;

    public PlanManager(Activity activity, IPlanActionListener planActionListener) {
        mActivity = activity;
        callback = planActionListener;
    }

    /**
     * Sends every request for a known observation at once. The replies can come back in any order,
     * and each one retries viewPlanView.
     */
    public void openPlanView(PFObservationVO observationVO, String revisionId) {
        this.observationVO = observationVO;
        // A null observationVO throws here, before any request is sent.
        this.locationVO = observationVO.getLocationDetailVO();
        this.projectId = observationVO.getProjectId();

        // The revision comes from the location detail. Without one there is no plan to open, so
        // the listener hears of it as an error and nothing is requested.
        if (locationVO == null) {
            callback.onError(new ResponseVO());
            return;
        }
        this.revisionId = locationVO.getRevisionId();

        // The manage type list and the all-locations list need only the project, so they are
        // requested before the revision is read.
        HashMap<String, String> keyValue = new HashMap<>();
        keyValue.put("projectId", projectId);
        Defect_BO.getManageTypeList(this, keyValue, true);
        Defect_BO.getAllLocationsWithPath(this, projectId);

        callFormTypeList(projectId);
        callRecentDefectList();

        // The file paths must be set before downloadXDFFile, because it checks the PDF path to
        // decide whether to download.
        pdfFilepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, this.revisionId).toString();
        xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, this.revisionId).toString();

        ApplicationStore.putApplicationData("pdfFilePath", pdfFilepath);
        ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);

        downloadXDFFile();

        Defect_BO.getObservationListByRevision(this.projectId, this.revisionId, "2", this);
    }

    /**
     * Requests only the data that needs just the project. The PDF, XFDF and observation requests
     * wait for the all-locations reply, because the revision is not known until
     * getPFLocationVOfromAllLocation finds the folder. If the bundle has no folderId, folderId is
     * null, and the isEmpty check in that method throws; its outer catch turns this into onError.
     */
    public void openPlanViewFromQuality(Bundle bundle) {
        projectId = bundle.getString("project_id");
        folderId = bundle.getString("folderId");
        dcId = bundle.getInt("dcId", 0);
        isFromQuality = bundle.getBoolean("is_from_quality");

        HashMap<String, String> keyValue = new HashMap<>();
        keyValue.put("projectId", projectId);
        Defect_BO.getManageTypeList(this, keyValue, true);
        Defect_BO.getAllLocationsWithPath(this, projectId);

        callFormTypeList(projectId);
        callRecentDefectList();
    }

    /**
     * Starts both file downloads, not only the XFDF. It reads locationVO, so locationVO must
     * already be set. A PDF that CommonUtilities says is already present is marked done at once,
     * with no request. When offline, the XFDF is skipped and marked done, so the plan can still
     * open from local files.
     */
    private void downloadXDFFile() {
        HashMap<String, String> keyValue = new HashMap<>();
        keyValue.put("documentId", locationVO.getDocId());
        keyValue.put("projectId", projectId);
        keyValue.put("revisionId", revisionId);
        keyValue.put("folderId", locationVO.getFolderId());

        boolean isNeedToDownload = CommonUtilities.isNeedToDownload(pdfFilepath);

        if (isNeedToDownload) {
            Defect_BO.downloadPDFFile(keyValue, this, true);
        } else {
            isPDFDownloaded = true;
        }

        if (CommonUtilities.isUserOnline(mActivity)) {
            Defect_BO.downloadXFDFFile(keyValue, this, true);
        } else {
            isXFDFDownloaded = true;
        }
    }

    @Override
    public void updateChange(String result, ResponseVO responseVO) {
        // The try covers only reading the response and posting the runnable. An exception inside
        // the runnable is thrown later on the UI thread and is not caught here.
        try {
            String operationType = responseVO.getOPERATION_TYPE();
            String businessCat = responseVO.getBUSINESS_CATEGORY();
            // "{}" and "[]" count as no data. In that case the matching JSON field keeps its
            // earlier value, but the download flag is still set, so an empty reply does not block
            // the plan view.
            boolean isValidRes = result != null && !result.isEmpty() && !result.equals("{}") && !result.equals("[]");

            // Running on the UI thread means the flag updates and the viewPlanView checks all
            // happen on one thread, and the callbacks are always made there.
            mActivity.runOnUiThread(() -> {
                // A failure is reported, but dispatch still goes on below. Some cases then set
                // their flag anyway, so the plan view may still open after onError.
                if (responseVO.getSUCCESS().equalsIgnoreCase("False")) {
                    callback.onError(responseVO);
                }

                // Only replies with category "3" and task type "2" are handled. Any other reply
                // has no effect beyond the failure check above.
                if (!TextUtils.isEmpty(businessCat)) {
                    switch (businessCat) {
                        case "3":
                            String businessTaskType = responseVO.getBUSINESS_TASK_TYPE();

                            switch (businessTaskType) {

                                case "2":
                                    switch (operationType) {
                                        // recent defects
                                        case "25":
                                            if (isValidRes) {
                                                recentDefectList = result;
                                            }
                                            isRecentDefectListDownloaded = true;

                                            viewPlanView();
                                            break;
                                        // all locations with path
                                        case "7":
                                            if (isValidRes) {
                                                defectAllLocationPathJson = result;
                                            }
                                            isAllLocationsWithPathDownloaded = true;
                                            // In quality mode this reply drives the rest of the
                                            // loading. getPFLocationVOfromAllLocation builds the
                                            // location and revision, then starts the file and
                                            // observation requests.
                                            if (isFromQuality)
                                                getPFLocationVOfromAllLocation(defectAllLocationPathJson);
                                            viewPlanView();
                                            break;
                                        // manage type list
                                        case "21":
                                            if (isValidRes) {
                                                defectManageTypeJson = result;
                                            }
                                            isManageListDownloaded = true;

                                            viewPlanView();
                                            break;
                                        // form json by form type id
                                        case "11":
                                            // Unlike isValidRes, this check accepts "{}" and "[]"
                                            // as form JSON.
                                            if (result != null && !result.equals("")) {
                                                defectParamJsonList = result;
                                            }
                                            isFormJsonByFormTypeIdDownloaded = true;

                                            viewPlanView();
                                            break;
                                        // PDF download
                                        case "15":
                                            try {
                                                // The PDF flag is set only on success, either when
                                                // offline or when the result is non-empty and not
                                                // "500". A reply of "500" leaves the flag false, so
                                                // the plan view does not open from it, and on
                                                // failure viewPlanView is not called at all.
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("True")) {
                                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                                        isPDFDownloaded = true;
                                                    }
                                                    if (!TextUtils.isEmpty(result) && !result.equals("500")) {
                                                        isPDFDownloaded = true;
                                                    }

                                                    viewPlanView();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // XFDF download
                                        case "17":
                                            try {
                                                // Same rule as the PDF case. Here, though,
                                                // viewPlanView is called whether or not the flag
                                                // changed.
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("True")) {
                                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                                        isXFDFDownloaded = true;
                                                    }
                                                    if (!TextUtils.isEmpty(result) && !result.equals("500")) {
                                                        isXFDFDownloaded = true;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            viewPlanView();
                                            break;
                                        // application (form type) list
                                        case "14":
                                            try {

                                                JSONObject mainObject;
                                                JSONArray array;

                                                // An empty result leaves isAppListDownloaded false,
                                                // which keeps the plan view from opening.
                                                if (!TextUtils.isEmpty(result)) {
                                                    mainObject = new JSONObject(result);
                                                    array = mainObject.getJSONArray("data");

                                                    Gson gson = new Gson();
                                                    listFormTypesForPlanView = gson.fromJson(array.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                                                    }.getType());

                                                    isAppListDownloaded = true;

                                                    if (listFormTypesForPlanView.size() > 0) {
                                                        // When a defect form type is found, a second request
                                                        // for its form JSON is sent, and that reply
                                                        // completes the form JSON flag. With no defect type,
                                                        // or an empty list, that flag is set here because
                                                        // nothing more will be fetched.
                                                        ProjectFormTypeVO defectVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                                                        if (defectVO != null) {
                                                            HashMap<String, String> map = new HashMap<>();
                                                            map.put("formTypeIds", defectVO.getFormTypeID());
                                                            map.put("project_id", projectId);
                                                            map.put("projectId", projectId);
                                                            Defect_BO.getFormJsonByFormTypeId(this, map, false);
                                                        } else {
                                                            isFormJsonByFormTypeIdDownloaded = true;
                                                            viewPlanView();
                                                        }
                                                    } else {
                                                        isFormJsonByFormTypeIdDownloaded = true;
                                                        viewPlanView();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // observation list by revision
                                        case "19":
                                            try {
                                                // An empty or "500" result leaves
                                                // isObservationListDownloaded false, so the plan
                                                // view stays closed.
                                                if (!TextUtils.isEmpty(result) && !result.equals("500")) {
                                                    Gson gson = new Gson();
                                                    ArrayList<PFObservationVO> observationVOList = gson.fromJson(result, new TypeToken<ArrayList<PFObservationVO>>() {
                                                    }.getType());

                                                    isObservationListDownloaded = true;

                                                    // The list is cached under the revision's first "$$"
                                                    // part. For example, "812$$3" is stored under "812".
                                                    if (revisionId != null)
                                                        ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationVOList);

                                                    viewPlanView();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns null, so no progress bar is shown for requests started from here.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    /**
     * Returns null. Code that needs a Context from this listener has to use getActivity instead.
     */
    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Called after every reply and acts only once all eight flags are true. In openPlanView mode
     * observationVO is never null by then. In quality mode it is null, so the calls that assume an
     * observation are guarded by isFromQuality.
     */
    private void viewPlanView() {
        if (isObservationListDownloaded && isPDFDownloaded && isXFDFDownloaded && isAppListDownloaded && isFormJsonByFormTypeIdDownloaded && isManageListDownloaded && isAllLocationsWithPathDownloaded && isRecentDefectListDownloaded) {
            String selectedLocationAnnotationId = "";
            String selectedLocationTitle = "";
            // The annotation is chosen in this order: the location's own non-empty annotation id,
            // then a lookup by a positive locationId in the all-locations JSON, then "". For
            // example, a location with no annotation and locationId 42 takes the annotation of
            // entry 42 in that list.
            selectedLocationAnnotationId = observationVO != null && locationVO != null && locationVO.getAnnotationId() != null && !locationVO.getAnnotationId().isEmpty() ? locationVO.getAnnotationId()
                    : !TextUtils.isEmpty(defectAllLocationPathJson) && locationVO != null && locationVO.getLocationId() > 0 ? getAnnotationIdByLocationId(defectAllLocationPathJson, locationVO.getLocationId())
                    : "";

            // Reads locationVO without a null check. In quality mode it is non-null only if
            // getPFLocationVOfromAllLocation found the folder.
            selectedLocationTitle = locationVO.getLocationPath();

            // A zero or negative page becomes 1, so a missing page opens the first page.
            int pcNo = isFromQuality ? pageNumber : observationVO.getPageNumber();
            if (pcNo <= 0) {
                pcNo = 1;
            }

            Bundle bundle = new Bundle();

            bundle.putString("project_id", projectId);
            bundle.putString("filePath", pdfFilepath);
            bundle.putString("revisionId", revisionId);
            bundle.putString("xfdfFilePath", xfdfFilePath);

            // With no location object, the observation's own location and folder ids are used and
            // no documentId is put in the bundle.
            if (locationVO != null) {
                bundle.putString("locationId", String.valueOf(locationVO.getLocationId()));
                bundle.putString("folderId", locationVO.getFolderId());
                bundle.putString("documentId", locationVO.getDocId());
            } else {
                bundle.putString("locationId", String.valueOf(observationVO.getLocationId()));
                bundle.putString("folderId", observationVO.getFolderId());
            }

            bundle.putBoolean("isFileUploaded", true);
            bundle.putBoolean("isCalibrated", true);
            bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
            bundle.putString("selectedLocationTitle", selectedLocationTitle);

            bundle.putInt("pdfCurrPageNo", pcNo);

            bundle.putBoolean("isPlanViewEnable", true);
            bundle.putBoolean("isInPlanViewMode", true);

            // A quality opening has no observation, so no annotation is preselected and the view
            // for other projects' forms is turned off.
            if (isFromQuality) {
                bundle.putBoolean("isOtherProjectFormAssociatedView", false);
            } else {
                bundle.putString("selectAnnotationId", observationVO.getAnnotationId());
                bundle.putBoolean("isOtherProjectFormAssociatedView", observationVO.isViewFormAppAssociateOtherProject());
            }

            bundle.putBoolean("isFromWebView", true);

            // Published so later screens read the same project and revision that this view opened.
            ApplicationStore.putApplicationData("revision_id", revisionId);
            ApplicationStore.putApplicationData("project_id", projectId);

            HashMap<String, String> extraDataPair = new HashMap<>();
            extraDataPair.put("recentDefectList", recentDefectList);
            extraDataPair.put("defectAllLocationPathJson", defectAllLocationPathJson);
            extraDataPair.put("defectManageTypeJson", defectManageTypeJson);
            extraDataPair.put("defectParamJsonList", defectParamJsonList);
            extraDataPair.put("projectId", projectId);
            extraDataPair.put("revisionId", revisionId);
            extraDataPair.put("locationId", String.valueOf(locationVO.getLocationId()));
            if (!isFromQuality)
                extraDataPair.put("annotationId", String.valueOf(observationVO.getAnnotationId()));
            // Uses the observation's dcId when it is present and positive. Otherwise it falls back
            // to the dcId field. For example, an observation dcId of null with bundle dcId 3 gives
            // "3", and with no bundle value it gives "0".
            extraDataPair.put("dcId", (observationVO != null && observationVO.getDcId() != null) && observationVO.getDcId() > 0 ? observationVO.getDcId().toString() : String.valueOf(dcId));

            callback.onClickPlanView(bundle, listFormTypesForPlanView, extraDataPair);
        }
    }

    /**
     * Parses the all-locations JSON and returns the annotation id of the first entry whose
     * tree-detail locationId matches. Entries with locationId 0 are skipped. It returns "" when
     * nothing matches.
     */
    private String getAnnotationIdByLocationId(String payload, int locationId) {
        String annotationId = "";
        Gson gson = new Gson();
        ArrayList<FilesFolderListVO> listVO = gson.fromJson(payload, new TypeToken<ArrayList<FilesFolderListVO>>() {
        }.getType());

        for (FilesFolderListVO alvo : listVO) {
            if (alvo.getPfLocationTreeDetail().getLocationId() != 0) {
                if (alvo.getPfLocationTreeDetail().getLocationId() == locationId) {
                    annotationId = alvo.getPfLocationTreeDetail().getAnnotationId();
                    break;
                }
            }
        }

        return annotationId;
    }

    /**
     * Reset to "" before the request, so an empty reply forwards "" rather than a stale or null
     * list.
     */
    private void callRecentDefectList() {
        recentDefectList = "";

        HashMap map = new HashMap<>();
        map.put("projectId", projectId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The batch size is stored as a string preference and defaults to 5. A non-numeric stored
        // value makes parseInt throw NumberFormatException before the request is sent.
        map.put("recordBatchSize", Integer.parseInt(prefs.getString("pref_recent_defect_count", "5")));

        Defect_BO.getRecentDefects(this, map, false);
    }

    /**
     * Its reply is handled as the application list case, which in turn may request the defect form
     * JSON.
     */
    private void callFormTypeList(String projectId) {
        HashMap map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("project_id", projectId);
        map.put("isFromMapView", true);

        Defect_BO.getFieldAppTypeList(this, map, false);
    }

    /**
     * Works on the defectAllLocationPathJson field, not on its parameter. It takes the first entry
     * whose folder matches folderId, builds a new locationVO from it, and replaces revisionId and
     * pageNumber.
     */
    public void getPFLocationVOfromAllLocation(String defectAllLocationPathJson) {
        try {
            // If the field is still null because the reply was "{}" or "[]", this throws, and the
            // outer catch reports onError.
            if (!this.defectAllLocationPathJson.isEmpty() && !folderId.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    ArrayList<FilesFolderListVO> listVOS = gson.fromJson(this.defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                    }.getType());

                    for (FilesFolderListVO vo : listVOS) {
                        if (!vo.folderId.equals("") && vo.getFolderId().equals(folderId)) {
                            locationVO = new PFLocationVO();
                            locationVO.setDocId(vo.getPfLocationTreeDetail().getDocId());
                            locationVO.setRevisionId(vo.getPfLocationTreeDetail().getRevisionId());

                            locationVO.setAnnotationId(vo.getPfLocationTreeDetail().getAnnotationId());
                            locationVO.setSiteId(vo.getPfLocationTreeDetail().getSiteId());
                            locationVO.setFolderId(folderId);
                            locationVO.setLocationId(vo.getPfLocationTreeDetail().getLocationId());
                            locationVO.setLocationPath(vo.getFolderPath());

                            revisionId = vo.getPfLocationTreeDetail().getRevisionId();
                            pageNumber = vo.getPfLocationTreeDetail().getPageNumber();
                            break;
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // A revision that is missing, or whose first part is "0", means the folder has no
                // plan. For example, "0$$1" sends the user to the defect listing instead of
                // downloading files.
                if (revisionId.length() > 0 && !revisionId.split("\\$\\$")[0].equals("0")) {
                    pdfFilepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                    ApplicationStore.putApplicationData("pdfFilePath", pdfFilepath);
                    ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);

                    downloadXDFFile();

                    // This observation request, together with the downloads above, completes the
                    // flags that openPlanViewFromQuality left unset.
                    Defect_BO.getObservationListByRevision(projectId, revisionId, "2", this);
                } else {
                    HashMap<String, String> putData = new HashMap<>();
                    putData.put("folderId", folderId);
                    putData.put("projectId", projectId);
                    callback.onClickDefectListing(putData, listFormTypesForPlanView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ResponseVO());
        }
    }

    /**
     * The host screen implements this to receive the result of loading.
     */
    public interface IPlanActionListener {
        /**
         * Receives the assembled Bundle, the form types and the extra JSON map once every flag is
         * set.
         */
        void onClickPlanView(Bundle bundle, ArrayList<ProjectFormTypeVO> listFormTypesForPlanView,
                             HashMap<String, String> extraParamsPair);

        /**
         * Used in quality mode when the folder has no usable revision.
         */
        void onClickDefectListing(HashMap<String, String> putData,
                                  ArrayList<ProjectFormTypeVO> listFormTypesForPlanView);

        /**
         * Receives the failed response, or an empty ResponseVO when there is no location or when
         * resolving the location throws.
         */
        void onError(ResponseVO responseVO);
    }
}
