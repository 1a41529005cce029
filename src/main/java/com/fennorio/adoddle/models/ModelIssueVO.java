/*
 * Describes one file revision of a model: its location, folder, names, checksum, size, issue
 * numbers and a few flags, all set and read through accessors. Its identity is revId cut at the
 * first "$$": equals compares that prefix, ignoring case, with another ModelIssueVO or a
 * SyncModelRevisionVO. hashCode derives an int from the same prefix, so name, folder and flags
 * play no part in either method.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.BaseModelVO;
import com.fennorio.adoddle.models.Offline.SyncModelRevisionVO;

public class ModelIssueVO extends BaseModelVO {

    String fileLocation;
    String folderId;
    String name;
    String hsf_checksum;
    /**
     * These three boolean flags default to false until set.
     */
    boolean is_last_uploaded;
    boolean is_viewed;
    boolean is_link;
    String native_fileName;
    /**
     * The only field that equals and hashCode read.
     */
    String revId;
    /**
     * The size is kept as a string; nothing here parses it into a number.
     */
    String filesize;
    String bimIssueNumber;
    String bimIssueNumberModel;
    String fileName;
    /**
     * A string rather than a boolean, so it holds whatever text the caller sets.
     */
    String isDocAssociated;

    public String getIsDocAssociated() {
        return isDocAssociated;
    }

    public void setIsDocAssociated(String isDocAssociated) {
        this.isDocAssociated = isDocAssociated;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBimIssueNumberModel() {
        return bimIssueNumberModel;
    }

    public void setBimIssueNumberModel(String bimIssueNumberModel) {
        this.bimIssueNumberModel = bimIssueNumberModel;
    }

    public String getBimIssueNumber() {
        return bimIssueNumber;
    }

    public void setBimIssueNumber(String bimIssueNumber) {
        this.bimIssueNumber = bimIssueNumber;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getRevId() {
        return revId;
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHsf_checksum() {
        return hsf_checksum;
    }

    public void setHsf_checksum(String hsf_checksum) {
        this.hsf_checksum = hsf_checksum;
    }

    public boolean isIs_last_uploaded() {
        return is_last_uploaded;
    }

    public void setIs_last_uploaded(boolean is_last_uploaded) {
        this.is_last_uploaded = is_last_uploaded;
    }

    public boolean isIs_viewed() {
        return is_viewed;
    }

    public void setIs_viewed(boolean is_viewed) {
        this.is_viewed = is_viewed;
    }

    public boolean isIs_link() {
        return is_link;
    }

    public void setIs_link(boolean is_link) {
        this.is_link = is_link;
    }

    public String getNative_fileName() {
        return native_fileName;
    }

    public void setNative_fileName(String native_fileName) {
        this.native_fileName = native_fileName;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof SyncModelRevisionVO) {
            // A null own revId stays null here, so revId must be set before equals is called;
            // otherwise equalsIgnoreCase below is called on null and throws NullPointerException.
            String revIdSplitComplete = "";
            if (revId != null && revId.contains("$$"))
                revIdSplitComplete = revId.split("\\$\\$")[0];
            else revIdSplitComplete = revId;

            String revRevId = "";
            // The cast follows the instanceof check above.
            SyncModelRevisionVO revision = (SyncModelRevisionVO) object;
            if (revision.getRevId() != null && revision.getRevId().contains("$$"))
                revRevId = revision.getRevId().split("\\$\\$")[0];
            else revRevId = revision.getRevId();

            // Because case is ignored, "AB$$1" and "ab" match; a null id on the other side makes
            // the result false.
            result = revIdSplitComplete.equalsIgnoreCase(revRevId);

        } else if (object instanceof ModelIssueVO) {
            // Same rule for another ModelIssueVO, so two entries for one revision with different
            // suffixes compare equal.
            String revIdSplitComplete = "";
            if (revId != null && revId.contains("$$"))
                revIdSplitComplete = revId.split("\\$\\$")[0];
            else revIdSplitComplete = revId;

            String revRevId = "";
            ModelIssueVO revision = (ModelIssueVO) object;
            if (revision.getRevId() != null && revision.getRevId().contains("$$"))
                revRevId = revision.getRevId().split("\\$\\$")[0];
            else revRevId = revision.getRevId();

            result = revIdSplitComplete.equalsIgnoreCase(revRevId);

        }
        // Unrelated types and null fall through with false.
        return result;
    }

    /**
     * Gives 119 plus the int value of the revId prefix; for example, "880$$2" gives 119 + 880 =
     * 999. A null or non-numeric prefix gives 119.
     */
    @Override
    public int hashCode() {
        int hash = 7;

        String revIdSplitComplete = "";
        if (revId != null && revId.contains("$$"))
            revIdSplitComplete = revId.split("\\$\\$")[0];
        else revIdSplitComplete = revId;

        Integer revision;
        try {
            // Ids outside the int range, such as "3000000000", also throw NumberFormatException
            // and take the fallback.
            revision = Integer.parseInt(revIdSplitComplete);
        } catch (NumberFormatException e) {
            revision = null;
        }
        // Integer.hashCode returns the wrapped value, so the numeric prefix is added unchanged.
        hash = 17 * hash + (null == revision ? 0 : revision.hashCode());
        return hash;
    }
}
