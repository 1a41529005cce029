package com.fennorio.adoddle.BusinessObjects;

/**
 * A location of a location sync: its name and sync status (0 means it failed).
 */
public class LocationFailVo {

    private String locationName;
    private int syncStatus;

    public String getLocationName() {
        return locationName;
    }

    public int getSyncStatus() {
        return syncStatus;
    }
}
