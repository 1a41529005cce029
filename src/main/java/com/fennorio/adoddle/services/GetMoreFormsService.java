/*
 * Fetches one page of forms for a project and reports back through the ResultReceiver passed as
 * the "receiver" extra: STATUS_RUNNING first, then STATUS_FINISHED with the list as JSON under
 * "resultData", or STATUS_ERROR with a message under Intent.EXTRA_TEXT.
 */
package com.fennorio.adoddle.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMoreFormsService extends IntentService {
    private static final String DEBUG_TAG = "GetMoreFormsService";
    public final static int STATUS_RUNNING = 0;
    public final static int STATUS_FINISHED = 1;
    public final static int STATUS_ERROR = 2;
    /**
     * Holds the JSON of the last successful page; it stays set after the intent ends.
     */
    String resultJson = null;

    public GetMoreFormsService() {
        super(GetMoreFormsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AdoddleLog.d(DEBUG_TAG, "Service started");

        final ResultReceiver receiver = intent.getParcelableExtra("receiver");

        String projectId = intent.getStringExtra("projectId");
        String appType = intent.getStringExtra("appType");
        String instanceGroupId = intent.getStringExtra("instanceGroupId");
        String formTypeId = intent.getStringExtra("formTypeId");
        String currPageNo = intent.getStringExtra("currPageNo");
        // The "recordBatchSize" extra is read into totalRecords and passed in that argument slot.
        String totalRecords = intent.getStringExtra("recordBatchSize");


        Bundle bundle = new Bundle();
        // STATUS_RUNNING is sent before the blocking fetch, so the caller hears of the request at
        // once.
        receiver.send(STATUS_RUNNING, Bundle.EMPTY);
        try {
            HashMap mHashMap = Apps_BO.getFormsList(appType, projectId, instanceGroupId,"false",currPageNo,totalRecords,false , null);
            ArrayList formList = (ArrayList) mHashMap.get("formsList");

            // Only a null formsList is an error; an empty list succeeds and serializes to "[]".
            if (formList != null) {
                Gson gson = new Gson();
                resultJson = gson.toJson(formList);
                bundle.putString("resultData", resultJson);
                receiver.send(STATUS_FINISHED, bundle);
            } else {
                bundle.putString(Intent.EXTRA_TEXT, "Data not available");
                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (Exception e) {
            // Any exception is reported as STATUS_ERROR with its toString text.
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        }

        AdoddleLog.d(DEBUG_TAG, "Service Stopping!");
        this.stopSelf();

    }
}
