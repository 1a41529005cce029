/*
 * Resolves local HSF model files for one or more model revisions on a background thread and posts
 * their URIs on the event bus. The single List parameter picks the mode by size. Three elements
 * (category, project id, workset list) walk every permitted workset; five (category, project,
 * workset, folder and revision ids) resolve one file. A file already on disk is used directly;
 * otherwise Models_BO.getHSFFile supplies it. The results travel in a map whose key 0 holds the
 * URIs and key 1 the revision ids, kept in matching order.
 */
package com.fennorio.adoddle.AsyncTasks.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TabletModelHSFDownloadTask extends AsyncTask<List, Void, Map> {
    private ProgressDialog progressDialog = null;
    /**
     * listUri and revisionIds grow together, so entry i of one always belongs to entry i of the
     * other.
     */
    List<Uri> listUri = new ArrayList<>();
    ArrayList<String> revisionIds = new ArrayList<>();
    Map mValues = new HashMap();
    Activity activity;
    public TabletModelHSFDownloadTask(Activity activity){
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, activity, false);
    }

    @Override
    protected Map doInBackground(List... params) {
        // The user id is cut at its first "$$", so "123$$abc" gives the folder name "123".
        String userId = CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0];
        // A list of any size other than three or five leaves both lists empty, and an empty result
        // is still posted.
        if (params[0].size() == 3) {
            String category = (String) params[0].get(0);
            String projectId = (String) params[0].get(1);
            List<ModelWorksetVO> worksetVOList = (List<ModelWorksetVO>)params[0].get(2);
            for (int i = 0; i < worksetVOList.size(); i++) {
                ModelWorksetVO worksetVO = worksetVOList.get(i);
                List<ModelDocsVO> ifcObjectsList = worksetVO.getIfcObjects();
                // A workset is skipped when its permission is "0" or it has no IFC objects; a null
                // permission counts as allowed.
                if ((worksetVO.getPermission() == null || !worksetVO.getPermission().equals("0")) && ifcObjectsList != null && ifcObjectsList.size() > 0) {
                    for (int j = 0; j < ifcObjectsList.size(); j++) {
                        ModelDocsVO mModelDocsVO = ifcObjectsList.get(j);
                        // Only the first issue of each document supplies the revision id.
                        ModelIssueVO mModelIssueVO = mModelDocsVO.getIfcObjects().get(0);
                        String revId = mModelIssueVO.getRevId();
                        // The local path is LOCAL_HSF_FILE_PATH +
                        // user/Models/project/workset/folder/revision.hsf, with each id cut at
                        // "$$"; a project id of "55$$x" becomes the folder "55".
                        File file = new File(IAdoddleConstants.LOCAL_HSF_FILE_PATH + userId + "/Models/" + projectId.split("\\$\\$")[0] + "/" + worksetVO.getWorksetId().split("\\$\\$")[0] + "/" + worksetVO.getFolderId().split("\\$\\$")[0] + "/" + revId.split("\\$\\$")[0] + ".hsf");
                        Uri uri;
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        } else {
                            // The download call receives the full ids, with the "$$" suffixes
                            // intact.
                            uri = Uri.fromFile(Models_BO.getHSFFile(category, projectId, worksetVO.getWorksetId(), worksetVO.getFolderId(), revId, activity));
                        }
                        listUri.add(uri);
                        revisionIds.add(revId);
                    }
                }
            }
        }
        // A separate if rather than else-if; a list cannot have both sizes, so only one branch
        // runs.
        if (params[0].size() == 5) {
            String category = (String) params[0].get(0);
            String projectId = (String) params[0].get(1);
            String worksetId = (String) params[0].get(2);
            String folderId = (String) params[0].get(3);
            String revId = (String) params[0].get(4);
            File file = new File(IAdoddleConstants.LOCAL_HSF_FILE_PATH + userId + "/Models/" + projectId.split("\\$\\$")[0] + "/" + worksetId.split("\\$\\$")[0] + "/" + folderId.split("\\$\\$")[0] + "/" + revId.split("\\$\\$")[0] + ".hsf");
            Uri uri;
            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.fromFile(Models_BO.getHSFFile(category, projectId, worksetId, folderId, revId, activity));
            }

            listUri.add(uri);
            revisionIds.add(revId);
        }

        // Integer keys 0 and 1 are what the event's receiver uses to read the two lists back.
        mValues.put(0, listUri);
        mValues.put(1, revisionIds);
        return mValues;
    }

    @Override
    protected void onPostExecute(Map result) {
        CommonUtilities.dismissDialog(progressDialog);
        // The event is posted even when no file was resolved.
        ModelHSFDownloadTaskEvent mModelHSFDownloadTaskEvent = new ModelHSFDownloadTaskEvent();
        mModelHSFDownloadTaskEvent.setmValues(result);
        EventBus.getDefault().post(mModelHSFDownloadTaskEvent);
    }
}
