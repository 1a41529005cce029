/*
 * Turns sync-status JSON responses into pin updates for a list screen. Each public method parses a
 * response with Gson into a form or quality-plan value object, sorts the ids by their status code
 * and reports them to an UpdatePinListener. Status 1 ids go one at a time as green pins, status 2
 * ids go in batches as blue pins, status 0 ids go in batches as blue-cross pins, and any other
 * status is ignored. After reporting, the optional adapter is redrawn unless the response came
 * from cache. The helper holds no state, so calls are independent.
 */
package com.fennorio.adoddle.utilities;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.Offline.SyncFormTypeVo;
import com.fennorio.adoddle.models.Offline.SyncFormTypeVoRespone;
import com.fennorio.adoddle.models.Offline.SyncFormVo;
import com.fennorio.adoddle.models.Offline.SyncQualityPlanDataVO;
import com.fennorio.adoddle.models.Offline.SyncQualityPlanResponceVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * T is bounded by RecyclerView.Adapter so the helper can call notifyDataSetChanged on any adapter
 * the caller supplies without knowing its item type.
 */
public class FormTypeHelper<T extends RecyclerView.Adapter> {

    public FormTypeHelper() {
    }

    /**
     * Parses the response twice: once with Gson for the data, and again as a JSONObject only to
     * learn which top-level keys are present. A formTypeData key sends it to updateFormTypeData,
     * which also walks formData with isInputNeeded true. A formData key then sends it to
     * UpdateFormData with false, so a response carrying both keys passes through both paths. Any
     * parse failure or exception is caught and printed, and listener calls made before it stay
     * applied.
     */
    public void updateSyncFormType(String responseStr,T adapter,UpdatePinListener listener,boolean isCacheData){

        try{
            SyncFormTypeVoRespone data = new Gson().fromJson(responseStr, new TypeToken<SyncFormTypeVoRespone>() {
            }.getType());
            JSONObject jsonObject = new JSONObject(responseStr);
            if(jsonObject.has("formTypeData")){
                 updateFormTypeData(data,adapter,listener,isCacheData);
            }

            if(jsonObject.has("formData")){
                UpdateFormData(data,adapter,listener,isCacheData);

            }




        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Collects ids from both the formTypeData and formData lists and reports every pin with
     * isInputNeeded true. It has no try of its own, so exceptions reach the caller's catch.
     */
    private void updateFormTypeData(SyncFormTypeVoRespone data, T adapter, UpdatePinListener listener,boolean isCacheData) {

        ArrayList<String> formTypeIds = new ArrayList<>();
        ArrayList<String> formIds = new ArrayList<>();
        ArrayList<String> cFormTypeIds = new ArrayList<>();
        ArrayList<String> cFormIds = new ArrayList<>();
        for (int g = 0; g < data.getFormTypeData().size(); g++) {
            if (data.getFormTypeData().get(g).getSyncStatus() == 1) {
                // Each id keeps only the text before its first "$$". For example, "42$$x7" gives
                // "42", and an id with no "$$" is passed whole.
                listener.updateFormTypeListWithGreenPin(data.getFormTypeData().get(g).getFormTypeId().split("\\$\\$")[0], true);

            }
            if (data.getFormTypeData().get(g).getSyncStatus() == 2) {
                formTypeIds.add(data.getFormTypeData().get(g).getFormTypeId().split("\\$\\$")[0]);
            }
            if (data.getFormTypeData().get(g).getSyncStatus() == 0) {
                cFormTypeIds.add(data.getFormTypeData().get(g).getFormTypeId().split("\\$\\$")[0]);
            }
        }
        for (int h = 0; h < data.getFormData().size(); h++) {
            if (data.getFormData().get(h).getSyncStatus() == 1) {
                listener.updateFormTypeListWithGreenPin(data.getFormData().get(h).getFormId().split("\\$\\$")[0], true);
            }
            if (data.getFormData().get(h).getSyncStatus() == 2) {
                formIds.add(data.getFormData().get(h).getFormId().split("\\$\\$")[0]);
            }
            if (data.getFormData().get(h).getSyncStatus() == 0) {
                cFormIds.add(data.getFormData().get(h).getFormId().split("\\$\\$")[0]);
            }
        }
        // Blue batches are sent form-type ids first, then form ids, and blue-cross batches the
        // other way round. Each batch is sent only when non-empty, while green pins were already
        // sent one by one inside the loops.
        if (formTypeIds.size() > 0) {
            listener.updateFormTypeListWithBluePin(formTypeIds, true);
        }
        if (formIds.size() > 0) {
            listener.updateFormTypeListWithBluePin(formIds, true);
        }

        if (cFormIds.size() > 0) {
            listener.updateFormTypeListWithBlueCrossPin(cFormIds, true);
        }
        if (cFormTypeIds.size() > 0) {
            listener.updateFormTypeListWithBlueCrossPin(cFormTypeIds, true);
        }

        // Cached data skips the redraw, so a cache pass updates the listener's state without
        // refreshing the list. A null adapter is allowed.
        if (adapter != null && !isCacheData) {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Groups formData the same way as the second loop of updateFormTypeData, but through a switch
     * and with isInputNeeded false. Statuses outside 0, 1 and 2 match no case and have no effect.
     */
    private void UpdateFormData(SyncFormTypeVoRespone data, T adapter, UpdatePinListener listener,boolean isCacheData) {
        ArrayList<String> formIds1 = new ArrayList<>();
        ArrayList<String> cFormIds1 = new ArrayList<>();
        for (int i = 0; i < data.getFormData().size(); i++) {
            switch (data.getFormData().get(i).getSyncStatus()) {
                case 2:
                    formIds1.add(data.getFormData().get(i).getFormId().split("\\$\\$")[0]);
                    break;
                case 0:
                        cFormIds1.add(data.getFormData().get(i).getFormId().split("\\$\\$")[0]);
                    break;
                case 1:
                    listener.updateFormTypeListWithGreenPin(data.getFormData().get(i).getFormId().split("\\$\\$")[0], false);
                    break;
            }
        }
        if (formIds1.size() > 0) {
            listener.updateFormTypeListWithBluePin(formIds1, false);
        }
        if (cFormIds1.size() > 0) {
            listener.updateFormTypeListWithBlueCrossPin(cFormIds1, false);
        }
        if (adapter != null && !isCacheData) {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Handles a response by its formData list only and reports every pin with isInputNeeded false.
     * Unlike updateSyncFormType there is no key check; any exception is caught and printed,
     * leaving earlier listener calls applied.
     */
    public void updateSyncFormList(String responseStr,T adapter,UpdatePinListener listener,boolean isCacheData){

        try{ ArrayList<String> formTypeIds = new ArrayList<>();
            ArrayList<String> formIds = new ArrayList<>();
            ArrayList<String> cFormTypeIds = new ArrayList<>();
            ArrayList<String> cFormIds = new ArrayList<>();
            SyncFormTypeVoRespone data = new Gson().fromJson(responseStr, new TypeToken<SyncFormTypeVoRespone>() {
            }.getType());
            for (int g = 0; g < data.getFormData().size(); g++) {
                // Logs each raw form id, including any "$$" suffix, before it is trimmed.
                AdoddleLog.i("LOG", "Folders in response data || " + data.getFormData().get(g).getFormId());
                if (data.getFormData().get(g).getSyncStatus() == 1) {
                    listener.updateFormTypeListWithGreenPin(data.getFormData().get(g).getFormId().split("\\$\\$")[0], false);
                }
                if (data.getFormData().get(g).getSyncStatus() == 2) {
                    formTypeIds.add(data.getFormData().get(g).getFormId().split("\\$\\$")[0]);
                }
                if (data.getFormData().get(g).getSyncStatus() == 0) {
                    cFormTypeIds.add(data.getFormData().get(g).getFormId().split("\\$\\$")[0]);
                }
            }
            for (int h = 0; h < data.getFormData().size(); h++) {
                if (data.getFormData().get(h).getSyncStatus() == 1) {
                    listener.updateFormTypeListWithGreenPin(data.getFormData().get(h).getFormId().split("\\$\\$")[0], false);
                }
                if (data.getFormData().get(h).getSyncStatus() == 2) {
                    formIds.add(data.getFormData().get(h).getFormId().split("\\$\\$")[0]);
                }
                if (data.getFormData().get(h).getSyncStatus() == 0) {
                    cFormIds.add(data.getFormData().get(h).getFormId().split("\\$\\$")[0]);
                }
            }
            if (formTypeIds.size() > 0) {
                listener.updateFormTypeListWithBluePin(formTypeIds, false);
            }
            if (formIds.size() > 0) {
                listener.updateFormTypeListWithBluePin(formIds, false);
            }

            if (cFormIds.size() > 0) {
                listener.updateFormTypeListWithBlueCrossPin(cFormIds, false);
            }
            if (cFormTypeIds.size() > 0) {
                listener.updateFormTypeListWithBlueCrossPin(cFormTypeIds, false);
            }
            if (adapter != null && !isCacheData) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }







    /**
     * Same pattern for quality-plan responses, and every call uses isInputNeeded false. Plan ids
     * are passed unchanged with no "$$" trimming, and the list named formIds holds the status 2
     * plan ids.
     */
    public void updateSyncPlanList(String responseStr,T adapter,UpdatePinListener listener,boolean isCacheData){

        try{ ArrayList<String> formIds = new ArrayList<>();
            ArrayList<String> cPlanIds = new ArrayList<>();
            SyncQualityPlanResponceVO data = new Gson().fromJson(responseStr, new TypeToken<SyncQualityPlanResponceVO>() {
            }.getType());
            AdoddleLog.d("LOG","Response Data in File listing || "+data);
            for (int h = 0; h < data.getSyncPlanData().size(); h++) {
                switch (data.getSyncPlanData().get(h).getSyncStatus()) {
                    case 2:
                        formIds.add(data.getSyncPlanData().get(h).getPlanId());
                        break;
                    case 0:
                        cPlanIds.add(data.getSyncPlanData().get(h).getPlanId());
                        break;
                    case 1:
                        listener.updateFormTypeListWithGreenPin(data.getSyncPlanData().get(h).getPlanId(), false);
                        break;
                }
            }

            if (formIds.size() > 0) {
                listener.updateFormTypeListWithBluePin(formIds, false);
            }

            if (cPlanIds.size() > 0) {
                listener.updateFormTypeListWithBlueCrossPin(cPlanIds, false);
            }
            if (adapter != null && !isCacheData) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }






    /**
     * Callback that receives the sorted ids. The green method takes one id per call, while the
     * blue and blue-cross methods take a whole batch. isInputNeeded is true only on the
     * formTypeData path of updateSyncFormType and false everywhere else.
     */
    public interface UpdatePinListener{

        void updateFormTypeListWithBluePin(ArrayList<String>formTypeIds,boolean isInputNeeded);

        void updateFormTypeListWithGreenPin(String formTypeId,boolean isInputNeeded);

        void updateFormTypeListWithBlueCrossPin(ArrayList<String>formTypeId,boolean isInputNeeded);
    }

}
