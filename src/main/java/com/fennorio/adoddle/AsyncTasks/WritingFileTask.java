/*
 * Copies a file picked through a content URI into the app's download directory on a background
 * thread, then sends the copy to a screen chosen by its MIME type. The task takes its input as a
 * positional array of Uri, file name and launching Intent. doInBackground fills a list of content
 * type, path and Uri that onPostExecute reads back by index, and leaves that list empty on any
 * failure so the UI step stops early. Images open the multi-image drawing screen, MP4 videos go to
 * TrimmerActivity unless already trimmed, and other files go to the visible defect fragment or the
 * event bus.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.TrimmerActivity;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneProjectListFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WritingFileTask extends AsyncTask<Object, Void, ArrayList> {

    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute, so it stays up for the
     * whole copy.
     */
    private ProgressDialog progressDialog = null;
    AppCompatActivity mActivity;
    /**
     * Set from params[2] in doInBackground and read later in onPostExecute for the
     * isFromTrimActivity flag.
     */
    Intent intent;

    public WritingFileTask(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(mActivity.getResources().getString(R.string.file_attaching) + "");
        DialogueHelper.showDialog(progressDialog, mActivity);
    }

    @Override
    protected ArrayList doInBackground(Object... params) {
        ArrayList arrayList = new ArrayList();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The params must be in the order Uri, String, Intent; a wrong type throws
            // ClassCastException, which the catch below turns into an empty result.
            Uri uri = (Uri) params[0];
            String fileName = (String) params[1];
            intent = (Intent) params[2];

            is = mActivity.getContentResolver().openInputStream(uri);
            File file = new File(CommonUtilities.getDownloadExternalDir(mActivity));
            if (!file.exists())
                file.mkdir();

            // Only the last name segment is kept, so a fileName of "a/b/photo.jpg" is written as
            // photo.jpg in the download directory, replacing any file of that name.
            File file1 = new File(file, new File(fileName).getName());
            fos = new FileOutputStream(file1);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            // The streams are closed before getMimeType reads the finished file; the finally block
            // closes them again through closeQuietly, which covers the path where the copy throws.
            fos.close();
            is.close();
            String contentType = FileUtils.getMimeType(file1);

            String path = file1.getPath();

            // The order of these three adds is the contract with onPostExecute: index 0 is the
            // type, 1 the path, 2 the source Uri.
            arrayList.add(contentType);
            arrayList.add(path);
            arrayList.add(uri);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        super.onPostExecute(result);
        CommonUtilities.dismissDialog(progressDialog);
        // Fewer than three entries means doInBackground caught an exception, so nothing is opened.
        if (result == null || result.size() < 3)
            return;
        String contentType = (String) result.get(0);
        String path = (String) result.get(1);
        Uri uri = (Uri) result.get(2);
        // JPEG, PNG, JPG and BMP types match without regard to case; the single image is sent as
        // one-element lists with no other documents and offline flag 0.
        if (contentType != null && (contentType.equalsIgnoreCase("image/jpeg") || contentType.equalsIgnoreCase("image/png")
                || contentType.equalsIgnoreCase("image/jpg") || contentType.equalsIgnoreCase("image/bmp"))) {
            ArrayList<String> drawingPath = new ArrayList<>();
            ArrayList<Uri> uriList = new ArrayList<>();
            drawingPath.add(path);
            uriList.add(uri);
            openMultiImageDrawingActivity(drawingPath, new ArrayList<>(), uriList, 0);
        } else if (!intent.getBooleanExtra("isFromTrimActivity", false) && contentType != null && contentType.equalsIgnoreCase("video/mp4")) {
            Intent trimVideoActivity = new Intent(mActivity, TrimmerActivity.class);
            trimVideoActivity.putExtra("path", path);
            mActivity.startActivityForResult(trimVideoActivity, 1010);
        } else {
            sendDataToDefectFormFragment(path);
        }
    }

    /**
     * Accepts null and prints a failing close instead of throwing, so closing one stream cannot
     * stop the other from being closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the single-image drawing screen; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a new one.
     */
    private void OpenDrawingActivity(String path, int offline) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", path);
        intent.putExtra("modified", offline);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivity(intent);
    }

    /**
     * The other-documents extra is added only when that list is non-empty, so the receiver may
     * find it absent.
     */
    private void openMultiImageDrawingActivity(ArrayList<String> paths, ArrayList<Uri> otherDocsPath, ArrayList<Uri> uri, int isOffline) {
        Intent intent = new Intent(mActivity, MultipleImageDrawActivity.class);
        intent.putStringArrayListExtra("DrawActivity", paths);
        intent.putParcelableArrayListExtra("drawActivity_uri", uri);
        if (otherDocsPath.size() > 0)
            intent.putParcelableArrayListExtra("otherDocumentList", otherDocsPath);
        intent.putExtra("modified", isOffline);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivity(intent);
    }

    /**
     * Looks up the fragment in R.id.frameContainer, then the child fragment that sits in the same
     * id inside it; if either lookup fails, the exception is caught and printed.
     */
    private void sendDataToDefectFormFragment(String path) {
        try {
            Fragment detailFragmnetContainer = mActivity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment frameContainer = detailFragmnetContainer.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // The create form gets the path by a direct call; the listed view and list fragments
            // get it as an ActivityEvent, and any other fragment gets nothing.
            if (frameContainer instanceof CreateDefectFormFragment) {
                CreateDefectFormFragment defectFormFragment = (CreateDefectFormFragment) frameContainer;
                defectFormFragment.OnAttachItemAddded(path);
            } else if (frameContainer instanceof TabletViewDefectFormFragment || frameContainer instanceof TabletDefectFormListFragment
                    || frameContainer instanceof PhoneLocationDefectListFragment || frameContainer instanceof PhoneProjectListFragment) {
                // Defect views and lists receive the attached file through the event bus
                ActivityEvent activityEvent = new ActivityEvent(path);
                EventBus.getDefault().post(activityEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
