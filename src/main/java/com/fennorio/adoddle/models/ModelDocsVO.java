/*
 * Describes one document of a model by id and name, with a viewed flag and a list of ModelIssueVO
 * entries. Its identity is the docId part before the first "$$": equals compares that part,
 * ignoring case, against another ModelDocsVO or a SyncModelDocRefVO, and hashCode turns the same
 * part into an int.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.BaseModelVO;
import com.fennorio.adoddle.models.Offline.SyncModelDocRefVO;

import java.util.List;

public class ModelDocsVO extends BaseModelVO {

    String docId;
    String name;
    boolean is_viewed;
    /**
     * Issue entries for this document; the list is stored by reference as given to the setter.
     */
    List<ModelIssueVO> ifcObjects;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_viewed() {
        return is_viewed;
    }

    public void setIs_viewed(boolean is_viewed) {
        this.is_viewed = is_viewed;
    }

    public List<ModelIssueVO> getIfcObjects() {
        return ifcObjects;
    }

    public void setIfcObjects(List<ModelIssueVO> ifcObjects) {
        this.ifcObjects = ifcObjects;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof SyncModelDocRefVO) {
            // Unlike ModelDetailsVO, a null own docId stays null here, so docId must be set before
            // equals is called, or the equalsIgnoreCase call below throws NullPointerException.
            String docIdSplitComplete = "";
            if (docId != null && docId.contains("$$"))
                docIdSplitComplete = docId.split("\\$\\$")[0];
            else docIdSplitComplete = docId;

            String docRevId = "";
            SyncModelDocRefVO doc = (SyncModelDocRefVO) object;
            if (doc.getDocId() != null && doc.getDocId().contains("$$"))
                docRevId = doc.getDocId().split("\\$\\$")[0];
            else docRevId = doc.getDocId();

            // With "12$$4" on this side and "12" or "12$$9" on the other, both prefixes are "12"
            // and the result is true; a null other id gives false.
            result = docIdSplitComplete.equalsIgnoreCase(docRevId);

        } else if (object instanceof ModelDocsVO) {
            String docIdSplitComplete = "";
            if (docId != null && docId.contains("$$"))
                docIdSplitComplete = docId.split("\\$\\$")[0];
            else docIdSplitComplete = docId;

            String docRevId = "";
            ModelDocsVO doc = (ModelDocsVO) object;
            if (doc.getDocId() != null && doc.getDocId().contains("$$"))
                docRevId = doc.getDocId().split("\\$\\$")[0];
            else docRevId = doc.getDocId();

            // Same rule for another ModelDocsVO, so two entries for one docId with different
            // suffixes compare equal.
            result = docIdSplitComplete.equalsIgnoreCase(docRevId);

        }
        // Any other type, or null, leaves the result false.
        return result;
    }

    /**
     * Gives 119 plus the int value of the docId prefix. A null or non-numeric prefix gives 119.
     */
    @Override
    public int hashCode() {
        int hash = 7;

        String docIdSplitComplete = "";
        if (docId != null && docId.contains("$$"))
            docIdSplitComplete = docId.split("\\$\\$")[0];
        else docIdSplitComplete = docId;

        Integer doc;
        try {
            // parseInt also throws NumberFormatException for null, so a null docId reaches the
            // same fallback as a non-numeric one.
            doc = Integer.parseInt(docIdSplitComplete);
        } catch (NumberFormatException e) {
            doc = null;
        }
        hash = 17 * hash + (null == doc ? 0 : doc.hashCode());
        return hash;
    }
}
