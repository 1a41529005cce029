/*
 * Represents one discussion message on a task: the embedded task, the sender, its channel id, text
 * content, numeric type and status codes, and a local sync flag. Gson fills each field from the
 * JSON key in its annotation, and boxed and String fields stay null when their key is absent.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskDiscussionVO {

    @SerializedName("task")
    @Expose
    private Task task;
    @SerializedName("sender")
    @Expose
    private Sender sender;
    /**
     * A boxed Boolean, so a missing parent key gives null, which is not the same as false. Testing
     * it with Boolean.TRUE.equals avoids an unboxing NullPointerException.
     */
    @SerializedName("parent")
    @Expose
    private Boolean parent;
    @SerializedName("messageType")
    @Expose
    private Integer messageType;
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("messageStatus")
    @Expose
    private Integer messageStatus;
    @SerializedName("entityType")
    @Expose
    private String entityType;
    @SerializedName("checkHashing")
    @Expose
    private Boolean checkHashing;
    /**
     * The channel is kept only as an id string, not as a ChannelDTO. Matching a message to its
     * channel means comparing this value with ChannelDTO.getChannelId().
     */
    @SerializedName("channelId")
    @Expose
    private String channelId;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * Starts true and stays true when the payload omits the key, because Gson builds the object
     * through the implicit no-argument constructor. Only a JSON false or a setSynced(false) call
     * clears it.
     */
    @SerializedName("isSynced")
    @Expose
    private boolean isSynced = true;

    public void setMessageStatus(Integer messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setParent(Boolean parent) {
        this.parent = parent;
    }

    public Boolean getParent() {
        return parent;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public Sender getSender() {
        return sender;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setCheckHashing(Boolean checkHashing) {
        this.checkHashing = checkHashing;
    }

    public Boolean getCheckHashing() {
        return checkHashing;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

}
