/*
 * Represents one file attached to a task: the embedded task, file name, size, path, share link,
 * owning user and project identifiers, plus a local sync flag. Gson maps each field from the JSON
 * key in its annotation. Every field except isSynced is boxed or a String and defaults to null;
 * isSynced is a primitive boolean that starts true.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskAttachmentVO {

    /**
     * The whole Task object is nested under the task key. When the key is absent, getTask returns
     * null rather than an empty Task.
     */
    @SerializedName("task")
    @Expose
    private Task task;
    /**
     * file and fileName are separate keys and are not kept in step, so setting one leaves the
     * other unchanged.
     */
    @SerializedName("file")
    @Expose
    private String file;
    @SerializedName("shareLink")
    @Expose
    private String shareLink;
    @SerializedName("attachmentId")
    @Expose
    private Integer attachmentId;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("projectId")
    @Expose
    private String projectId;
    @SerializedName("attachmentPath")
    @Expose
    private String attachmentPath;
    /**
     * This field name gives the accessors getASessionId and setASessionId, while the JSON key
     * stays aSessionId.
     */
    @SerializedName("aSessionId")
    @Expose
    private String aSessionId;
    @SerializedName("attachmentDate")
    @Expose
    private Long attachmentDate;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    /**
     * The size is an Integer, so a payload value above Integer.MAX_VALUE fails to parse, and a
     * missing key gives null rather than zero.
     */
    @SerializedName("attachmentSize")
    @Expose
    private Integer attachmentSize;

    @SerializedName("hashedProjectId")
    @Expose
    private String hashedProjectId;

    /**
     * Initialised to true. Because the class has an implicit no-argument constructor, Gson runs
     * this initializer, so a payload without isSynced leaves it true; only an explicit JSON false
     * or a setSynced(false) call clears it.
     */
    @SerializedName("isSynced")
    @Expose
    private boolean isSynced = true;

    public void setASessionId(String aSessionId) {
        this.aSessionId = aSessionId;
    }

    public String getASessionId() {
        return aSessionId;
    }

    public void setAttachmentDate(Long attachmentDate) {
        this.attachmentDate = attachmentDate;
    }

    public Long getAttachmentDate() {
        return attachmentDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAttachmentSize(Integer attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public Integer getAttachmentSize() {
        return attachmentSize;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setAttachmentId(Integer attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Integer getAttachmentId() {
        return attachmentId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setHashedProjectId(String hashedProjectId) {
        this.hashedProjectId = hashedProjectId;
    }

    public String getHashedProjectId() {
        return hashedProjectId;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }
}
