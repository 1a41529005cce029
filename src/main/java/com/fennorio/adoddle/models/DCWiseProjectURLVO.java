/*
 * Pairs a project id with four URL strings and a data-center id and name, all stored and returned
 * unchanged through getters and setters. No URL is validated, joined or normalised here, so
 * callers get back exactly the text they set.
 */
package com.fennorio.adoddle.models;

public class DCWiseProjectURLVO {
    /**
     * Unset String fields read as null.
     */
    private String projectId;
    private String adoddleBaseUrl;
    private String collabBaseUrl;
    private String messagingServiceUrl;
    private String taskServiceUrl;
    /**
     * The only non-String field; it reads 0 until setDataCenterId is called, so 0 cannot be told
     * apart from unset.
     */
    private int dataCenterId;
    private String dataCenterName;

    public String getTaskServiceUrl() {
        return taskServiceUrl;
    }

    public void setTaskServiceUrl(String taskServiceUrl) {
        this.taskServiceUrl = taskServiceUrl;
    }

    public String getMessagingServiceUrl() {
        return messagingServiceUrl;
    }

    public void setMessagingServiceUrl(String messagingServiceUrl) {
        this.messagingServiceUrl = messagingServiceUrl;
    }

    public int getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(int dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getAdoddleBaseUrl() {
        return adoddleBaseUrl;
    }

    public void setAdoddleBaseUrl(String adoddleBaseUrl) {
        this.adoddleBaseUrl = adoddleBaseUrl;
    }

    public String getCollabBaseUrl() {
        return collabBaseUrl;
    }

    public void setCollabBaseUrl(String collabBaseUrl) {
        this.collabBaseUrl = collabBaseUrl;
    }

    public String getDataCenterName() {
        return dataCenterName;
    }

    public void setDataCenterName(String dataCenterName) {
        this.dataCenterName = dataCenterName;
    }
}
