/*
 * Fetches a defect attachment as a local File in the background while a progress dialog is shown,
 * then hands the result, possibly null, to an OnAttchmentLoadedListener on the UI thread. When
 * online it first builds a per-user, per-project cache path with checkFileIsavailable and reuses a
 * file already there, and otherwise asks Defect_BO to download it. When offline it asks Defect_BO
 * for the offline copy instead. Any exception in the background step is printed and yields a null
 * file.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;

public class AttachmentLoadTask extends BaseAsyncTask<DocumentVO, Void, File> {

    private ProgressDialog progressDialog;
    String mprojectId;
    Activity mActivity;
    OnAttchmentLoadedListener mOnAttchmentLoadedListener;

    /**
     * The listener comes from casting the activity, so this constructor needs an Activity that
     * implements OnAttchmentLoadedListener, or a ClassCastException is thrown here.
     */
    public AttachmentLoadTask(Activity mActivity, String projectId) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mprojectId = projectId;
        mOnAttchmentLoadedListener = (OnAttchmentLoadedListener) mActivity;

    }

    /**
     * Use this form when the callback is not the activity itself.
     */
    public AttachmentLoadTask(Activity mActivity, String projectId, OnAttchmentLoadedListener mOnAttchmentLoadedListener) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mprojectId = projectId;
        this.mOnAttchmentLoadedListener = mOnAttchmentLoadedListener;
    }

    @Override
    protected void onPreExecute() {
        // Overrides the base method without calling super, so only this dialog is created and
        // shown. It uses the inherited activity field, which both constructors set to the same
        // Activity as mActivity.
        this.progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, activity, false);
    }

    @Override
    protected File doInBackground(DocumentVO... params) {
        // Stays null if the activity is null or any step throws, and onPostExecute passes that
        // null on to the listener.
        File file = null;
        try {
            Activity hostActivity = mActivity;
            if (hostActivity != null) {
                if (CommonUtilities.isUserOnline(hostActivity)) {
                    // Only params[0] is used. The cache path is rebuilt, and its folders created,
                    // on each call, so it is computed twice when the file exists.
                    if (checkFileIsavailable(params[0], params[0].getRev_id(), mprojectId).exists()) {
                        file = checkFileIsavailable(params[0], params[0].getRev_id(), mprojectId);
                    } else {
                        // download the file and return
                        file = Defect_BO.getAttachmentFile(mActivity, params[0], mprojectId, params[0].getFolder_id(), params[0].getRev_id());
                    }

                } else {
                    // otherwise, it means offline mode
                    file = Defect_BO.getOfflineAttachmentFile(mActivity, params[0], mprojectId, params[0].getRev_id());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * Builds the local attachment file for the given revision id.
     *
     * @param params    document whose type gives the file extension
     * @param revID     revision id of the document
     * @param projectId project id
     * @return the local attachment file, which may not exist yet
     */
    private File checkFileIsavailable(DocumentVO params, String revID, String projectId) {
        String loggedInUserId = CommonUtilities.getUsp().getUser_id();


        // Keeps only the part of each id before its first "$$" marker, so the path uses bare ids;
        // for example, a revision id "4567$$xyz" becomes "4567".
        if (projectId.split("\\$\\$").length > 0 && revID.split("\\$\\$").length > 0 && loggedInUserId.split("\\$\\$").length > 0) {
            projectId = projectId.split("\\$\\$")[0];
            revID = revID.split("\\$\\$")[0];
            loggedInUserId = loggedInUserId.split("\\$\\$")[0];
        }


        // Layout is storage root / loginUserType_userId / projectId / Defect / Attachments, where
        // loginUserType is a stored preference int that defaults to 0.
        File imageDir = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(activity, "loginUserType", 0) + "_" + loggedInUserId + "/" + projectId + "/" + "Defect" + "/Attachments");

        // Creates the folders up front so a later download can write into them; the boolean result
        // is ignored.
        imageDir.mkdirs();


        // The file name is the revision id plus the document type as extension; for example,
        // revision "4567" with type "pdf" gives "4567.pdf".
        return new File(imageDir + "/" + revID + "." + params.getDocument_type());
    }

    @Override
    protected void onPostExecute(File file) {
        CommonUtilities.dismissDialog(progressDialog);
        mOnAttchmentLoadedListener.OnAttachmentLoaded(file);
    }

    /**
     * Callback that receives the loaded file, or null when nothing was obtained.
     */
    public interface OnAttchmentLoadedListener {
        public void OnAttachmentLoaded(File file);
    }
}
