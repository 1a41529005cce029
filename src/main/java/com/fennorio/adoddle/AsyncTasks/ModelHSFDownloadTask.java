/*
 * Resolves HSF files for a model through Models_BO and posts their file URIs to the default
 * EventBus in a ModelHSFDownloadTaskEvent. The single List parameter is read by its size. Three
 * entries mean a project id, a model id and a workset list, and five mean the ids of one file. A
 * non-cancelable progress dialog shows during the work and afterwards is dismissed only while its
 * activity is still alive. Results build up in instance fields, and AsyncTask runs each instance
 * only once.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link ModelHSFDownloadTask} is an asynchronous task that downloads the HSF files described by the
 * first parameter (a list of either 3 or 5 entries) and posts their URIs as a
 * {@link ModelHSFDownloadTaskEvent}.
 */
public class ModelHSFDownloadTask extends AsyncTask<List, Void, List<Uri>> {

    private ProgressDialog progressDialog = null;
    /**
     * Filled by doInBackground and returned. revisionIds collects each revision id next to its
     * URI, but only in the workset branch, and is not part of the result.
     */
    List<Uri> listUri = new ArrayList<>();
    List<String> revisionIds = new ArrayList<>();
    Activity activity;

    public ModelHSFDownloadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected List<Uri> doInBackground(List... params) {

        // project id, model id and the list of worksets
        if (params[0].size() == 3) {
            // Entries are cast by position. A list of any other size matches neither branch and
            // gives an empty result.
            String ProjectId = (String) params[0].get(0);
            String modelId = (String) params[0].get(1);
            List<ModelWorksetVO> modelWorksets = (List<ModelWorksetVO>) params[0].get(2);

            for (int i = 0; i < modelWorksets.size(); i++) {
                ModelWorksetVO modelWorksetVO = modelWorksets.get(i);
                List<ModelDocsVO> modelDocsVOList = modelWorksetVO.getIfcObjects();
                // Worksets whose permission is "0" are skipped; a null permission counts as
                // allowed.
                if (modelWorksetVO.getPermission() == null || !modelWorksetVO.getPermission().equals("0")) {
                    if (modelDocsVOList != null && modelDocsVOList.size() > 0) {
                        for (int j = 0; j < modelDocsVOList.size(); j++) {
                            ModelDocsVO modelDocsVO = modelDocsVOList.get(j);
                            // Only the first IFC object of each document supplies the revision id,
                            // so a permitted workset with two documents yields two URIs.
                            ModelIssueVO modelIssueVO = modelDocsVO.getIfcObjects().get(0);
                            String revId = modelIssueVO.getRevId();
                            File hsfFile = Models_BO.getHSFFile(ProjectId, modelId, modelWorksetVO.getWorksetId(), modelWorksetVO.getFolderId(), revId, activity);
                            Uri uri = Uri.fromFile(new File(hsfFile.getPath()));
                            listUri.add(uri);
                            revisionIds.add(revId);
                        }
                    }
                }
            }
        }

        // project id, model id, workset id, folder id and revision id of a single file
        if (params[0].size() == 5) {
            String ProjectId = (String) params[0].get(0);
            String modelId = (String) params[0].get(1);
            String worksetId = (String) params[0].get(2);
            String folderId = (String) params[0].get(3);
            String revisionId = (String) params[0].get(4);
            File hsfFile = Models_BO.getHSFFile(ProjectId, modelId, worksetId, folderId, revisionId, activity);
            // A single file gives a one-element list, and revisionIds is left untouched.
            Uri uri = Uri.fromFile(new File(hsfFile.getPath()));
            listUri.add(uri);
        }

        return listUri;
    }

    @Override
    protected void onPostExecute(List<Uri> listUri) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // Unwraps the dialog's context to reach the activity it was built with, and skips
                // dismissal if that activity is finishing or destroyed.
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        CommonUtilities.dismissDialog(progressDialog);
                } else
                    CommonUtilities.dismissDialog(progressDialog);
            }
            // Cleared in every case so the task holds no reference to the dialog after it ends.
            progressDialog = null;
        }

        // The event is posted even when no URIs were collected.
        ModelHSFDownloadTaskEvent event = new ModelHSFDownloadTaskEvent(listUri);
        EventBus.getDefault().post(event);
    }
}
