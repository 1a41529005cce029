/*
 * Holds one task history entry as Gson maps it from JSON: the task it belongs to, when it changed,
 * who changed it, and which field went from an original value to a changed value. Every field is
 * an object wrapper, so any key missing from the JSON leaves that field null rather than zero or
 * false. The accessors only read and write the fields; nothing is checked, converted or derived.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskHistoryDataVO {

    @Expose
    @SerializedName("taskHistoryId")
    private Integer taskHistoryId;
    @Expose
    @SerializedName("task")
    private Task task;
    @Expose
    @SerializedName("updateDate")
    private Long updateDate;
    @Expose
    @SerializedName("activityType")
    private Integer activityType;
    @Expose
    @SerializedName("operationType")
    private Integer operationType;
    @Expose
    @SerializedName("changer")
    private Changer changer;
    @Expose
    @SerializedName("changedFieldName")
    private String changedFieldName;
    /**
     * Both changedValue and originalValue are plain strings, whatever the type of the field named
     * by changedFieldName, so a caller that needs a typed value must parse it itself.
     */
    @Expose
    @SerializedName("changedValue")
    private String changedValue;
    @Expose
    @SerializedName("originalValue")
    private String originalValue;

    public void setTaskHistoryId(Integer taskHistoryId) {
        this.taskHistoryId = taskHistoryId;
    }

    public Integer getTaskHistoryId() {
        return taskHistoryId;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setChanger(Changer changer) {
        this.changer = changer;
    }

    public Changer getChanger() {
        return changer;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setChangedFieldName(String changedFieldName) {
        this.changedFieldName = changedFieldName;
    }

    public String getChangedFieldName() {
        return changedFieldName;
    }

    public void setChangedValue(String changedValue) {
        this.changedValue = changedValue;
    }

    public String getChangedValue() {
        return changedValue;
    }
}
