/*
 * Holds sync entries for folders and for documents as two lists of the same element type,
 * SyncFileFolderDataVO. Both start empty, and the setters store the caller's list object itself,
 * so later edits to that list show through here.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;

public class SyncFileResponceVO {
    ArrayList<SyncFileFolderDataVO> syncFolderData = new ArrayList<>();
    ArrayList<SyncFileFolderDataVO> syncDocumentData=new ArrayList<>();

    public ArrayList<SyncFileFolderDataVO> getSyncFolderData() {
        return syncFolderData;
    }

    public void setSyncFolderData(ArrayList<SyncFileFolderDataVO> syncFolderData) {
        this.syncFolderData = syncFolderData;
    }

    public ArrayList<SyncFileFolderDataVO> getSyncDocumentData() {
        return syncDocumentData;
    }

    public void setSyncDocumentData(ArrayList<SyncFileFolderDataVO> syncDocumentData) {
        this.syncDocumentData = syncDocumentData;
    }
}
