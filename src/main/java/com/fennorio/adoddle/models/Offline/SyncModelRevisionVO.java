package com.fennorio.adoddle.models.Offline;

/**
 * Sync status of one model revision marked offline, matched to its list entry by revId.
 */
public class SyncModelRevisionVO {

    private String revId;
    private String syncStatus;

    public String getRevId() {
        return revId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }
}
