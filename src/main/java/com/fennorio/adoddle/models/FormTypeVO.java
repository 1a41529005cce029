/*
 * Describes one form type as a plain bean: ids and codes for the type, its group, app and
 * workspace, its names, action and form counts, and the user's create and view rights. Every field
 * has a getter and setter that store and return the value as given. No method compares the counts
 * with the limits or flags, so any such rule is applied by the code that reads them. toString
 * returns formTypeName, so that name is what lists show.
 */
package com.fennorio.adoddle.models;

public class FormTypeVO {
    private String formGroupCode;
    /**
     * An int here, while FormTypeGroupVO keeps a field of the same name as a String.
     */
    private int formtypeGroupid;
    private String appBuilderID;
    private String crossWorkspaceID;
    private int appId;
    private String formTypeGroupName;
    /**
     * numActions and numOverdueActions are independent counts; nothing here checks that the
     * overdue count is no larger than the total.
     */
    private int numActions;
    /**
     * name and formTypeName are separate fields with separate accessors; toString uses only
     * formTypeName.
     */
    private String name;
    private int workspaceid;
    private boolean canCreateForm;
    /**
     * createFormsLimit, createdFormsCount and canCreateForm are stored separately: with a limit of
     * 5 and a count of 5, canCreateForm still returns whatever was last set, because no method
     * here compares them.
     */
    private int createFormsLimit;
    private int createdFormsCount;
    private int draftFormsCount;
    private boolean canViewDraftMsg;
    private boolean canAccessPrivilegedForms;
    private String appBuilderFormIdCodePrivs;
    private String userAppRolePrivileges;
    private String formTypeName;
    private String formTypeID;
    /**
     * The accessor pair is isFavourite() and setFavourite(), so bean tools see the property as
     * favourite.
     */
    private boolean isFavourite;
    private int numOverdueActions;
    private int totalForms;
    /**
     * allow_attachments is kept as text, not a boolean; it holds whatever string was set.
     */
    private String allow_attachments, instanceGroupId;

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
     * This setter sits before its getter; the pair works like the others and stores the value as
     * given.
     */
    public void setInstanceGroupId(String instanceGroupId) {
        this.instanceGroupId = instanceGroupId;
    }

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public String getAllow_attachments() {
        return allow_attachments;
    }

    public void setAllow_attachments(String allow_attachments) {
        this.allow_attachments = allow_attachments;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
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

    /**
     * Returns null when setFormTypeName was never called, even if name is set.
     */
    @Override
    public String toString() {
        return formTypeName;
    }
}
