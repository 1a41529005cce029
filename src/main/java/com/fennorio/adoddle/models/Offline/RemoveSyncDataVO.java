package com.fennorio.adoddle.models.Offline;

/**
 * A document or folder whose offline copy was removed.
 */
public class RemoveSyncDataVO {

    private String documentId;
    private String folderId;

    public String getDocumentId() {
        return documentId;
    }

    public String getFolderId() {
        return folderId;
    }
}
