/*
 * Holds a user's identity, organisation, proxy, subscription, session, locale and
 * project-membership data. Every method is a plain getter or setter of one field, with no checks
 * or derived values, and most fields are also public. Some data appears under near-identical names
 * that are separate fields, such as email and emailId, or userName and username. Some pairs of
 * accessors share one field. Either way, the choice of accessor decides what is read or written.
 */
package com.fennorio.adoddle.models.dms;

import java.util.List;

public class UserVO {
	private int acessId;
	private boolean isWSAdmin;
	public String userID;
	public String orgName;
	public String fname;
	public String lname;
	/**
	 * fullName is stored as given and is not built from fname, mname and lname.
	 */
	public String fullName;
	/**
	 * email and emailId are separate fields with their own accessors, so setEmail does not change
	 * what getEmailId returns.
	 */
	public String email;
	public Integer orgID;
	public Integer statusID;
	public String tpdUserID;
	/**
	 * folderAccess starts at 1 rather than null, so getFolderAccess returns 1 for a user whose
	 * access was never set. The other Integer fields start as null.
	 */
	public Integer folderAccess = new Integer(1);
	public Integer user_type;
	public Boolean is_active;
	public Integer proxy_user_id;
	public String proxy_username;
	private String emailId;
	/**
	 * getUserName reads this field, while getUsername reads the public username declared further
	 * down. The two hold separate values.
	 */
	private String userName;
	private int userStatusOnProject;
	private String projectID;
	/**
	 * hashedOrgID is a String kept apart from the Integer orgID, and setting one leaves the other
	 * unchanged.
	 */
	private String hashedOrgID;
	private int userStatus;
	private boolean isAgreedToTermsAndCondition;
	private boolean isSelected;
	private boolean inherited;
	private int userTypeId;
	private boolean isAutoAcceptanceOn;
	public Integer userSubscriptionTypeId;
	public int subscriptionPlanId;
	private String userImageName;
	private int userAccountType;
	/**
	 * The array is stored and returned as the same reference, so changes to its elements are seen
	 * by every holder.
	 */
	private int[] userAccessibleDCIds;
	private int userSessionTimeOut;
	/**
	 * hUserID is public and separate from userID; it is read through gethUserID.
	 */
	public String hUserID;
	/**
	 * Two getter and setter pairs reach this one field: getASessionId with setASessionId, and
	 * getaSessionId with setaSessionId.
	 */
	private String aSessionId;
	private int userSearchVisibility;
	public int getAcessId() {
		return acessId;
	}
	public void setAcessId(int acessId) {
		this.acessId = acessId;
	}
	public boolean isWSAdmin() {
		return isWSAdmin;
	}
	/**
	 * The setter is named setIsWSAdmin while the getter is isWSAdmin; both use the private
	 * isWSAdmin field.
	 */
	public void setIsWSAdmin(boolean isWSAdmin) {
		this.isWSAdmin = isWSAdmin;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getLname() {
		return lname;
	}
	public void setLname(String lname) {
		this.lname = lname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getOrgID() {
		return orgID;
	}
	/**
	 * orgID and statusID are Integer objects that start as null. Unboxing either to int before it
	 * is set throws NullPointerException.
	 */
	public void setOrgID(Integer integer) {
		this.orgID = integer;
	}
	public Integer getStatusID() {
		return statusID;
	}
	public void setStatusID(Integer integer) {
		this.statusID = integer;
	}
	
	public String getTpdUserID() {
		return tpdUserID;
	}
	public void setTpdUserID(String tpdUserID) {
		this.tpdUserID = tpdUserID;
	}
	public Integer getFolderAccess() {
		return folderAccess;
	}
	public void setFolderAccess(Integer folderAccess) {
		this.folderAccess = folderAccess;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public Integer getUser_type() {
		return user_type;
	}
	public void setUser_type(Integer user_type) {
		this.user_type = user_type;
	}
	public Boolean getIs_active() {
		return is_active;
	}
	public void setIs_active(Boolean is_active) {
		this.is_active = is_active;
	}
	public Integer getProxy_user_id() {
		return proxy_user_id;
	}
	public void setProxy_user_id(Integer proxy_user_id) {
		this.proxy_user_id = proxy_user_id;
	}
	public String getProxy_username() {
		return proxy_username;
	}
	public void setProxy_username(String proxy_username) {
		this.proxy_username = proxy_username;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public Integer getUserSubscriptionTypeId() {
		return userSubscriptionTypeId;
	}
	public void setUserSubscriptionTypeId(Integer userSubscriptionTypeId) {
		this.userSubscriptionTypeId = userSubscriptionTypeId;
	}
	public int getSubscriptionPlanId() {
		return subscriptionPlanId;
	}
	public void setSubscriptionPlanId(int subscriptionPlanId) {
		this.subscriptionPlanId = subscriptionPlanId;
	}
	public String getLanguageId() {
		return languageId;
	}
	public void setLanguageId(String string) {
		this.languageId = string;
	}
	public String getTimeZoneId() {
		return timeZoneId;
	}
	public void setTimeZoneId(String string) {
		this.timeZoneId = string;
	}
	public String getPartnerBrandingId() {
		return partnerBrandingId;
	}
	public void setPartnerBrandingId(String string) {
		this.partnerBrandingId = string;
	}
	/**
	 * These fields are declared after the accessors that use them. Java allows this because
	 * instance fields are in scope across the whole class body.
	 */
	public String languageId;
	public String timeZoneId;
	public String partnerBrandingId;
	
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
	public int getUserSessionTimeOut() {
		return userSessionTimeOut;
	}
	public void setUserSessionTimeOut(int userSessionTimeOut) {
		this.userSessionTimeOut = userSessionTimeOut;
	}
	public String gethUserID() {
		return hUserID;
	}
	public void sethUserID(String hUserID) {
		this.hUserID = hUserID;
	}
	public String getHashedOrgID() {
		return hashedOrgID;
	}
	public void setHashedOrgID(String hashedOrgID) {
		this.hashedOrgID = hashedOrgID;
	}
	public boolean isAgreedToTermsAndCondition() {
		return isAgreedToTermsAndCondition;
	}
	public void setAgreedToTermsAndCondition(boolean isAgreedToTermsAndCondition) {
		this.isAgreedToTermsAndCondition = isAgreedToTermsAndCondition;
	}
	public String getASessionId() {
		return aSessionId;
	}
	public void setASessionId(String aSessionId) {
		this.aSessionId = aSessionId;
	}
	public String getaSessionId() {
		return aSessionId;
	}
	public void setaSessionId(String aSessionId) {
		this.aSessionId = aSessionId;
	}
	public List<Integer> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<Integer> projectList) {
		this.projectList = projectList;
	}
	/**
	 * projectList and inactiveProjectList have package access and start as null, so callers must
	 * check for null before iterating. Code in the same package can also reach them without the
	 * accessors.
	 */
	List<Integer> projectList = null;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public int getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	/**
	 * Writes the same field as setAgreedToTermsAndCondition, so either name has the same effect.
	 */
	public void setIsAgreedToTermsAndCondition(boolean isAgreedToTermsAanCondition) {
		this.isAgreedToTermsAndCondition =  isAgreedToTermsAanCondition;
	}
	public int getUserTypeId() {
		return userTypeId;
	}
	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected =  isSelected;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public boolean isPasswordReset() {
		return isPasswordReset;
	}
	public void setPasswordReset(boolean isPasswordReset) {
		this.isPasswordReset = isPasswordReset;
	}
	/**
	 * setPasswordReset and setIsPasswordReset both write isPasswordReset, whose declaration
	 * follows directly below.
	 */
	public void setIsPasswordReset(boolean isPasswordReset) {
		this.isPasswordReset = isPasswordReset;
	}
	private boolean isPasswordReset;
	public int getUserStatusOnProject() {
		return userStatusOnProject;
	}
	public void setUserStatusOnProject(int userStatusOnProject) {
		this.userStatusOnProject = userStatusOnProject;
	}
	public boolean isInherited() {
		return inherited;
	}
	public void setInherited(boolean inherited) {
		this.inherited =  inherited;
	}
	public boolean isAutoAcceptanceOn() {
		return isAutoAcceptanceOn;
	}
	public void setIsAutoAcceptanceOn(boolean isAutoAcceptance) {
		this.isAutoAcceptanceOn = isAutoAcceptance;
		
	}
	public int getUserSearchVisibility() {
		return userSearchVisibility;
	}
	public void setUserSearchVisibility(int userSearchVisibility) {
		this.userSearchVisibility = userSearchVisibility;
	}
	/**
	 * proxy_user_type_id is a primitive that defaults to 0, unlike the Integer proxy_user_id,
	 * which defaults to null.
	 */
	public int proxy_user_type_id;
	private String lastLoggedIn;
	private String jobTitle;
	private String mname;
	public String username;
	public String userGroupName;
	public String proxy_orgname;

	public String getUserGroupName() {
		return userGroupName;
	}
	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}
	public String getLastLoggedIn() {
		return lastLoggedIn;
	}
	public void setLastLoggedIn(String lastLoggedIn) {
		this.lastLoggedIn = lastLoggedIn;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public int getUserAccountType() {
		return userAccountType;
	}
	public void setUserAccountType(int userAccountType) {
		this.userAccountType = userAccountType;
	}
	public int getProxy_user_type_id() {
		return proxy_user_type_id;
	}
	public void setProxy_user_type_id(int proxy_user_type_id) {
		this.proxy_user_type_id =  proxy_user_type_id;
	}
	List<Integer> inactiveProjectList = null;
	
	public List<Integer> getInactiveProjectList() {		
		return inactiveProjectList;
	}
	public void setInactiveProjectList(List<Integer> inactiveProjectList) {
		this.inactiveProjectList =  inactiveProjectList;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getProxy_orgname() {
		return proxy_orgname;
	}
	public void setProxy_orgname(String proxy_orgname) {
		this.proxy_orgname = proxy_orgname;
	}
	
}
