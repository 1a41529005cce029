/*
 * Holds the same three priority JSON keys as TaskPriorityDTO, with the id stored as a primitive
 * int. toString yields only the priority name, so code that renders the object as text shows that
 * name.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskPriorityVO {

    /**
     * Explicit no-argument constructor; Gson uses a no-args constructor when a class declares one.
     */
    public TaskPriorityVO(){

    }
    @Expose
    @SerializedName("priorityName")
    private String priorityName;
    @Expose
    @SerializedName("priorityDesc")
    private String priorityDesc;
    @Expose
    @SerializedName("priorityId")
    private int priorityId;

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

    public void setPriorityId(int priorityId) {
        this.priorityId = priorityId;
    }

    public int getPriorityId() {
        return priorityId;
    }

    @Override
    public String toString() {
        // Returns the name field as it is, so it returns null when no priorityName was set.
        return priorityName;
    }
}
