/*
 * Holds a task priority's name, description and numeric id as Gson reads them. It uses the same
 * three JSON keys as TaskPriorityVO, but its id is a boxed Integer, so here a missing priorityId
 * stays null instead of becoming 0.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskPriorityDTO {

    @Expose
    @SerializedName("priorityName")
    private String priorityName;

    @Expose
    @SerializedName("priorityDesc")
    private String priorityDesc;

    @Expose
    @SerializedName("priorityId")
    private Integer priorityId;

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public void setPriorityDesc(String priorityDesc) {
        this.priorityDesc = priorityDesc;
    }

    public String getPriorityDesc() {
        return priorityDesc;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

}
