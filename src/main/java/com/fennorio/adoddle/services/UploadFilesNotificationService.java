/*
 * Runs a background file upload from an intent and reports its progress and outcome as system
 * notifications. Each intent carries a JSON parameter map; its file paths are added to a static
 * running total, an in-progress notice is posted, and the upload is handed to Files_BO with this
 * service passed in. The result arrives through updateChange, which rewrites the progress notice
 * with a success count or replaces it with failure notices for checked-out, locked or rejected
 * files. onHandleIntent must set the notification manager and builder before startNotification or
 * updateNotification use them.
 */
package com.fennorio.adoddle.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FileUploadResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UploadFailedMessageVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadFilesNotificationService extends IntentService implements NativeChangeListener{

    /**
     * Each kind of notice has its own id, so a failure notice does not replace the progress notice
     * posted under NOTIFICATION_ID.
     */
    private static int     NOTIFICATION_ID = 55;
    private static int     Failed_NOTIFICATION_ID = 56;
    private static int     UploadFileLock_Notification_ID = 57;
    private static int     CHECKOUT_NOTIFICATION_ID = 58;
    private static int     UploadFileLock_Notification_ID1 = 60;

    /**
     * Static, so it lasts across intents and keeps adding up until updateChange resets it; it is
     * the "out of" figure in the success text.
     */
    private static int totalUploadFIleSIZE =0;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    public UploadFilesNotificationService()
    {
        super(UploadFilesNotificationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Looked up once and kept for later intents and for the callbacks that post notices.
        if(notificationManager == null){
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // From API 26 a notice needs a channel; creating channel "NOTIFICATION" again on a later
        // intent does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel("NOTIFICATION", "NOTIFICATION", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(this,"NOTIFICATION");
        }
        else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // The extra "paramasMap" holds the upload parameters as JSON, and Gson reads it into a
        // generic map, so "filePaths" comes back as a list of strings.
        String paramsString = intent.getExtras().getString("paramasMap");
        Gson gson =new Gson();
        HashMap<String,Object> paramsMap=gson.fromJson(paramsString,new TypeToken<HashMap<String,Object>>(){}.getType());
        ArrayList<String> localpath=(ArrayList<String>) paramsMap.get("filePaths");
        // Example: a total of 0 and an intent with 3 paths gives 3; a second intent with 2 paths
        // before any reset gives 5.
        totalUploadFIleSIZE=totalUploadFIleSIZE+localpath.size();
        startNotification(localpath.size());
        // The progress notice is already posted by this point, so the result can overwrite it
        // under the same id.
        Files_BO.uploadFiles(this, paramsMap, true);
    }

    /**
     * A non-null success list means the response holds upload results; otherwise the same JSON is
     * read again as a list of failure messages.
     */
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        try {
            AdoddleLog.v("LOG","Response from intent service || "+responseData);
            Gson gson=new Gson();
            // responseData carries a JSON array of upload results. Only element
            // 0 is read.
            ArrayList<FileUploadResponseVO> risoArrayList= gson.fromJson(responseData,new TypeToken<ArrayList<FileUploadResponseVO>>(){}.getType());

            if(risoArrayList!=null){

                    List<String> sucessFile = risoArrayList.get(0).getSucessFiles();
                    List<String> failedFile = risoArrayList.get(0).getFailedAttachedFiles();
                    List<String> removeFile = risoArrayList.get(0).getRemoveFiles();
                    // Counts stay 0 when a list is absent, e.g. 2 success paths and no failed list
                    // give 2 and 0.
                    int uploadSuccesFiles=0;
                    int uploadFailedFiles=0;
                    if(sucessFile!=null) {
                        uploadSuccesFiles = sucessFile != null ? sucessFile.size() : 0;
                    }
                    if(failedFile!=null) {
                        uploadFailedFiles = failedFile != null ? failedFile.size() : 0;
                    }
                    if(sucessFile!=null){
                        // Rewrites the progress notice in place, e.g. 2 successes against a
                        // running total of 3 read "2 File(s) out of 3 uploaded successfully".
                        updateNotification(uploadSuccesFiles,uploadFailedFiles);
                        // Checked-out files arrive as one comma-separated string, and its piece
                        // count is the file count, so "a,b" reports 2.
                        if(risoArrayList.get(0).getCheckedOutFileList()!=null && !risoArrayList.get(0).getCheckedOutFileList().isEmpty()){
                            String msgString= risoArrayList.get(0).getCheckedOutFileList();
                            String[] split = msgString.split(",");
                            showCheckedOutNotification(split.length,msgString,risoArrayList.get(0).getExceptionString(),CHECKOUT_NOTIFICATION_ID);
                        }
                        if(risoArrayList.get(0).getUploadlockFileList()!=null && !risoArrayList.get(0).getUploadlockFileList().isEmpty()){
                            String msgString= risoArrayList.get(0).getUploadlockFileList();
                            String[] split = msgString.split(",");
                            // A separate id keeps a lock notice and a checked-out notice visible
                            // together.
                            showCheckedOutNotification(split.length,msgString,risoArrayList.get(0).getExceptionString(),UploadFileLock_Notification_ID1);
                        }

                    }else{
                        // With no success list, the progress notice is removed before the failure
                        // notice goes up under its own id.
                        if(notificationManager!=null){
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                        ArrayList<UploadFailedMessageVO> messageList= gson.fromJson(responseData,new TypeToken<ArrayList<UploadFailedMessageVO>>(){}.getType());
                        StringBuilder fileName= new StringBuilder();
                        String messageString="";
                        // Names are joined with commas and no trailing comma, and the message kept
                        // is the last entry's, e.g. entries x and y give "x,y" with y's message.
                        for (int i=0;i<messageList.size();i++){
                            messageString=messageList.get(i).getMessageString();
                            fileName.append(messageList.get(i).getFileName());
                            if(i+1 !=messageList.size()){
                                fileName.append(",");
                            }
                        }

                        showCheckedOutNotification(messageList.size(),fileName.toString(),messageString,UploadFileLock_Notification_ID);

                    }

                }else{
                    // Gson returns null for null or empty JSON, so with no result at all only the
                    // progress notice is cleared.
                    NotificationManager notificationManager = this.notificationManager;
                    if(notificationManager!=null){
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                }

        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs even when parsing failed. Any code other than 1504 resets the running total so
        // the next intent counts from zero; with 1504 the files counted so far carry into the next
        // total.
        if(responseVO.getRESPONSE_DATA().getCODE() !=1504){
            totalUploadFIleSIZE=0;
        }

    }

    /**
     * This listener gives callers no activity, progress bar or context.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * The parameter NOTIFICATION_ID hides the static field, so the caller's id decides which
     * notice is posted or replaced. A message containing "locked" is shown as it is; any other is
     * swapped for the no-privilege resource text. The big text is the count line, then the error,
     * then the file names on a tab-indented new line.
     */
    private void showCheckedOutNotification(int filesCount,String fileName,String messageString,int NOTIFICATION_ID){
        String errorMessage = "";
        if (messageString.contains("locked")){
            errorMessage = messageString;
        }else {
            errorMessage = getResources().getString(R.string.project_file_folder_no_privilige_error_message);
        }
        String msg = String.format(getString(R.string.val_file_upload_failed),filesCount)+errorMessage+"\n\t"+fileName;
        // A fresh builder leaves the shared progress builder's text alone; the channel id is
        // ignored below API 26.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"NOTIFICATION");
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.drawable.home_icon);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name)).
                setContentText(String.format(getString(R.string.val_ifile_upload_failed),filesCount)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Notification build = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, build);
    }

    /**
     * Reuses the builder from the last startNotification, so the title and icon carry over and
     * only the text changes.
     */
    private void updateNotification(int successCount,int failedCount){
        String msg=String.format("%s File(s) out of %s uploaded successfully",successCount,totalUploadFIleSIZE);
        if(notificationManager!=null){
            notificationBuilder.setOngoing(false);
            notificationBuilder.setContentText(msg);

            // A max of zero with indeterminate set to false removes the progress bar.
            notificationBuilder.setProgress(0, 0, false);
            Notification notification=notificationBuilder.build();
            notificationManager.notify(NOTIFICATION_ID,notification);
        }

    }

    /**
     * fCount is this intent's file count, not the running total.
     */
    public void startNotification(int fCount) {
        String s = String.format(getString(R.string.input_int_files_upload_in_progress), fCount);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.drawable.home_icon);
        notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText(s);
        // The bar stays indeterminate until updateNotification clears it.
        notificationBuilder.setProgress(0, 0, true);
        Notification build = notificationBuilder.build();

        notificationManager.notify(NOTIFICATION_ID, build);
    }
}
