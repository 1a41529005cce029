/*
 * Wraps a single location list of SyncDefectDataVO that starts empty. Unlike SyncBaseDefectDataVO,
 * it has no observation list.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;

public class SyncDefectResponceVO {

    ArrayList<SyncDefectDataVO> syncLocationData=new ArrayList<>();

    public ArrayList<SyncDefectDataVO> getSyncLocationData() {
        return syncLocationData;
    }

    public void setSyncLocationData(ArrayList<SyncDefectDataVO> syncLocationData) {
        this.syncLocationData = syncLocationData;
    }
}
