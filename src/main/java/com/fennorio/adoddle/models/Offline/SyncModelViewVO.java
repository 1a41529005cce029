package com.fennorio.adoddle.models.Offline;

/**
 * Sync status of one model view marked offline, matched to its list entry by viewId.
 */
public class SyncModelViewVO {

    private String viewId;
    private String syncStatus;

    public String getViewId() {
        return viewId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }
}
