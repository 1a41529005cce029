/*
 * Holds a batch response as Gson reads it: forms that succeeded, forms that failed, and delegation
 * entries, each under the JSON key named in its annotation.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BatchDefectsResponse {

    /**
     * Typed ArrayList, while success and failure are List, so its setter accepts only an ArrayList
     * and its getter returns one.
     */
    @SerializedName("delegationData")
    private ArrayList<DefectSyncDelegateResponseVO> delegationData;

    public void setSuccess(List<FormDetailsVO> success) {
        this.success = success;
    }

    public List<FormDetailsVO> getSuccess() {
        return success;
    }

    @SerializedName("success")
    private List<FormDetailsVO> success;

    public void setFailure(List<FormDetailsVO> failure) {
        this.failure = failure;
    }

    public List<FormDetailsVO> getFailure() {
        return failure;
    }

    @SerializedName("failure")
    private List<FormDetailsVO> failure;

    public void setDelegationData(ArrayList<DefectSyncDelegateResponseVO> delegationData) {
        this.delegationData = delegationData;
    }

    public ArrayList<DefectSyncDelegateResponseVO> getDelegationData() {
        return delegationData;
    }
}
