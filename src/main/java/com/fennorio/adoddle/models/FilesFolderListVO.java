/*
 * Holds one row of a folder-and-document listing as a mutable value object. Folder data sits in
 * public fields, while document, publisher, status, checkout and offline-sync data sit in private
 * fields reached through plain getters and setters. No accessor validates or changes a value; each
 * stores or returns the reference as given, so callers share any lists and maps they pass in.
 * compareTo orders records by documentId, then folderId, and equals matches those ids only up to a
 * "$$" separator. Child folders nest through childfolderTreeVOList, and an inner class carries
 * three task counters.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.dms.InCompleteTaskVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable so instances can go through Java serialization, with the two transient
 * maps left out, and Comparable so lists of these records can be sorted with compareTo below.
 * Public fields can be read and written directly as well as through their accessors, so a value
 * set one way is seen the other way.
 */
public class FilesFolderListVO implements  Serializable, Comparable<FilesFolderListVO>{
	/**
	 * Public, with getFolder_title and setFolder_title below; it is separate from the private
	 * title field, and nothing in the class copies one into the other.
	 */
	public String folder_title;
	/**
	 * Boxed Integer, as is clonedFolderId, so either may be null; unboxing a null result into an
	 * int elsewhere would throw NullPointerException.
	 */
	public Integer childFolderId;
	public Integer clonedFolderId;
	public String baseFilePath;

    /**
     * Held as a String, not a boolean, so callers compare text; nothing here parses it.
     */
    public String isActive;
	public String sysLocation;
	/**
	 * One of the two keys read by compareTo and equals; equals treats "40$$1" and "40$$2" as the
	 * same folder because both split to "40".
	 */
	public String folderId;
	public String hfolderId;
	public String folderPublishPrivateRevPref;
	public String fetchRuleId;
	public boolean isPublic;
	public boolean hasSubFolder;
	public boolean isFavourite;
	/**
	 * Public and separate from the private strProjectId; the two are set independently and nothing
	 * keeps them in step.
	 */
	public String projectId;
	private String title;
	private String description;
	private String fileType;
	private String fileSize;
	private String status;
	private String docRef;
	private String issueNo;
	private String revisionId;
	/**
	 * Like strDocumentId, strFolderId and strPublisherId, this is a second field beside a
	 * similarly named id, each with its own accessors, so setting one leaves its partner as it
	 * was.
	 */
	private String strRevisionId;
	private String revisionNum;
	/**
	 * The first key of compareTo and equals: a record that has it sorts ahead of any record
	 * without it, and two records that both have it are equal when the parts before "$$" match,
	 * whatever their folderIds.
	 */
	private String documentId;
	/**
	 * Independent of documentId; neither compareTo nor equals reads it, so setting only this field
	 * leaves the record sorted and compared as if it had no document id.
	 */
	private String strDocumentId;
	private String uploadFilename;
	private String authorUserId;
	private String strFolderId;
	private String strProjectId;
	private String projectName;
	private String userID;
	/**
	 * Starts as "0" rather than null, so a record whose viewer was never set still yields a
	 * non-null id from getViewerId.
	 */
	private String viewerId = "0";
	private String docStatusId;
	/**
	 * Separate from the public permission_value field further down; each has its own getter and
	 * setter, and neither is copied into the other.
	 */
	private String permissionvalue;
	private String publisher;
	private String publisherId;
	private String strPublisherId;
	private String publisherFname;
	private String publisherLname;
	private String publisherEmail;
	private String publisherImage;
	/**
	 * Publish time as a long, kept apart from the publishDate string; neither is derived from the
	 * other here, so updating one leaves the other as it was.
	 */
	private long pubishTimeInMS;
	private String publishDate;
	private String bimModelId;
	private String poiId;
	private String purposeOfIssue;
	private String publisherOrgName;
	private String publisherOrgId;
	private String fileName;
	private String fileNameWithExt;
	public String isWorkspace;
	private String attachmentImgName;
	private String commentImgName;
	private String chkStatusImgName;
	private String assocFormImgName;
	private boolean hasAssocForms;
	private boolean canChangeStatus;
	private boolean hasComment;
	private boolean hasMarkup;
	/**
	 * Checkout state is spread over this flag, checkOutUserId, date_checked_out, checkout_username
	 * and checkout_orgname, each set separately; clearing the flag does not clear the others.
	 */
	private boolean checkOutStatus;
	private boolean isLink;
	private String linkType;
	private boolean hasAttachment;
	private boolean hasOnlineViewerSupport;
	/**
	 * Separate from isActivityLocked and lockActivityIds; the three are set on their own and none
	 * is computed from another.
	 */
	private boolean isLock;
	private String checkOutUserId;
	private Integer dcId;
	private boolean isLatest;
	private String assignedBy;
	private String recipientName;
	private String date_checked_out;
	private String checkout_username;
	private String checkout_orgname;
	private boolean isXref;
	private boolean isExternal;
	private boolean hasXref;
	private boolean isUserFolderAdmin;
	private boolean isEntireDocDeactivated;
	private String actionName;
	private String isDistributed;
	/**
	 * Begins a group of six status-change fields, each a plain String with its own accessor; none
	 * is filled from docStatusId or status.
	 */
	private String statusChangeUserId;
	private String statusUpdateDate;
	private String statusChangeUserName;
	private String statusChangeUserPic;
	private String statusChangeUserEmail;
	private String statusChangeUserOrg;
	private boolean canAccessHistory;
	/**
	 * Starts false. The capitalised name belongs to the field only; its accessors use the usual
	 * isAvailableInQuality and setAvailableInQuality form.
	 */
	private boolean IsAvailableInQuality = false;
	private String projectViewerId;
	/**
	 * Stored by reference: setAttributes keeps the given map and getAttributes hands the same map
	 * back, so changes made through either reach every holder.
	 */
	private Map<String, List<String>> attributes; //Collection of DMS attributes.
	private String thumbImgUrl; //Viewer thumbnail URL.
	private String documentFolderPath; //Folder path of document.
	/**
	 * Plain int, so it reads 0 when never set, not null.
	 */
	private int documentTypeId; //document type ID.
	private String drawingSeries; //Series of drawing
	private String documentAttributes; //WorkFlow document Attributes.
	private String revisionNotes; //WorkFlow document revision notes.
	private String notificationLink; //WorkFlow document Notification Link.
	private String externalAccessLink; //WorkFlow document External Access Link.
	/**
	 * Two independent lists of ActionVO: this one is reached through getActions and setActions,
	 * the next one through getActionVO and setActionVO, and no code here copies between them.
	 */
	private List<ActionVO> actions;
	private List<ActionVO> ActionVO;
	private boolean isFromQualityTab = false;
	private String pdfFilePath;
	private String xfdfFilePath;
	private float syncProccess;
	/**
	 * Transient, like the next map, so Java serialization skips both and a deserialized record has
	 * them null until set again; Gson also skips transient fields by default.
	 */
	private transient HashMap<String, ArrayList<FolderDetailsVO>> folderDetailsListMap;
	private transient HashMap<String, ArrayList<DocumentDetailsVO>> documentDetailsListMap;
	/**
	 * Independent of isMarkOffline, canRemoveOffline and lastSyncStatus; no setter here updates
	 * one of them from another, so each must be set on its own.
	 */
	private boolean isAvailableOffline;
	private boolean isMarkOffline;
	/**
	 * Defaults to true, so a record counts as having an offline PDF until
	 * setOfflinePdfAvailable(false) is called.
	 */
	private boolean isOfflinePdfAvailable = true;
	public boolean canRemoveOffline;
	private String lastSyncStatus;
	private boolean isWatching;
	private boolean IsOfflineUploaded;
	public String permission_value;
	/**
	 * Raw ArrayList with no element type, so the compiler cannot check what callers put in it; the
	 * typed list of child records is childfolderTreeVOList, a different field.
	 */
	public ArrayList child_folders;

	/**
	 * Written by both setPFLocationTree and setIsPFLocationTree, so either setter gives the same
	 * result.
	 */
	private boolean isPFLocationTree;
	private PFLocationTreeVO pfLocationTreeDetail;
	private String lockActivityIds;
	/**
	 * Plain int that reads 0 when never set; the class does not interpret the value.
	 */
	private int bgColor;
	private boolean isActivityLocked;
	private String commentMsgId = "";
	/**
	 * Typed as the separate InCompleteTaskVO class, not the inner InCompleteTask declared at the
	 * end of the class, which no field here holds.
	 */
	private InCompleteTaskVO inCompleteTask;

	@Expose
	private List<FilesFolderListVO> childfolderTreeVOList;

	public boolean isOfflineUploaded() {
		return IsOfflineUploaded;
	}

	public void setOfflineUploaded(boolean offlineUploaded) {
		IsOfflineUploaded = offlineUploaded;
	}

	public String getProjectViewerId() {
		return projectViewerId;
	}

	public void setProjectViewerId(String projectViewerId) {
		this.projectViewerId = projectViewerId;
	}

	public boolean isAvailableInQuality() {
		return IsAvailableInQuality;
	}

	public void setAvailableInQuality(boolean availableInQuality) {
		IsAvailableInQuality = availableInQuality;
	}

	public String getCommentMsgId() {
		return commentMsgId;
	}

	public void setCommentMsgId(String commentMsgId) {
		this.commentMsgId = commentMsgId;
	}

	public String getPdfFilePath() {
		return pdfFilePath;
	}

	public void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	public String getXfdfFilePath() {
		return xfdfFilePath;
	}

	public void setXfdfFilePath(String xfdfFilePath) {
		this.xfdfFilePath = xfdfFilePath;
	}

	public float getSyncProccess() {
		return syncProccess;
	}

	public void setSyncProccess(float syncProccess) {
		this.syncProccess = syncProccess;
	}

	public boolean isCanChangeStatus() {
		return canChangeStatus;
	}

	public void setCanChangeStatus(boolean canChangeStatus) {
		this.canChangeStatus = canChangeStatus;
	}

	/**
	 * Same effect as setIsPFLocationTree below; both assign isPFLocationTree.
	 */
	public void setPFLocationTree(boolean PFLocationTree) {
		isPFLocationTree = PFLocationTree;
	}

	public String getFileNameWithExt() {
		return fileNameWithExt;
	}

	public void setFileNameWithExt(String fileNameWithExt) {
		this.fileNameWithExt = fileNameWithExt;
	}

	public boolean isActivityLocked() {
		return isActivityLocked;
	}

	public void setActivityLocked(boolean activityLocked) {
		isActivityLocked = activityLocked;
	}

	public String getLockActivityIds() {
		return lockActivityIds;
	}

	public void setLockActivityIds(String lockActivityIds) {
		this.lockActivityIds = lockActivityIds;
	}

	public PFLocationTreeVO getPfLocationTreeDetail() {
		return pfLocationTreeDetail;
	}

	public void setPfLocationTreeDetail(PFLocationTreeVO pfLocationTreeDetail) {
		this.pfLocationTreeDetail = pfLocationTreeDetail;
	}

	public InCompleteTaskVO getInCompleteTask() {
		return inCompleteTask;
	}

	public void setInCompleteTask(InCompleteTaskVO inCompleteTask) {
		this.inCompleteTask = inCompleteTask;
	}

	public boolean isPFLocationTree() {
		return isPFLocationTree;
	}

	public void setIsPFLocationTree(boolean isPFLocationTree) {
		this.isPFLocationTree = isPFLocationTree;
	}
	public String getFolder_title() {
		return folder_title;
	}
	public void setFolder_title(String folder_title) {
		this.folder_title = folder_title;
	}
	public String getPermission_value() {
		return permission_value;
	}
	public void setPermission_value(String permission_value) {
		this.permission_value = permission_value;
	}
	/**
	 * Returns the live raw list, not a copy, so callers adding to it change this record.
	 */
	public ArrayList getChild_folders() {return child_folders;	}
	public void setChild_folders(ArrayList child_folders) {	this.child_folders = child_folders;	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	/**
	 * Declared here among the accessors but public like the fields at the top; getFolderPath
	 * returns it unchanged.
	 */
	public String folderPath;
	public String getFolderPath() {
		return folderPath;
	}
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
	public String getBaseFilePath() {
		return baseFilePath;
	}
	public void setBaseFilePath(String baseFilePath) {
		this.baseFilePath = baseFilePath;
	}
	public String getSysLocation() {
		return sysLocation;
	}
	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getHfolderId() {
		return hfolderId;
	}
	public void setHfolderId(String hfolderId) {
		this.hfolderId = hfolderId;
	}
	public String getFolderPublishPrivateRevPref() {
		return folderPublishPrivateRevPref;
	}

	public void setFolderPublishPrivateRevPref(String folderPublishPrivateRevPref) {
		this.folderPublishPrivateRevPref = folderPublishPrivateRevPref;
	}

	public Integer getClonedFolderId() {
		return clonedFolderId;
	}

	public void setClonedFolderId(Integer clonedFolderId) {
		this.clonedFolderId = clonedFolderId;
	}

	public Integer getChildFolderId() {
		return childFolderId;
	}

	public void setChildFolderId(Integer childFolderId) {
		this.childFolderId = childFolderId;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public boolean isHasSubFolder() {
		return hasSubFolder;
	}

	public void setHasSubFolder(boolean hasSubFolder) {
		this.hasSubFolder = hasSubFolder;
	}

	public boolean isFavourite() {
		return isFavourite;
	}

	public void setFavourite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}

	public String getFetchRuleId() {
		return fetchRuleId;
	}

	public void setFetchRuleId(String fetchRuleId) {
		this.fetchRuleId = fetchRuleId;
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

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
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

	public String getStrFolderId() {
		return strFolderId;
	}

	public void setStrFolderId(String strFolderId) {
		this.strFolderId = strFolderId;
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


	/**
	 * Declared mid-class with its accessors right after; it is not tied to isPublic, so both flags
	 * can be true at once.
	 */
	private boolean isPrivate;

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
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

	/**
	 * Returns the stored list itself, so the nested folder tree can be grown in place by adding
	 * child records to it.
	 */
	public List<FilesFolderListVO> getChildfolderTreeVOList() {
		return childfolderTreeVOList;
	}

	public void setChildfolderTreeVOList(List<FilesFolderListVO> childfolderTreeVOList) {
		this.childfolderTreeVOList = childfolderTreeVOList;
	}

	public void setHasAssocForms(boolean hasAssocForms) {
		this.hasAssocForms = hasAssocForms;
	}

	public boolean isLink() {
		return isLink;
	}

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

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

	public List<ActionVO> getActions() {
		return actions;
	}

	public void setActions(List<ActionVO> actions) {
		this.actions = actions;
	}

	public boolean isHasOnlineViewerSupport() {
		return hasOnlineViewerSupport;
	}

	public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport) {
		this.hasOnlineViewerSupport = hasOnlineViewerSupport;
	}

	public int getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(int documentTypeId) {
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
	 * Boxed, so it returns null when never set.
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

	public String getIsDistributed() {
		return isDistributed;
	}

	public void setIsDistributed(String isDistributed) {
		this.isDistributed = isDistributed;
	}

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

	public long getPubishTimeInMS() {
		return pubishTimeInMS;
	}

	public void setPubishTimeInMS(long pubishTimeInMS) {
		this.pubishTimeInMS = pubishTimeInMS;
	}

	public List<ActionVO> getActionVO() {
		return ActionVO;
	}

	public void setActionVO(List<ActionVO> actionVO) {
		ActionVO = actionVO;
	}

	public String getStatusChangeUserId() {
		return statusChangeUserId;
	}

	public void setStatusChangeUserId(String statusChangeUserId) {
		this.statusChangeUserId = statusChangeUserId;
	}

	public String getStatusUpdateDate() {
		return statusUpdateDate;
	}

	public void setStatusUpdateDate(String statusUpdateDate) {
		this.statusUpdateDate = statusUpdateDate;
	}

	public String getStatusChangeUserName() {
		return statusChangeUserName;
	}

	public void setStatusChangeUserName(String statusChangeUserName) {
		this.statusChangeUserName = statusChangeUserName;
	}

	public String getStatusChangeUserPic() {
		return statusChangeUserPic;
	}

	public void setStatusChangeUserPic(String statusChangeUserPic) {
		this.statusChangeUserPic = statusChangeUserPic;
	}

	public String getStatusChangeUserEmail() {
		return statusChangeUserEmail;
	}

	public void setStatusChangeUserEmail(String statusChangeUserEmail) {
		this.statusChangeUserEmail = statusChangeUserEmail;
	}

	public String getStatusChangeUserOrg() {
		return statusChangeUserOrg;
	}

	public void setStatusChangeUserOrg(String statusChangeUserOrg) {
		this.statusChangeUserOrg = statusChangeUserOrg;
	}

	public String getPublisherEmail() {
		return publisherEmail;
	}

	public void setPublisherEmail(String publisherEmail) {
		this.publisherEmail = publisherEmail;
	}

	public boolean isCanAccessHistory() {
		return canAccessHistory;
	}

	public void setCanAccessHistory(boolean canAccessHistory) {
		this.canAccessHistory = canAccessHistory;
	}

	/**
	 * Because the backing field is transient, this returns null on an instance restored from Java
	 * serialization until the map is set again.
	 */
	public HashMap<String, ArrayList<FolderDetailsVO>> getFolderDetailsListMap() {
		return folderDetailsListMap;
	}

	public void setFolderDetailsListMap(HashMap<String, ArrayList<FolderDetailsVO>> folderDetailsListMap) {
		this.folderDetailsListMap = folderDetailsListMap;
	}

	public HashMap<String, ArrayList<DocumentDetailsVO>> getDocumentDetailsListMap() {
		return documentDetailsListMap;
	}

	public void setDocumentDetailsListMap(HashMap<String, ArrayList<DocumentDetailsVO>> documentDetailsListMap) {
		this.documentDetailsListMap = documentDetailsListMap;
	}

	public boolean isMarkOffline() {
		return isMarkOffline;
	}

	public void setIsMarkOffline(boolean isMarkOffline) {
		this.isMarkOffline = isMarkOffline;
	}

	public boolean isCanRemoveOffline() {
		return canRemoveOffline;
	}

	public void setCanRemoveOffline(boolean canRemoveOffline) {
		this.canRemoveOffline = canRemoveOffline;
	}

	public String getLastSyncStatus() {
		return lastSyncStatus;
	}

	public void setLastSyncStatus(String lastSyncStatus) {
		this.lastSyncStatus = lastSyncStatus;
	}

	public boolean isWatching() {
		return isWatching;
	}

	public void setWatching(boolean isWatching) {
		this.isWatching = isWatching;
	}

	public boolean isAvailableOffline() {
		return isAvailableOffline;
	}

	public void setAvailableOffline(boolean isAvailableOffline) {
		this.isAvailableOffline = isAvailableOffline;
	}

	public boolean isOfflinePdfAvailable() {
		return isOfflinePdfAvailable;
	}

	public void setOfflinePdfAvailable(boolean isOfflinePdfAvailable) {
		this.isOfflinePdfAvailable = isOfflinePdfAvailable;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isFromQualityTab() {
		return isFromQualityTab;
	}

	public void setFromQualityTab(boolean fromQualityTab) {
		isFromQualityTab = fromQualityTab;
	}

	/**
	 * Fixed version id for Java serialization; keeping it unchanged lets streams written before a
	 * compatible field change still deserialize, while changing it makes those streams fail with
	 * InvalidClassException.
	 */
	static final long serialVersionUID = -3196460218299346426L;

	/**
	 * For example, sorting records with documentId "9", documentId "10", only folderId "4", and no
	 * ids yields "10", "9", folder "4", then the id-less record, since String.compareTo puts "10"
	 * before "9" character by character.
	 */
	@Override
    public int compareTo(FilesFolderListVO another) {
        // Records with a documentId sort first, then those with only a folderId, then those with
        // neither. The argument must be non-null, since its getters are called directly. Ids are
        // compared whole, with no "$$" split.
        if (this.documentId != null) {
            // A non-null documentId against a null one returns -1 here, before String.compareTo is
            // reached, since that call would throw NullPointerException on a null argument.
            if (another.getDocumentId() == null)
                return -1;
            else
                return this.documentId.compareTo(another.getDocumentId());
        } else if (this.folderId != null) {
            // Reached only when this.documentId is null; the other object's documentId only decides
            // which group it sorts in.
            if (another.getDocumentId() != null)
                return 1;
            else if (another.getFolderId() == null)
                return -1;
            else
                return this.folderId.compareTo(another.getFolderId());
        } else
            return (another.getDocumentId() != null || another.getFolderId() != null) ? 1 : 0;

    }

	// Ids are compared only up to the first "$$" separator.
	@Override
	public boolean equals(Object object) {
		// Identity check first, so an object compared with itself is equal even when both ids are
		// null, where the branches below would give false.
		if (this == object)
			return true;
		boolean sameSame = false;
		// Unchecked cast: an argument of another class throws ClassCastException, and a null
		// argument reaches the getter calls below and throws NullPointerException unless this
		// record has neither id.
		FilesFolderListVO filesFolderListVO = (FilesFolderListVO) object;
		// When this record has a documentId but the other does not, control falls to the folderId
		// branch, so a document record can equal a folder record whose folderId matches.
		if (this.documentId != null && filesFolderListVO.getDocumentId() != null) {
			// split takes a regular expression, hence the escaped dollars; "12$$3" and "12$$7"
			// both give "12" at index 0, and an id without "$$" is compared whole.
			sameSame = this.documentId.split("\\$\\$")[0].equals(filesFolderListVO.getDocumentId().split("\\$\\$")[0]);
		} else if (this.folderId != null && filesFolderListVO.getFolderId() != null){
			sameSame = this.folderId.split("\\$\\$")[0].equals(filesFolderListVO.getFolderId().split("\\$\\$")[0]);
		}
		// Stays false unless both sides carry the same kind of id, except for an object compared
		// with itself.
		return sameSame;
	}

	// Equal records may differ in documentId or folderId (see equals), so all share one hash.
	@Override
	public int hashCode() {
		// Every instance hashes to 0, so in a HashMap or HashSet all records land in one bucket
		// and lookups must tell them apart by equals, slowing as the collection grows.
		return 0;
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing FilesFolderListVO and is
	 * created as outer.new InCompleteTask(); it does not implement Serializable.
	 */
	public class InCompleteTask{
		/**
		 * Package-private counters starting at 0; the setters accept any int, negatives included.
		 */
		int overdueTask;
		int withInWeekTask;
		int afterWeekTask;

		public int getOverdueTask() {
			return overdueTask;
		}

		public void setOverdueTask(int overdueTask) {
			this.overdueTask = overdueTask;
		}

		public int getWithInWeekTask() {
			return withInWeekTask;
		}

		public void setWithInWeekTask(int withInWeekTask) {
			this.withInWeekTask = withInWeekTask;
		}

		public int getAfterWeekTask() {
			return afterWeekTask;
		}

		public void setAfterWeekTask(int afterWeekTask) {
			this.afterWeekTask = afterWeekTask;
		}
	}
}
