/*
 * Describes one notification link as a flat JSON record. The link, project, folder, revision, form
 * and message ids are strings, while the type, action, hashing, verification, user and
 * creation-time fields are ints. Each field carries @SerializedName with its own name plus
 * @Expose, so the JSON keys stay fixed if a field is renamed, and the class still serializes under
 * a Gson instance that keeps only exposed fields. It has no logic, and each accessor reads or
 * writes one field.
 */
package com.fennorio.adoddle.models.emailShareLink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationLinkVO {
    @Expose
    @SerializedName("linkId")
    private String linkId;
    @Expose
    @SerializedName("linkTypeId")
    private int linkTypeId;
    @Expose
    @SerializedName("projectId")
    private String projectId;
    @Expose
    @SerializedName("folderId")
    private String folderId;
    @Expose
    @SerializedName("revisionId")
    private String revisionId;
    /**
     * This is a primitive boolean, so a JSON record without this key reads as false.
     */
    @Expose
    @SerializedName("generateURI")
    private boolean generateURI;
    @Expose
    @SerializedName("formTypeId")
    private String formTypeId;
    @Expose
    @SerializedName("formId")
    private String formId;
    @Expose
    @SerializedName("msgId")
    private String msgId;
    /**
     * The key keeps the spelling hashingAlgorithomId, and Gson matches keys exactly, so incoming
     * JSON must use the same spelling.
     */
    @Expose
    @SerializedName("hashingAlgorithomId")
    private int hashingAlgorithomId;
    @Expose
    @SerializedName("actionId")
    private int actionId;
    /**
     * This is held as an int, so a JSON number outside the int range fails when Gson parses it,
     * and a missing key reads as 0.
     */
    @Expose
    @SerializedName("linkCreationTime")
    private int linkCreationTime;
    @Expose
    @SerializedName("verificationTypeId")
    private int verificationTypeId;
    /**
     * userId is an int while the other ids in this class are strings, so its JSON value must parse
     * as a whole number within the int range.
     */
    @Expose
    @SerializedName("userId")
    private int userId;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getLinkTypeId() {
        return linkTypeId;
    }

    public void setLinkTypeId(int linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public String getFormTypeId() {
        return formTypeId;
    }

    public void setFormTypeId(String formTypeId) {
        this.formTypeId = formTypeId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getHashingAlgorithomId() {
        return hashingAlgorithomId;
    }

    public void setHashingAlgorithomId(int hashingAlgorithomId) {
        this.hashingAlgorithomId = hashingAlgorithomId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getLinkCreationTime() {
        return linkCreationTime;
    }

    public void setLinkCreationTime(int linkCreationTime) {
        this.linkCreationTime = linkCreationTime;
    }

    public int getVerificationTypeId() {
        return verificationTypeId;
    }

    public void setVerificationTypeId(int verificationTypeId) {
        this.verificationTypeId = verificationTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isGenerateURI() {
        return generateURI;
    }

    public void setGenerateURI(boolean generateURI) {
        this.generateURI = generateURI;
    }
}
