package com.fennorio.adoddle.models.Offline;

/**
 * Sync status of one model docref marked offline, matched to its list entry by docId.
 */
public class SyncModelDocRefVO {

    private String docId;
    private String syncStatus;

    public String getDocId() {
        return docId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }
}
