/*
 * Holds one task notification payload: priority, status, project, channel, the originator and
 * assignee people, a summary, the project and task ids, and four timestamps. The four timestamps
 * are primitive longs, so a missing JSON key leaves them at 0. Every other field is an object and
 * stays null when its key is missing. The accessors store and return the values unchanged.
 */
package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.Channel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskNotificationVO {

    @Expose
    @SerializedName("taskPriorityDTO")
    private TaskPriorityDTO taskPriorityDTO;

    @Expose
    @SerializedName("originator")
    private TaskAssigneeVO originator;

    @Expose
    @SerializedName("taskStatusDTO")
    private TaskStatusDTO taskStatusDTO;

    @Expose
    @SerializedName("projectDetails")
    private ProjectDetails projectDetails;

    @Expose
    @SerializedName("taskSummary")
    private String taskSummary;

    @Expose
    @SerializedName("taskDueDate")
    private long taskDueDate;

    @Expose
    @SerializedName("taskStartDate")
    private long taskStartDate;

    @Expose
    @SerializedName("assignee")
    private TaskAssigneeVO assignee;

    @Expose
    @SerializedName("projectId")
    private String projectId;

    @Expose
    @SerializedName("taskId")
    private String taskId;

    @Expose
    @SerializedName("channelDTO")
    private Channel channelDTO;

    @Expose
    @SerializedName("taskCreationDate")
    private long taskCreationDate;

    @Expose
    @SerializedName("lastUpdateDate")
    private long lastUpdateDate;

    public void setTaskStatusDTO(TaskStatusDTO taskStatusDTO) {
        this.taskStatusDTO = taskStatusDTO;
    }

    public TaskStatusDTO getTaskStatusDTO() {
        return taskStatusDTO;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setTaskPriorityDTO(TaskPriorityDTO taskPriorityDTO) {
        this.taskPriorityDTO = taskPriorityDTO;
    }

    public TaskPriorityDTO getTaskPriorityDTO() {
        return taskPriorityDTO;
    }

    public void setOriginator(TaskAssigneeVO originator) {
        this.originator = originator;
    }

    public TaskAssigneeVO getOriginator() {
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

    public void setTaskDueDate(long taskDueDate) {
        this.taskDueDate = taskDueDate;
    }

    public long getTaskDueDate() {
        return taskDueDate;
    }

    public void setChannelDTO(Channel channelDTO) {
        this.channelDTO = channelDTO;
    }

    public Channel getChannelDTO() {
        return channelDTO;
    }

    public void setTaskStartDate(long taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public long getTaskStartDate() {
        return taskStartDate;
    }

    public void setAssignee(TaskAssigneeVO assignee) {
        this.assignee = assignee;
    }

    public TaskAssigneeVO getAssignee() {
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

    public void setTaskCreationDate(long taskCreationDate) {
        this.taskCreationDate = taskCreationDate;
    }

    public long getTaskCreationDate() {
        return taskCreationDate;
    }


}
