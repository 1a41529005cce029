/*
 * Builds the body of a watch request. The constructor sets all five fields at once, and Gson
 * writes each one under its @SerializedName key.
 */
package com.fennorio.adoddle.models.watchNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WatchRequestVO {


    @SerializedName("parentResourceTypeId")
    @Expose
    private Integer parentResourceTypeId;
    /**
     * Typed as Object so callers can pass any value. Gson serializes it by its runtime type, so a
     * number, a string or a list each come out in their own JSON form.
     */
    @SerializedName("resourceId")
    @Expose
    private Object resourceId;
    @SerializedName("resourceTypeId")
    @Expose
    private Integer resourceTypeId;
    @SerializedName("projectId")
    @Expose
    private String projectId;
    @SerializedName("parentResourceId")
    @Expose
    private Integer parentResourceId;

    /**
     * The arguments are positional and three of them are Integer, so swapping
     * parentResourceTypeId, resourceTypeId and parentResourceId still compiles. A null argument is
     * stored as is, and by default Gson leaves such null fields out of the JSON.
     */
    public WatchRequestVO(Integer parentResourceTypeId, Object resourceId, Integer resourceTypeId, String projectId, Integer parentResourceId) {

        this.parentResourceTypeId = parentResourceTypeId;
        this.resourceId = resourceId;
        this.resourceTypeId = resourceTypeId;
        this.projectId = projectId;
        this.parentResourceId = parentResourceId;
    }

    public void setParentResourceTypeId(Integer parentResourceTypeId) {
        this.parentResourceTypeId = parentResourceTypeId;
    }

    public Integer getParentResourceTypeId() {
        return parentResourceTypeId;
    }

    public void setResourceId(Object resourceId) {
        this.resourceId = resourceId;
    }

    public Object getResourceId() {
        return resourceId;
    }

    public void setResourceTypeId(Integer resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Integer getResourceTypeId() {
        return resourceTypeId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setParentResourceId(Integer parentResourceId) {
        this.parentResourceId = parentResourceId;
    }

    public Integer getParentResourceId() {
        return parentResourceId;
    }
}
