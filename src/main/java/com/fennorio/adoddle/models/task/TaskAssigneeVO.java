/*
 * Holds one person a task can be assigned to, as Gson maps it from JSON: names, organisation, job
 * title, email, user name and two type codes. The fields are boxed or String, so missing keys stay
 * null. toString returns only the user name, so anything that prints or displays the object as
 * text shows that name.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskAssigneeVO {
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("lname")
    @Expose
    private String lname;
    @SerializedName("orgName")
    @Expose
    private String orgName;
    /**
     * There are two separate type codes, proxy_user_type_id and userTypeId. Each is filled from
     * its own key, and neither is derived from the other.
     */
    @SerializedName("proxy_user_type_id")
    @Expose
    private Integer proxy_user_type_id;
    @SerializedName("jobTitle")
    @Expose
    private String jobTitle;
    /**
     * The address is read from the key emailId here, while RecipientUserVO reads it from email, so
     * each class needs the key that matches it.
     */
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userID")
    @Expose
    private String userID;
    @SerializedName("orgID")
    @Expose
    private Integer orgID;
    @SerializedName("userImageName")
    @Expose
    private String userImageName;

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    @SerializedName("userTypeId")
    @Expose
    private Integer userTypeId;

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getLname() {
        return lname;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setProxy_user_type_id(Integer proxy_user_type_id) {
        this.proxy_user_type_id = proxy_user_type_id;
    }

    public Integer getProxy_user_type_id() {
        return proxy_user_type_id;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setOrgID(Integer orgID) {
        this.orgID = orgID;
    }

    public Integer getOrgID() {
        return orgID;
    }

    public void setUserImageName(String userImageName) {
        this.userImageName = userImageName;
    }

    public String getUserImageName() {
        return userImageName;
    }

    /**
     * Returns null when userName was never set or its key was absent; string concatenation then
     * shows the text "null".
     */
    @Override
    public String toString() {
        return userName;
    }
}
