/*
 * Maps each chat socket operation to two strings: an identifier that at construction matches the
 * constant's own name, and a numeric operation code held as a string. The getters read these per
 * constant. The setters overwrite the fields of the single shared enum instance, so a change is
 * seen everywhere that constant is used.
 */
package com.fennorio.adoddle.constants;

public enum EnumChatSocketIdentifier {
		
	CREATE_CHANNEL ("CREATE_CHANNEL", "1"),
	LIST_CHANNELS ("LIST_CHANNELS", "2"),
	LIST_CHANNEL_MEMBERS ("LIST_CHANNEL_MEMBERS", "3"),
	SEND_CHANNEL_MESSAGE ("SEND_CHANNEL_MESSAGE", "4"),
	LIST_CHANNEL_MESSAGES ("LIST_CHANNEL_MESSAGES", "5"),
	UPDATE_CHANNEL_MEMBERS ("UPDATE_CHANNEL_MEMBERS", "6"),
	UPDATE_CHANNEL ("UPDATE_CHANNEL", "7"),
	LIST_CHANNEL_MODERATORS ("LIST_CHANNEL_MODERATORS", "8"),
	UPDATE_CHANNEL_MODERATORS ("UPDATE_CHANNEL_MODERATORS", "9"),
	READ_CHANNEL_MESSAGES ("READ_CHANNEL_MESSAGES", "10"),
	LIST_RECENT_USERS ("LIST_RECENT_USERS", "11"),
	LIST_USER_CONTACTS ("LIST_USER_CONTACTS", "12"),
	SEND_IM ("SEND_IM", "13"),
	INSTANT_MESSAGES_CHAT_HISTORY ("INSTANT_MESSAGES_CHAT_HISTORY", "14"),
	CHANNEL_MESSAGE_DELIVERED ("CHANNEL_MESSAGE_DELIVERED", "15"),
	IM_NOTIFICATION ("IM_NOTIFICATION","16"),
	UPLOAD_IMAGE ("UPLOAD_IMAGE","17"),
	UPLOAD_IMAGE_CHANNEL ("UPLOAD_IMAGE_CHANNEL","18"),
	INSTANT_MESSAGE ("INSTANT_MESSAGE","19"),
	IM_NOTIFICATION_CHANNEL_MSG ("IM_NOTIFICATION_CHANNEL_MSG","20"),
	GET_PROJECT_LISTING_FOR_DISCUSSIONS ("GET_PROJECT_LISTING_FOR_DISCUSSIONS","21"),
	GET_COMMENT_LISTING_FOR_DISCUSSIONS ("GET_COMMENT_LISTING_FOR_DISCUSSIONS","22"),
	GET_COMMENT_ATTACHMENT_LIST_FOR_DISCUSSIONS ("GET_COMMENT_ATTACHMENT_LIST_FOR_DISCUSSIONS","23"),
	GET_NEW_DETAIL_VIEW_OF_AMESSAGES ("GET_NEW_DETAIL_VIEW_OF_AMESSAGES","24"),
	GET_GROUP_COUNT_FOR_AMESSAGES ("GET_GROUP_COUNT_FOR_AMESSAGES","25"),
	/**
	 * Codes are neither in declaration order nor unique: 33 and 34 appear here before 26, and 34
	 * is also given to SET_USER_STATUS.
	 */
	UNREAD_INSTANT_MESSAGE_COUNT ("UNREAD_INSTANT_MESSAGE_COUNT","33"),
	READ_INSTANT_MESSAGES ("READ_INSTANT_MESSAGES","34"),
	NEW_CHANNEL ("NEW_CHANNEL","26"),
	ERROR_MESSAGE ("ERROR_MESSAGE","27"),
	INFO_MESSAGE ("INFO_MESSAGE","28"),
	LEAVE_CHANNEL ("LEAVE_CHANNEL","29"),
	CREATE_HANDSHAKE ("CREATE_HANDSHAKE","30"),
	USER_STATUS_NOTIFICATION ("USER_STATUS_NOTIFICATION","31"),
	CHANNEL_MESSAGE_UNREAD_COUNT ("CHANNEL_MESSAGE_UNREAD_COUNT","32"),
	/**
	 * Shares code 32 with CHANNEL_MESSAGE_UNREAD_COUNT, so looking up a constant from an incoming
	 * operationType alone cannot tell these two apart.
	 */
	GET_CHANNEL_DETAILS ("GET_CHANNEL_DETAILS","32"),
	SET_USER_STATUS ("SET_USER_STATUS", "34");
	
	private String identifier;
	private String operationType;
	
	private EnumChatSocketIdentifier(String identifier, String operationType) {
		this.identifier = identifier;
		this.operationType = operationType;
	}
	
	/**
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}
	
	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	
	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
}
