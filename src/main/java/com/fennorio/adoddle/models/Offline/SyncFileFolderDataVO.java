package com.fennorio.adoddle.models.Offline;

/**
 * Sync progress of one file or folder marked offline: 0 not done, 1 synced, 2 failed.
 */
public class SyncFileFolderDataVO {

    private String folderId;
    private String documentId;
    private int syncStatus;

    public String getFolderId() {
        return folderId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }
}
