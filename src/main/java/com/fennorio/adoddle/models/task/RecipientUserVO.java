/*
 * Describes one user record as Gson reads it from JSON: identity and name parts, organisation,
 * language and time zone, account and subscription settings, and several session and consent
 * flags. Each field maps to the JSON key in its SerializedName, and every field is boxed or a
 * String, so absent keys yield null. The accessors pass values straight through, and nothing is
 * derived or checked.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecipientUserVO {
    /**
     * This code, like subscriptionPlanId, userAccountType, billToOrg and proxy_user_type_id, is
     * kept as a raw number with no mapping here. Its meaning has to be read where the value is
     * consumed.
     */
    @SerializedName("folderAccess")
    @Expose
    private Integer folderAccess;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("userSessionTimeOut")
    @Expose
    private Integer userSessionTimeOut;
    @SerializedName("orgName")
    @Expose
    private String orgName;
    /**
     * The Boolean flags are boxed, so null means the key was missing, which is not the same as
     * false. Testing one with a plain if unboxes it and throws NullPointerException on null;
     * Boolean.TRUE.equals gives a null-tolerant test.
     */
    @SerializedName("isAgreedToTermsAndCondition")
    @Expose
    private Boolean isAgreedToTermsAndCondition;
    @SerializedName("timeZoneId")
    @Expose
    private String timeZoneId;
    @SerializedName("subscriptionPlanId")
    @Expose
    private Integer subscriptionPlanId;
    @SerializedName("isPasswordReset")
    @Expose
    private Boolean isPasswordReset;
    /**
     * The field name keeps the JSON key's snake case, and its accessors follow it. If the field is
     * renamed, the SerializedName string must stay unchanged for parsing to keep working.
     */
    @SerializedName("proxy_user_type_id")
    @Expose
    private Integer proxy_user_type_id;
    @SerializedName("languageId")
    @Expose
    private String languageId;
    /**
     * userID is declared as a String, while orgID and billToOrg are Integer. Gson converts each
     * JSON token to the declared type, so a non-numeric string in an Integer field makes parsing
     * fail with a JsonSyntaxException.
     */
    @SerializedName("userID")
    @Expose
    private String userID;
    @SerializedName("generateURI")
    @Expose
    private Boolean generateURI;
    @SerializedName("orgID")
    @Expose
    private Integer orgID;
    @SerializedName("userImageName")
    @Expose
    private String userImageName;
    @SerializedName("billToOrg")
    @Expose
    private Integer billToOrg;
    @SerializedName("lname")
    @Expose
    private String lname;
    @SerializedName("isMultiSessionAllowed")
    @Expose
    private Boolean isMultiSessionAllowed;
    @SerializedName("userAccountType")
    @Expose
    private Integer userAccountType;
    /**
     * Stored exactly as given, with no format check or normalisation, so case and whitespace are
     * whatever the payload carried.
     */
    @SerializedName("email")
    @Expose
    private String email;

    public void setFolderAccess(Integer folderAccess) {
        this.folderAccess = folderAccess;
    }

    public Integer getFolderAccess() {
        return folderAccess;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
    }

    public void setUserSessionTimeOut(Integer userSessionTimeOut) {
        this.userSessionTimeOut = userSessionTimeOut;
    }

    public Integer getUserSessionTimeOut() {
        return userSessionTimeOut;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * These accessors keep the "is" prefix inside a get/set name, so JavaBean-based tools see a
     * property called isAgreedToTermsAndCondition. The same applies to isPasswordReset and
     * isMultiSessionAllowed.
     */
    public void setIsAgreedToTermsAndCondition(Boolean isAgreedToTermsAndCondition) {
        this.isAgreedToTermsAndCondition = isAgreedToTermsAndCondition;
    }

    public Boolean getIsAgreedToTermsAndCondition() {
        return isAgreedToTermsAndCondition;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setSubscriptionPlanId(Integer subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public Integer getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setIsPasswordReset(Boolean isPasswordReset) {
        this.isPasswordReset = isPasswordReset;
    }

    public Boolean getIsPasswordReset() {
        return isPasswordReset;
    }

    public void setProxy_user_type_id(Integer proxy_user_type_id) {
        this.proxy_user_type_id = proxy_user_type_id;
    }

    public Integer getProxy_user_type_id() {
        return proxy_user_type_id;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setGenerateURI(Boolean generateURI) {
        this.generateURI = generateURI;
    }

    public Boolean getGenerateURI() {
        return generateURI;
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

    public void setBillToOrg(Integer billToOrg) {
        this.billToOrg = billToOrg;
    }

    public Integer getBillToOrg() {
        return billToOrg;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getLname() {
        return lname;
    }

    public void setIsMultiSessionAllowed(Boolean isMultiSessionAllowed) {
        this.isMultiSessionAllowed = isMultiSessionAllowed;
    }

    public Boolean getIsMultiSessionAllowed() {
        return isMultiSessionAllowed;
    }

    public void setUserAccountType(Integer userAccountType) {
        this.userAccountType = userAccountType;
    }

    public Integer getUserAccountType() {
        return userAccountType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

}
