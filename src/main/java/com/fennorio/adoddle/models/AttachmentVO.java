package com.fennorio.adoddle.models;

import java.io.Serializable;

/**
 * An attachment to view: either a local file (attachFilePath) or a server file named by folder,
 * revision and file name, which the viewer downloads first. Field names are the JSON keys of the
 * attachment listings.
 */
public class AttachmentVO implements Serializable {

    private static final long serialVersionUID = 1L;
    public String attachFilePath;
    private String fileName;
    private String folderId;
    private String revisionId;
    private String fileType;
    private String title;
    private int type;

    public String getAttachFilePath() {
        return attachFilePath;
    }

    public void setAttachFilePath(String attachFilePath) {
        this.attachFilePath = attachFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
