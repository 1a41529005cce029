package com.fennorio.adoddle.models.Offline;

/**
 * Sync status of one model workset marked offline, matched to its list entry by worksetId.
 */
public class SyncModelWorkSetVO {

    private String worksetId;
    private String syncStatus;

    public String getWorkSetId() {
        return worksetId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }
}
