/*
 * Carries one form or defect row as a flat set of fields, each with a getter and a setter, and no
 * logic of its own. Callers fill it from a listing answer or the offline store, pass it on inside
 * a bundle, and read back ids such as projectId, formId and msgId to open or sync that form.
 * Primitive fields fall back to 0 or false when a key is missing. The String, Integer, list and
 * status fields stay null in that case, so readers must check them before use.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.dms.PFStatusVO;

import java.io.Serializable;
import java.util.List;

/**
 * One form (app) or defect row as the form listings, the offline store and the form web views
 * hand it on. Field names are the JSON keys of those answers, so Gson reads and writes them as
 * they stand. Forms travel between screens through bundles, hence Serializable.
 */
public class FormDetailsVO implements Serializable {

    /**
     * Fixed at 1, so Java serialization can still read an instance written before fields were
     * added; each added field then comes back at its default.
     */
    private static final long serialVersionUID = 1L;
    private String projectId;
    private String projectName;
    private String folderId;
    private String formId;
    private String offlineFormId;
    private String formTypeId;
    private String formTypeName;
    private String appBuilderId;
    private String appType;
    private String appTypeId;
    private String instanceGroupId;
    private String commId;
    private String msgId;
    private String parentMsgId;
    private String msgCode;
    private String msgTypeCode;
    /**
     * code, id and title are generic keys that sit beside the more specific formId and msgCode;
     * each is set on its own, and none falls back to another.
     */
    private String code;
    private String id;
    private String title;
    private String status;
    private String statusText;
    /**
     * statusId (String) and statusid (Integer) are two fields because Java names are
     * case-sensitive; each maps to its own JSON key, neither setter touches the other, and a
     * caller must read the one its source fills.
     */
    private String statusId;
    private Integer statusid;
    /**
     * A whole status style object rather than a plain value; null when the answer carries none.
     */
    private PFStatusVO statusRecordStyle;
    /**
     * Boxed Integer, so a missing value stays null instead of turning into 0.
     */
    private Integer dcId;
    /**
     * Primitive int: a missing originator reads back as 0, not null.
     */
    private int originatorId;
    private String originatorDisplayName;
    private String userRefCode;
    /**
     * The creation date is held twice, as text and as milliseconds; the two setters are
     * independent, so changing one does not update the other.
     */
    private String formCreationDate;
    private long formCreationDateInMS;
    /**
     * actionName is one string next to the actions list; neither is derived from the other.
     */
    private String actionName;
    /**
     * Null when no actions were supplied, so readers must tell an empty list apart from a missing
     * one.
     */
    private List<ActionVO> actions;
    private String toOpen;
    private String docType;
    private String duration;
    private String locationId;
    /**
     * A long while the other ids are strings; it reads 0 when absent.
     */
    private long observationId;
    private String planId;
    private String deliverableActivityId;
    /**
     * Gson maps the field name straight to the JSON key, so this key is matched exactly as the
     * field is spelled, and renaming the field changes what is read and written.
     */
    private String CFID_DefectTyoe;
    /**
     * templateType and template_type_id are separate int fields with separate keys; both default
     * to 0, and nothing here keeps them equal.
     */
    private int templateType;
    private int template_type_id;
    /**
     * A JSON document held as a raw string; nothing in this class parses it.
     */
    private String JSONData;
    private int tabId;
    /**
     * Sync state sits in three fields, two ints and one string, each set on its own; 0 and null
     * are what they hold when nothing was set.
     */
    private int syncStatus;
    private int isServerSyncStatus;
    private String lastSyncStatus;
    /**
     * A plain int with 0 as default; nothing here checks its range.
     */
    private int color;
    /**
     * Boolean fields whose names start with "is" keep that prefix as their JSON key (isDraft,
     * isCloseOut, isMarkOffline, isAvailableInQuality, isViewFormAppAssociateOtherProject), while
     * their accessors drop it, as in isDraft() and setDraft().
     */
    private boolean isDraft;
    /**
     * hasAttachments, formHasAssocAttach and allowAttachments are three independent flags, all
     * false by default.
     */
    private boolean hasAttachments;
    private boolean formHasAssocAttach;
    private boolean hasAssocations;
    private boolean allowAttachments;
    private boolean isCloseOut;
    private boolean canChangeStatus;
    private boolean canOrigChangeStatus;
    /**
     * isMarkOffline and availableOffline are separate flags with separate setters; setting one
     * leaves the other unchanged.
     */
    private boolean isMarkOffline;
    private boolean availableOffline;
    private boolean isAvailableInQuality;
    private boolean isViewFormAppAssociateOtherProject;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getOfflineFormId() {
        return offlineFormId;
    }

    public void setOfflineFormId(String offlineFormId) {
        this.offlineFormId = offlineFormId;
    }

    public String getFormTypeId() {
        return formTypeId;
    }

    public void setFormTypeId(String formTypeId) {
        this.formTypeId = formTypeId;
    }

    public String getFormTypeName() {
        return formTypeName;
    }

    public void setFormTypeName(String formTypeName) {
        this.formTypeName = formTypeName;
    }

    public String getAppBuilderId() {
        return appBuilderId;
    }

    public void setAppBuilderId(String appBuilderId) {
        this.appBuilderId = appBuilderId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public void setInstanceGroupId(String instanceGroupId) {
        this.instanceGroupId = instanceGroupId;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getParentMsgId() {
        return parentMsgId;
    }

    public void setParentMsgId(String parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgTypeCode() {
        return msgTypeCode;
    }

    public void setMsgTypeCode(String msgTypeCode) {
        this.msgTypeCode = msgTypeCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public Integer getStatusid() {
        return statusid;
    }

    public void setStatusid(Integer statusid) {
        this.statusid = statusid;
    }

    public PFStatusVO getStatusRecordStyle() {
        return statusRecordStyle;
    }

    public void setStatusRecordStyle(PFStatusVO statusRecordStyle) {
        this.statusRecordStyle = statusRecordStyle;
    }

    public Integer getDcId() {
        return dcId;
    }

    public void setDcId(Integer dcId) {
        this.dcId = dcId;
    }

    public int getOriginatorId() {
        return originatorId;
    }

    public void setOriginatorId(int originatorId) {
        this.originatorId = originatorId;
    }

    public String getOriginatorDisplayName() {
        return originatorDisplayName;
    }

    public void setOriginatorDisplayName(String originatorDisplayName) {
        this.originatorDisplayName = originatorDisplayName;
    }

    public String getUserRefCode() {
        return userRefCode;
    }

    public void setUserRefCode(String userRefCode) {
        this.userRefCode = userRefCode;
    }

    public String getFormCreationDate() {
        return formCreationDate;
    }

    public void setFormCreationDate(String formCreationDate) {
        this.formCreationDate = formCreationDate;
    }

    public long getFormCreationDateInMS() {
        return formCreationDateInMS;
    }

    public void setFormCreationDateInMS(long formCreationDateInMS) {
        this.formCreationDateInMS = formCreationDateInMS;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Returns the held list itself, not a copy, so a change made through it shows in this form and
     * in anything else that shares the list.
     */
    public List<ActionVO> getActions() {
        return actions;
    }

    /**
     * Stores the caller's list reference as it is; later changes to that list show here.
     */
    public void setActions(List<ActionVO> actions) {
        this.actions = actions;
    }

    public String getToOpen() {
        return toOpen;
    }

    public void setToOpen(String toOpen) {
        this.toOpen = toOpen;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public long getObservationId() {
        return observationId;
    }

    public void setObservationId(long observationId) {
        this.observationId = observationId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDeliverableActivityId() {
        return deliverableActivityId;
    }

    public void setDeliverableActivityId(String deliverableActivityId) {
        this.deliverableActivityId = deliverableActivityId;
    }

    public String getCFID_DefectTyoe() {
        return CFID_DefectTyoe;
    }

    public void setCFID_DefectTyoe(String CFID_DefectTyoe) {
        this.CFID_DefectTyoe = CFID_DefectTyoe;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplate_type_id() {
        return template_type_id;
    }

    public void setTemplate_type_id(int template_type_id) {
        this.template_type_id = template_type_id;
    }

    public String getJSONData() {
        return JSONData;
    }

    public void setJSONData(String JSONData) {
        this.JSONData = JSONData;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getIsServerSyncStatus() {
        return isServerSyncStatus;
    }

    public void setIsServerSyncStatus(int isServerSyncStatus) {
        this.isServerSyncStatus = isServerSyncStatus;
    }

    public String getLastSyncStatus() {
        return lastSyncStatus;
    }

    public void setLastSyncStatus(String lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Accessor and field share the name isDraft; Gson works on fields, so accessor names have no
     * effect on the JSON.
     */
    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean Draft) {
        this.isDraft = Draft;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public boolean isFormHasAssocAttach() {
        return formHasAssocAttach;
    }

    public void setFormHasAssocAttach(boolean formHasAssocAttach) {
        this.formHasAssocAttach = formHasAssocAttach;
    }

    public boolean isHasAssocations() {
        return hasAssocations;
    }

    public void setHasAssocations(boolean hasAssocations) {
        this.hasAssocations = hasAssocations;
    }

    public boolean isAllowAttachments() {
        return allowAttachments;
    }

    public void setAllowAttachments(boolean allowAttachments) {
        this.allowAttachments = allowAttachments;
    }

    public boolean isCloseOut() {
        return isCloseOut;
    }

    public void setCloseOut(boolean CloseOut) {
        this.isCloseOut = CloseOut;
    }

    public boolean isCanChangeStatus() {
        return canChangeStatus;
    }

    public void setCanChangeStatus(boolean canChangeStatus) {
        this.canChangeStatus = canChangeStatus;
    }

    public boolean isCanOrigChangeStatus() {
        return canOrigChangeStatus;
    }

    public void setCanOrigChangeStatus(boolean canOrigChangeStatus) {
        this.canOrigChangeStatus = canOrigChangeStatus;
    }

    public boolean isMarkOffline() {
        return isMarkOffline;
    }

    /**
     * setMarkOffline and setIsMarkOffline both write isMarkOffline, so a caller using either
     * bean-style name finds a setter.
     */
    public void setMarkOffline(boolean MarkOffline) {
        this.isMarkOffline = MarkOffline;
    }

    public void setIsMarkOffline(boolean MarkOffline) {
        this.isMarkOffline = MarkOffline;
    }

    /**
     * The only boolean read with a "get" prefix rather than "is"; callers use
     * getAvailableOffline().
     */
    public boolean getAvailableOffline() {
        return availableOffline;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    public boolean isAvailableInQuality() {
        return isAvailableInQuality;
    }

    public void setAvailableInQuality(boolean AvailableInQuality) {
        this.isAvailableInQuality = AvailableInQuality;
    }

    public boolean isViewFormAppAssociateOtherProject() {
        return isViewFormAppAssociateOtherProject;
    }

    public void setViewFormAppAssociateOtherProject(boolean ViewFormAppAssociateOtherProject) {
        this.isViewFormAppAssociateOtherProject = ViewFormAppAssociateOtherProject;
    }
}
