/*
 * Holds a folder's ids, path and flags, plus a list of per-app-type form counts kept in nested
 * FormCountByAppTypeBean records. The constructor starts that list empty. It is the only field
 * marked with Gson's @Expose, so a Gson instance built with excludeFieldsWithoutExposeAnnotation
 * writes and reads just that list. The other fields are plain values passed through matching
 * getters and setters, with no checks or links between them.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class OpenFormByLocationVO {

    private String folderTitle;

    /**
     * The folder id is a String while parentFolderId below is an int, so comparing a folder with
     * its parent needs a conversion.
     */
    private String folderId;

    private String projectId;

    /**
     * The int ids default to 0 until set, so an unset parent or location id reads the same as an
     * id of 0.
     */
    private int parentFolderId;

    private boolean isPublic;

    private boolean hasSubFolders;

    private String folderPath;

    private boolean isShareLinkAllow;

    private int locationId;

    private int parentLocationId;

    private boolean generateURI;

    @Expose
    private List<FormCountByAppTypeBean> formCountByAppType;

    /**
     * Starting with an empty list lets callers add counts or loop over them without a null check,
     * until setFormCountByAppType replaces the list, possibly with null.
     */
    public OpenFormByLocationVO() {
        formCountByAppType = new ArrayList<FormCountByAppTypeBean>();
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

    public int getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public boolean isIsPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isHasSubFolders() {
        return hasSubFolders;
    }

    public void setHasSubFolders(boolean hasSubFolders) {
        this.hasSubFolders = hasSubFolders;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public boolean isIsShareLinkAllow() {
        return isShareLinkAllow;
    }

    public void setIsShareLinkAllow(boolean isShareLinkAllow) {
        this.isShareLinkAllow = isShareLinkAllow;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getParentLocationId() {
        return parentLocationId;
    }

    public void setParentLocationId(int parentLocationId) {
        this.parentLocationId = parentLocationId;
    }

    public boolean isGenerateURI() {
        return generateURI;
    }

    public void setGenerateURI(boolean generateURI) {
        this.generateURI = generateURI;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's counts.
     */
    public List<FormCountByAppTypeBean> getFormCountByAppType() {
        return formCountByAppType;
    }

    public void setFormCountByAppType(List<FormCountByAppTypeBean> formCountByAppType) {
        this.formCountByAppType = formCountByAppType;
    }

    /**
     * Pairs one int app type with its form count; both are 0 until set, and nothing here checks
     * that a count is non-negative.
     */
    public static class FormCountByAppTypeBean {

        private int appType;
        private int count;

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
