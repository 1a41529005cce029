package com.fennorio.adoddle.models;

import java.util.List;
import java.util.Map;

/**
 * This class used for documents including files and links.
 */
public class DocumentDetailsVO_Actions {

    /**
     * Returned by the static getSerialVersionUID at the end of the class. The class declares no
     * Serializable interface, so this value is only reported and Java serialization does not check
     * it here.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boolean fields named isX, like this one, get accessors isX() and setX(). JavaBeans
     * introspection therefore calls the property "latest", while a mapper that reads fields
     * directly uses "isLatest".
     */
    private boolean isLatest;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getActions, and null stays null.
     */
    private List<ActionVO> actions;
    private String fileType;
    private String description;
    private boolean hasAttachment;
    private boolean hasMarkup;
    private String thumbImgUrl;
    /**
     * Checkout state lives in several independent fields: this flag, chkStatusImgName,
     * date_checked_out, checkout_username, checkout_orgname and checkOutUserId. No setter updates
     * any of the others, so whoever fills the object keeps them consistent.
     */
    private boolean checkOutStatus;
    private boolean hasComment;
    /**
     * The image names for the checkout, comment and attachment indicators are set separately from
     * checkOutStatus, hasComment and hasAttachment. Setting a flag leaves its image name as it
     * was.
     */
    private String chkStatusImgName;
    private String commentImgName;
    private String attachmentImgName;
    private String status;
    /**
     * notificationLink and externalAccessLink are stored exactly as given. Neither setter checks
     * or builds a link.
     */
    private String notificationLink;
    private String drawingSeries;
    private String revisionNum;
    private String docRef;
    /**
     * isLink and linkType are independent. setLink does not clear linkType, and setLinkType
     * accepts any string, null included, whatever isLink holds.
     */
    private boolean isLink ;
    private String linkType;
    private String revisionId;
    /**
     * fileName, uploadFilename and title are held apart and never copied into each other.
     */
    private String fileName;
    private boolean isActive;
    private String issueNo;
    private String poiId;
    private String purposeOfIssue;
    /**
     * The size is kept as text. Nothing here parses it, so any numeric check or conversion happens
     * where it is read.
     */
    private String fileSize;
    /**
     * publishDate and pubishTimeInMS are stored separately and never derived from each other.
     * Updating one leaves the other unchanged.
     */
    private String publishDate;
    /**
     * Each key maps to a list of values. The map is stored by reference and is separate from the
     * documentAttributes string; no setter keeps the two in step.
     */
    private Map<String,List<String>> attributes;
    private boolean hasAssocForms;
    /**
     * strRevisionId and strDocumentId sit beside revisionId and documentId with no link between
     * them. Each setter changes only its own field.
     */
    private String strRevisionId;
    private String strDocumentId;
    private String uploadFilename;
    /**
     * dcId is an Integer and stays null until setDcId runs. Unboxing getDcId into an int before
     * then throws NullPointerException.
     */
    private Integer dcId;
    private String bimModelId;
    private String revisionNotes;
    private String assignedBy;
    private String recipientName;
    /**
     * The underscores carry into getDate_checked_out and the other accessors, so the bean property
     * names keep them too. Renaming a field without its accessors splits the two names.
     */
    private String date_checked_out;
    private String checkout_username;
    private String checkout_orgname;
    private String documentTypeId;
    /**
     * getUserID and setUserID keep the capital D, so the bean property is "userID".
     */
    private String userID;
    private String lockActivityIds;
    /**
     * This flag and lockActivityIds are set independently. setActivityLocked neither reads nor
     * changes the id string.
     */
    private boolean isActivityLocked;

    public String getLockActivityIds() {
        return lockActivityIds;
    }

    public void setLockActivityIds(String lockActivityIds) {
        this.lockActivityIds = lockActivityIds;
    }

    /**
     * The method shares its name with the field, which Java allows. Introspection reports the
     * property as "activityLocked".
     */
    public boolean isActivityLocked() {
        return isActivityLocked;
    }

    public void setActivityLocked(boolean activityLocked) {
        isActivityLocked = activityLocked;
    }

    private String assocFormImgName;
    private String documentAttributes;
    private String documentFolderPath;
    private String externalAccessLink;
    private boolean hasOnlineViewerSupport;
    private String checkOutUserId;
    /**
     * isLock, checkOutStatus and isActivityLocked are three separate flags. None of their setters
     * touches the others.
     */
    private boolean isLock;
    private String permissionvalue;
    private String documentId;
    private String strFolderId;
    /**
     * Primitive booleans such as isPrivate read false until set. An object that was never filled
     * therefore looks like a non-private, inactive, unlocked, non-link file.
     */
    private boolean isPrivate;
    /**
     * The publisher is described by several fields set one at a time: publisher, publisherId,
     * strPublisherId, publisherFname, publisherLname, publisherImage, publisherOrgName and
     * publisherOrgId. No setter derives one of them from another.
     */
    private String publisher;
    private String publisherId;
    private String strPublisherId;
    private String publisherOrgName;
    private String publisherOrgId;
    /**
     * strProjectId and projectId are separate strings, as are strFolderId and folderId. Each
     * setter writes only its own field.
     */
    private String strProjectId;
    private String projectId;
    private String projectName;
    private String folderId;
    private String authorUserId;
    private String docStatusId;
    /**
     * The accessors keep this spelling, so the bean property is "pubishTimeInMS". As a primitive
     * long it reads 0 until set, which cannot be told apart from an explicit 0.
     */
    private long pubishTimeInMS;
    private String viewerId;
    private String publisherFname;
    private String publisherLname;
    private String publisherImage;
    /**
     * isXref and hasXref are separate flags with separate accessors. Setting one never changes the
     * other.
     */
    private boolean isXref;
    private boolean isExternal;
    private boolean hasXref;
    /**
     * Unlike the other is-prefixed fields, this one is a String. Its accessors are therefore
     * getIsDistributed and setIsDistributed, and it can be null.
     */
    private String isDistributed;
    /**
     * isEntireDocDeactivated is independent of isActive. setActive does not change it, and
     * setEntireDocDeactivated does not change isActive.
     */
    private boolean isEntireDocDeactivated;
    private String actionName;
    /**
     * The accessors drop the prefix, as isUserFolderAdmin() and setUserFolderAdmin(), so
     * introspection names the property "userFolderAdmin".
     */
    private boolean isUserFolderAdmin;

    /**
     * The matching setDcId sits further down. Both read and write the same nullable Integer.
     */
    public Integer getDcId() {
        return dcId;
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

    public String getStrDocumentId() {
        return strDocumentId;
    }
    /**
     * @param strDocumentId the strDocumentId to set
     */
    public void setStrDocumentId(String strDocumentId) {
        this.strDocumentId = strDocumentId;
    }
    /**
     * @return the uploadFilename
     */
    public String getUploadFilename() {
        return uploadFilename;
    }
    /**
     * @param uploadFilename the uploadFilename to set
     */
    public void setUploadFilename(String uploadFilename) {
        this.uploadFilename = uploadFilename;
    }
    /**
     * @return the poiId
     */
    public String getPoiId() {
        return poiId;
    }
    /**
     * @param poiId the poiId to set
     */
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPurposeOfIssue() {
        return purposeOfIssue;
    }

    public void setPurposeOfIssue(String purposeOfIssue) {
        this.purposeOfIssue = purposeOfIssue;
    }

    /**
     * @return the revisionId
     */
    public String getRevisionId() {
        return revisionId;
    }
    /**
     * @param revisionId the revisionId to set
     */
    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }
    /**
     * @return the issueNo
     */
    public String getIssueNo() {
        return issueNo;
    }
    /**
     * @param issueNo the issueNo to set
     */
    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }
    /**
     * @return the publisher
     * @uml.property  name="publisher"
     */
    public String getPublisher() {
        return publisher;
    }
    /**
     * @param publisher
     * @uml.property  name="publisher"
     */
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

    /**
     * @return the publisherId
     * @uml.property  name="publisherId"
     */
    public String getPublisherId() {
        return publisherId;
    }
    /**
     * @param publisherId
     * @uml.property  name="publisherId"
     */
    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getStrPublisherId() {
        return strPublisherId;
    }

    public void setStrPublisherId(String strPublisherId) {
        this.strPublisherId = strPublisherId;
    }

    /**
     * @return the publisherOrgName
     * @uml.property  name="publisherOrgName"
     */
    public String getPublisherOrgName() {
        return publisherOrgName;
    }
    /**
     * @param publisherOrgName
     * @uml.property  name="publisherOrgName"
     */
    public void setPublisherOrgName(String publisherOrgName) {
        this.publisherOrgName = publisherOrgName;
    }
    /**
     * @return the publisherOrgId
     * @uml.property  name="publisherOrgId"
     */
    public String getPublisherOrgId() {
        return publisherOrgId;
    }
    /**
     * @param publisherOrgId
     * @uml.property  name="publisherOrgId"
     */
    public void setPublisherOrgId(String publisherOrgId) {
        this.publisherOrgId = publisherOrgId;
    }
    public List<ActionVO> getActions() {
        return actions;
    }
    public void setActions(List<ActionVO> actions) {
        this.actions = actions;
    }
    /**
     * @return the revisionNum
     * @uml.property  name="revisionNum"
     */
    public String getRevisionNum() {
        return revisionNum;
    }
    /**
     * @param revisionNum
     * @uml.property  name="revisionNum"
     */
    public void setRevisionNum(String revisionNum) {
        this.revisionNum = revisionNum;
    }

    /**
     * @return the strRevisionId
     * @uml.property  name="strRevisionId"
     */
    public String getStrRevisionId() {
        return strRevisionId;
    }
    /**
     * @param strRevisionId
     * @uml.property  name="strRevisionId"
     */
    public void setStrRevisionId(String strRevisionId) {
        this.strRevisionId = strRevisionId;
    }
    /**
     * @return the publishDate
     * @uml.property  name="publishDate"
     */
    public String getPublishDate() {
        return publishDate;
    }
    /**
     * @param publishDate
     * @uml.property  name="publishDate"
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
    /**
     * @return the docRef
     * @uml.property  name="docRef"
     */
    public String getDocRef() {
        return docRef;
    }
    /**
     * @param docRef
     * @uml.property  name="docRef"
     */
    public void setDocRef(String docRef) {
        this.docRef = docRef;
    }

    /**
     * @return the status
     * @uml.property  name="status"
     */
    public String getStatus() {
        return status;
    }
    /**
     * @param status
     * @uml.property  name="status"
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the fileName
     * @uml.property  name="fileName"
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName
     * @uml.property  name="fileName"
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * @return the documentId
     * @uml.property  name="documentId"
     */
    public String getDocumentId() {
        return documentId;
    }
    /**
     * @param documentId
     * @uml.property  name="documentId"
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    /**
     * @return the documentFolderPath
     * @uml.property  name="documentFolderPath"
     */
    public String getDocumentFolderPath() {
        return documentFolderPath;
    }
    /**
     * @param documentFolderPath
     * @uml.property  name="documentFolderPath"
     */
    public void setDocumentFolderPath(String documentFolderPath) {
        this.documentFolderPath = documentFolderPath;
    }
    /**
     * @return the isLink
     * @uml.property  name="isLink"
     */
    public boolean isLink() {
        return isLink;
    }
    /**
     * @param isLink
     * @uml.property  name="isLink"
     */
    public void setLink(boolean isLink) {
        this.isLink = isLink;
    }
    /**
     * @return the isPrivate
     * @uml.property  name="isPrivate"
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * @param isPrivate
     * @uml.property  name="isPrivate"
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public long getPubishTimeInMS() {
        return pubishTimeInMS;
    }

    public void setPubishTimeInMS(long pubishTimeInMS) {
        this.pubishTimeInMS = pubishTimeInMS;
    }

    /**
     * @return the isActive
     * @uml.property  name="isActive"
     */
    public boolean isActive() {
        return isActive;
    }
    /**
     * @param isActive
     * @uml.property  name="isActive"
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
    /**
     * @return the hasComment
     * @uml.property  name="hasComment"
     */
    public boolean isHasComment() {
        return hasComment;
    }
    /**
     * @param hasComment
     * @uml.property  name="hasComment"
     */
    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }
    /**
     * @return the hasMarkup
     * @uml.property  name="hasMarkup"
     */
    public boolean isHasMarkup() {
        return hasMarkup;
    }
    /**
     * @param hasMarkup
     * @uml.property  name="hasMarkup"
     */
    public void setHasMarkup(boolean hasMarkup) {
        this.hasMarkup = hasMarkup;
    }

    /**
     * @return the folderId
     * @uml.property  name="folderId"
     */
    public String getFolderId() {
        return folderId;
    }
    /**
     * @param folderId
     * @uml.property  name="folderId"
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getStrFolderId() {
        return strFolderId;
    }

    public void setStrFolderId(String strFolderId) {
        this.strFolderId = strFolderId;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(String authorUserId) {
        this.authorUserId = authorUserId;
    }

    /**
     * @return the isLock
     * @uml.property  name="isLock"
     */
    public boolean isLock() {
        return isLock;
    }
    /**
     * @param isLock
     * @uml.property  name="isLock"
     */
    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }
    /**
     * @return the permissionvalue
     * @uml.property  name="permissionvalue"
     */
    public String getPermissionvalue() {
        return permissionvalue;
    }
    /**
     * @param permissionvalue
     * @uml.property  name="permissionvalue"
     */
    public void setPermissionvalue(String permissionvalue) {
        this.permissionvalue = permissionvalue;
    }
    /**
     * @param dcId
     * @uml.property  name="dcId"
     */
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

    /**
     * @return the checkOutStatus
     * @uml.property  name="checkOutStatus"
     */
    public boolean isCheckOutStatus() {
        return checkOutStatus;
    }
    /**
     * @param checkOutStatus
     * @uml.property  name="checkOutStatus"
     */
    public void setCheckOutStatus(boolean checkOutStatus) {
        this.checkOutStatus = checkOutStatus;
    }

    /**
     * @return  the hasAssocForms
     * @uml.property  name="HasAssocForms"
     */
    public boolean isHasAssocForms(){
        return hasAssocForms;
    }

    /**
     * @param hasAssocForms
     * @uml.property  name="hasAssocForms"
     */
    public void setHasAssocForms(boolean hasAssocForms){
        this.hasAssocForms = hasAssocForms;
    }
    /**
     *
     * @return linkType
     * @uml.property  name="linkType"
     */
    public String getLinkType() {
        return linkType;
    }
    /**
     *
     * @param linkType
     * @uml.property  name="linkType"
     */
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

    public void setAssocFormImgName(String assocFormImgName){
        this.assocFormImgName = assocFormImgName;
    }


    public Map<String, List<String>> getAttributes() {
        return  attributes;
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

    public void setRevisionNotes(String revisionNotes){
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

    /**
     *
     *
     * Gets the Online Viewer flag
     *
     * @return boolean
     */
    public boolean isHasOnlineViewerSupport()
    {
        return hasOnlineViewerSupport;
    }

    /**
     *
     * Sets the Online Viewer flag
     *
     * @param hasOnlineViewerSupport
     */
    public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport)
    {
        this.hasOnlineViewerSupport = hasOnlineViewerSupport;
    }

    /**
     * @return the documentTypeId
     */
    public String getDocumentTypeId() {
        return documentTypeId;
    }

    /**
     * @param documentTypeId the documentTypeId to set
     */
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

    /**
     * Gets the Xref flag for a file
     *
     * @return boolean
     */
    public boolean isXref() {
        return isXref;
    }

    /**
     * Sets the Xref flag for a file
     *
     * @param xref
     */
    public void setXref(boolean xref) {
        isXref = xref;
    }

    /**
     * Gets the external flag for a file
     *
     * @return boolean
     */
    public boolean isExternal() {
        return isExternal;
    }

    /**
     * Sets the external flag for a file
     *
     * @param external
     */
    public void setExternal(boolean external) {
        this.isExternal = external;
    }

    /**
     * Gets the has-Xref flag for a file
     *
     * @return boolean
     */
    public boolean isHasXref() {
        return hasXref;
    }

    /**
     * Sets the has-Xref flag for a file
     *
     * @param hasXref
     */
    public void setHasXref(boolean hasXref) {
        this.hasXref = hasXref;
    }

    /**
     * Gets the User Admin flag for a file
     *
     * @return boolean
     */
    public boolean isUserFolderAdmin() {
        return isUserFolderAdmin;
    }

    /**
     * Sets the User Admin flag for a file
     *
     * @param userFolderAdmin
     */
    public void setUserFolderAdmin(boolean userFolderAdmin) {
        this.isUserFolderAdmin = userFolderAdmin;
    }

    /**
     * Get the Activity Entire Doc Deactivated flag for a file
     *
     * @return boolean
     */
    public boolean isEntireDocDeactivated() {
        return isEntireDocDeactivated;
    }

    /**
     * Set the Activity Entire Doc Deactivated flag for a file
     *
     * @param entireDocDeactivated
     */
    public void setEntireDocDeactivated(boolean entireDocDeactivated) {
        this.isEntireDocDeactivated = entireDocDeactivated;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Get isDistributed for a document
     *
     * @return String
     */
    public String getIsDistributed() {
        return isDistributed;
    }

    /**
     * Set isDistributed for a document
     *
     * @param isDistributed
     */
    public void setIsDistributed(String isDistributed) {
        this.isDistributed = isDistributed;
    }

    /**
     * Gets the viewerId
     *
     * @return String
     */
    public String getViewerId() {
        return viewerId;
    }

    /**
     * Sets the viewerId
     *
     * @param viewerId
     */
    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    /**
     * @return the userID
     * @uml.property  name="userID"
     */
    public String getUserID() {
        return userID;
    }
    /**
     * @param userID
     * @uml.property  name="userID"
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * This field used for folder and document title
     *
     */
    private String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns whatever description holds, null included. String concatenation prints "null", but
     * callers that use the result directly must allow for null. Two documents with the same
     * description print the same.
     */
    @Override
    public String toString() {
        return getDescription();
    }
    /**
     * Static, so it returns 1L with no instance needed.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }




}
