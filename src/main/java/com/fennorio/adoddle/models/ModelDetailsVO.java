/*
 * Holds one model's details as plain fields that callers fill through setters and read back
 * through getters; nothing here parses the date strings or checks any value. Identity comes from
 * bimModelId alone: equals and hashCode both cut it at the first "$$" and use the part before it,
 * so ids that differ only after the marker count as the same model. equals also accepts a
 * SyncModelListVO and compares against its getModelId in the same way, so a details record can be
 * matched with a sync-list entry. A dc of "-1" on the receiving object makes it equal to every
 * other ModelDetailsVO.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.BaseModelVO;
import com.fennorio.adoddle.models.Offline.SyncModelListVO;

/**
 * Because equals and hashCode are overridden, hash-based collections key instances by the
 * bimModelId prefix rather than by object identity.
 */
public class ModelDetailsVO extends BaseModelVO {


    private String modelTypeName;
    private String modelTypeImagePath;
    private String favImagePath;
    private String lastUpdatedUserFullName;
    private String lastAccessUserFullName;
    private String publisherFullName;
    private String publisher;
    private String lastUpdatedBy;
    private String lastAccessBy;
    private String lastAccessModelDate;
    /**
     * Boxed Integer, unlike the int ids below, so it stays null when never set instead of
     * defaulting to 0.
     */
    private Integer modelViewId;
    /**
     * Read by equals: the value "-1" here makes this object equal to any other ModelDetailsVO.
     */
    private String dc;
    /**
     * The only field used for identity; any suffix after "$$" is dropped by equals and hashCode.
     */
    private String bimModelId;
    private String projectName;
    private String bimModelName;
    private String bimRepoId;
    private String modelDescription;
    private String userModelName;
    /**
     * Int fields such as this one default to 0 when never set, so a 0 cannot be told apart from a
     * missing value.
     */
    private int workPackageId;
    /**
     * Exposed through two getters, getModelStatus and isModelStatus, which return this same field.
     */
    private boolean modelStatus;
    private String workingFolder;
    /**
     * Dates in this class are kept as strings exactly as set; no format is checked or converted.
     */
    private String modelCreationDate;
    private String lastUpdateDate;
    private int mergeLevel;
    private String latestViewUrl;
    private String userLastAccessDate;
    /**
     * Kept as an int rather than a boolean; this class attaches no meaning to particular values.
     */
    private int isFavoriteModel;
    private int revisionNumber;
    private String worksetName;


    private String attachedDocName;
    private String docRef;
    private String docUploadDate;
    private String ifcSearchFilePath;
    private int modelTypeId;
    /**
     * Both CommonListVO fields are stored by reference as given to their setters, so later changes
     * to those objects by the caller are seen through the getters.
     */
    private CommonListVO worksetdetails;
    private String URI;

    private CommonListVO workingFolders;


    /**
     * Reached through two getter/setter pairs, getmacWorkingFolder/setmacWorkingFolder and
     * getMacWorkingFolder/setMacWorkingFolder, which all read and write this one field.
     */
    private String macWorkingFolder;
    private String projectId;
    private String revisionId;
    private String folderId;
    private String worksetId;
    private String docId;

    /**
     * The user ids sit beside the full-name fields above; nothing here keeps a name in step with
     * its id.
     */
    private String lastUpdatedUserId;
    private String lastAccessUserId;
    private String modelCreatorUserId;

    public String getModelTypeName() {
        return modelTypeName;
    }

    public void setModelTypeName(String modelTypeName) {
        this.modelTypeName = modelTypeName;
    }
    public String getModelTypeImagePath() {
        return modelTypeImagePath;
    }

    public void setModelTypeImagePath(String modelTypeImagePath) {
        this.modelTypeImagePath = modelTypeImagePath;
    }
    public String getFavImagePath() {
        return favImagePath;
    }

    public void setFavImagePath(String favImagePath) {
        this.favImagePath = favImagePath;
    }
    public String getLastUpdatedUserFullName() {
        return lastUpdatedUserFullName;
    }

    public void setLastUpdatedUserFullName(String lastUpdatedUserFullName) {
        this.lastUpdatedUserFullName = lastUpdatedUserFullName;
    }

    public String getLastAccessUserFullName() {
        return lastAccessUserFullName;
    }

    public void setLastAccessUserFullName(String lastAccessUserFullName) {
        this.lastAccessUserFullName = lastAccessUserFullName;
    }
    public String getPublisherFullName() {
        return publisherFullName;
    }

    public void setPublisherFullName(String publisherFullName) {
        this.publisherFullName = publisherFullName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public String getLastAccessBy() {
        return lastAccessBy;
    }

    public void setLastAccessBy(String lastAccessBy) {
        this.lastAccessBy = lastAccessBy;
    }
    public String getLastAccessModelDate() {
        return lastAccessModelDate;
    }

    public void setLastAccessModelDate(String lastAccessModelDate) {
        this.lastAccessModelDate = lastAccessModelDate;
    }
    public Integer getModelViewId() {
        return modelViewId;
    }

    public void setModelViewId(Integer modelViewId) {
        this.modelViewId = modelViewId;
    }
    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }
    public String getBimModelId() {
        return bimModelId;
    }

    public void setBimModelId(String bimModelId) {
        this.bimModelId = bimModelId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getBimModelName() {
        return bimModelName;
    }

    public void setBimModelName(String bimModelName) {
        this.bimModelName = bimModelName;
    }

    public String getBimRepoId() {
        return bimRepoId;
    }

    public void setBimRepoId(String bimRepoId) {
        this.bimRepoId = bimRepoId;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public String getUserModelName() {
        return userModelName;
    }

    public void setUserModelName(String userModelName) {
        this.userModelName = userModelName;
    }

    public int getWorkPackageId() {
        return workPackageId;
    }

    public void setWorkPackageId(int workPackageId) {
        this.workPackageId = workPackageId;
    }

    public boolean getModelStatus() {
        return modelStatus;
    }

    public void setModelStatus(boolean modelStatus) {
        this.modelStatus = modelStatus;
    }

    public String getWorkingFolder() {
        return workingFolder;
    }

    public void setWorkingFolder(String workingFolder) {
        this.workingFolder = workingFolder;
    }

    public String getModelCreationDate() {
        return modelCreationDate;
    }

    public void setModelCreationDate(String modelCreationDate) {
        this.modelCreationDate = modelCreationDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public int getMergeLevel() {
        return mergeLevel;
    }

    public void setMergeLevel(int mergeLevel) {
        this.mergeLevel = mergeLevel;
    }

    public String getLatestViewUrl() {
        return latestViewUrl;
    }

    public void setLatestViewUrl(String latestViewUrl) {
        this.latestViewUrl = latestViewUrl;
    }

    public String getUserLastAccessDate() {
        return userLastAccessDate;
    }

    public void setUserLastAccessDate(String userLastAccessDate) {
        this.userLastAccessDate = userLastAccessDate;
    }

    public int getIsFavoriteModel() {
        return isFavoriteModel;
    }

    public void setIsFavoriteModel(int isFavoriteModel) {
        this.isFavoriteModel = isFavoriteModel;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getWorksetName() {
        return worksetName;
    }

    public void setWorksetName(String worksetName) {
        this.worksetName = worksetName;
    }

    public String getAttachedDocName() {
        return attachedDocName;
    }

    public void setAttachedDocName(String attachedDocName) {
        this.attachedDocName = attachedDocName;
    }

    public String getDocRef() {
        return docRef;
    }

    public void setDocRef(String docRef) {
        this.docRef = docRef;
    }

    public String getDocUploadDate() {
        return docUploadDate;
    }

    public void setDocUploadDate(String docUploadDate) {
        this.docUploadDate = docUploadDate;
    }

    public String getIfcSearchFilePath() {
        return ifcSearchFilePath;
    }

    public void setIfcSearchFilePath(String ifcSearchFilePath) {
        this.ifcSearchFilePath = ifcSearchFilePath;
    }

    public int getModelTypeId() {
        return modelTypeId;
    }

    public void setModelTypeId(int modelTypeId) {
        this.modelTypeId = modelTypeId;
    }

    public CommonListVO getWorksetdetails() {
        return worksetdetails;
    }

    public void setWorksetdetails(CommonListVO worksetdetails) {
        this.worksetdetails = worksetdetails;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public CommonListVO getWorkingFolders() {
        return workingFolders;
    }

    public void setWorkingFolders(CommonListVO workingFolders) {
        this.workingFolders = workingFolders;
    }


    public String getmacWorkingFolder() {
        return macWorkingFolder;
    }

    public void setmacWorkingFolder(String macWorkingFolder) {
        this.macWorkingFolder = macWorkingFolder;
    }


    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    /**
     * Returns the same field as getModelStatus.
     */
    public boolean isModelStatus() {
        return modelStatus;
    }


    /**
     * Same field as getmacWorkingFolder; a value written through either setter is returned by both
     * getters.
     */
    public String getMacWorkingFolder() {
        return macWorkingFolder;
    }

    public void setMacWorkingFolder(String macWorkingFolder) {
        this.macWorkingFolder = macWorkingFolder;
    }


    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getWorksetId() {
        return worksetId;
    }

    public void setWorksetId(String worksetId) {
        this.worksetId = worksetId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getLastUpdatedUserId() {
        return lastUpdatedUserId;
    }

    public void setLastUpdatedUserId(String lastUpdatedUserId) {
        this.lastUpdatedUserId = lastUpdatedUserId;
    }

    public String getLastAccessUserId() {
        return lastAccessUserId;
    }

    public void setLastAccessUserId(String lastAccessUserId) {
        this.lastAccessUserId = lastAccessUserId;
    }

    public String getModelCreatorUserId() {
        return modelCreatorUserId;
    }

    public void setModelCreatorUserId(String modelCreatorUserId) {
        this.modelCreatorUserId = modelCreatorUserId;
    }

    @Override
    public boolean equals(Object object) {
        // Starts false, so an argument of any other type, null included, falls through and returns
        // false.
        boolean result = false;
        if (object instanceof SyncModelListVO) {
            // Own id is cut at the first "$$", and stays empty only when it is null
            String modelIdSplitComplete = "";
            // For example, "4521$$7" yields "4521", and "4521" alone stays "4521".
            if (bimModelId != null && bimModelId.contains("$$"))
                modelIdSplitComplete = bimModelId.split("\\$\\$")[0];
            else if (bimModelId != null) modelIdSplitComplete = bimModelId;

            // The cast follows the instanceof check above, so it cannot fail here.
            SyncModelListVO model = (SyncModelListVO) object;

            // The empty start value is overwritten on every path; when getModelId returns null,
            // modelId ends up null.
            String modelId = "";
            if (model.getModelId() != null && model.getModelId().contains("$$"))
                modelId = model.getModelId().split("\\$\\$")[0];
            else modelId = model.getModelId();

            // equalsIgnoreCase returns false for a null argument, and case is ignored, so
            // "AB12$$3" matches "ab12". With a null own id the empty string is compared, which
            // matches only another id whose prefix is empty, such as "$$9", where split gives ""
            // first.
            result = modelIdSplitComplete.equalsIgnoreCase(modelId);

        } else if (object instanceof ModelDetailsVO) {
            // Same prefix rule for this object's own id as in the SyncModelListVO branch.
            String modelIdSplitComplete = "";
            if (bimModelId != null && bimModelId.contains("$$"))
                modelIdSplitComplete = bimModelId.split("\\$\\$")[0];
            else if (bimModelId != null) modelIdSplitComplete = bimModelId;

            ModelDetailsVO model = (ModelDetailsVO) object;

            String modelId = "";
            // As with getModelId above, a null other id stays null and compares false.
            if (model.getBimModelId() != null && model.getBimModelId().contains("$$"))
                modelId = model.getBimModelId().split("\\$\\$")[0];
            else modelId = model.getBimModelId();

            // The dc check reads only this object's dc, not the argument's, and when it is "-1"
            // the ids are not needed to match.
            result = modelIdSplitComplete.equalsIgnoreCase(modelId) || (dc!=null && dc.equals("-1"));

        }
        return result;
    }

    /**
     * As in equals, an id without "$$" is used whole. The result is 17 * 7 plus the int value,
     * e.g. "4521$$7" gives 119 + 4521 = 4640. A null or non-numeric id gives 119.
     */
    @Override
    public int hashCode() {
        // Seed value; 17 * 7 is the constant part of every hash this method returns.
        int hash = 7;

        String modelIdSplitComplete = "";
        // Unlike equals, a null id is not turned into "" here; it stays null and is handled by the
        // parse below.
        if (bimModelId != null && bimModelId.contains("$$"))
            modelIdSplitComplete = bimModelId.split("\\$\\$")[0];
        else modelIdSplitComplete = bimModelId;

        Integer modelId;
        try {
            // Integer.parseInt throws NumberFormatException for null, for non-digits and for
            // values outside the int range, such as "3000000000"; all of these reach the catch. A
            // leading sign is accepted, so "-5$$1" gives 119 - 5 = 114.
            modelId = Integer.parseInt(modelIdSplitComplete);
        } catch (NumberFormatException e) {
            modelId = null;
        }
        // Integer.hashCode is the wrapped int itself, so the numeric prefix is added unchanged.
        // Ids that equals matches ignoring case either have the same digits or are both
        // non-numeric, so they get the same hash.
        hash = 17 * hash + (null == modelId ? 0 : modelId.hashCode());
        return hash;
    }
}
