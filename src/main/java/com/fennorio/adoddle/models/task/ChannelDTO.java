/*
 * Holds one chat channel record as Gson reads it from or writes it to JSON, each field bound to
 * the JSON key named in its annotation. Every field is a boxed type, so a key missing from the
 * payload leaves the field null rather than zero or false, and callers unboxing a getter result
 * must check for null first. The accessors only read and write the fields, with no validation or
 * copying.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelDTO {

    /**
     * Gson matches the string in SerializedName, so a Java field can be renamed freely, but
     * changing the string breaks parsing of existing payloads. Expose only has an effect when the
     * Gson instance is built to exclude fields without it.
     */
    @SerializedName("channelId")
    @Expose
    private String channelId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("projectId")
    @Expose
    private String projectId;
    @SerializedName("channelName")
    @Expose
    private String channelName;
    @SerializedName("channelType")
    @Expose
    private Integer channelType;
    @SerializedName("channelStatus")
    @Expose
    private Integer channelStatus;
    @SerializedName("unreadMessages")
    @Expose
    private Integer unreadMessages;
    @SerializedName("creationDate")
    @Expose
    private Long creationDate;
    @SerializedName("channelNameChanged")
    @Expose
    private Boolean channelNameChanged;

    public void setUnreadMessages(Integer unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public Integer getUnreadMessages() {
        return unreadMessages;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelStatus(Integer channelStatus) {
        this.channelStatus = channelStatus;
    }

    public Integer getChannelStatus() {
        return channelStatus;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelNameChanged(Boolean channelNameChanged) {
        this.channelNameChanged = channelNameChanged;
    }

    public Boolean getChannelNameChanged() {
        return channelNameChanged;
    }

}
