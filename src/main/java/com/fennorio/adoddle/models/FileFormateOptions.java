/*
 * Holds one file-format option that Gson maps to and from JSON: an integer id, a generateURI flag
 * and a format string, each under the JSON key named in its annotation.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Boxed Integer and Boolean fields stay null when their JSON keys are absent, instead of
 * defaulting to 0 or false.
 */
public class FileFormateOptions {
    /**
     * This field stores the fileFormatId value
     */
    @Expose
    @SerializedName( "fileFormatId" )
    private Integer fileFormatId;
    /**
     * This field stores the generateURI value
     */
    @Expose
    @SerializedName( "generateURI" )
    private Boolean generateURI;
    /**
     * This field stores the fileFormat value
     */
    @Expose
    @SerializedName( "fileFormat" )
    private String fileFormat;

    public void setFileFormatId(Integer fileFormatId) {
        this.fileFormatId = fileFormatId;
    }

    public Integer getFileFormatId() {
        return fileFormatId;
    }

    public void setGenerateURI(Boolean generateURI) {
        this.generateURI = generateURI;
    }

    /**
     * May return null when the key was absent, and unboxing that null in a condition would throw
     * NullPointerException.
     */
    public Boolean getGenerateURI() {
        return generateURI;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getFileFormat() {
        return fileFormat;
    }
}
