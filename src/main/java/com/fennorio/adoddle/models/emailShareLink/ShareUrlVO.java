/*
 * Describes one revision share link as a JSON record. It holds the project, folder and revision it
 * points to, the creating user and a proxy user, its UUID and recipients, and its creation and
 * modification dates and expiry value. It also holds flags and counters for activity, expiry, view
 * counts and display options. Every field carries @Expose and a @SerializedName equal to its own
 * name, so the JSON keys survive field renames. It has no logic, and each accessor reads or writes
 * one field.
 */
package com.fennorio.adoddle.models.emailShareLink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareUrlVO {

    /**
     * This id is an int, unlike the string project, folder and revision ids, and a missing key
     * leaves it at 0.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("projectId")
    private String projectId;
    @Expose
    @SerializedName("folderId")
    private String folderId;
    @Expose
    @SerializedName("revisionId")
    private String revisionId;
    @Expose
    @SerializedName("linkCreatedUserId")
    private int linkCreatedUserId;
    @Expose
    @SerializedName("proxyUserId")
    private int proxyUserId;
    @Expose
    @SerializedName("revisionShareLinkUUID")
    private String revisionShareLinkUUID;
    /**
     * All recipients travel in this one string, and this class neither splits nor checks it.
     */
    @Expose
    @SerializedName("recipientsEmails")
    private String recipientsEmails;
    /**
     * createdDate and modifiedDate stay as raw strings. Nothing here parses or compares them, so
     * their format is whatever the JSON carries.
     */
    @Expose
    @SerializedName("createdDate")
    private String createdDate;
    @Expose
    @SerializedName("modifiedDate")
    private String modifiedDate;
    /**
     * expiryDateTime is an int, unlike the string dates above. Its JSON value must be a whole
     * number within the int range, and a missing key reads as 0.
     */
    @Expose
    @SerializedName("expiryDateTime")
    private int expiryDateTime;
    /**
     * isLinkActive and isExpired are separate stored flags. This class does not derive either one
     * from the other or from expiryDateTime.
     */
    @Expose
    @SerializedName("isLinkActive")
    private boolean isLinkActive;
    @Expose
    @SerializedName("copyMe")
    private boolean copyMe;
    /**
     * The key is spelled notifiyOnDownload, and the JSON must use that exact spelling to set this
     * flag.
     */
    @Expose
    @SerializedName("notifiyOnDownload")
    private boolean notifiyOnDownload;
    @Expose
    @SerializedName("isExpired")
    private boolean isExpired;
    @Expose
    @SerializedName("linkType")
    private int linkType;
    /**
     * allowedViewCount and currentViewCount are stored exactly as given. Nothing here compares
     * them or increments currentViewCount.
     */
    @Expose
    @SerializedName("allowedViewCount")
    private int allowedViewCount;
    @Expose
    @SerializedName("currentViewCount")
    private int currentViewCount;
    @Expose
    @SerializedName("openAndView")
    private boolean openAndView;
    @Expose
    @SerializedName("showLatest")
    private boolean showLatest;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getLinkCreatedUserId() {
        return linkCreatedUserId;
    }

    public void setLinkCreatedUserId(int linkCreatedUserId) {
        this.linkCreatedUserId = linkCreatedUserId;
    }

    public String getRevisionShareLinkUUID() {
        return revisionShareLinkUUID;
    }

    public void setRevisionShareLinkUUID(String revisionShareLinkUUID) {
        this.revisionShareLinkUUID = revisionShareLinkUUID;
    }

    public String getRecipientsEmails() {
        return recipientsEmails;
    }

    public void setRecipientsEmails(String recipientsEmails) {
        this.recipientsEmails = recipientsEmails;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(int expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }

    /**
     * The accessors keep the Is prefix of the field name, so this pair is isIsLinkActive and
     * setIsLinkActive. isIsExpired and setIsExpired follow the same pattern.
     */
    public boolean isIsLinkActive() {
        return isLinkActive;
    }

    public void setIsLinkActive(boolean isLinkActive) {
        this.isLinkActive = isLinkActive;
    }

    public boolean isCopyMe() {
        return copyMe;
    }

    public void setCopyMe(boolean copyMe) {
        this.copyMe = copyMe;
    }

    public boolean isNotifiyOnDownload() {
        return notifiyOnDownload;
    }

    public void setNotifiyOnDownload(boolean notifiyOnDownload) {
        this.notifiyOnDownload = notifiyOnDownload;
    }

    public boolean isIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getAllowedViewCount() {
        return allowedViewCount;
    }

    public void setAllowedViewCount(int allowedViewCount) {
        this.allowedViewCount = allowedViewCount;
    }

    public int getCurrentViewCount() {
        return currentViewCount;
    }

    public void setCurrentViewCount(int currentViewCount) {
        this.currentViewCount = currentViewCount;
    }

    public boolean isShowLatest() {
        return showLatest;
    }

    public void setShowLatest(boolean showLatest) {
        this.showLatest = showLatest;
    }

    public boolean isOpenAndView() {
        return openAndView;
    }

    public void setOpenAndView(boolean openAndView) {
        this.openAndView = openAndView;
    }

    public int getProxyUserId() {
        return proxyUserId;
    }

    public void setProxyUserId(int proxyUserId) {
        this.proxyUserId = proxyUserId;
    }
}
