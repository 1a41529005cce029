/*
 * Combines folder and document listings, both lists of FilesFolderListVO, with a string map of
 * common document attributes and three boolean flags. Because it is Serializable, Java
 * serialization of it also needs FilesFolderListVO to be serializable.
 */
package com.fennorio.adoddle.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is providing get and set methods for folder and document data.
 */
public class FilesFolderCombineVO implements Serializable {

    /**
     * The three collection fields are public, so they can be read or replaced directly as well as
     * through the accessors, and they stay null until set.
     */
    public ArrayList< FilesFolderListVO > folderData;
    public ArrayList< FilesFolderListVO > documentData;
    public HashMap<String, String> documentCommonAttributes;
    /**
     * These flags default to false, and each accessor pair drops the "is" prefix, so bean-style
     * tools see properties named editableOnUpload and mandatoryAttribute.
     */
    private boolean isEditableOnUpload;
    private boolean isMandatoryAttribute;
    private boolean ruleAppliedOnFolder;
    public ArrayList<FilesFolderListVO> getFolderData() {
        return folderData;
    }

    public void setFolderData(ArrayList<FilesFolderListVO> folderData) {
        this.folderData = folderData;
    }

    public ArrayList<FilesFolderListVO> getDocumentData() {
        return documentData;
    }

    public void setDocumentData(ArrayList<FilesFolderListVO> documentData) {
        this.documentData = documentData;
    }

    public HashMap<String, String> getDocumentCommonAttributes() {
        return documentCommonAttributes;
    }

    public void setDocumentCommonAttributes(HashMap<String, String> documentCommonAttributes) {
        this.documentCommonAttributes = documentCommonAttributes;
    }

    public boolean isEditableOnUpload() {
        return isEditableOnUpload;
    }

    public void setEditableOnUpload(boolean editableOnUpload) {
        isEditableOnUpload = editableOnUpload;
    }

    public boolean isRuleAppliedOnFolder() {
        return ruleAppliedOnFolder;
    }

    public void setRuleAppliedOnFolder(boolean ruleAppliedOnFolder) {
        this.ruleAppliedOnFolder = ruleAppliedOnFolder;
    }

    public boolean isMandatoryAttribute() {
        return isMandatoryAttribute;
    }

    public void setMandatoryAttribute(boolean mandatoryAttribute) {
        isMandatoryAttribute = mandatoryAttribute;
    }
}
