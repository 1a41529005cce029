/*
 * Describes one request as a task id, a business category, a task type and a RequestTaskDataVO
 * payload. The fields are package-private and are also exposed through accessors.
 */
package com.fennorio.adoddle.models;

public class RequestVO {
    String TASK_ID;
    String BUSINESS_CATEGORY;
    String BUSINESS_TASK_TYPE;
    /**
     * Nothing here creates TASK_DATA, so it is null until setTASK_DATA runs, unlike the
     * collections inside RequestTaskDataVO, which that class's constructor creates.
     */
    RequestTaskDataVO TASK_DATA;

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getBUSINESS_CATEGORY() {
        return BUSINESS_CATEGORY;
    }

    public void setBUSINESS_CATEGORY(String BUSINESS_CATEGORY) {
        this.BUSINESS_CATEGORY = BUSINESS_CATEGORY;
    }

    public String getBUSINESS_TASK_TYPE() {
        return BUSINESS_TASK_TYPE;
    }

    public void setBUSINESS_TASK_TYPE(String BUSINESS_TASK_TYPE) {
        this.BUSINESS_TASK_TYPE = BUSINESS_TASK_TYPE;
    }

    public RequestTaskDataVO getTASK_DATA() {
        return TASK_DATA;
    }

    public void setTASK_DATA(RequestTaskDataVO TASK_DATA) {
        this.TASK_DATA = TASK_DATA;
    }
}
