/*
 * Holds one task or action record as Gson maps it from JSON: status and priority codes, ids,
 * dates, recipient and project details, and several flags. Some ids and dates come in two forms,
 * such as resourceId with strResourceId, actionId with strActionId, and dueDate with dueDateInMS.
 * The two forms are separate fields, and no accessor keeps them in step. resourceStatusId,
 * dueDateInMS, actionCompleteDateInMS and isDraged are primitives that read 0 or false when their
 * key is missing. All other fields are objects and stay null in that case.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskVO {

    @Expose
    @SerializedName("actionStatus")
    private Integer actionStatus;
    @Expose
    @SerializedName("strActionId")
    private String strActionId;
    @Expose
    @SerializedName("actionDate")
    private String actionDate;
    @Expose
    @SerializedName("dcId")
    private Integer dcId;
    @Expose
    @SerializedName("actionName")
    private String actionName;
    @Expose
    @SerializedName("strResourceParentId")
    private String strResourceParentId;
    @Expose
    @SerializedName("resourceStatusId")
    private int resourceStatusId;
    @Expose
    @SerializedName("actionNotes")
    private String actionNotes;
    @Expose
    @SerializedName("isActive")
    private Boolean isActive;
    @Expose
    @SerializedName("assignedBy")
    private String assignedBy;
    @Expose
    @SerializedName("priorityClass")
    private String priorityClass;
    @Expose
    @SerializedName("resourceId")
    private Integer resourceId;
    @Expose
    @SerializedName("dueDateInMS")
    private long dueDateInMS;
    @Expose
    @SerializedName("recipientId")
    private Integer recipientId;
    @Expose
    @SerializedName("recipientOrgId")
    private Integer recipientOrgId;
    @Expose
    @SerializedName("commentMsgId")
    private String commentMsgId;
    @Expose
    @SerializedName("lastUpdateDate")
    private String lastUpdateDate;
    @Expose
    @SerializedName("modelId")
    private String modelId;
    @Expose
    @SerializedName("instantEmailNotify")
    private Boolean instantEmailNotify;
    @Expose
    @SerializedName("recipientName")
    private String recipientName;
    @Expose
    @SerializedName("strResourceId")
    private String strResourceId;
    @Expose
    @SerializedName("entityType")
    private Integer entityType;
    @Expose
    @SerializedName("priorityId")
    private Integer priorityId;
    @Expose
    @SerializedName("resourceParentId")
    private Integer resourceParentId;
    @Expose
    @SerializedName("instanceGroupId")
    private String instanceGroupId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("recipientUserVO")
    private RecipientUserVO recipientUserVO;
    @Expose
    @SerializedName("distListId")
    private Integer distListId;
    @Expose
    @SerializedName("distributorUserId")
    private Integer distributorUserId;
    @Expose
    @SerializedName("projectId")
    private String projectId;
    @Expose
    @SerializedName("msgId")
    private String msgId;
    @Expose
    @SerializedName("actionCompleteDateInMS")
    private long actionCompleteDateInMS;
    @Expose
    @SerializedName("generateURI")
    private Boolean generateURI;
    @Expose
    @SerializedName("transNum")
    private String transNum;
    @Expose
    @SerializedName("projectName")
    private String projectName;
    @Expose
    @SerializedName("notification_pushed")
    private Boolean notification_pushed;
    @Expose
    @SerializedName("appType")
    private Integer appType;
    @Expose
    @SerializedName("actionId")
    private Integer actionId;
    @Expose
    @SerializedName("dueDate")
    private String dueDate;
    @Expose
    @SerializedName("isDraged")
    private boolean isDraged;

    public int getResourceStatusId() {
        return resourceStatusId;
    }

    public void setResourceStatusId(int resourceStatusId) {
        this.resourceStatusId = resourceStatusId;
    }

    public String getActionNotes() {
        return actionNotes;
    }

    public void setActionNotes(String actionNotes) {
        this.actionNotes = actionNotes;
    }

    /**
     * getActive/setActive and getIsActive/setIsActive read and write the same isActive field, so a
     * change made through one pair is seen through the other.
     */
    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        // No this. prefix is needed here because the parameter name differs from the field name.
        isActive = active;
    }

    public String getStrActionId() {
        return strActionId;
    }

    public void setStrActionId(String strActionId) {
        this.strActionId = strActionId;
    }

    public void setDistributorUserId(Integer distributorUserId) {
        this.distributorUserId = distributorUserId;
    }

    public Integer getDistributorUserId() {
        return distributorUserId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * Returns 0 when no dueDateInMS was read or set, even if the dueDate string holds a value.
     */
    public long getDueDateInMS() {
        return dueDateInMS;
    }

    public void setDueDateInMS(long dueDateInMS) {
        this.dueDateInMS = dueDateInMS;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setNotification_pushed(Boolean notification_pushed) {
        this.notification_pushed = notification_pushed;
    }

    public Boolean getNotification_pushed() {
        return notification_pushed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Writes the same field as setActive above.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public void setActionStatus(Integer actionStatus) {
        this.actionStatus = actionStatus;
    }

    public Integer getActionStatus() {
        return actionStatus;
    }

    public void setDcId(Integer dcId) {
        this.dcId = dcId;
    }

    public Integer getDcId() {
        return dcId;
    }

    public void setStrResourceId(String strResourceId) {
        this.strResourceId = strResourceId;
    }

    public String getStrResourceId() {
        return strResourceId;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setResourceParentId(Integer resourceParentId) {
        this.resourceParentId = resourceParentId;
    }

    public Integer getResourceParentId() {
        return resourceParentId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public String getActionDate() {
        return actionDate;
    }

    public long getActionCompleteDateInMS() {
        return actionCompleteDateInMS;
    }

    public void setActionCompleteDateInMS(long actionCompleteDateInMS) {
        this.actionCompleteDateInMS = actionCompleteDateInMS;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public String getTransNum() {
        return transNum;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setRecipientOrgId(Integer recipientOrgId) {
        this.recipientOrgId = recipientOrgId;
    }

    public Integer getRecipientOrgId() {
        return recipientOrgId;
    }

    public void setPriorityClass(String priorityClass) {
        this.priorityClass = priorityClass;
    }

    public String getPriorityClass() {
        return priorityClass;
    }

    public void setGenerateURI(Boolean generateURI) {
        this.generateURI = generateURI;
    }

    public Boolean getGenerateURI() {
        return generateURI;
    }

    public void setRecipientUserVO(RecipientUserVO recipientUserVO) {
        this.recipientUserVO = recipientUserVO;
    }

    public RecipientUserVO getRecipientUserVO() {
        return recipientUserVO;
    }

    public void setCommentMsgId(String commentMsgId) {
        this.commentMsgId = commentMsgId;
    }

    public String getCommentMsgId() {
        return commentMsgId;
    }

    public void setDistListId(Integer distListId) {
        this.distListId = distListId;
    }

    public Integer getDistListId() {
        return distListId;
    }

    public void setActionId(Integer actionId) {
        // Sets only the numeric id; getStrActionId keeps returning whatever string was stored
        // before.
        this.actionId = actionId;
    }

    public Integer getActionId() {
        return actionId;
    }

    public void setInstanceGroupId(String instanceGroupId) {
        this.instanceGroupId = instanceGroupId;
    }

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setStrResourceParentId(String strResourceParentId) {
        this.strResourceParentId = strResourceParentId;
    }

    public String getStrResourceParentId() {
        return strResourceParentId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInstantEmailNotify(Boolean instantEmailNotify) {
        this.instantEmailNotify = instantEmailNotify;
    }

    /**
     * Returns the boxed value, which may be null rather than false.
     */
    public Boolean getInstantEmailNotify() {
        return instantEmailNotify;
    }

    /**
     * The method shares its name with the field, which Java allows because methods and fields live
     * in separate namespaces.
     */
    public boolean isDraged() {
        return isDraged;
    }

    public void setDraged(boolean draged) {
        isDraged = draged;
    }

}
