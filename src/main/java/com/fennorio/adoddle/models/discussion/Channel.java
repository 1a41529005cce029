/*
 * Describes one discussion channel: its id, name, description, status and type codes, creator,
 * member and moderator lists, project id and project details, unread count and dcId. It holds
 * state only; setters store what they are given, and getters return those same objects. toString
 * is its one behaviour, giving the channel's name.
 */
package com.fennorio.adoddle.models.discussion;

import java.util.ArrayList;

public class Channel {
	private String channelId;
	private String channelName;
	private String description;
	private int channelStatus;
	private ChatUserVO creator;
	/**
	 * Both lists start null and stay null until set, so callers iterating them must check for null
	 * first.
	 */
	private ArrayList<ChatUserVO> members;
	private ArrayList<ChatUserVO> moderators;
	private ChatProject projectDetails;
	/**
	 * A plain int code, like channelStatus; no meaning for particular values is defined here.
	 */
	private int channelType;
	/**
	 * Kept separately from projectDetails; nothing in this class keeps the two consistent.
	 */
	private String projectId;
	private int unreadMessages;
	private int dcId;
	public int getDcId() {
		return dcId;
	}
	public void setDcId(int dcId) {
		this.dcId = dcId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public int getUnreadMessages() {
		return unreadMessages;
	}
	public void setUnreadMessages(int unreadMessages) {
		this.unreadMessages = unreadMessages;
	}

	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getChannelStatus() {
		return channelStatus;
	}
	public void setChannelStatus(int channelStatus) {
		this.channelStatus = channelStatus;
	}
	public ChatUserVO getCreator() {
		return creator;
	}
	public void setCreator(ChatUserVO creator) {
		this.creator = creator;
	}
	public ArrayList<ChatUserVO> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<ChatUserVO> members) {
		this.members = members;
	}
	public ArrayList<ChatUserVO> getModerators() {
		return moderators;
	}
	public void setModerators(ArrayList<ChatUserVO> moderators) {
		this.moderators = moderators;
	}
	public ChatProject getProjectDetails() {
		return projectDetails;
	}
	public void setProjectDetails(ChatProject projectDetails) {
		this.projectDetails = projectDetails;
	}
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * Returns just the name, so wherever a Channel is rendered as text its name is shown, and null
	 * is returned if no name has been set.
	 */
	@Override
	public String toString() {
		return channelName;
	}
	
}
