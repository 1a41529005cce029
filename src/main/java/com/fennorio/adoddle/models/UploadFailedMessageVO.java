package com.fennorio.adoddle.models;

/**
 * One file that failed to upload, with the message that says why.
 */
public class UploadFailedMessageVO {

    private String fileName;
    private String messageString;

    public String getFileName() {
        return fileName;
    }

    public String getMessageString() {
        return messageString;
    }
}
