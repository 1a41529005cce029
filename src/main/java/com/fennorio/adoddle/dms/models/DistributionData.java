/*
 * Wraps one DistDataVO, stored and read through a plain setter and getter.
 */
package com.fennorio.adoddle.dms.models;

public class DistributionData {

    private DistDataVO distData;

    public void setDistData(DistDataVO distData) {
        this.distData = distData;
    }

    public DistDataVO getDistData() {
        return distData;
    }
}
