/*
 * Holds the data behind a folder email link: an int link type id, the folder's FolderDetailsVO,
 * the notification link URL and the portal direct link, each set and read through one plain
 * accessor pair. It has no serialization annotations, so any Gson mapping uses the field names as
 * JSON keys.
 */
package com.fennorio.adoddle.models.emailShareLink;

import com.fennorio.adoddle.models.FolderDetailsVO;

public class FolderEmailLink {
    /**
     * Stays 0 until it is set, so an unset id looks the same as an id of 0.
     */
    private int folderLinkTypeId;
    private FolderDetailsVO folderVO;
    private String notificationLinkUrl;
    private String notificationLinkFor;
    private String portalDirectLink;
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

    public int getFolderLinkTypeId() {
        return folderLinkTypeId;
    }

    public void setFolderLinkTypeId(int folderLinkTypeId) {
        this.folderLinkTypeId = folderLinkTypeId;
    }

    public FolderDetailsVO getFolderVO() {
        return folderVO;
    }

    public void setFolderVO(FolderDetailsVO folderVO) {
        this.folderVO = folderVO;
    }

    public String getNotificationLinkUrl() {
        return notificationLinkUrl;
    }

    public void setNotificationLinkUrl(String notificationLinkUrl) {
        this.notificationLinkUrl = notificationLinkUrl;
    }
}
