/*
 * Groups removal entries into a folder list and a document list of RemoveSyncDataVO. Both lists
 * start empty, so the getters return an empty list rather than null unless a setter stores null.
 * The setters keep the caller's list object itself.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;

public class RemoveSyncResponceVO {

    ArrayList<RemoveSyncDataVO>  removeFolderData = new ArrayList<>();
    ArrayList<RemoveSyncDataVO> removeDocumentData=new ArrayList<>();
    public ArrayList<RemoveSyncDataVO> getRemoveDocumentData() {
        return removeDocumentData;
    }

    public void setRemoveDocumentData(ArrayList<RemoveSyncDataVO> removeDocumentData) {
        this.removeDocumentData = removeDocumentData;
    }

    public ArrayList<RemoveSyncDataVO>  getRemoveFolderData() {
        return removeFolderData;
    }

    public void setRemoveFolderData(ArrayList<RemoveSyncDataVO>  removeFolderData) {
        this.removeFolderData = removeFolderData;
    }

}
