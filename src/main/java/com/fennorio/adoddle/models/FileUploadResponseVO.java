/*
 * Models the JSON reply to a file upload as Gson reads it: four string lists keyed by outcome
 * (success, failed attachment, removed and duplicate), plus three plain strings for checked-out
 * files, an exception message and upload-locked files. Each field is bound to its JSON key by
 * @SerializedName, so the Java names can change without changing the wire format.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileUploadResponseVO {
    /**
     * This field stores the sucessFiles value
     */
    @Expose
    @SerializedName( "sucess_files" )
    private List< String > sucessFiles = null;
    /**
     * This field stores the failedAttachedFiles value
     */
    @Expose
    @SerializedName( "failedAttachedFiles" )
    private List< String > failedAttachedFiles = null;
    /**
     * This field stores the removeFiles value
     */
    @Expose
    @SerializedName( "remove_files" )
    private List< String > removeFiles = null;
    /**
     * This field stores the duplicateFiles value
     */
    @Expose
    @SerializedName( "duplicate_files" )
    private List< String > duplicateFiles = null;
    /**
     * This field stores the checkedOutFileList value
     */
    @Expose
    @SerializedName( "checkedOutFileList" )
    private String checkedOutFileList;
    /**
     * This field stores the exceptionString value
     */
    @Expose
    @SerializedName( "exceptionString" )
    private String exceptionString;
    /**
     * This field stores the uploadlockFileList value
     */
    @Expose
    @SerializedName( "uploadlockFileList" )
    private String uploadlockFileList;

    public List< String > getDuplicateFiles() {
        return duplicateFiles;
    }

    public void setDuplicateFiles(List< String > duplicateFiles) {
        this.duplicateFiles = duplicateFiles;
    }

    /**
     * Returns null when the reply had no sucess_files key, because the field starts as null and
     * Gson sets only the keys it finds, so callers must check before iterating.
     */
    public List< String > getSucessFiles() {
        return sucessFiles;
    }

    public void setSucessFiles(List< String > sucessFiles) {
        this.sucessFiles = sucessFiles;
    }

    public List< String > getFailedAttachedFiles() {
        return failedAttachedFiles;
    }

    public void setFailedAttachedFiles(List< String > failedAttachedFiles) {
        this.failedAttachedFiles = failedAttachedFiles;
    }

    public List< String > getRemoveFiles() {
        return removeFiles;
    }

    public void setRemoveFiles(List< String > removeFiles) {
        this.removeFiles = removeFiles;
    }

    /**
     * This is a single String, not a list, so if the reply holds a JSON array under this key Gson
     * throws JsonSyntaxException rather than converting it.
     */
    public String getCheckedOutFileList() {
        return checkedOutFileList;
    }

    public void setCheckedOutFileList(String checkedOutFileList) {
        this.checkedOutFileList = checkedOutFileList;
    }

    public String getExceptionString() {
        return exceptionString;
    }

    public void setExceptionString(String exceptionString) {
        this.exceptionString = exceptionString;
    }

    public String getUploadlockFileList() {
        return uploadlockFileList;
    }

    public void setUploadlockFileList(String uploadlockFileList) {
        this.uploadlockFileList = uploadlockFileList;
    }
}
