/*
 * Tracks a batch of file uploads behind one shared status notification. getInstance keeps a single
 * helper and adds to a static running total. performUpload posts or refreshes the notification and
 * submits one FileUploadTaskExecutor per path to a new thread pool, with this helper as the result
 * listener. onFileUploaded counts successes and failures against the total. When they add up to
 * it, the helper shows a summary, resets all three static counters to zero and posts
 * "closeActivity" on the default EventBus, so the next batch starts from zero.
 */
package com.fennorio.adoddle.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fennorio.adoddle.AsyncTasks.FileUploadTaskExecutor;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IFileUploadResultListener;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class FileUploadTaskHelper implements IFileUploadResultListener {

    Activity mActivity;
    /**
     * Static, so every getInstance call adds to the same count, and it stays shared until
     * onFileUploaded resets it at the end of a batch.
     */
    private static int totalSize;
    static int totalFilesUploaded, totalFilesFailed;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * Chosen once in startNotification, in the range 0 to 99. Every later notify reuses it, so
     * each update replaces the same entry rather than adding a new one.
     */
    int notificationId;
    static FileUploadTaskHelper fileUploadTaskHelper;


    ExecutorService executorService = null;


    /**
     * Overwrites the static total rather than adding to it; this only runs on the first
     * getInstance call.
     */
    private FileUploadTaskHelper(Activity mActivity, int totalFiles) {
        this.mActivity = mActivity;
        totalSize = totalFiles;
    }

    /**
     * Only the first call creates the instance; a call with files keeps its Activity. Later calls add to the
     * running total instead, e.g. 3 files then 2 files gives totalSize 5.
     */
    public static FileUploadTaskHelper getInstance(Activity mActivity, int totalFiles) {
        if (fileUploadTaskHelper == null) {
            fileUploadTaskHelper = new FileUploadTaskHelper(mActivity, totalFiles);
        } else {
            if (totalFiles > 0) fileUploadTaskHelper.mActivity = mActivity;
            totalSize += totalFiles;
        }
        return fileUploadTaskHelper;
    }

    /**
     * The manager, builder and id are created only on the first call and reused afterwards. The
     * text depends on progress: with 2 of 5 files done it uses the "out of" string with 2 and 5,
     * and with none done it uses the in-progress string with 5.
     */
    public void startNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(
                    mActivity);
            Random rn = new Random();
            notificationId = rn.nextInt(100);
        }
        String notificationDesc;
        if (totalFilesUploaded > 0) {
            notificationDesc = String.format(mActivity.getString(R.string.input_int_files_out_of_input_int_uploaded_successfully), totalFilesUploaded, totalSize);
        } else {
            notificationDesc = String.format(mActivity.getString(R.string.input_int_files_upload_in_progress), totalSize);
        }
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.drawable.home_icon);
        notificationBuilder.setContentTitle(mActivity.getResources().getString(R.string.app_name)).setContentText(notificationDesc);
        // Indeterminate bar, since per-file byte progress is not tracked here.
        notificationBuilder.setProgress(0, 0, true);
        notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Does nothing until startNotification has created the manager, because the builder is created
     * at the same time.
     */
    public void updateNotification() {
        String notificationDesc;
        if (totalFilesUploaded > 0) {
            notificationDesc = String.format(mActivity.getResources().getString(R.string.input_int_files_out_of_input_int_uploaded_successfully), totalFilesUploaded, totalSize);
        } else {
            notificationDesc = String.format(mActivity.getResources().getString(R.string.input_int_files_upload_in_progress), totalSize);
        }
        if (notificationManager != null) {
            notificationBuilder.setOngoing(false).setContentText(notificationDesc);
            notificationBuilder.setProgress(0, 0, true);
            notification = notificationBuilder.build();

            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Same guard as above, but shows the caller's text instead of a count.
     */
    public void updateNotification(String notificationDesc) {
        if (notificationManager != null) {
            notificationBuilder.setOngoing(false).setContentText(notificationDesc);
            notificationBuilder.setProgress(0, 0, true);
            notification = notificationBuilder.build();

            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * The map must hold an ArrayList<String> under "filePath" plus "projectId" and "folderId";
     * toString is called on the last two for every file. A null or empty list only refreshes the
     * notification.
     */
    public void performUpload(HashMap<String, Object> hashMap) {
        if (notificationManager == null) {
            startNotification();
        } else {
            updateNotification();
        }
        ArrayList<String> filesToUpload = (ArrayList<String>) hashMap.get("filePath");
        List<Future<?>> activeTasks = new ArrayList<Future<?>>();

        if (filesToUpload != null && !filesToUpload.isEmpty()) {
            // Three core threads and a fair queue sized to the batch. For example, with 8 files, 3
            // start on threads and 5 wait in the queue, which has room for exactly 5 more, so no
            // submit is rejected.
            executorService = new ThreadPoolExecutor(3, 10,
                    5L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(filesToUpload.size(), true));

            for (String aFileToUpload : filesToUpload) {
                HashMap<String, String> fileUploadData = new HashMap<String, String>();
                fileUploadData.put("projectId", hashMap.get("projectId").toString());
                fileUploadData.put("folderId", hashMap.get("folderId").toString());
                fileUploadData.put("filePath", aFileToUpload);
                FileUploadTaskExecutor fileUploadTaskExecutor = new FileUploadTaskExecutor(fileUploadData, this, mActivity);
                Future<?> activeTask = executorService.submit(fileUploadTaskExecutor);
                activeTasks.add(activeTask);
            }
            // Lets the queued uploads finish but accepts no new tasks. Each call builds its own
            // pool, so the field holds only the latest one.
            executorService.shutdown();
        }
    }

    /**
     * Called once per file. A non-empty path counts as a success, and a null or empty path counts
     * as a failure. The batch-complete check runs on both paths.
     */
    @Override
    public void onFileUploaded(String uploadedFilePath) {

        if (uploadedFilePath != null && !uploadedFilePath.isEmpty()) {
            totalFilesUploaded++;
            // Completion test. For example, with a total of 3, one earlier failure and this second
            // success give 3 - (2 + 1) = 0, so the summary branch runs.
            if (totalSize - (totalFilesUploaded + totalFilesFailed) == 0) {
                //Display that further uploading is completed
                notificationBuilder.setOngoing(false).setContentText(String.format(mActivity.getString(R.string.file_upload_completed_success_input_int_failed_input_int), totalFilesUploaded, totalFilesFailed));
                // Drops the progress bar now that the batch is finished.
                notificationBuilder.setProgress(0, 0, false);
                notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);
                CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.input_int_files_uploaded_successfully), totalFilesUploaded), Toast.LENGTH_LONG);
                //Reset Values here
                totalFilesUploaded = 0;
                // Zeroed so that the next getInstance call starts a fresh total instead of adding
                // to the finished batch.
                totalSize = 0;
                totalFilesFailed = 0;
                EventBus.getDefault().post("closeActivity");
            } else {
                notificationBuilder.setOngoing(false).setContentText(String.format(mActivity.getString(R.string.input_int_files_out_of_input_int_uploaded_successfully), totalFilesUploaded, totalSize));
                notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);
            }

        } else {
            //Upload Failed for some reason
            totalFilesFailed++;
            // The failure count is shown at once, before the completion check below can replace it
            // with the summary.
            notificationBuilder.setOngoing(false).setContentText(String.format(mActivity.getString(R.string.input_int_files_upload_failed), totalFilesFailed));
            notificationBuilder.setProgress(0, 0, false);
            notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            // Same completion test as the success branch, so a batch whose last file fails still
            // ends, resets and closes; no toast is shown on this path.
            if (totalSize - (totalFilesUploaded + totalFilesFailed) == 0) {
                notificationBuilder.setContentText(String.format(mActivity.getString(R.string.file_upload_completed_success_input_int_failed_input_int), totalFilesUploaded, totalFilesFailed));
                notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);
                totalFilesUploaded = 0;
                totalSize = 0;
                totalFilesFailed = 0;
                EventBus.getDefault().post("closeActivity");
            }
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
