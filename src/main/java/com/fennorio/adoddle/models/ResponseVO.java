/*
 * Describes a reply: it repeats the task id, business category, task type and operation type, and
 * adds a success value and a ResponseData payload. TASK_ID is the only private field; the others
 * are public and can be set directly or through setters. Nothing is checked or derived, and every
 * field stays null until it is assigned.
 */
package com.fennorio.adoddle.models;

public class ResponseVO {

    private String TASK_ID;
    /**
     * A String rather than a boolean, so it must be compared as text, and it is null when never
     * set.
     */
    public String SUCCESS;
    public String OPERATION_TYPE;
    public String BUSINESS_CATEGORY;
    public String BUSINESS_TASK_TYPE;
    /**
     * Null until set; getRESPONSE_DATA does not create an empty ResponseData.
     */
    public ResponseData RESPONSE_DATA;

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public ResponseData getRESPONSE_DATA() {
        return RESPONSE_DATA;
    }

    public void setRESPONSE_DATA(ResponseData RESPONSE_DATA) {
        this.RESPONSE_DATA = RESPONSE_DATA;
    }

    public String getBUSINESS_CATEGORY() {
        return BUSINESS_CATEGORY;
    }

    public void setBUSINESS_CATEGORY(String BUSINESS_CATEGORY) {
        this.BUSINESS_CATEGORY = BUSINESS_CATEGORY;
    }

    public String getOPERATION_TYPE() {
        return OPERATION_TYPE;
    }

    public void setOPERATION_TYPE(String OPERATION_TYPE) {
        this.OPERATION_TYPE = OPERATION_TYPE;
    }

    public String getBUSINESS_TASK_TYPE() {
        return BUSINESS_TASK_TYPE;
    }

    public void setBUSINESS_TASK_TYPE(String BUSINESS_TASK_TYPE) {
        this.BUSINESS_TASK_TYPE = BUSINESS_TASK_TYPE;
    }
}
