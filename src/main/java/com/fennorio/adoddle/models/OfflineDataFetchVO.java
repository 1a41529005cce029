/*
 * Carries a file path and an OfflineFetchListener together, with a response object that is filled
 * in after construction through its setter.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.listeners.OfflineFetchListener;

public class OfflineDataFetchVO {
    private String filePath;
    private OfflineFetchListener mOfflineFetchListener;

    public OfflineDataFetchVO(String filePath, OfflineFetchListener mOfflineFetchListener) {
        this.filePath = filePath;
        this.mOfflineFetchListener = mOfflineFetchListener;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public OfflineFetchListener getmOfflineFetchListener() {
        return mOfflineFetchListener;
    }

    public void setmOfflineFetchListener(OfflineFetchListener mOfflineFetchListener) {
        this.mOfflineFetchListener = mOfflineFetchListener;
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * Declared after the accessors but otherwise an ordinary field; it is null until
     * setResponseObject is called, and its Object type means callers must cast it.
     */
    private Object responseObject;

}
