/*
 * Holds one record of a signed-in user: workspace and model-list URLs, name, id, email, session
 * id, language, password, a subscription plan number and two integer flags. Every field is
 * package-private with a plain getter and setter and no checks, so unset strings read as null and
 * unset ints read as 0.
 */
package com.fennorio.adoddle.models.databaseVOs;

public class LastLoggedInUserTbl {

	String workspaceURL;
	String userName;
	String sessionId;
	String userLanguage;
	String userId;
	/**
	 * Starts with a capital letter, so its setter assigns it without this. because the parameter
	 * name differs only in case.
	 */
	String ModelListURL;
	/**
	 * Kept exactly as set; nothing in this class transforms or checks the value.
	 */
	String password;
	int subsciptionPlan;
	/**
	 * Stored as an int rather than a boolean, and this class does not limit it, or
	 * isAlreadyEncrypted below, to 0 or 1.
	 */
	int isLastUser;
	String userEmailId;
	int isAlreadyEncrypted;

	public String getWorkspaceURL() {
		return workspaceURL;
	}

	public void setWorkspaceURL(String workspaceURL) {
		this.workspaceURL = workspaceURL;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModelListURL() {
		return ModelListURL;
	}

	public void setModelListURL(String modelListURL) {
		ModelListURL = modelListURL;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		this.userLanguage = userLanguage;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSubsciptionPlan() {
		return subsciptionPlan;
	}

	public void setSubsciptionPlan(int subsciptionPlan) {
		this.subsciptionPlan = subsciptionPlan;
	}

	public int getIsLastUser() {
		return isLastUser;
	}

	public void setIsLastUser(int isLastUser) {
		this.isLastUser = isLastUser;
	}

	public String getUserEmailId() {
		return userEmailId;
	}

	public void setUserEmailId(String userEmailId) {
		this.userEmailId = userEmailId;
	}

	public int getIsAlreadyEncrypted() {
		return isAlreadyEncrypted;
	}

	public void setIsAlreadyEncrypted(int isAlreadyEncrypted) {
		this.isAlreadyEncrypted = isAlreadyEncrypted;
	}

}
