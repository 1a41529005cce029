/*
 * Carries the JSON reply for a created task: scalar task fields plus nested objects for the
 * assignee, originator, project details, priority, status and channel, each of which Gson fills
 * recursively from its own JSON object. Every member is a reference type, so any key absent from
 * the reply stays null, including whole nested objects. The class has accessors only and keeps no
 * rule tying its fields together.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTaskResponseTO {

    /**
     * A null nested object means the reply had no such key or held an explicit JSON null, so
     * chained calls such as a getter on the result of getAssignee() need a null check first.
     */
    @SerializedName("assignee")
    @Expose
    private Assignee assignee;
    /**
     * The channel carries its own projectId and creationDate. Nothing here copies them to, or
     * compares them with, the fields of the same names on this class, so the two values may
     * differ.
     */
    @SerializedName("channelDTO")
    @Expose
    private ChannelDTO channelDTO;
    /**
     * creationDate and taskCreationDate are separate timestamps read from different JSON keys.
     * Each stays null if its own key is missing, even when the other is present.
     */
    @SerializedName("creationDate")
    @Expose
    private Long creationDate;
    @SerializedName("lastUpdateDate")
    @Expose
    private Long lastUpdateDate;
    @SerializedName("originator")
    @Expose
    private Originator originator;
    @SerializedName("projectDetails")
    @Expose
    private ProjectDetails projectDetails;
    @SerializedName("taskCreationDate")
    @Expose
    private Long taskCreationDate;
    @SerializedName("taskDescription")
    @Expose
    private String taskDescription;
    @SerializedName("taskDueDate")
    @Expose
    private Long taskDueDate;
    @SerializedName("taskId")
    @Expose
    private String taskId;
    @SerializedName("taskPriorityDTO")
    @Expose
    private TaskPriorityDTO taskPriorityDTO;
    @SerializedName("taskStartDate")
    @Expose
    private Long taskStartDate;
    @SerializedName("taskStatusDTO")
    @Expose
    private TaskStatusDTO taskStatusDTO;
    @SerializedName("taskSummary")
    @Expose
    private String taskSummary;
    /**
     * Read straight from the top-level projectId key. Setting it does not touch projectDetails or
     * channelDTO.
     */
    @SerializedName("projectId")
    @Expose
    private String projectId;

    public void setTaskStatusDTO(TaskStatusDTO taskStatusDTO) {
        this.taskStatusDTO = taskStatusDTO;
    }

    public TaskStatusDTO getTaskStatusDTO() {
        return taskStatusDTO;
    }

    public void setLastUpdateDate(Long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskPriorityDTO(TaskPriorityDTO taskPriorityDTO) {
        this.taskPriorityDTO = taskPriorityDTO;
    }

    public TaskPriorityDTO getTaskPriorityDTO() {
        return taskPriorityDTO;
    }

    public void setOriginator(Originator originator) {
        this.originator = originator;
    }

    public Originator getOriginator() {
        return originator;
    }

    public void setProjectDetails(ProjectDetails projectDetails) {
        this.projectDetails = projectDetails;
    }

    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    public void setTaskSummary(String taskSummary) {
        this.taskSummary = taskSummary;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    public void setTaskDueDate(Long taskDueDate) {
        this.taskDueDate = taskDueDate;
    }

    public Long getTaskDueDate() {
        return taskDueDate;
    }

    public void setChannelDTO(ChannelDTO channelDTO) {
        this.channelDTO = channelDTO;
    }

    public ChannelDTO getChannelDTO() {
        return channelDTO;
    }

    public void setTaskStartDate(Long taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public Long getTaskStartDate() {
        return taskStartDate;
    }

    public void setAssignee(Assignee assignee) {
        this.assignee = assignee;
    }

    public Assignee getAssignee() {
        return assignee;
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

    public void setTaskCreationDate(Long taskCreationDate) {
        this.taskCreationDate = taskCreationDate;
    }

    public Long getTaskCreationDate() {
        return taskCreationDate;
    }

    /**
     * These accessors sit out of order relative to the field list, which has no effect on Gson
     * because it binds fields rather than calling accessors.
     */
    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }
}
