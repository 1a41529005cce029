/*
 * Wraps a list of DefectSyncDelegateResponseVO records as delegation data.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class DefectSyncDelegateResponseTO {
    /**
     * Starts as an empty list, so getDelegationData is non-null unless set to null.
     */
    private ArrayList<DefectSyncDelegateResponseVO> delegationData = new ArrayList<>();

    public ArrayList<DefectSyncDelegateResponseVO> getDelegationData() {
        return delegationData;
    }

    public void setDelegationData(ArrayList<DefectSyncDelegateResponseVO> delegationData) {
        this.delegationData = delegationData;
    }
}
