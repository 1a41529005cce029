/*
 * Holds one form type's identifiers, names, counts and permission flags as plain mutable fields,
 * read and written through getters and setters that do no checks between them. No method depends
 * on another having run first. Until a setter runs, int fields read as 0, boolean fields as false,
 * and String or Integer fields as null; getFormTypeCode is the only getter that substitutes a
 * value. Implementing Serializable lets an instance pass through Java object serialization, and
 * every field here is a String, a primitive or an Integer. toString yields the form type name
 * alone, so string concatenation or String.valueOf shows that name.
 */
package com.fennorio.adoddle.models;

import java.io.Serializable;

public class ProjectFormTypeVO implements Serializable {

    /**
     * projectID, msgId and formTypeID are strings while dataCenterId, workspaceid, appTypeId and
     * the counts are ints, so the first group must be compared with equals and the second with ==.
     */
    private String projectID;
    private String msgId;
    private String formTypeName;
    private int isFromWhere;
    private int draftMsgId;
    private int draft_count;
    private int createdMsgCount;
    private int dataCenterId;
    private int templateType;
    /**
     * Boxed rather than int, so an unset sync status stays null instead of 0; getSyncStatus passes
     * that null on, and unboxing it into an int throws NullPointerException.
     */
    private Integer syncStatus;
    private int color;
    private String name;
    private int workspaceid;
    private String code;
    private int formtypeGroupid;
    private String formTypeGroupName;
    private int appTypeId;
    private String appBuilderCode;
    private String formTypeCode;
    private String formTypeID;
    private String projectName;
    private String formGroupCode;
    private String appBuilderID;
    private String crossWorkspaceID;
    private String instanceGroupId;
    /**
     * These flags start as false, so a newly built object reports no attachments, no location
     * association and no map-view origin until a setter says otherwise.
     */
    private boolean allow_attachments;
    private boolean isLocationAssocMandatory;
    private boolean allowLocationAssociation;
    private boolean isFromMapView;
    private int template_type_id;

    private boolean canViewDraftMsg;
    private boolean canCreateForm;
    /**
     * canRemoveOffline is the only public field, so it can be written directly as well as through
     * setCanRemoveOffline; both paths change the same value.
     */
    public boolean canRemoveOffline;
    private boolean canAccessPrivilegedForms;
    private boolean isMarkOffline;
    private boolean isFavourite;
    private boolean isRecent;
    private int numOverdueActions;
    /**
     * No method here compares createdFormsCount or draftFormsCount with createFormsLimit, or
     * updates canCreateForm from them; each value is stored exactly as given.
     */
    private int createFormsLimit;
    private int createdFormsCount;
    private int draftFormsCount;
    /**
     * Privilege data is kept as raw strings and is not parsed or split here; the getters return it
     * exactly as it was set.
     */
    private String appBuilderFormIdCodePrivs;
    private String userAppRolePrivileges;
    private int numActions;
    private int totalForms;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isCanRemoveOffline() {
        return canRemoveOffline;
    }

    public void setCanRemoveOffline(boolean canRemoveOffline) {
        this.canRemoveOffline = canRemoveOffline;
    }

    /**
     * Fields named with an is prefix get accessors without it, e.g. isMarkOffline and
     * setMarkOffline, which is the JavaBean form for a property called markOffline.
     */
    public boolean isMarkOffline() {
        return isMarkOffline;
    }

    public void setMarkOffline(boolean markOffline) {
        isMarkOffline = markOffline;
    }

    /**
     * Writes the same field as setFavourite further down, so either setter name may be used and
     * the later call wins.
     */
    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppBuilderCode() {
        return appBuilderCode;
    }

    public void setAppBuilderCode(String appBuilderCode) {
        this.appBuilderCode = appBuilderCode;
    }

    /**
     * Returns an empty string instead of null when no code was set, so callers can call String
     * methods on the result without a null check; after setFormTypeCode(null), getFormTypeCode()
     * gives an empty string while getAppBuilderCode() with no value set still gives null.
     */
    public String getFormTypeCode() {
        return formTypeCode == null ? "" : formTypeCode;
    }

    public void setFormTypeCode(String formTypeCode) {
        this.formTypeCode = formTypeCode;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(int dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    public int getCreatedMsgCount() {
        return createdMsgCount;
    }

    public void setCreatedMsgCount(int createdMsgCount) {
        this.createdMsgCount = createdMsgCount;
    }

    public int getDraft_count() {
        return draft_count;
    }

    public void setDraft_count(int draft_count) {
        this.draft_count = draft_count;
    }

    public int getDraftMsgId() {
        return draftMsgId;
    }

    public void setDraftMsgId(int draftMsgId) {
        this.draftMsgId = draftMsgId;
    }

    public int getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(int appTypeId) {
        this.appTypeId = appTypeId;
    }

    public int getIsFromWhere() {
        return isFromWhere;
    }

    public void setIsFromWhere(int isFromWhere) {
        this.isFromWhere = isFromWhere;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getFormTypeName() {
        return formTypeName;
    }

    public void setFormTypeName(String formTypeName) {
        this.formTypeName = formTypeName;
    }

    public String getFormGroupCode() {
        return formGroupCode;
    }

    public void setFormGroupCode(String formGroupCode) {
        this.formGroupCode = formGroupCode;
    }

    public String getAppBuilderID() {
        return appBuilderID;
    }

    public void setAppBuilderID(String appBuilderID) {
        this.appBuilderID = appBuilderID;
    }

    public String getCrossWorkspaceID() {
        return crossWorkspaceID;
    }

    public void setCrossWorkspaceID(String crossWorkspaceID) {
        this.crossWorkspaceID = crossWorkspaceID;
    }

    public int getNumActions() {
        return numActions;
    }

    public void setNumActions(int numActions) {
        this.numActions = numActions;
    }

    public int getNumOverdueActions() {
        return numOverdueActions;
    }

    public void setNumOverdueActions(int numOverdueActions) {
        this.numOverdueActions = numOverdueActions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalForms() {
        return totalForms;
    }

    public void setTotalForms(int totalForms) {
        this.totalForms = totalForms;
    }

    public boolean isCanCreateForm() {
        return canCreateForm;
    }

    public void setCanCreateForm(boolean canCreateForm) {
        this.canCreateForm = canCreateForm;
    }

    public int getCreateFormsLimit() {
        return createFormsLimit;
    }

    public void setCreateFormsLimit(int createFormsLimit) {
        this.createFormsLimit = createFormsLimit;
    }

    public int getCreatedFormsCount() {
        return createdFormsCount;
    }

    public void setCreatedFormsCount(int createdFormsCount) {
        this.createdFormsCount = createdFormsCount;
    }

    public int getDraftFormsCount() {
        return draftFormsCount;
    }

    public void setDraftFormsCount(int draftFormsCount) {
        this.draftFormsCount = draftFormsCount;
    }

    public boolean isCanViewDraftMsg() {
        return canViewDraftMsg;
    }

    public void setCanViewDraftMsg(boolean canViewDraftMsg) {
        this.canViewDraftMsg = canViewDraftMsg;
    }

    public String getAppBuilderFormIdCodePrivs() {
        return appBuilderFormIdCodePrivs;
    }

    public void setAppBuilderFormIdCodePrivs(String appBuilderFormIdCodePrivs) {
        this.appBuilderFormIdCodePrivs = appBuilderFormIdCodePrivs;
    }

    public String getUserAppRolePrivileges() {
        return userAppRolePrivileges;
    }

    public void setUserAppRolePrivileges(String userAppRolePrivileges) {
        this.userAppRolePrivileges = userAppRolePrivileges;
    }

    public boolean isCanAccessPrivilegedForms() {
        return canAccessPrivilegedForms;
    }

    public void setCanAccessPrivilegedForms(boolean canAccessPrivilegedForms) {
        this.canAccessPrivilegedForms = canAccessPrivilegedForms;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Same effect as setIsFavourite; both assign isFavourite, which isFavourite() reads.
     */
    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getFormTypeID() {
        return formTypeID;
    }

    public void setFormTypeID(String formTypeID) {
        this.formTypeID = formTypeID;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in
     * instanceGroupId.
     */
    public void setInstanceGroupId(String instance_group_id) {
        this.instanceGroupId = instance_group_id;
    }

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public boolean isAllow_attachments() {
        return allow_attachments;
    }

    public void setAllow_attachments(boolean allow_attachments) {
        this.allow_attachments = allow_attachments;
    }

    public int getWorkspaceid() {
        return workspaceid;
    }

    public void setWorkspaceid(int workspaceid) {
        this.workspaceid = workspaceid;
    }

    public int getFormtypeGroupid() {
        return formtypeGroupid;
    }

    public void setFormtypeGroupid(int formtypeGroupid) {
        this.formtypeGroupid = formtypeGroupid;
    }

    public String getFormTypeGroupName() {
        return formTypeGroupName;
    }

    public void setFormTypeGroupName(String formTypeGroupName) {
        this.formTypeGroupName = formTypeGroupName;
    }

    public int getTemplate_type_id() {
        return template_type_id;
    }

    public void setTemplate_type_id(int template_type_id) {
        this.template_type_id = template_type_id;
    }

    public boolean isFromMapView() {
        return isFromMapView;
    }

    public void setFromMapView(boolean fromMapView) {
        isFromMapView = fromMapView;
    }

    public boolean isAllowLocationAssociation() {
        return allowLocationAssociation;
    }

    public void setAllowLocationAssociation(boolean allowLocationAssociation) {
        this.allowLocationAssociation = allowLocationAssociation;
    }

    public boolean isLocationAssocMandatory() {
        return isLocationAssocMandatory;
    }

    public void setLocationAssocMandatory(boolean locationAssocMandatory) {
        isLocationAssocMandatory = locationAssocMandatory;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    /**
     * Returns formTypeName as is, so when it is unset toString returns null and string
     * concatenation shows the text null.
     */
    @Override
    public String toString() {
        return formTypeName;
    }
}
