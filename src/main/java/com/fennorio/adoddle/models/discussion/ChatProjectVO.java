/*
 * Holds one project as shown in discussions: two identifiers, name, dcId, parent id, unread
 * discussion count, and watch and favourite flags, each with a plain getter and setter.
 */
package com.fennorio.adoddle.models.discussion;

public class ChatProjectVO {

	/**
	 * An int id kept alongside the String projectID below; this class does not keep the two in
	 * step.
	 */
	private int iProjectId;
	private String projectName;
	private int dcId;
	private String projectID;
	private int parentId;
	private int unreadDiscussionCount;
	/**
	 * The two booleans use isX getters and setX setters, following JavaBean naming for boolean
	 * properties.
	 */
	private boolean isWatching;
	private boolean isFavorite;

	public int getiProjectId() {
		return iProjectId;
	}

	public void setiProjectId(int iProjectId) {
		this.iProjectId = iProjectId;
	}

	public int getDcId() {
		return dcId;
	}

	public void setDcId(int dcId) {
		this.dcId = dcId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getUnreadDiscussionCount() {
		return unreadDiscussionCount;
	}

	public void setUnreadDiscussionCount(int unreadDiscussionCount) {
		this.unreadDiscussionCount = unreadDiscussionCount;
	}

	public boolean isWatching() {
		return isWatching;
	}

	public void setWatching(boolean isWatching) {
		this.isWatching = isWatching;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
}
