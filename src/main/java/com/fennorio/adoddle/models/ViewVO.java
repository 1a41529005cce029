/*
 * Holds the fields of one view as a mutable bean extending BaseModelVO: ids, revision ids, creator
 * and modifier, dates kept both raw and as separate display date and time strings, thumbnail path,
 * markup JSON and image data. Identity rests on viewId alone. equals and hashCode both take the
 * part of viewId before the first "$$" and ignore every other field, and prefixes that differ only
 * in letter case count as the same. equals also accepts a SyncModelViewVO, compared by its
 * getViewId under the same rule, so a ViewVO can be found equal to one.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.BaseModelVO;
import com.fennorio.adoddle.models.Offline.SyncModelViewVO;

public class ViewVO extends BaseModelVO {
    /**
     * The only field equals and hashCode read. A view kept in a HashSet or used as a HashMap key
     * must not have viewId changed while stored, or it will sit under the wrong hash.
     */
    public String viewId;
    public String viewName;
    public String revisionIds;
    public boolean isPrivate;
    public boolean isActive;
    public String projectId;
    public String modelId;
    public String creatorUserId;
    public String lastModifiedDate;
    public String createdDate;
    public String createdDisplayDate;
    public String createdDisplayTime;
    public String lastModifiedDisplayDate;
    public String lastModifiedDisplayTime;
    public String viewCreator;
    public String hRevisionIds;
    public String modifiedUserId;
    public String modifiedUserName;
    public String creatorUserName;
    public String checksum;
    public String folderId;
    public boolean isMarkUp = false;
    /**
     * parentModelViewId and parentViewId are separate ints that start at 0 and are never copied
     * into each other.
     */
    public int parentModelViewId;
    public String viewProperties;

    public int parentViewId;

    public String viewThumbnailPath;

    public String bimModelName;

    public String projectName;

    public String orgName;

    public String dcId;

    public String markupDataJson;

    public String imageData;

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getRevisionIds() {
        return revisionIds;
    }

    public void setRevisionIds(String revisionIds) {
        this.revisionIds = revisionIds;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getViewCreator() {
        return viewCreator;
    }

    public void setViewCreator(String viewCreator) {
        this.viewCreator = viewCreator;
    }

    public String getCreatedDisplayDate() {
        return createdDisplayDate;
    }

    public void setCreatedDisplayDate(String createdDisplayDate) {
        this.createdDisplayDate = createdDisplayDate;
    }

    public String getCreatedDisplayTime() {
        return createdDisplayTime;
    }

    public void setCreatedDisplayTime(String createdDisplayTime) {
        this.createdDisplayTime = createdDisplayTime;
    }

    public String getLastModifiedDisplayDate() {
        return lastModifiedDisplayDate;
    }

    public void setLastModifiedDisplayDate(String lastModifiedDisplayDate) {
        this.lastModifiedDisplayDate = lastModifiedDisplayDate;
    }

    public String getLastModifiedDisplayTime() {
        return lastModifiedDisplayTime;
    }

    public void setLastModifiedDisplayTime(String lastModifiedDisplayTime) {
        this.lastModifiedDisplayTime = lastModifiedDisplayTime;
    }

    public String gethRevisionIds() {
        return hRevisionIds;
    }

    public void sethRevisionIds(String hRevisionIds) {
        this.hRevisionIds = hRevisionIds;
    }

    public String getModifiedUserId() {
        return modifiedUserId;
    }

    public void setModifiedUserId(String modifiedUserId) {
        this.modifiedUserId = modifiedUserId;
    }

    public String getModifiedUserName() {
        return modifiedUserName;
    }

    public void setModifiedUserName(String modifiedUserName) {
        this.modifiedUserName = modifiedUserName;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public boolean isMarkUp() {
        return isMarkUp;
    }

    public void setMarkUp(boolean markUp) {
        isMarkUp = markUp;
    }

    public int getParentModelViewId() {
        return parentModelViewId;
    }

    public void setParentModelViewId(int parentModelViewId) {
        this.parentModelViewId = parentModelViewId;
    }

    public String getViewProperties() {
        return viewProperties;
    }

    public void setViewProperties(String viewProperties) {
        this.viewProperties = viewProperties;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public String getViewThumbnailPath() {
        return viewThumbnailPath;
    }

    public void setViewThumbnailPath(String viewThumbnailPath) {
        this.viewThumbnailPath = viewThumbnailPath;
    }

    public String getBimModelName() {
        return bimModelName;
    }

    public void setBimModelName(String bimModelName) {
        this.bimModelName = bimModelName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getMarkupDataJson() {
        return markupDataJson;
    }

    public void setMarkupDataJson(String markupDataJson) {
        this.markupDataJson = markupDataJson;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    @Override
    public boolean equals(Object obj) {
        // A SyncModelViewVO is compared through its getViewId, so a ViewVO and a SyncModelViewVO
        // with the same prefix test equal from the ViewVO side.
        if (obj instanceof SyncModelViewVO) {
            // Keeps only the text before the first "$$"; split takes a regex, hence the escaped
            // dollars. For "123$$abc" this gives "123", and a viewId without "$$" is used whole.
            String s1 = viewId != null && viewId.contains("$$") ? viewId.split("\\$\\$")[0] : viewId;
            SyncModelViewVO tempObj = (SyncModelViewVO) obj;
            String s2 = tempObj.getViewId() != null && tempObj.getViewId().contains("$$") ? tempObj.getViewId().split("\\$\\$")[0] : tempObj.getViewId();
            // Compares ignoring case, so the prefixes "AbC" and "abc" match; every field besides
            // viewId is left out.
            return s1.equalsIgnoreCase(s2);
        } else if (obj instanceof ViewVO) {
            String s1 = viewId != null && viewId.contains("$$") ? viewId.split("\\$\\$")[0] : viewId;
            ViewVO tempObj = (ViewVO) obj;
            String s2 = tempObj.getViewId() != null && tempObj.getViewId().contains("$$") ? tempObj.getViewId().split("\\$\\$")[0] : tempObj.getViewId();
            return s1.equalsIgnoreCase(s2);
        }
        // Any other type, including null, is never equal.
        return false;
    }

    @Override
    public int hashCode() {
        // Seed 7 and multiplier 17 give a base of 119 before the prefix term is added.
        int hash = 7;
        // Parses the same prefix that equals compares, so equal views share a hash as long as the
        // prefix is a decimal int. A non-numeric prefix is hashed by its characters folded the way
        // equalsIgnoreCase folds them, and a null viewId hashes as 0.
        String prefix = viewId != null && viewId.contains("$$") ? viewId.split("\\$\\$")[0] : viewId;
        Integer s;
        try {
            // For "123$$abc" the prefix parses to 123, and the result is 17 * 7 + 123 = 242.
            // Integer.parseInt also throws NumberFormatException for a null prefix, so a null
            // viewId takes the catch branch and yields 119.
            s = Integer.parseInt(prefix);
        } catch (NumberFormatException e) {
            // A prefix such as "Ab" gives caseInsensitiveHash 3105, so the result is 119 + 3105 =
            // 3224, the same as for "aB".
            s = prefix != null ? caseInsensitiveHash(prefix) : null;
        }
        hash = 17 * hash + (s != null ? s.hashCode() : 0);
        return hash;
    }

    /**
     * Builds a polynomial over the folded characters in the style of String.hashCode, so strings
     * that equalsIgnoreCase treats as equal get the same value. For "Ab", 'a' (97) gives 97, then
     * 31 * 97 + 'b' (98) gives 3105. The int arithmetic wraps on overflow for long strings, which
     * still maps equal inputs to equal results.
     */
    private static int caseInsensitiveHash(String value) {
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            // equalsIgnoreCase treats two chars as the same exactly when their upper-cased forms,
            // or those forms lower-cased again, agree. Folding each char through toUpperCase and
            // then toLowerCase therefore gives such chars the same code.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }

}
