package com.fennorio.adoddle.models.Offline;

/**
 * Sync progress of one location or defect (observation) marked offline: status 0 not done,
 * 1 synced, 2 failed, and the progress so far.
 */
public class SyncDefectDataVO {

    private String locationId;
    private String observationId;
    private float syncProccess;
    private int syncStatus;

    public String getLocationId() {
        return locationId;
    }

    public String getObservationId() {
        return observationId;
    }

    public float getSyncProccess() {
        return syncProccess;
    }

    public int getSyncStatus() {
        return syncStatus;
    }
}
