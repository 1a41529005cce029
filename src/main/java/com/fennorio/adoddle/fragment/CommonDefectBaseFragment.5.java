package com.fennorio.adoddle.fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.ObservationDetailEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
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
 * Abstract base shared by the tablet and phone defect screens. It routes native responses to the
 * matching handler, keeps the fetched defect JSON both in fields and in saved files, and opens the
 * defect form screens.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener{

    public ArrayList<ProjectFormTypeVO> listFormTypes;
    public ProjectFormTypeVO mProjectFormTypeVO;
    private PFObservationVO observationVO;

    private FormDetailsVO selectedFormDetailsVO;

    public boolean hasCreateDefectPermission;

    public boolean isOtherProjectFormAssociatedView;

    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;

    protected String allLocationPathJsonOffline;

    protected String defectParamJsonList, defectAllLocationPathJson, defectManageTypeJson, recentDefectList;

    public PFObservationDetailsVO observationDetailsVO;

    protected String filePathDefectParamJson, filePathAllLocationPathDataJSON, filePathManageTypesPathDataJSON, filePathRecentDefectJSON;

    /**
     * Dispatches on business category, then task type, then operation type. Category "3" must
     * match exactly, while "1" is compared ignoring case. Unknown codes are ignored.
     */
    @Override
    public void updateChange(String responseJsonString, final ResponseVO vo) {
        // This catch only covers reading the operation type and category before the work is
        // posted. Anything thrown inside the posted block is not caught here.
        try {
            final String operationType = vo.getOPERATION_TYPE();
            final String businessCategory=vo.getBUSINESS_CATEGORY();
            // All handling runs on the UI thread because the cases touch fragments, dialogs and
            // the FAB.
            mActivity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(businessCategory) && businessCategory.equals("3")) {
                    switch (vo.getBUSINESS_TASK_TYPE()) {
                        case "2":
                            // True for any non-null text other than "", "{}" or "[]". It does not
                            // check that the text is an array, so JSON objects pass too.
                            boolean isJsonArrayString = responseJsonString != null && !responseJsonString.isEmpty() && !responseJsonString.equals("{}") && !responseJsonString.equals("[]");
                            switch (operationType) {
                                case "3":
                                    try {
                                        // The response is cached only when the request params
                                        // carry an "isAllLocation" key, whatever its value. If the
                                        // key is absent, the previous value is kept. If the params
                                        // cannot be parsed, the cache is reset to "".
                                        if (new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA()).has("isAllLocation")) {
                                            this.allLocationPathJsonOffline = responseJsonString;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        this.allLocationPathJsonOffline = "";
                                    }
                                    break;
                                case "22":
                                    /**
                                     * Open Observation Details
                                     */
                                    if (responseJsonString != null && !responseJsonString.isEmpty()) {
                                        try {
                                            List<PFObservationDetailsVO> observationList = new Gson().fromJson(responseJsonString,
                                                    new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                    }.getType());
                                            // Only the first observation is used. An empty list
                                            // throws here, and the catch below only logs it.
                                            PFObservationDetailsVO detailsVO = observationList.get(0);
                                            HashMap<String, String> params = new Gson().fromJson(vo.getRESPONSE_DATA().getPARAMDATA(),
                                                    new TypeToken<HashMap<String, String>>() {
                                                    }.getType());
                                            // A "toOpen" value of "fromFAB", in any case, creates
                                            // a pin and moves to the plan and list. Any other or
                                            // missing value opens the observation as if its list
                                            // row was tapped.
                                            if (params.containsKey("toOpen") && params.get("toOpen") != null && params.get("toOpen").equalsIgnoreCase("fromFAB"))
                                                createPinAndNavigateToPlanAndList(String.valueOf(detailsVO.getLocationId()), detailsVO.getAnnotationId());
                                            else
                                                onDefectListRowClick(detailsVO);

                                        } catch (Exception e) {
                                            AdoddleLog.e("Exception ", e.getMessage());
                                        }
                                    }
                                    break;
                                case "7":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        this.defectAllLocationPathJson = responseJsonString;
                                        // The field and the saved file path are both set before
                                        // the refresh below, which may read either one.
                                        this.filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(responseJsonString);
                                        setFilesFolderListVOByLocation();
                                    }
                                    break;
                                case "21":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        this.defectManageTypeJson = responseJsonString;
                                        this.filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(responseJsonString);

                                    }
                                    break;

                                case "14":
                                    JSONArray formTypeList = null;
                                    // check for empty json response
                                    if (!TextUtils.isEmpty(responseJsonString)) {
                                        try {
                                            // The response comes in two shapes. An object holds
                                            // the array under "data". An array has a first element
                                            // that is itself an array, given as a nested array or
                                            // as JSON text, and that array's first object holds
                                            // "formType_List". Any other shape leaves formTypeList
                                            // null. formTypeList.toString() then throws, and the
                                            // form list still opens through the catch.
                                            Object json = (new JSONTokener(responseJsonString)).nextValue();
                                            if (json instanceof JSONObject) {
                                                JSONObject mJsonObject = new JSONObject(responseJsonString);
                                                formTypeList = mJsonObject.getJSONArray("data");
                                            } else if (json instanceof JSONArray) {
                                                JSONArray mJsonArray = new JSONArray(responseJsonString);
                                                // Re-parsing the text of element 0 accepts it either
                                                // as a nested JSONArray or as a string that contains
                                                // array JSON.
                                                JSONArray jsonArray = new JSONArray(mJsonArray.get(0).toString());
                                                formTypeList = jsonArray.getJSONObject(0).getJSONArray("formType_List");
                                            }

                                            JSONObject jsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                            // A map-view request replaces only the plan-view form
                                            // types. The main list, the create permission and the
                                            // FAB stay as they were.
                                            if (jsonObject.has("isFromMapView") && jsonObject.getBoolean("isFromMapView")) {
                                                // clear() empties the old list object, which anyone
                                                // still holding it will see, before the field is
                                                // pointed at the new list from Gson.
                                                listFormTypesForPlanView.clear();
                                                listFormTypesForPlanView = new Gson().fromJson(formTypeList.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType());
                                                // With "isProcessCreate" set, creation starts and
                                                // the XSN/parameter JSON is requested for the
                                                // plan-view form types.
                                                if (jsonObject.has("isProcessCreate") && jsonObject.getBoolean("isProcessCreate")) {
                                                    createAppsAndDefectsFromPlanview();
                                                    getDefectXSN_Parameter_Json(listFormTypesForPlanView);
                                                }
                                            } else {
                                                // Both lists are emptied, even on this non-map path,
                                                // before the main list is replaced.
                                                listFormTypes.clear();
                                                listFormTypesForPlanView.clear();
                                                listFormTypes = new Gson().fromJson(formTypeList.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType());
                                                getDefectXSN_Parameter_Json(listFormTypes);

                                                // The permission flag is set before the list opens
                                                // and the event is posted, so those calls see the
                                                // value for the new form types.
                                                hasCreateDefectPermission = checkCreateFormPermission(listFormTypes);

                                                openDefectFormList();

                                                EventBus.getDefault().post(new FormTypeEvent(listFormTypes));
                                                showFab();
                                            }
                                        } catch (JSONException e) {
                                            // Every failure path, and an empty response, still
                                            // opens the form list, so the screen is never left
                                            // without it.
                                            e.printStackTrace();
                                            openDefectFormList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            openDefectFormList();
                                        }
                                    } else
                                        openDefectFormList();
                                    break;

                                case "16":
                                    if (isJsonArrayString) {
                                        try {
                                            // Code 200 carries upload progress, and code 228
                                            // raises the project privilege dialog. Any other code
                                            // is ignored. A missing key throws JSONException,
                                            // which is only logged.
                                            if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                                JSONObject json = new JSONObject(responseJsonString);
                                                String filePath = json.getString("filePath");
                                                int percentage = json.getInt("percentage");
                                                String revId = json.getString("revisionId");
                                                AttachmentEvent event = new AttachmentEvent();
                                                event.setFilePath(filePath);
                                                event.setPercentage(percentage);
                                                event.setRevisionId(revId);

                                                EventBus.getDefault().post(event);
                                            } else if (vo.getRESPONSE_DATA().getCODE() == 228) {
                                                showProjectPrevilegeDialogue();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    break;

                                case "32":
                                    if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                        // Annotations are cleared only when the child container
                                        // holds the tablet plan view. On any other layout this
                                        // does nothing.
                                        Fragment fragmentPlan = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragmentPlan instanceof TabletPlanViewFragment) {
                                            ((TabletPlanViewFragment) fragmentPlan).removeAllAnnotation();
                                        }
                                    }

                                    break;

                                case "25":
                                    if (isJsonArrayString) {
                                        recentDefectList = responseJsonString;
                                        //Json for recent Defect LIst will be  stored in file
                                        filePathRecentDefectJSON = saveRecentDefectJSONTofile(responseJsonString);

                                        EventBus.getDefault().post(new ObservationDetailEvent(responseJsonString));

                                    }
                                    break;

                                case "11":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        defectParamJsonList = responseJsonString;
                                        //Json for XSN and Defect parameter will be  stored in file
                                        filePathDefectParamJson = saveParamJSONToFile(responseJsonString);
                                        EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
                                    }
                                    break;

                                case "50":
                                    if (responseJsonString != null && !responseJsonString.isEmpty() && !responseJsonString.equals("{}")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseJsonString);
                                            if (jsonObject.has("isDefectFormType")) {
                                                boolean isDefectFormType = jsonObject.getBoolean("isDefectFormType");
                                                // True stores "1" and false stores an empty string.
                                                // If the key is missing, the filter entry is left
                                                // unchanged.
                                                ApplicationStore.getFilterMap().put("defect_filter_form_type_name_value", isDefectFormType ? "1" : "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Posted even when parsing failed, as long as the response
                                        // was non-empty and not "{}". Being sticky, it also
                                        // reaches subscribers that register afterwards.
                                        EventBus.getDefault().postSticky(new LocationAndDefectListEvent());
                                    }
                                    break;
                                case "31":
                                    try {
                                        if (mActivity != null) {
                                            CreateDefectEvent event = new CreateDefectEvent(responseJsonString, vo);
                                            // The tab id comes from whichever activity type hosts
                                            // the fragment, and is 0 for any other host.
                                            event.setTabId(getActivity() instanceof DashboardActivity ? ((DashboardActivity) getActivity()).currentSelectedTab : getActivity() instanceof BasePhoneActivity ? ((BasePhoneActivity) getActivity()).currentSelectedTab : 0);
                                            EventBus.getDefault().post(event);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case "24":
                                    if (isJsonArrayString) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                            // Only the presence of
                                            // "showInLineDefectResponseDialog" matters, not its
                                            // value. Statuses are stored and the dialog shown only
                                            // when an observation is selected. The cached details
                                            // are then dropped.
                                            if (jsonObject.has("showInLineDefectResponseDialog")) {

                                                JSONArray statuArrays = new JSONObject(responseJsonString).getJSONArray("statusStyleVO");
                                                List<PFStatusVO> pfStatusVOS = new Gson().fromJson(statuArrays.toString(), new TypeToken<List<PFStatusVO>>() {
                                                }.getType());

                                                if (observationVO != null) {
                                                    CommonUtilities.insertStatusByProjectId(observationVO.getProjectId(), pfStatusVOS);
                                                    showInLineDefectResponseDialog();
                                                    observationDetailsVO = null;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case "37":
                                    if (isJsonArrayString) {
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                            processViewHTMLResponse(responseJsonString, vo);
                                        }
                                    }
                                    break;

                                case "35":
                                    if (isJsonArrayString) {
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                            processCreateHTMLResponse(responseJsonString);
                                        }
                                    }
                                    break;
                                case "51":
                                    if (isJsonArrayString) {
                                        handleResponseOfViewOtherFormXsn(responseJsonString,vo);
                                    }
                                    break;
                                // this case for create Other form XSN
                                case "44":
                                    if (isJsonArrayString) {
                                        handleResponseOfCreateOtherFormXsn(responseJsonString,vo);
                                    }
                                    break;

                                case "66":
                                    if (isJsonArrayString) {
                                        // Only a 200 response updates the form type details.
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) handleResponseOfCompleteFormTypeDetails(responseJsonString, vo);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (businessCategory != null && businessCategory.equalsIgnoreCase("1")) {
                    switch (vo.getBUSINESS_TASK_TYPE()) {
                        case "2":
                            switch (vo.getOPERATION_TYPE()) {
                                case "11":
                                    if (vo != null) {
                                        try {
                                            if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                                HashMap<String, String> userPrivilegeMap = new Gson().fromJson(responseJsonString,
                                                        new TypeToken<HashMap<String, String>>() {
                                                        }.getType());
                                                if (userPrivilegeMap != null) {
                                                    // The posted event gets its own copy. This matters
                                                    // because the loop below empties userPrivilegeMap.
                                                    HashMap<String, String> singleProjectPrivilegeMap = new HashMap<>();
                                                    singleProjectPrivilegeMap.putAll(userPrivilegeMap);

                                                    EventBus.getDefault().post(new SingleProjectPrivilegeEvent(singleProjectPrivilegeMap));

                                                    // Each privilege is copied into the shared project
                                                    // privilege map, overwriting equal keys, and removed
                                                    // from the parsed map, which ends up empty.
                                                    for (Iterator<Map.Entry<String, String>> it = userPrivilegeMap.entrySet().iterator(); it.hasNext(); ) {
                                                        Map.Entry<String, String> entry = it.next();
                                                        System.out.println(entry.getKey() + " = " + entry.getValue());
                                                        ApplicationStore.getProjectPrivilegeMap().put(entry.getKey(), entry.getValue());
                                                        it.remove(); // avoids a ConcurrentModificationException
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        default:
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The create FAB is shown only for these two subclasses. For any other subclass this does
     * nothing.
     */
    private void showFab() {
        try {
            if (this instanceof TabletSnaggingFragment)
                ((TabletSnaggingFragment) this).showFabCreateForm(true);
            else if (this instanceof PhoneBaseSnaggingFragment)
                ((PhoneBaseSnaggingFragment) this).showFabCreateForm(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the params contain "isFromMapView" and a form type is selected. Three fields
     * from the response are copied onto the existing form type, so its other fields are kept. A
     * false "isFromMapView" passes "locationId", defaulting to "", and "isCalibrated", defaulting
     * to false.
     */
    private void handleResponseOfCompleteFormTypeDetails(String responseJsonString, ResponseVO vo) {
        try {
            JSONObject jsonObject = new JSONObject(responseJsonString).getJSONObject("formTypeVO");
            JSONObject paramJsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
            if (paramJsonObject.has("isFromMapView")) {
                if (mProjectFormTypeVO != null) {
                    ProjectFormTypeVO formTypeDetailsVO = new Gson().fromJson(jsonObject.toString(), new TypeToken<ProjectFormTypeVO>() {}.getType());
                    mProjectFormTypeVO.setAllowLocationAssociation(formTypeDetailsVO.isAllowLocationAssociation());
                    mProjectFormTypeVO.setLocationAssocMandatory(formTypeDetailsVO.isLocationAssocMandatory());
                    mProjectFormTypeVO.setCreateFormsLimit(formTypeDetailsVO.getCreateFormsLimit());
                    if (paramJsonObject.getBoolean("isFromMapView")) {
                        checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                    } else {
                        checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, paramJsonObject.has("locationId") ? paramJsonObject.getString("locationId") : "", paramJsonObject.has("isCalibrated") ? paramJsonObject.getBoolean("isCalibrated") : false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the user is offline. When online, the response is parsed and logged and
     * nothing else happens.
     */
    private void handleResponseOfViewOtherFormXsn(String responseJsonString,final ResponseVO vo) {
        try {
            final OfflineFormData mOfflineFormData = new Gson().fromJson(responseJsonString, OfflineFormData.class);
            AdoddleLog.d("LOG", "HTML DATA || " + mOfflineFormData.getHTMLDATA());
            if (!CommonUtilities.isUserOnline(mActivity)) {
                Bundle bundleForAsync = new Bundle();
                // writing HTML and JSON data into files
                AsyncTask<Object, Void, Bundle> writeJSONAsyncTask = new AsyncTask<Object, Void, Bundle>() {
                    // The file writes run off the main thread. The bundle then carries the paths
                    // of the saved files, not the HTML or JSON text.
                    protected Bundle doInBackground(Object... params) {
                        Bundle bundle = (Bundle) params[0];
                        String htmlData = (String) params[1];
                        String jsonData = (String) params[2];
                        bundle.putString("htmldata", saveHTMLTextToFile(htmlData));
                        bundle.putString("jsondata", saveJSONDataToFile(jsonData));
                        return bundle;
                    }

                    @Override
                    protected void onPostExecute(Bundle bundle) {
                        super.onPostExecute(bundle);
                        bundle.putInt("FOR", 12);
                        bundle.putInt("isFrom", 12);
                        bundle.putString("applicationId", "3");
                        bundle.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());
                        // The selected form's details win and include formId. Without a selection,
                        // the form type's details are used and no formId is set.
                        if (selectedFormDetailsVO != null) {
                            bundle.putString("appTypeId", String.valueOf(selectedFormDetailsVO.getAppTypeId()));
                            bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
                            bundle.putString("formId", selectedFormDetailsVO.getFormId());
                            bundle.putString("headerTitle",getHeaderTitleForXSNForm(selectedFormDetailsVO));

                        } else {
                            bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                            bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                            bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                        }
                        if (getActivity() instanceof DashboardActivity)
                            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
                        else if (getActivity() instanceof BasePhoneActivity) {
                            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
                        }
                        bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
                        // The dual-pane resource picks the tablet web view in this fragment's
                        // container, or pushes the phone web view on the nav stack.
                        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                            TabletWebViewFragment mTabletWebViewFragment = new TabletWebViewFragment();
                            mTabletWebViewFragment.setArguments(bundle);
                            replaceFragment(mTabletWebViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                            fragment.setArguments(bundle);
                            mNavController.push(fragment);
                        }
                    }
                };
                // The argument order must match the casts in doInBackground: bundle, HTML, then
                // JSON.
                writeJSONAsyncTask.execute(bundleForAsync, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draft beats code, and code beats form type name. The title is then appended. A draft titled
     * "Crack" gives "DRAFT : Crack". Code "DEF12" with no title gives "DEF12". With no prefix at
     * all, title "Crack" gives " : Crack".
     */
    private String getHeaderTitleForXSNForm(FormDetailsVO vo){
        String headerTitle="";
        try{
            if (vo.isDraft()) {
                headerTitle = "DRAFT";
            } else if (vo.getCode() != null && vo.getCode().length() > 0) {
                headerTitle = vo.getCode();
            } else if(vo.getFormTypeName()!=null && vo.getFormTypeName().length()>0) {
                headerTitle = vo.getFormTypeName();
            }

            if (vo.getTitle() != null && vo.getTitle().length() > 0) {
                headerTitle += " : " + vo.getTitle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return headerTitle;
    }
}
