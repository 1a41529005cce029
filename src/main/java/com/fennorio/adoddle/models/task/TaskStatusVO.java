package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task status that a task can be set to.
 */
public class TaskStatusVO {

    @SerializedName("statusId")
    @Expose
    private int statusId;
    @SerializedName("statusName")
    @Expose
    private String statusName;

    public int getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }
}
