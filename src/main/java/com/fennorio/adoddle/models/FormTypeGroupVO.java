/*
 * Describes one group of form types: its name, ids, the selected form type, owning user, app and
 * workspace ids, a colour and the list of form types in the group. Each field has a plain getter
 * and setter with no checks. toString returns the group name, so lists that render items by
 * toString show that name.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class FormTypeGroupVO  {


    private String formTypeGroupName;
    private String selectedFormType;
    /**
     * formTypeGroupID and formtypeGroupid are two separate fields with separate accessors; setting
     * one does not change the other. appId and workspaceid are Strings here, while FormTypeVO
     * keeps them as int.
     */
    private String formTypeGroupID,formtypeGroupid,userId,formTypeListJson,appId,workspaceid;
    private boolean generateURI;
    /**
     * Starts as an empty list, not null, so callers can add to it at once; setFormType_List
     * replaces it with the given list, null included.
     */
    private ArrayList<ProjectFormTypeVO> formType_List = new ArrayList<>();
    private String procurementMessageTypes;
    /**
     * Stored as a plain int; nothing here limits its range or format.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getSelectedFormType() {
        return selectedFormType;
    }

    public void setSelectedFormType(String selectedFormType) {
        this.selectedFormType = selectedFormType;
    }

    public String getFormTypeGroupName() {
        return formTypeGroupName;
    }

    public void setFormTypeGroupName(String formTypeGroupName) {
        this.formTypeGroupName = formTypeGroupName;
    }

    public String getFormTypeGroupID() {
        return formTypeGroupID;
    }

    public void setFormTypeGroupID(String formTypeGroupID) {
        this.formTypeGroupID = formTypeGroupID;
    }

    public boolean isGenerateURI() {
        return generateURI;
    }

    public void setGenerateURI(boolean generateURI) {
        this.generateURI = generateURI;
    }

    public ArrayList<ProjectFormTypeVO> getFormType_List() {
        return formType_List;
    }

    public void setFormType_List(ArrayList<ProjectFormTypeVO> formType_List) {
        this.formType_List = formType_List;
    }

    public String getProcurementMessageTypes() {
        return procurementMessageTypes;
    }

    public void setProcurementMessageTypes(String procurementMessageTypes) {
        this.procurementMessageTypes = procurementMessageTypes;
    }

    public String getFormtypeGroupid() {
        return formtypeGroupid;
    }

    public void setFormtypeGroupid(String formtypeGroupid) {
        this.formtypeGroupid = formtypeGroupid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Held as raw text; nothing here parses it or keeps it in step with formType_List.
     */
    public String getFormTypeListJson() {
        return formTypeListJson;
    }

    public void setFormTypeListJson(String formTypeListJson) {
        this.formTypeListJson = formTypeListJson;
    }

    public String getWorkspaceid() {
        return workspaceid;
    }

    public void setWorkspaceid(String workspaceid) {
        this.workspaceid = workspaceid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns null when setFormTypeGroupName was never called.
     */
    @Override
    public String toString() {
        return formTypeGroupName;
    }
}
