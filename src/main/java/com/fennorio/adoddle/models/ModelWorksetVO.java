/*
 * Describes one workset: its ids, name, permission string, folder flags and the ModelDocsVO
 * documents inside it, which in turn hold ModelIssueVO entries. Identity is the worksetId part
 * before the first "$$", compared without regard to case against another ModelWorksetVO or a
 * SyncModelWorkSetVO. hashCode builds an int from the same prefix, so a workset found through one
 * type can be matched with the other.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.BaseModelVO;
import com.fennorio.adoddle.models.Offline.SyncModelWorkSetVO;

import java.util.ArrayList;

public class ModelWorksetVO extends BaseModelVO {

    String worksetId;
    String folderId;
    String name;
    /**
     * The is_parent and has_sub_folder flags are plain values; nothing here keeps them consistent
     * with each other or with ifcObjects.
     */
    boolean is_parent;
    String permission;
    boolean is_viewed;
    boolean has_sub_folder;
    /**
     * Declared as ArrayList rather than List, so the setter needs that concrete type; the list is
     * stored by reference.
     */
    ArrayList<ModelDocsVO> ifcObjects;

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

    public boolean isIs_parent() {
        return is_parent;
    }

    public void setIs_parent(boolean is_parent) {
        this.is_parent = is_parent;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isIs_viewed() {
        return is_viewed;
    }

    public void setIs_viewed(boolean is_viewed) {
        this.is_viewed = is_viewed;
    }

    public boolean isHas_sub_folder() {
        return has_sub_folder;
    }

    public void setHas_sub_folder(boolean has_sub_folder) {
        this.has_sub_folder = has_sub_folder;
    }

    public String getWorksetId() {
        return worksetId;
    }

    public void setWorksetId(String worksetId) {
        this.worksetId = worksetId;
    }

    public ArrayList<ModelDocsVO> getIfcObjects() {
        return ifcObjects;
    }

    public void setIfcObjects(ArrayList<ModelDocsVO> ifcObjects) {
        this.ifcObjects = ifcObjects;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof SyncModelWorkSetVO) {
            // A null own worksetId stays null, so it must be set before equals is called;
            // otherwise the comparison below throws NullPointerException.
            String worksetSplitComplete = "";
            if (worksetId != null && worksetId.contains("$$"))
                worksetSplitComplete = worksetId.split("\\$\\$")[0];
            else worksetSplitComplete = worksetId;

            String worksetRevId = "";
            SyncModelWorkSetVO workset = (SyncModelWorkSetVO) object;
            // The sync type's getter is spelled getWorkSetId, with a capital S.
            if (workset.getWorkSetId() != null && workset.getWorkSetId().contains("$$"))
                worksetRevId = workset.getWorkSetId().split("\\$\\$")[0];
            else worksetRevId = workset.getWorkSetId();

            // For example, "WS7$$2" against "ws7" gives true, since the prefix is "WS7" and case
            // is ignored.
            result = worksetSplitComplete.equalsIgnoreCase(worksetRevId);

        } else if (object instanceof ModelWorksetVO) {
            String worksetSplitComplete = "";
            if (worksetId != null && worksetId.contains("$$"))
                worksetSplitComplete = worksetId.split("\\$\\$")[0];
            else worksetSplitComplete = worksetId;

            String worksetRevId = "";
            ModelWorksetVO workset = (ModelWorksetVO) object;
            if (workset.getWorksetId() != null && workset.getWorksetId().contains("$$"))
                worksetRevId = workset.getWorksetId().split("\\$\\$")[0];
            else worksetRevId = workset.getWorksetId();

            // Same rule for another ModelWorksetVO; a null other id gives false.
            result = worksetSplitComplete.equalsIgnoreCase(worksetRevId);

        }
        // Other types and null give false.
        return result;
    }

    /**
     * Gives 119 plus the int value of the worksetId prefix. A null or non-numeric prefix gives 119.
     */
    @Override
    public int hashCode() {
        int hash = 7;

        String worksetSplitComplete = "";
        if (worksetId != null && worksetId.contains("$$"))
            worksetSplitComplete = worksetId.split("\\$\\$")[0];
        else worksetSplitComplete = worksetId;

        Integer workset;
        try {
            // A null or non-numeric prefix, or one outside the int range, makes parseInt throw,
            // and the hash falls back to the constant part alone.
            workset = Integer.parseInt(worksetSplitComplete);
        } catch (NumberFormatException e) {
            workset = null;
        }
        hash = 17 * hash + (null == workset ? 0 : workset.hashCode());
        return hash;
    }
}
