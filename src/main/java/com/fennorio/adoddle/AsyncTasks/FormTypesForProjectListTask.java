/*
 * Loads the form types for a project in the background while a progress dialog is shown. On the UI
 * thread it then dismisses the dialog and posts the list to the default EventBus, wrapped in a
 * FormTypesForProjectListEvent. Subscribers to that event type receive the result, not a direct
 * callback.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.FormTypesForProjectListEvent;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FormTypesForProjectListTask extends AsyncTask<String, Void, ArrayList<FormTypeVO>> {
    private ProgressDialog progressDialog = null;

    Activity activity;

    public FormTypesForProjectListTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, activity);
    }

    @Override
    protected ArrayList<FormTypeVO> doInBackground(String... params) {
        // Only the first parameter is used; any further strings are ignored.
        return Files_BO.getFormTypesForProject(params[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<FormTypeVO> formTypeVOArrayList) {
        CommonUtilities.dismissDialog(progressDialog);
        // The event is posted whatever the list holds, so subscribers must handle an empty result.
        FormTypesForProjectListEvent event = new FormTypesForProjectListEvent(formTypeVOArrayList);
        EventBus.getDefault().post(event);
    }
}
