/*
 * Holds one user's identity and organisation fields together with one action's fields (id, name,
 * default days, due dates, distribution group) as a mutable bean with no logic of its own. Most
 * fields are public, so callers can read and write them either directly or through the matching
 * getter and setter. jobTitle, userImageName, userTypeId, proxy_user_type_id and emailId are
 * private and reachable only through their accessors. No accessor validates, converts or copies:
 * each getter returns the field as stored and each setter overwrites it.
 */
package com.fennorio.adoddle.models;

public class UserActionVO {
	/**
	 * The Integer wrapper fields such as this one start as null, not 0, until something assigns
	 * them.
	 */
	public Integer userID;
	public String username;
	public String fname;
	public String lname;
	public String email;
	public Integer orgID;
	public Integer statusID;
	public String tpdUserID;
	// Actions
	public Integer actionID;
	public String actionName;
	public Integer defaultDays;
	/**
	 * Due dates are kept as plain strings; nothing in this class parses them or checks their
	 * format.
	 */
	public String actionDueDate;
	public String hUserID;
	public String hActionID;
	public String hOrgID;
	public Integer distGroupId;

	/**
	 * Starts at 1 rather than null, so an object whose setter is never called still reports 1 from
	 * getFolderAccess.
	 */
	public Integer folderAccess = 1;

	public String defaultActionDueDate;

	public String orgName;

	public Integer user_type;

	private String jobTitle;

	private String userImageName;

	/**
	 * Separate from the username field above: getUsername reads username and getUserName reads
	 * this one, so setting either leaves the other unchanged.
	 */
	public String userName;

	/**
	 * Held as a String, unlike the Integer user_type, and private, so only getUserTypeId and
	 * setUserTypeId reach it.
	 */
	private String userTypeId;

	/**
	 * Primitive int, so it reads 0 until set rather than null.
	 */
	private int proxy_user_type_id;

	/**
	 * Independent of the public email field; neither accessor pair copies its value into the
	 * other.
	 */
	private String emailId;

	public String getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public int getProxy_user_type_id() {
		return proxy_user_type_id;
	}

	public void setProxy_user_type_id(int proxy_user_type_id) {
		this.proxy_user_type_id = proxy_user_type_id;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getUserImageName() {
		return userImageName;
	}

	public void setUserImageName(String userImageName) {
		this.userImageName = userImageName;
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public void setOrgID(Integer orgID) {
		this.orgID = orgID;
	}

	public Integer getStatusID() {
		return statusID;
	}

	public void setStatusID(Integer statusID) {
		this.statusID = statusID;
	}

	public String getTpdUserID() {
		return tpdUserID;
	}

	public void setTpdUserID(String tpdUserID) {
		this.tpdUserID = tpdUserID;
	}

	public Integer getActionID() {
		return actionID;
	}

	public void setActionID(Integer actionID) {
		this.actionID = actionID;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Integer getDefaultDays() {
		return defaultDays;
	}

	public void setDefaultDays(Integer defaultDays) {
		this.defaultDays = defaultDays;
	}

	public String getActionDueDate() {
		return actionDueDate;
	}

	public void setActionDueDate(String actionDueDate) {
		this.actionDueDate = actionDueDate;
	}

	public Integer getDistGroupId() {
		return distGroupId;
	}

	public void setDistGroupId(Integer distGroupId) {
		this.distGroupId = distGroupId;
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

	public String gethUserID() {
		return hUserID;
	}

	public void sethUserID(String hUserID) {
		this.hUserID = hUserID;
	}

	public String gethActionID() {
		return hActionID;
	}

	public void sethActionID(String hActionID) {
		this.hActionID = hActionID;
	}

	public String gethOrgID() {
		return hOrgID;
	}

	public void sethOrgID(String hOrgID) {
		this.hOrgID = hOrgID;
	}

	public String getDefaultActionDueDate() {
		return defaultActionDueDate;
	}

	public void setDefaultActionDueDate(String defaultActionDueDate) {
		this.defaultActionDueDate = defaultActionDueDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
