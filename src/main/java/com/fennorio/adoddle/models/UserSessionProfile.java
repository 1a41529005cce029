/*
 * Holds one user's session state: identity and organisation, proxy-user fields, session
 * identifiers, timeouts, subscription and feature flags. It is a mutable bean, and most accessors
 * only read or overwrite their field. getOrgName, getUserName and getUserID fall back to a second
 * field when the first is unset, and getDateFormatforLanguage turns null into an empty string.
 * Several values are held twice under different names and types (userID and user_id, orgID and
 * org_id, proxyUserID and proxy_user_id), and apart from the userID fallback nothing keeps such
 * pairs in step. Public fields can be written directly, which skips the setters but not the getter
 * fallbacks.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.utilities.CommonUtilities;

public class UserSessionProfile {

    public Integer userTypeId;

    /**
     * tpdUserName and tpdOrgName are public and also serve as the fallbacks for getUserName and
     * getOrgName. Writing them directly therefore changes what those getters return whenever
     * userName or orgName is unset.
     */
    public String tpdUserName;

    public String tpdUserID;

    public String tpdOrgName;

    public String tpdOrgID;

    private String errorCode;

    private String errorMsg;

    /**
     * Private, so it is read only through getUserID, which may fill it from user_id.
     */
    private String userID;
    /**
     * org_id and user_id are public Strings kept apart from the private Integer orgID and String
     * userID. Only getUserID reads across, from user_id into userID.
     */
    public String org_id;
    public String user_id;

    /**
     * proxyUserID and proxyOrgID are Integers, while proxy_user_id and proxy_org_id below are
     * separate Strings; no accessor converts between the two sets or keeps them in step.
     */
    private Integer proxyUserID;
    private Integer proxyOrgID;
    public String proxyUserName;
    public String proxyOrgName;
    public String proxy_user_id;
    public String proxy_org_id;

    private Integer orgID;
    private String userName;
    private String orgName;

    private String userImageName;
    /**
     * Read through getDateFormatforLanguage, which hands back an empty string in its place while
     * it is null.
     */
    private String dateFormatforLanguage;

    /**
     * aSessionId, jSessionID, currentJSessionID, oldAsessionId and RH_JSessionID are separate
     * fields; setting one never updates another.
     */
    public String aSessionId;
    public String jSessionID;
    public String mpId;
    /**
     * The public field and the method isMultiSessionAllowed() share this name, which Java allows.
     * The method returns this field, and setMultiSessionAllowed writes it.
     */
    public boolean isMultiSessionAllowed;

    /**
     * Primitive int, so it reads 0 until setSessionTimeoutDuration is called; eGRNTimeoutDuration
     * behaves the same way.
     */
    private int sessionTimeoutDuration;

    /**
     * Boxed Boolean, as is isProxyUserWorking: both stay null until set, unlike the primitive
     * boolean flags in this class, which start false.
     */
    public Boolean isDisplayBanner;

    public Boolean isProxyUserWorking;

    public Integer projectId;

    public int subscriptionPlanId;

    public int userSubscriptionId;

    private String email;

    public String screenName;

    public String firstName;

    public boolean demoOrganization;

    /**
     * Separate from demoOrganization; each flag has its own getter and setter.
     */
    public boolean proxyDemoOrganization;

    /**
     * secondaryAuth and isSecondaryAuthEnabled are two distinct flags with their own accessor
     * pairs, and nothing in this class makes one follow the other.
     */
    private boolean secondaryAuth;

    public boolean isProxyDemoOrganization() {
        return proxyDemoOrganization;
    }

    public void setProxyDemoOrganization(boolean proxyDemoOrganization) {
        this.proxyDemoOrganization = proxyDemoOrganization;
    }

    private boolean canAccessAPI;


    private String languageId;

    private String timezoneId;

    private int eGRNTimeoutDuration;

    private boolean isActive;

    /**
     * Stored and returned by reference: getUserAccessibleDCIds hands back this same array, so a
     * caller that changes its elements changes this profile. It stays null until set.
     */
    private int[] userAccessibleDCIds;


    private String currentJSessionID;
    private boolean isLoadWidgetAdoddle;
    private boolean isShowAnnouncements;

    private boolean isPasswordReset;
    private boolean isAgreedToTermsAndCondition;

    private String oldAsessionId;

    private boolean isSecondaryAuthEnabled;

    /**
     * When CommonUtilities.isNullOrEmpty is true for orgName, the value comes from tpdOrgName
     * instead. With orgName unset and tpdOrgName set to "North", this returns "North"; otherwise
     * orgName wins.
     */
    public String getOrgName() {
        if (CommonUtilities.isNullOrEmpty(orgName)) {
            return tpdOrgName;
        }
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDateFormatforLanguage() {
        // Never returns null: a null field comes back as an empty string, while the setter still
        // stores null as given.
        return dateFormatforLanguage == null ? "" : dateFormatforLanguage;
    }

    public void setDateFormatforLanguage(String dateFormatforLanguage) {
        this.dateFormatforLanguage = dateFormatforLanguage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Copies user_id into userID on the first call that finds userID null, and the copy sticks.
     * With userID null and user_id "42", this returns "42". After setUser_id("7") it still returns
     * "42", because userID is no longer null. If user_id is null too, nothing is stored and the
     * next call tries again.
     */
    public String getUserID() {
        if (userID == null) {
            userID = user_id;
        }
        return userID;
    }

    /**
     * Overrides whatever getUserID copied earlier; passing null re-enables the copy from user_id
     * on the next read.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Returns the Integer as stored; unlike getUserID, it never falls back to org_id.
     */
    public Integer getOrgID() {
        return orgID;
    }

    public void setOrgID(Integer orgID) {
        this.orgID = orgID;
    }

    public String getTpdOrgID() {
        return tpdOrgID;
    }

    public void setTpdOrgID(String tpdOrgID) {
        this.tpdOrgID = tpdOrgID;
    }

    public String getTpdUserID() {
        return tpdUserID;
    }

    public void setTpdUserID(String tpdUserID) {
        this.tpdUserID = tpdUserID;
    }

    public String getTpdUserName() {
        return tpdUserName;
    }

    public void setTpdUserName(String tpdUserName) {
        this.tpdUserName = tpdUserName;
    }

    public String getTpdOrgName() {
        return tpdOrgName;
    }

    public void setTpdOrgName(String tpdOrgName) {
        this.tpdOrgName = tpdOrgName;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public Integer getProxyUserID() {
        return proxyUserID;
    }

    public void setProxyUserID(Integer proxyUserID) {
        this.proxyUserID = proxyUserID;
    }

    public Integer getProxyOrgID() {
        return proxyOrgID;
    }

    public void setProxyOrgID(Integer proxyOrgID) {
        this.proxyOrgID = proxyOrgID;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyOrgName() {
        return proxyOrgName;
    }

    public void setProxyOrgName(String proxyOrgName) {
        this.proxyOrgName = proxyOrgName;
    }

    public String getProxy_user_id() {
        return proxy_user_id;
    }

    public void setProxy_user_id(String proxy_user_id) {
        this.proxy_user_id = proxy_user_id;
    }

    public String getProxy_org_id() {
        return proxy_org_id;
    }

    public void setProxy_org_id(String proxy_org_id) {
        this.proxy_org_id = proxy_org_id;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }

    public Boolean getIsDisplayBanner() {
        return isDisplayBanner;
    }

    public void setIsDisplayBanner(Boolean isDisplayBanner) {
        this.isDisplayBanner = isDisplayBanner;
    }

    public Boolean getIsProxyUserWorking() {
        return isProxyUserWorking;
    }

    public void setIsProxyUserWorking(Boolean isProxyUserWorking) {
        this.isProxyUserWorking = isProxyUserWorking;
    }


    public int getUserSubscriptionId() {
        return userSubscriptionId;
    }

    public void setUserSubscriptionId(int userSubscriptionId) {
        this.userSubscriptionId = userSubscriptionId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getaSessionId() {
        return aSessionId;
    }

    public void setaSessionId(String aSessionId) {
        this.aSessionId = aSessionId;
    }

    public String getjSessionID() {
        return jSessionID;
    }

    public void setjSessionID(String jSessionID) {
        this.jSessionID = jSessionID;
    }

    public boolean isMultiSessionAllowed() {
        return isMultiSessionAllowed;
    }

    public void setMultiSessionAllowed(boolean multiSessionAllowed) {
        isMultiSessionAllowed = multiSessionAllowed;
    }

    public int getSessionTimeoutDuration() {
        return sessionTimeoutDuration;
    }

    public void setSessionTimeoutDuration(int sessionTimeoutDuration) {
        this.sessionTimeoutDuration = sessionTimeoutDuration;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public int getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setSubscriptionPlanId(int subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public boolean isDemoOrganization() {
        return demoOrganization;
    }

    public void setDemoOrganization(boolean demoOrganization) {
        this.demoOrganization = demoOrganization;
    }


    public boolean isSecondaryAuth() {
        return secondaryAuth;
    }

    public void setSecondaryAuth(boolean secondaryAuth) {
        this.secondaryAuth = secondaryAuth;
    }

    public boolean isCanAccessAPI() {
        return canAccessAPI;
    }

    public void setCanAccessAPI(boolean canAccessAPI) {
        this.canAccessAPI = canAccessAPI;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int geteGRNTimeoutDuration() {
        return eGRNTimeoutDuration;
    }

    public void seteGRNTimeoutDuration(int eGRNTimeoutDuration) {
        this.eGRNTimeoutDuration = eGRNTimeoutDuration;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getUserImageName() {
        return userImageName;
    }

    public void setUserImageName(String userImageName) {
        this.userImageName = userImageName;
    }

    public int[] getUserAccessibleDCIds() {
        return userAccessibleDCIds;
    }

    public void setUserAccessibleDCIds(int[] userAccessibleDCIds) {
        this.userAccessibleDCIds = userAccessibleDCIds;
    }

    public String getCurrentJSessionID() {
        return currentJSessionID;
    }

    public void setCurrentJSessionID(String currentJSessionID) {
        this.currentJSessionID = currentJSessionID;
    }

    public boolean isLoadWidgetAdoddle() {
        return isLoadWidgetAdoddle;
    }

    public void setLoadWidgetAdoddle(boolean loadWidgetAdoddle) {
        isLoadWidgetAdoddle = loadWidgetAdoddle;
    }

    public boolean isShowAnnouncements() {
        return isShowAnnouncements;
    }

    public void setShowAnnouncements(boolean showAnnouncements) {
        isShowAnnouncements = showAnnouncements;
    }

    public boolean isPasswordReset() {
        return isPasswordReset;
    }

    public void setPasswordReset(boolean passwordReset) {
        isPasswordReset = passwordReset;
    }

    public boolean isAgreedToTermsAndCondition() {
        return isAgreedToTermsAndCondition;
    }

    public void setAgreedToTermsAndCondition(boolean agreedToTermsAndCondition) {
        isAgreedToTermsAndCondition = agreedToTermsAndCondition;
    }

    public String getOldAsessionId() {
        return oldAsessionId;
    }

    public void setOldAsessionId(String oldAsessionId) {
        this.oldAsessionId = oldAsessionId;
    }

    private String hUserID;

    /**
     * Uses the same fallback as getOrgName, returning tpdUserName when
     * CommonUtilities.isNullOrEmpty is true for userName. The setter stores the value unchanged,
     * so an empty name set here still yields tpdUserName on read.
     */
    public String getUserName() {
        if (CommonUtilities.isNullOrEmpty(userName)) {
            return tpdUserName;
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String gethUserID() {
        return hUserID;
    }

    public void sethUserID(String hUserID) {
        this.hUserID = hUserID;
    }

    public String RH_JSessionID;

    public String getRH_JSessionID() {
        return RH_JSessionID;
    }

    public void setRH_JSessionID(String rhJSessionId) {
        this.RH_JSessionID = rhJSessionId;
    }

    public boolean isSecondaryAuthEnabled() {
        return isSecondaryAuthEnabled;
    }

    public void setSecondaryAuthEnabled(boolean secondaryAuthEnabled) {
        this.isSecondaryAuthEnabled = secondaryAuthEnabled;
    }

}
