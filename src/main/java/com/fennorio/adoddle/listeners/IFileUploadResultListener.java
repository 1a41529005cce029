package com.fennorio.adoddle.listeners;

/**
 * An interface to listen for the files uploaded.
 */
public interface IFileUploadResultListener {
    /**
     * Receives the name of a file that finished uploading.
     */
    void onFileUploaded(String fileName);
}
