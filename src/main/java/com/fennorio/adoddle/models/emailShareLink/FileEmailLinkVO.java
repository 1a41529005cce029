/*
 * Holds the data behind a shared-file email link: the file's name and id, flags about passwords,
 * login and online viewing, the links that open it, and nested ShareUrlVO, NotificationLinkVO and
 * FilesFolderListVO records. It has no logic, and each accessor reads or writes one field. Gson
 * fills the fields from JSON by reflection, so the keys match the field names except
 * documentDetailsVO, which is read from "documentResponseVO". Keys missing from the JSON leave
 * booleans false and strings and nested objects null.
 */
package com.fennorio.adoddle.models.emailShareLink;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.google.gson.annotations.SerializedName;

public class FileEmailLinkVO {
    private String fileName;
    private boolean isPasswordProtected;
    private boolean isFromDirectAccess;
    private String userViewerPreference;
    private String documentId;
    private String notificationLinkFor;
    private String portalDirectLink;
    private boolean hasOnlineViewerSupport;
    private boolean isLoginRequired;
    @SerializedName("documentResponseVO")
    private FilesFolderListVO documentDetailsVO;
    private ShareUrlVO shareUrlVO;
    private String revisionSharedLinkURL;
    /**
     * isUserLogin is its own field, apart from isLoginRequired, so setting one leaves the other
     * unchanged.
     */
    private boolean isUserLogin;
    private String redirctLoginUrl;
    private NotificationLinkVO notificationLinkVO;

    /**
     * isLoginRequired() and setLoginRequired() use the same field as isIsLoginRequired() and
     * setIsLoginRequired() further down. A write through either setter shows up in both getters.
     */
    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        isLoginRequired = loginRequired;
    }

    public NotificationLinkVO getNotificationLinkVO() {
        return notificationLinkVO;
    }

    public void setNotificationLinkVO(NotificationLinkVO notificationLinkVO) {
        this.notificationLinkVO = notificationLinkVO;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPasswordProtected() {
        return isPasswordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        isPasswordProtected = passwordProtected;
    }

    public String getUserViewerPreference() {
        return userViewerPreference;
    }

    public void setUserViewerPreference(String userViewerPreference) {
        this.userViewerPreference = userViewerPreference;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getNotificationLinkFor() {
        return notificationLinkFor;
    }

    public void setNotificationLinkFor(String notificationLinkFor) {
        this.notificationLinkFor = notificationLinkFor;
    }

    public String getPortalDirectLink() {
        return portalDirectLink;
    }

    public void setPortalDirectLink(String portalDirectLink) {
        this.portalDirectLink = portalDirectLink;
    }

    public boolean isHasOnlineViewerSupport() {
        return hasOnlineViewerSupport;
    }

    public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport) {
        this.hasOnlineViewerSupport = hasOnlineViewerSupport;
    }

    public ShareUrlVO getShareUrlVO() {
        return shareUrlVO;
    }

    public void setShareUrlVO(ShareUrlVO shareUrlVO) {
        this.shareUrlVO = shareUrlVO;
    }

    /**
     * This is a second accessor pair for the isLoginRequired field and holds no value of its own.
     */
    public boolean isIsLoginRequired() {
        return isLoginRequired;
    }

    public void setIsLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public FilesFolderListVO getDocumentDetailsVO() {
        return documentDetailsVO;
    }

    public void setDocumentDetailsVO(FilesFolderListVO documentDetailsVO) {
        this.documentDetailsVO = documentDetailsVO;
    }

    public String getRevisionSharedLinkURL() {
        return revisionSharedLinkURL;
    }

    public void setRevisionSharedLinkURL(String revisionSharedLinkURL) {
        this.revisionSharedLinkURL = revisionSharedLinkURL;
    }

    public boolean isFromDirectAccess() {
        return isFromDirectAccess;
    }

    public void setFromDirectAccess(boolean fromDirectAccess) {
        isFromDirectAccess = fromDirectAccess;
    }

    public boolean isUserLogin() {
        return isUserLogin;
    }

    public void setUserLogin(boolean userLogin) {
        isUserLogin = userLogin;
    }

    public String getRedirctLoginUrl() {
        return redirctLoginUrl;
    }

    public void setRedirctLoginUrl(String redirctLoginUrl) {
        this.redirctLoginUrl = redirctLoginUrl;
    }
}
