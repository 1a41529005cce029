/*
 * Holds the details of one document revision as a mutable set of properties that other code fills
 * through setters and reads through getters. No method here checks, converts or derives any value,
 * and no field depends on another, so every value read back is exactly the last one written, or
 * Java's default if none was. Several values come in pairs, such as an id and a str-prefixed id,
 * or overlap, such as the xref flags or the link flag and link type. Each member of a pair is
 * stored on its own, so keeping them consistent is up to the code that builds the object. The list
 * and map fields are held by reference, and toString reports only the description.
 */
package com.fennorio.adoddle.models;

import java.util.List;
import java.util.Map;

public class DocumentDetailsVO {
	/**
	 * Fixed at 1 and exposed through the static getter near the end; no instance method reads it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The explicit null has the same effect as the default, so fileName and fileType start null
	 * like every other reference field, and no setter rejects null.
	 */
	private String fileName = null;
	private String description;
	private String fileType = null;
	/**
	 * A primitive long that starts at 0, so a document whose size was never set reads the same as
	 * an empty file.
	 */
	private long fileSize;
	private String docStatusId;
	private String status;
	private String docRef;
	private String issueNo;
	/**
	 * Stored apart from revisionId with its own setter, so setting one leaves the other unchanged.
	 * The same holds for documentId and strDocumentId, publisherId and strPublisherId, folderId
	 * and strFolderId, and projectId and strProjectId, so code that fills both members of a pair
	 * must keep them matching.
	 */
	private String revisionId;
	private String strRevisionId;
	private String revisionNum;
	private String documentId;
	private String strDocumentId;
	private String publisher;
	private String publisherImage;
	private String publisherFname;
	private String publisherLname;
	private String publisherId;
	private String strPublisherId;
	private String publisherOrgName;
	private String publisherOrgId;
	/**
	 * Kept as text with no parsing or format check. The numeric pubishTimeInMS field is set
	 * separately and is never computed from this value, or this value from it.
	 */
	private String publishDate;
	private String poiId;
	private String purposeOfIssue;
	private String uploadFilename;
	private String authorUserId;
	private String folderId;
	private String strFolderId;
	private String projectId;
	private String strProjectId;
	private String projectName;
	/**
	 * Each boolean flag from here to isExternal starts false, so a flag that was never set cannot
	 * be told apart from an explicit false.
	 */
	private boolean isPrivate;
	private boolean isActive;
	private boolean hasAttachment;
	private boolean isLock;
	private boolean hasComment;
	private boolean hasMarkup;
	private boolean hasOnlineViewerSupport;
	private boolean hasAssocForms;
	private boolean isLink;
	private boolean hasXref;
	private boolean isLatest;
	/**
	 * Separate from hasXref, with its own accessors isXref() and isHasXref(), so either flag can
	 * be true while the other is false.
	 */
	private boolean isXref;
	private boolean isEntireDocDeactivated;
	private boolean isExternal;
	private String commentImgName;
	private String attachmentImgName;
	private String chkStatusImgName;
	private boolean checkOutStatus;
	private String documentFolderPath;
	private String drawingSeries;
	private String documentAttributes;
	private String revisionNotes;
	private String notificationLink;
	private String externalAccessLink;
	/**
	 * Stays null until set. setActions keeps the caller's list object and getActions returns that
	 * same object, so a change made through either reference is seen by the other.
	 */
	private List<ActionVO> actions;
	private String documentTypeId;
	private String userID;
	private String title;
	private String viewerId;
	private String permissionvalue;
	/**
	 * The only boxed Integer field, so it starts null rather than 0, and unboxing getDcId() into
	 * an int before a value is set throws a NullPointerException.
	 */
	private Integer dcId;
	private String bimModelId;
	private String assignedBy;
	private String recipientName;
	/**
	 * The checkout details are plain strings, and the date is kept as text. None of them is tied
	 * to the checkOutStatus flag, so the flag and these values can disagree if only some are set.
	 */
	private String date_checked_out;
	private String checkout_username;
	private String checkout_orgname;
	private String checkOutUserId;
	private boolean isUserFolderAdmin;
	private String actionName;
	/**
	 * Each key can carry several string values. Like actions, the map is stored and returned as
	 * the same reference and stays null until setAttributes is called.
	 */
	private Map<String, List<String>> attributes;
	private String thumbImgUrl;
	/**
	 * Under JavaBeans naming, the pair isPrivate() and setPrivate gives a property called private.
	 * The same pattern gives active, link, lock, latest, xref, external, userFolderAdmin and
	 * entireDocDeactivated, while the has-prefixed fields use isHasX getters and so appear as hasX
	 * properties.
	 */
	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Any long is accepted, including negative values, because nothing checks the range.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getDocStatusId() {
		return docStatusId;
	}

	public void setDocStatusId(String docStatusId) {
		this.docStatusId = docStatusId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDocRef() {
		return docRef;
	}

	public void setDocRef(String docRef) {
		this.docRef = docRef;
	}

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public String getStrRevisionId() {
		return strRevisionId;
	}

	public void setStrRevisionId(String strRevisionId) {
		this.strRevisionId = strRevisionId;
	}

	public String getRevisionNum() {
		return revisionNum;
	}

	public void setRevisionNum(String revisionNum) {
		this.revisionNum = revisionNum;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getStrDocumentId() {
		return strDocumentId;
	}

	public void setStrDocumentId(String strDocumentId) {
		this.strDocumentId = strDocumentId;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisherImage() {
		return publisherImage;
	}

	public void setPublisherImage(String publisherImage) {
		this.publisherImage = publisherImage;
	}

	public String getPublisherFname() {
		return publisherFname;
	}

	public void setPublisherFname(String publisherFname) {
		this.publisherFname = publisherFname;
	}

	public String getPublisherLname() {
		return publisherLname;
	}

	public void setPublisherLname(String publisherLname) {
		this.publisherLname = publisherLname;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getStrPublisherId() {
		return strPublisherId;
	}

	public void setStrPublisherId(String strPublisherId) {
		this.strPublisherId = strPublisherId;
	}

	public String getPublisherOrgName() {
		return publisherOrgName;
	}

	public void setPublisherOrgName(String publisherOrgName) {
		this.publisherOrgName = publisherOrgName;
	}

	public String getPublisherOrgId() {
		return publisherOrgId;
	}

	public void setPublisherOrgId(String publisherOrgId) {
		this.publisherOrgId = publisherOrgId;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPurposeOfIssue() {
		return purposeOfIssue;
	}

	public void setPurposeOfIssue(String purposeOfIssue) {
		this.purposeOfIssue = purposeOfIssue;
	}

	public String getUploadFilename() {
		return uploadFilename;
	}

	public void setUploadFilename(String uploadFilename) {
		this.uploadFilename = uploadFilename;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getStrFolderId() {
		return strFolderId;
	}

	public void setStrFolderId(String strFolderId) {
		this.strFolderId = strFolderId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getStrProjectId() {
		return strProjectId;
	}

	public void setStrProjectId(String strProjectId) {
		this.strProjectId = strProjectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isHasComment() {
		return hasComment;
	}

	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}

	public boolean isHasMarkup() {
		return hasMarkup;
	}

	public void setHasMarkup(boolean hasMarkup) {
		this.hasMarkup = hasMarkup;
	}

	public boolean isCheckOutStatus() {
		return checkOutStatus;
	}

	public void setCheckOutStatus(boolean checkOutStatus) {
		this.checkOutStatus = checkOutStatus;
	}

	public boolean isHasAssocForms() {
		return hasAssocForms;
	}

	public void setHasAssocForms(boolean hasAssocForms) {
		this.hasAssocForms = hasAssocForms;
	}

	/**
	 * The boolean link flag and the linkType string below are written by separate setters. Marking
	 * a document as a link does not set a type, and linkType stays null until set.
	 */
	public boolean isLink() {
		return isLink;
	}

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	private String linkType;

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getCommentImgName() {
		return commentImgName;
	}

	public void setCommentImgName(String commentImgName) {
		this.commentImgName = commentImgName;
	}

	public String getAttachmentImgName() {
		return attachmentImgName;
	}

	public void setAttachmentImgName(String attachmentImgName) {
		this.attachmentImgName = attachmentImgName;
	}

	public String getChkStatusImgName() {
		return chkStatusImgName;
	}

	public void setChkStatusImgName(String chkStatusImgName) {
		this.chkStatusImgName = chkStatusImgName;
	}

	public String getAssocFormImgName() {
		return assocFormImgName;
	}

	public void setAssocFormImgName(String assocFormImgName) {
		this.assocFormImgName = assocFormImgName;
	}

	/**
	 * Declared after its accessors, which Java allows, since field order does not affect access.
	 * It is one of four image-name strings, with those for comments, attachments and check status,
	 * and none of them is set from the matching boolean flag.
	 */
	private String assocFormImgName;

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<String>> attributes) {
		this.attributes = attributes;
	}

	public String getThumbImgUrl() {
		return thumbImgUrl;
	}

	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}

	public String getDocumentFolderPath() {
		return documentFolderPath;
	}

	public void setDocumentFolderPath(String documentFolderPath) {
		this.documentFolderPath = documentFolderPath;
	}

	public String getDrawingSeries() {
		return drawingSeries;
	}

	public void setDrawingSeries(String drawingSeries) {
		this.drawingSeries = drawingSeries;
	}

	public String getDocumentAttributes() {
		return documentAttributes;
	}

	public void setDocumentAttributes(String documentAttributes) {
		this.documentAttributes = documentAttributes;
	}

	public String getRevisionNotes() {
		return revisionNotes;
	}

	public void setRevisionNotes(String revisionNotes) {
		this.revisionNotes = revisionNotes;
	}

	public String getNotificationLink() {
		return notificationLink;
	}

	public void setNotificationLink(String notificationLink) {
		this.notificationLink = notificationLink;
	}

	public String getExternalAccessLink() {
		return externalAccessLink;
	}

	public void setExternalAccessLink(String externalAccessLink) {
		this.externalAccessLink = externalAccessLink;
	}

	public boolean isHasOnlineViewerSupport() {
		return hasOnlineViewerSupport;
	}

	public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport) {
		this.hasOnlineViewerSupport = hasOnlineViewerSupport;
	}

	public String getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(String documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	public String getCheckOutUserId() {
		return checkOutUserId;
	}

	public void setCheckOutUserId(String checkOutUserId) {
		this.checkOutUserId = checkOutUserId;
	}

	public boolean isHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public String getPermissionvalue() {
		return permissionvalue;
	}

	public void setPermissionvalue(String permissionvalue) {
		this.permissionvalue = permissionvalue;
	}

	/**
	 * May return null, since dcId is a boxed Integer that starts unset.
	 */
	public Integer getDcId() {
		return dcId;
	}

	public void setDcId(Integer dcId) {
		this.dcId = dcId;
	}

	public String getBimModelId() {
		return bimModelId;
	}

	public void setBimModelId(String bimModelId) {
		this.bimModelId = bimModelId;
	}

	public boolean isLatest() {
		return isLatest;
	}

	public void setLatest(boolean isLatest) {
		this.isLatest = isLatest;
	}

	public String getAssignedBy() {
		return assignedBy;
	}

	public void setAssignedBy(String assignedBy) {
		this.assignedBy = assignedBy;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getDate_checked_out() {
		return date_checked_out;
	}

	public void setDate_checked_out(String date_checked_out) {
		this.date_checked_out = date_checked_out;
	}

	public String getCheckout_username() {
		return checkout_username;
	}

	public void setCheckout_username(String checkout_username) {
		this.checkout_username = checkout_username;
	}

	public String getCheckout_orgname() {
		return checkout_orgname;
	}

	public void setCheckout_orgname(String checkout_orgname) {
		this.checkout_orgname = checkout_orgname;
	}

	public boolean isXref() {
		return isXref;
	}

	public void setXref(boolean isXref) {
		this.isXref = isXref;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	public boolean isHasXref() {
		return hasXref;
	}

	public void setHasXref(boolean hasXref) {
		this.hasXref = hasXref;
	}

	public boolean isUserFolderAdmin() {
		return isUserFolderAdmin;
	}

	public void setUserFolderAdmin(boolean isUserFolderAdmin) {
		this.isUserFolderAdmin = isUserFolderAdmin;
	}

	public boolean isEntireDocDeactivated() {
		return isEntireDocDeactivated;
	}

	public void setEntireDocDeactivated(boolean isEntireDocDeactivated) {
		this.isEntireDocDeactivated = isEntireDocDeactivated;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * The value is a String rather than a boolean, so its accessors use the get prefix, the
	 * JavaBeans property is named isDistributed, and any text is accepted rather than only true or
	 * false.
	 */
	public String getIsDistributed() {
		return isDistributed;
	}

	public void setIsDistributed(String isDistributed) {
		this.isDistributed = isDistributed;
	}

	private String isDistributed;

	public String getViewerId() {
		return viewerId;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A primitive long that starts at 0, so an unset publish time reads as the epoch. The accessor
	 * names use the same spelling as the field, so any bean property derived from them does too.
	 */
	private long pubishTimeInMS;

	public long getPubishTimeInMS() {
		return pubishTimeInMS;
	}

	public void setPubishTimeInMS(long pubishTimeInMS) {
		this.pubishTimeInMS = pubishTimeInMS;
	}

	public List<ActionVO> getActions() {
		return actions;
	}

	public void setActions(List<ActionVO> actions) {
		this.actions = actions;
	}

	/**
	 * Returns only the description. The result is null when no description has been set, two
	 * documents with the same description print alike, and ids, file name and revision never
	 * appear.
	 */
	@Override
	public String toString() {
		return getDescription();
	}

	/**
	 * A static accessor, so it returns the constant 1 without needing an instance and gives the
	 * same value for every document.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
