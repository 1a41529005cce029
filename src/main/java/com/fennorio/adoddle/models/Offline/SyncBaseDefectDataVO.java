/*
 * Pairs two lists of SyncDefectDataVO, one for locations and one for observations. Each starts as
 * an empty ArrayList, and the getters hand back the live list, so a caller that adds to it changes
 * this object.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;

public class SyncBaseDefectDataVO {

    ArrayList<SyncDefectDataVO> syncLocationData=new ArrayList<>();
    ArrayList<SyncDefectDataVO> syncObservationData=new ArrayList<>();

    public ArrayList<SyncDefectDataVO> getSyncObservationData() {
        return syncObservationData;
    }

    public void setSyncObservationData(ArrayList<SyncDefectDataVO> syncObservationData) {
        this.syncObservationData = syncObservationData;
    }

    public ArrayList<SyncDefectDataVO> getSyncLocationData() {
        return syncLocationData;
    }

    public void setSyncLocationData(ArrayList<SyncDefectDataVO> syncLocationData) {
        this.syncLocationData = syncLocationData;
    }

}
