/*
 * Defines the activity types, each with a numeric id, a display name, a resource type id, a parent
 * resource type id and a default-selected flag. Resource ids are read from EResourceType, so that
 * enum is initialized before these constants are built. A parent id of 0 is used for types that
 * give no parent resource. getClass finds a type by id through a map built from values() on first
 * use and returns null for an id not in the table.
 */
package com.fennorio.adoddle.enums;

import java.util.HashMap;
import java.util.Map;

public enum EActivityType {

    /**
     * Ids run 1 to 19 and the last entry jumps to 50. They must stay unique: with a repeated id,
     * the later constant would replace the earlier one in the lookup map. Only the first five
     * constants are default-selected.
     */
    REVISION_UPLOAD(1, "Revision Upload", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), true),
    NEW_FILE_UPLOAD(2, "New File Upload", EResourceType.FOLDER.getResourceTypeId(), 0, true),
    FILE_DISTRIBUTION(3, "File Distribution", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), true),
    FILE_STATUS_CHANGE(4, "File Status Change", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), true),
    COMMENT(5, "Comment", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), true),
    FILE_DOWNLOAD(6, "File Download", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    EDIT_ATTRIBUTES(7, "Edit Attributes", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    LINKING_FILE(8, "Linking File", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    DEACTIVATE_FILE(9, "Deactivate File", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    REACTIVATE_FILE(10, "Reactivate File", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    FILE_CLEAR_ACTION(11, "File Clear Action", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    FILE_DEACTIVATE_ACTION(12, "File Deactivate Action", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    FILE_REACTIVATE_ACTION(13, "File Reactivate Action", EResourceType.REVISION.getResourceTypeId(), EResourceType.FOLDER.getResourceTypeId(), false),
    EDIT_FOLDER(14, "Edit Folder", EResourceType.FOLDER.getResourceTypeId(), 0, false),
    MOVE_FOLDER(15, "Move Folder", EResourceType.FOLDER.getResourceTypeId(),0, false),
    DEACTIVATE_FOLDER(16, "Deactivate Folder", EResourceType.FOLDER.getResourceTypeId(),0, false),
    REACTIVATE_FOLDER(17, "Reactivate Folder", EResourceType.FOLDER.getResourceTypeId(),0, false),
    DOCUMENT_MOVE(18, "Document Move", EResourceType.REVISION.getResourceTypeId(),EResourceType.FOLDER.getResourceTypeId(), false),

    /**
     * Unlike the other folder-only types, which pass 0, this one names FOLDER as both resource and
     * parent.
     */
    CREATE_FOLDER(19,"Create Folder",EResourceType.FOLDER.getResourceTypeId(),EResourceType.FOLDER.getResourceTypeId(),false),

    FILE_CHANGED_IN_FOLDER(50, "Folder Files Updated", EResourceType.FOLDER.getResourceTypeId(),EResourceType.FOLDER.getResourceTypeId(), false);

    private int activityTypeId;

    private String activityName;

    private int resourceTypeId;

    private int parentResourceTypeId;

    private boolean isDefault;

    EActivityType(int typeId, String name, int resourceId, int parentResourceId, boolean isDefaultSelected) {
        this.activityTypeId = typeId;
        this.activityName = name;
        this.resourceTypeId = resourceId;
        this.parentResourceTypeId = parentResourceId;
        this.isDefault = isDefaultSelected;

    }

    /**
     * Stays null until the first getClass call. Two threads making that first call together may
     * each build a map; both hold the same entries and the last write is kept.
     */
    private static volatile Map<Integer, EActivityType> activityTypeMap;

    /**
     * Example: getClass(50) returns FILE_CHANGED_IN_FOLDER, while getClass(20) and getClass(null)
     * return null, since HashMap answers null for a missing or null key.
     */
    public static EActivityType getClass(Integer id) {
        if(activityTypeMap == null) {
            initMapping();
        }
        return activityTypeMap.get(id);
    }

    // Fills the static id lookup map used by getClass.
    private static void initMapping() {
        // Filling a local map and assigning it only at the end means the volatile field is never
        // seen holding a half-filled map.
        Map<Integer, EActivityType> map = new HashMap<>();
        for (EActivityType s : values()) {
            map.put(s.activityTypeId, s);
        }
        activityTypeMap = map;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public int getParentResourceTypeId() {
        return parentResourceTypeId;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
