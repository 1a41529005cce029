/*
 * Describes one recipient of an action: the user, project and organisation, the action name,
 * notes, due date and remarks, and flags about distribution and notification. Most fields are
 * public as well as having accessors, so code can change them without going through the setters.
 * Every accessor only reads or writes its own field.
 */
package com.fennorio.adoddle.models.dms;

public class RecipientSelection_VO {
	public String userID;
	public String projectId;
	public String actionNotes;
	public String userOrgName;
	/**
	 * actionDueDate and actionDueDateForLocale are stored separately and nothing here converts one
	 * into the other. A caller that needs both must set each one itself.
	 */
	public String actionDueDate;
	public String remarks;
	/**
	 * fname and lname are kept exactly as given, with no trimming or joining.
	 */
	public String fname;
	public String lname;
	public String actionName;
	/**
	 * These flags, like user_type, are wrapper objects that stay null until set. Unboxing one to a
	 * primitive before it is set throws NullPointerException.
	 */
	public Boolean isDistributable;
	public Boolean isSendNotification;
	public Boolean userCannotOverrideNotification;
	public Boolean isNotifyUsers;
	public Integer user_type;
	public String actionDueDateForLocale;
	public String emailId;
    public String userImageName;
	/**
	 * recipientFullName is private and independent of fname and lname, so changing the name parts
	 * does not update it.
	 */
	private String recipientFullName;
	public Boolean isNotificationDisabled;
	/**
	 * dueDays is a primitive and reads 0 when never set, unlike the nullable Boolean and Integer
	 * fields.
	 */
	private int dueDays;
	/**
	 * actionID is kept apart from actionName, and setting one leaves the other unchanged.
	 */
	public String actionID;
	
	public Boolean getIsNotificationDisabled() {
		return isNotificationDisabled;
	}
	public void setIsNotificationDisabled(Boolean isNotificationDisabled) {
		this.isNotificationDisabled = isNotificationDisabled;
	}	
	public String getActionID() {
		return actionID;
	}
	public void setActionID(String actionID) {
		this.actionID = actionID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getActionNotes() {
		return actionNotes;
	}
	public void setActionNotes(String actionNotes) {
		this.actionNotes = actionNotes;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getActionDueDate() {
		return actionDueDate;
	}
	public void setActionDueDate(String actionDueDate) {
		this.actionDueDate = actionDueDate;
	}
	public String getUserOrgName() {
		return userOrgName;
	}
	public void setUserOrgName(String userOrgName) {
		this.userOrgName = userOrgName;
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
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	public Boolean getIsDistributable() {
		return isDistributable;
	}
	public void setIsDistributable(Boolean isDistributable) {
		this.isDistributable = isDistributable;
	}
	public Boolean getIsSendNotification() {
		return isSendNotification;
	}
	public void setIsSendNotification(Boolean isSendNotification) {
		this.isSendNotification = isSendNotification;
	}
	public Boolean getUserCannotOverrideNotification() {
		return userCannotOverrideNotification;
	}
	public void setUserCannotOverrideNotification(
			Boolean userCannotOverrideNotification) {
		this.userCannotOverrideNotification = userCannotOverrideNotification;
	}
	public Boolean getIsNotifyUsers() {
		return isNotifyUsers;
	}
	public void setIsNotifyUsers(Boolean isNotifyUsers) {
		this.isNotifyUsers = isNotifyUsers;
	}
	public Integer getUser_type() {
		return user_type;
	}
	public void setUser_type(Integer user_type) {
		this.user_type = user_type;
	}
	public String getActionDueDateForLocale() {
		return actionDueDateForLocale;
	}
	public void setActionDueDateForLocale(String actionDueDateForLocale) {
		this.actionDueDateForLocale = actionDueDateForLocale;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}	
	public String getUserImageName() {
		return userImageName;
	}
	public void setUserImageName(String userImageName) {
		this.userImageName = userImageName;
	}
	public String getRecipientFullName() {
		return recipientFullName;
	}
	
	public void setRecipientFullName(String recipientFullName) {
		this.recipientFullName = recipientFullName;
	}
	
	public int getDueDays() {
		return dueDays;
	}
	public void setDueDays(int dueDays) {
		this.dueDays = dueDays;
	}
}
