/*
 * Bundles the data for model sync: a boolean flag plus five lists covering models, worksets,
 * document references, revisions and views. Every list starts as an empty ArrayList, so the
 * getters return a usable list unless a setter stores null.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;
import java.util.List;

public class SyncModelResponseVO {

    /**
     * Defaults to false. It is set through setForSync and read through isForSync, because the
     * accessor names drop the leading "is" from the field name.
     */
    boolean isForSync;
    /**
     * SyncModelListVO overrides equals to compare only the model id part before "$$", ignoring
     * case. So contains, indexOf or remove on this list with a SyncModelListVO argument also
     * matches entries whose ids differ after that separator.
     */
    List<SyncModelListVO> syncModelData = new ArrayList<>();
    List<SyncModelWorkSetVO> syncModelWorksetData = new ArrayList<>();
    List<SyncModelDocRefVO> syncModelDocRefData = new ArrayList<>();
    List<SyncModelRevisionVO> syncModelRevisionData = new ArrayList<>();
    List<SyncModelViewVO> syncModelViewData = new ArrayList<>();

    public boolean isForSync() {
        return isForSync;
    }

    public void setForSync(boolean forSync) {
        isForSync = forSync;
    }

    public List<SyncModelListVO> getSyncModelData() {
        return syncModelData;
    }

    /**
     * Accepts any List implementation, so after replacement the stored list need not be an
     * ArrayList or even mutable.
     */
    public void setSyncModelData(List<SyncModelListVO> syncModelData) {
        this.syncModelData = syncModelData;
    }

    public List<SyncModelWorkSetVO> getSyncModelWorksetData() {
        return syncModelWorksetData;
    }

    public void setSyncModelWorksetData(List<SyncModelWorkSetVO> syncModelWorksetData) {
        this.syncModelWorksetData = syncModelWorksetData;
    }

    public List<SyncModelDocRefVO> getSyncModelDocRefData() {
        return syncModelDocRefData;
    }

    public void setSyncModelDocRefData(List<SyncModelDocRefVO> syncModelDocRefData) {
        this.syncModelDocRefData = syncModelDocRefData;
    }

    public List<SyncModelRevisionVO> getSyncModelRevisionData() {
        return syncModelRevisionData;
    }

    public void setSyncModelRevisionData(List<SyncModelRevisionVO> syncModelRevisionData) {
        this.syncModelRevisionData = syncModelRevisionData;
    }

    public List<SyncModelViewVO> getSyncModelViewData() {
        return syncModelViewData;
    }

    public void setSyncModelViewData(List<SyncModelViewVO> syncModelViewData) {
        this.syncModelViewData = syncModelViewData;
    }
}
