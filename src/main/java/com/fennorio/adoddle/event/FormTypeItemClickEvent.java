/*
 * Holds the identifiers for one chosen form type: a boolean flag plus seven string fields, each
 * read and written through its own getter and setter with no checks or defaults. No constructor
 * sets anything, so every string reads as null and the flag as false until a setter runs. A
 * consumer should therefore test each id for null before use.
 */
package com.fennorio.adoddle.event;

public class FormTypeItemClickEvent {
    /**
     * Read by isFromExchange and written by setFromExchange; the accessor names drop the "is"
     * prefix of the field.
     */
    private boolean isFromExchange;
    private String procurementMessageTypes;
    private String appTypeId;
    private String instanceGroupId;
    private String projectId;
    private String dcId;
    /**
     * formTypeID and formtypeGroupid differ in casing, and their accessors keep that casing
     * exactly: getFormTypeID versus getFormtypeGroupid.
     */
    private String formTypeID;
    private String formtypeGroupid;

    public boolean isFromExchange() {
        return isFromExchange;
    }

    public void setFromExchange(boolean fromExchange) {
        isFromExchange = fromExchange;
    }

    public String getProcurementMessageTypes() {
        return procurementMessageTypes;
    }

    public void setProcurementMessageTypes(String procurementMessageTypes) {
        this.procurementMessageTypes = procurementMessageTypes;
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getFormTypeID() {
        return formTypeID;
    }

    public void setFormTypeID(String formTypeID) {
        this.formTypeID = formTypeID;
    }

    public String getFormtypeGroupid() {
        return formtypeGroupid;
    }

    public void setFormtypeGroupid(String formtypeGroupid) {
        this.formtypeGroupid = formtypeGroupid;
    }
}
