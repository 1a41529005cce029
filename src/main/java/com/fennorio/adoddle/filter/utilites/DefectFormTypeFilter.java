/*
 * Decides whether the form type filter for the given project resolves to a defect form type, and
 * records the answer in ApplicationStore's shared filter map. isDefectFormOnly reads the cached
 * defect filter response and sends a request for the form_type_name attribute values, and
 * updateChange receives the reply. If exactly one form type value comes back, a second request
 * checks that type, and its reply sets defect_filter_form_type_name_value_without_filter to "1" or
 * "". Only a "1" result calls the registered LocationNotifyListener, on the UI thread. The object
 * implements NativeChangeListener, so it is the callback target for both requests.
 */
package com.fennorio.adoddle.filter.utilites;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Filters_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.filter.pojo.FilterData;
import com.fennorio.adoddle.filter.pojo.FilterDataVO;
import com.fennorio.adoddle.filter.pojo.FilterPopupTo;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefectFormTypeFilter implements NativeChangeListener {

    /**
     * Set by isDefectFormOnly and read when a defect form type is confirmed; if it is null, no
     * notification happens.
     */
    LocationNotifyListener locationNotifyListener;

    /**
     * Carries no data; a receiver reads the outcome from ApplicationStore's filter map under
     * defect_filter_form_type_name_value_without_filter.
     */
    public interface LocationNotifyListener {
       void onNotifyData();
    }

    Activity mActivity;
    /**
     * Holds the last popup reply parsed in updateChange and is replaced by each new one.
     */
    FilterPopupTo mFilterPopupTo = null;
    String projectId;

    /**
     * projectId may be null or empty; in both cases the requests send "-1" as the selected
     * project.
     */
    public DefectFormTypeFilter(Activity mActivity, String projectId){
        this.mActivity = mActivity;
        this.projectId = projectId;
    }

    /**
     * The listener is stored before the request goes out because updateChange, which receives the
     * replies, reads it.
     */
    public void isDefectFormOnly(LocationNotifyListener locationListener){
        this.locationNotifyListener = locationListener;
        getDefectFormsListFilterAttributeValues();
    }

    private void getDefectFormsListFilterAttributeValues(){
        try{
            // If no defect filter response is cached, nothing is requested and the listener is
            // never called.
            if(ApplicationStore.getFilterMap().get("defect_filter_response")!=null) {
                HashMap<Object,Object> filterMap = null;

                JSONObject defectFilterResponse = new JSONObject(ApplicationStore.getFilterMap().get("defect_filter_response"));
                JSONArray fieldsJsonArray = defectFilterResponse.getJSONArray("fieldsColumns");
                ArrayList<FilterDataVO> tempFilterDataList = null;
                Gson gson = new Gson();
                // Gson maps each fieldsColumns entry to a FilterDataVO; a missing fieldsColumns
                // key throws JSONException, which is caught and printed below.
                tempFilterDataList = gson.fromJson(fieldsJsonArray.toString(), new TypeToken<ArrayList<FilterDataVO>>() {
                }.getType());
                for (int i = 0; i < tempFilterDataList.size(); i++){
                    if(tempFilterDataList.get(i).getIndexField()!=null){
                            // Only the form_type_name column triggers a request; each matching
                            // column builds a fresh map and sends its own request.
                            if(tempFilterDataList.get(i).getIndexField().equals("form_type_name")){
                               FilterDataVO vo = tempFilterDataList.get(i);


                                filterMap = new HashMap<Object, Object>();
                                HashMap<String, Object> jsonDummyTest;

                                String jsonDummy = "";
                                // The column's settings are copied into a map that Gson serializes
                                // into the JSON string sent as jsonData; popupTo is added only
                                // when present.
                                jsonDummyTest = new HashMap<String, Object>();
                                jsonDummyTest.put("id", vo.getId());
                                jsonDummyTest.put("fieldName", vo.getFieldName());
                                jsonDummyTest.put("indexField",vo.getIndexField());
                                jsonDummyTest.put("subListingTypeId", vo.getSubListingTypeId());
                                jsonDummyTest.put("listingTypeId", vo.getListingTypeId());
                                jsonDummyTest.put("isCustomAttribute",vo.isCustomAttribute());
                                jsonDummyTest.put("solrCollections", vo.getSolrCollections());
                                jsonDummyTest.put("returnIndexFields", vo.getReturnIndexFields());
                                jsonDummyTest.put("operatorsId",vo.getOperatorId());

                                if (vo.getPopupTo() != null)
                                    jsonDummyTest.put("popupTo",vo.getPopupTo());

                                jsonDummyTest.put("generateURI", vo.getGenerateURI());

                                Gson gson1 = new Gson();
                                jsonDummy = gson1.toJson(jsonDummyTest);

                                filterMap.put("jsonData", jsonDummy);
                                // Add Remaining Params

                                filterMap.put("projectIds", projectId);
                                filterMap.put("isFromDeviceFilter", "true");

                                // An empty or null projectId becomes "-1"; any other value is sent
                                // as is.
                                if (projectId != null && projectId.length() > 0)
                                    filterMap.put("selectedProjectIds", projectId);
                                else
                                    filterMap.put("selectedProjectIds", "-1");

                                filterMap.put("selectedFolderIds", "-1");

                                // This object is passed as the listener, so the reply arrives in
                                // updateChange.
                                Filters_BO.getDefectFilterAttributeValues(filterMap, this);
                            }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The name arrives with spaces already encoded; appType is fixed at "2", and projectId is
     * added only when non-empty.
     */
    private void isDefectFormTypeFilter(String formTypeName){
        HashMap<String, Object> filterMap  = new HashMap<>();
        filterMap.put("form_type_name",formTypeName);
        filterMap.put("appType","2");
        if(projectId!=null && projectId.length()>0)
            filterMap.put("projectId",projectId);

        Defect_BO.getAppTypeDetailsByFormTypeName(this,filterMap,false);
    }

    @Override
    public void updateChange(String jsonStrData, ResponseVO responseVo) {
        // Replies are told apart by the three ResponseVO codes; any combination other than 3/2/50
        // or 3/4/2 is ignored.
        switch (responseVo.getBUSINESS_CATEGORY()) {
            case "3":
                switch (responseVo.getBUSINESS_TASK_TYPE()) {
                    case "2":
                        switch (responseVo.getOPERATION_TYPE()) {
                            case "50":
                                // A null, empty or "{}" reply carries no answer and leaves the
                                // stored flag as it was.
                                if (jsonStrData != null && !jsonStrData.isEmpty() && !jsonStrData.equals("{}")) {
                                    try{
                                        JSONObject jsonObject = new JSONObject(jsonStrData);

                                        // When the key is present the flag is always written, "1"
                                        // for true and "" for false; only true notifies the
                                        // listener, and then only if mActivity is set, posted
                                        // through runOnUiThread.
                                        if(jsonObject.has("isDefectFormType")){
                                            boolean isDefectFormType = jsonObject.getBoolean("isDefectFormType");
                                            ApplicationStore.getFilterMap().
                                                    put("defect_filter_form_type_name_value_without_filter",isDefectFormType?"1":"");

                                            if(isDefectFormType) {
                                                if (mActivity != null) {
                                                    mActivity.runOnUiThread(()->{
                                                        if(locationNotifyListener != null) {
                                                            locationNotifyListener.onNotifyData();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                        }
                        break;
                    case "4":
                        switch (responseVo.getOPERATION_TYPE()){
                            case "2":
                                // An empty reply or a "500" body is skipped and leaves the flag
                                // unchanged.
                                if (jsonStrData != null && !jsonStrData.isEmpty() && !jsonStrData.equals("500")) {
                                    try {
                                        mFilterPopupTo = new Gson().fromJson(jsonStrData, FilterPopupTo.class);

                                        // Exactly one value means one form type to check: for
                                        // example "Site Inspection" is sent as
                                        // "Site%20Inspection". Zero or several values clear the
                                        // flag to "" and send no further request.
                                        if (mFilterPopupTo.getData() != null && mFilterPopupTo.getData().size() == 1) {
                                            isDefectFormTypeFilter(mFilterPopupTo.getData().get(0).getValue().replace(" ", "%20"));
                                        } else {
                                            ApplicationStore.getFilterMap().
                                                    put("defect_filter_form_type_name_value_without_filter","");
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO rVo) {
        // No progress bar is supplied for these requests.
        return null;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext(){
        return mActivity.getBaseContext();
    }

}
