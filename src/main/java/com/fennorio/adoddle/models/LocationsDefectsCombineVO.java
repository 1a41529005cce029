/*
 * Combines a list of location tree entries with a block of observation data so both travel as one
 * serializable object. Java serialization writes both fields, so writeObject succeeds only if
 * their contents are themselves serializable.
 */
package com.fennorio.adoddle.models;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationsDefectsCombineVO implements Serializable{
    private ArrayList<FilesFolderListVO> locationTreeList;
    private AJSONObject observationData;

    public ArrayList<FilesFolderListVO> getLocationTreeList() {
        return locationTreeList;
    }

    public void setLocationTreeList(ArrayList<FilesFolderListVO> locationTreeList) {
        this.locationTreeList = locationTreeList;
    }

    public AJSONObject getObservationData() {
        return observationData;
    }

    public void setObservationData(AJSONObject observationData) {
        this.observationData = observationData;
    }

}
