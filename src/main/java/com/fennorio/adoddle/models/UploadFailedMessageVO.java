package com.fennorio.adoddle.models;

import java.util.List;

/**
 * The files that failed to upload for one reason, with the message that says why.
 */
public class UploadFailedMessageVO {

    private List<String> fileName;
    private String messageString;

    public List<String> getFileName() {
        return fileName;
    }

    public String getMessageString() {
        return messageString;
    }
}
