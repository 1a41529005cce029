/*
 * Holds one folder's attributes as a serializable bean: ids, title, path, access time, permission
 * and several flags. Each private field has a getter and setter pair that stores and returns the
 * value as given, with no checks or conversion. The field types are String, boolean and int, so
 * Java serialization of an instance writes every field.
 */
package com.fennorio.adoddle.models;

import java.io.Serializable;

public class FolderDetailsVO implements Serializable {
    private String folderTitle, folderId, projectId, parentFolderId, accessTime, folderPath;
    private boolean hasSubFolder;
    /**
     * This field is public, so code can read or write it directly as well as through isPublic()
     * and setPublic(); both routes reach the same value.
     */
    public boolean isPublic;
    private int permissionId;
    private String permissionValue;
    /**
     * isActive, isMarkForDoc, isMarkFully, isSync and isFavourite are kept as text, not booleans,
     * so they hold whatever string the caller set and nothing here turns them into true or false.
     */
    private String isActive;
    private String generateURI;
    private String isMarkForDoc;
    private String isMarkFully, isSync;
    /**
     * folder_title is a separate field from folderTitle: setting one leaves the other unchanged,
     * and toString reads only folderTitle.
     */
    private String folder_title,isFavourite;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getPermissionValue() {
        return permissionValue;
    }

    public void setPermissionValue(String permissionValue) {
        this.permissionValue = permissionValue;
    }

    /**
     * This getter and setAcessTime are the only accessors for accessTime, so bean tools that
     * derive property names from accessors see the property as acessTime, not accessTime.
     */
    public String getAcessTime() {
        return accessTime;
    }

    public void setAcessTime(String acessTime) {
        this.accessTime = acessTime;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isHasSubFolder() {
        return hasSubFolder;
    }

    public void setHasSubFolder(boolean hasSubFolder) {
        this.hasSubFolder = hasSubFolder;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }

    public String getGenerateURI() {
        return generateURI;
    }

    public void setGenerateURI(String generateURI) {
        this.generateURI = generateURI;
    }

    public String getIsMarkForDoc() {
        return isMarkForDoc;
    }

    public void setIsMarkForDoc(String isMarkForDoc) {
        this.isMarkForDoc = isMarkForDoc;
    }

    public String getIsMarkFully() {
        return isMarkFully;
    }

    public void setIsMarkFully(String isMarkFully) {
        this.isMarkFully = isMarkFully;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    /**
     * Returns the folder title so list widgets and string concatenation show the title; it returns
     * null when setFolderTitle was never called.
     */
    @Override
    public String toString() {
        return getFolderTitle();
    }

    public String getFolder_title() {
        return folder_title;
    }

    public void setFolder_title(String folder_title) {
        this.folder_title = folder_title;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }
}
