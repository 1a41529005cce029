/*
 * Core task record that the attachment and discussion objects embed under their own "task" key.
 * Each field binds to the JSON key named in its annotation, and every field is boxed or a String,
 * so missing keys read back as null. No validation ties the start, due and creation dates to one
 * another.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Task {

    @SerializedName("lastUpdateDate")
    @Expose
    private Long lastUpdateDate;
    @SerializedName("taskStartDate")
    @Expose
    private Long taskStartDate;
    @SerializedName("taskDescription")
    @Expose
    private String taskDescription;
    @SerializedName("projectId")
    @Expose
    private String projectId;
    @SerializedName("taskId")
    @Expose
    private String taskId;
    @SerializedName("taskSummary")
    @Expose
    private String taskSummary;

    @SerializedName("taskCreationDate")
    @Expose
    private Long taskCreationDate;

    /**
     * The taskDueDate accessors appear before its field. Java allows this, and Gson binds the
     * field through its annotation wherever it is declared in the class.
     */
    public void setTaskDueDate(Long taskDueDate) {
        this.taskDueDate = taskDueDate;
    }

    public Long getTaskDueDate() {
        return taskDueDate;
    }

    /**
     * Nothing sets a default here, so a task without this key keeps null, and callers comparing
     * dates must guard against it.
     */
    @SerializedName("taskDueDate")
    @Expose
    private Long taskDueDate;

    public void setLastUpdateDate(Long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setTaskStartDate(Long taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public Long getTaskStartDate() {
        return taskStartDate;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskSummary(String taskSummary) {
        this.taskSummary = taskSummary;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    public void setTaskCreationDate(Long taskCreationDate) {
        this.taskCreationDate = taskCreationDate;
    }

    public Long getTaskCreationDate() {
        return taskCreationDate;
    }
}
