/*
 * Uploads one file to a project folder as a Callable, so it can run on an executor. The
 * constructor reads "folderId", "projectId" and "filePath" from the metadata map. call() wraps the
 * path in a one-item list and passes it to Project_BO.uploadFilesToFolder. It then gives the
 * returned string to the listener and also returns it.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;

import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.listeners.IFileUploadResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Executor class for file upload
 */
public class FileUploadTaskExecutor implements Callable {
    IFileUploadResultListener fileUploadResultListener;
    String projectId;
    String folderId;
    String filePath;
    Activity mActivity;

    public FileUploadTaskExecutor(HashMap<String, String> metaDataMap, IFileUploadResultListener fileUploadResultListener, Activity mActivity) {
        this.folderId = metaDataMap.get("folderId");
        this.projectId = metaDataMap.get("projectId");
        this.filePath = metaDataMap.get("filePath");
        this.fileUploadResultListener = fileUploadResultListener;
        this.mActivity = mActivity;
    }

    @Override
    public Object call() {
        ArrayList<String> filePathArrayList = new ArrayList<String>();
        filePathArrayList.add(filePath);
        String synchedMetaDaTa = Project_BO.uploadFilesToFolder(projectId, folderId, filePathArrayList, mActivity);
        // The listener runs on whichever thread runs call(), not necessarily the UI thread.
        fileUploadResultListener.onFileUploaded(synchedMetaDaTa);
        return synchedMetaDaTa;
    }
}
