/*
 * Carries one discussion message, mapped to and from JSON by Gson through the @SerializedName keys
 * on its exposed fields. Fields without @Expose, from projectName down, are left out by a Gson
 * built to require that annotation, so they are filled in by setters instead. Replies nest as
 * further AMessageHistoryVO objects in repliesData, and parentDetails can point to the message a
 * reply belongs to. equals, hashCode and compareTo all look only at messageId, so hash sets treat
 * two copies of one message as one, and sorting orders messages by ascending id.
 */
package com.fennorio.adoddle.models.discussion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AMessageHistoryVO implements Comparable<AMessageHistoryVO> {
	/**
	 * Boxed, so it can be null; equals and hashCode treat a null id as a value of its own.
	 */
	@Expose
	@SerializedName("messageId")
	private Integer messageId;
	@Expose
	@SerializedName("sender")
	private Sender sender;
	@Expose
	@SerializedName("discussionId")
	private Integer discussionId;
	@Expose
	@SerializedName("taskId")
	private String taskId;
	@Expose
	@SerializedName("projectId")
	private String projectId;
	@Expose
	@SerializedName("messageDate")
	private String messageDate;
	/**
	 * Primitive, so it reads as 0 when the JSON has no messageTime.
	 */
	@Expose
	@SerializedName("messageTime")
	private long messageTime;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("revisionId")
	private String revisionId;
	@Expose
	@SerializedName("generateURI")
	private Boolean generateURI;
	@Expose
	@SerializedName("readStatus")
	private Integer readStatus;
	@Expose
	@SerializedName("commId")
	private String commId;

	/**
	 * A count kept apart from repliesData; nothing in this class keeps the two in step.
	 */
	@Expose
	@SerializedName("replies")
	private int replies;
	private String projectName;
	private String offlineMessageTime;
	/**
	 * Both lists start empty, so their getters return a non-null list unless a setter has passed
	 * null.
	 */
	private ArrayList<AMessageHistoryVO> repliesData = new ArrayList<AMessageHistoryVO>();
	private ArrayList<ChatAttachment> attachments = new ArrayList<ChatAttachment>();
	private int resourceType;
	/**
	 * Set only through setParentDetails; this class does not link it to the parent's repliesData.
	 */
	private AMessageHistoryVO parentDetails;

	private String docRef;
	private String messageDescription;
	/**
	 * Primitive long, so it stays 0 until set.
	 */
	private long commentDistListId;

	public void setCommentDistListId(long commentDistListId){
		this.commentDistListId = commentDistListId;
	}
	public long getCommentDistListId(){
		return commentDistListId;
	}
	public String getDocRef() {
		return docRef;
	}

	public void setDocRef(String docRef) {
		this.docRef = docRef;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getOfflineMessageTime() {
		return offlineMessageTime;
	}
	public void setOfflineMessageTime(String offlineMessageTime) {
		this.offlineMessageTime = offlineMessageTime;
	}

	public ArrayList<AMessageHistoryVO> getRepliesData() {
		return repliesData;
	}

	public void setRepliesData(ArrayList<AMessageHistoryVO> repliesData) {
		this.repliesData = repliesData;
	}

	public ArrayList<ChatAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<ChatAttachment> attachments) {
		this.attachments = attachments;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public AMessageHistoryVO getParentDetails() {
		return parentDetails;
	}

	public void setParentDetails(AMessageHistoryVO parentDetails) {
		this.parentDetails = parentDetails;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public  long getMessageTime() {
		return messageTime;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public  Integer getMessageId() {
		return messageId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setGenerateURI(Boolean generateURI) {
		this.generateURI = generateURI;
	}

	public Boolean getGenerateURI() {
		return generateURI;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public  int getReplies() {
		return replies;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}

	public Sender getSender() {
		return sender;
	}

	public void setDiscussionId(Integer discussionId) {
		this.discussionId = discussionId;
	}

	public Integer getDiscussionId() {
		return discussionId;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
	public String getCommId() {
		return commId;
	}
	public void setCommId(String commId) {
		this.commId = commId;
	}

/**
 * Two messages are equal when both messageIds are null or both hold the same value. Text, time and
 * read status are ignored, so an edited copy of a message equals the original.
 */
@Override
	public boolean equals(Object object) {
		Integer otherId = ((AMessageHistoryVO) object).messageId;
		return messageId == null ? otherId == null : messageId.equals(otherId);
	}

	/**
	 * Hashes only messageId, using 0 for null, so it agrees with equals and equal messages share a
	 * hash bucket.
	 */
	@Override
	public int hashCode() {
		return messageId == null ? 0 : messageId.hashCode();
	}

	/**
	 * Orders by messageId: matching ids give 0, and otherwise the numeric comparison decides. For
	 * example, id 7 against id 5 returns 1, and 5 against 7 returns -1.
	 */
	@Override
	public int compareTo(AMessageHistoryVO another) {
		if(messageId == null ? another.messageId == null : messageId.equals(another.messageId)){
			return 0;
		}else if(messageId > another.messageId){
			return 1;
		}else
			return -1;
	}
}
