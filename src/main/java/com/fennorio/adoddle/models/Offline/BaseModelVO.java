/*
 * Holds three boolean flags and a last-sync status string for an item, each read and written
 * through a plain getter and setter pair with no checks. Because the fields are protected,
 * subclasses can also reach them directly.
 */
package com.fennorio.adoddle.models.Offline;

public class BaseModelVO {
    protected boolean isMarkOffline;
    protected boolean canRemoveOffline;
    /**
     * Starts as the string "-1" rather than null, so getLastSyncStatus returns null only if a
     * caller sets null.
     */
    protected String lastSyncStatus="-1";
    protected boolean isSelected;


    public boolean isMarkOffline() {
        return isMarkOffline;
    }

    public void setMarkOffline(boolean markOffline) {
        isMarkOffline = markOffline;
    }

    public boolean isCanRemoveOffline() {
        return canRemoveOffline;
    }

    public void setCanRemoveOffline(boolean canRemoveOffline) {
        this.canRemoveOffline = canRemoveOffline;
    }

    public String getLastSyncStatus() {
        return lastSyncStatus;
    }

    public void setLastSyncStatus(String lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
