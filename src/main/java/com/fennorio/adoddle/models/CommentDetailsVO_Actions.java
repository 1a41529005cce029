/*
 * Holds one comment record together with its author, project, document revision, association and
 * action data as plain mutable fields, each read and written through a matching getter and setter
 * with no checks or conversion. Every setter stores its argument as is, so list setters keep the
 * caller's list object and getters hand that same object back, and changes made through either
 * side are seen by both. Counts such as noOfActions and noOfMessages are stored on their own and
 * are never computed from the lists here. Two separate ActionVO lists exist, actions and ActionVO,
 * each with its own accessor pair.
 */
package com.fennorio.adoddle.models;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so after construction every String, List and
 * Integer field is null, every int is 0 and every boolean is false until its setter runs.
 */
public class CommentDetailsVO_Actions {
    private String code;
    private String userID;
    private String title;
    private String commId;
    private String firstName;
    private String lastName;
    private String orgName;
    private String projectId;
    private String projectName;
    private String image;
    private String originator;
    private String originatorDisplayName;
    /**
     * Reached through getActions and setActions only; it is a different list from the ActionVO
     * field further down, and filling one leaves the other null.
     */
    private List<ActionVO> actions;
    private String updated;
    private boolean hasAttachments;
    private String attachmentImageName;
    private boolean hasAssocations;
    /**
     * The accessors for this flag are isDraft and setDraft, so under JavaBeans naming the property
     * is draft rather than isDraft; the same pattern holds for isPrivate and isDocumentActive.
     */
    private boolean isDraft;
    /**
     * Stored apart from the actions list: setting the list does not update this count and setting
     * the count does not resize the list, so callers that change one must set the other.
     */
    private int noOfActions;

    private String revisionId;
    private String docRef;
    private String docTitle;
    /**
     * An int that reads 0 when never set, while revisionNum beside it is a free-form String;
     * nothing here relates the two.
     */
    private int issueNo;
    private String revisionNum;
    private String uploadFilename;
    private String documentFolderPath;
    private String publisher;
    private String publishDate;
    /**
     * A plain count kept as given; no message list in this class is tied to it.
     */
    private int noOfMessages;

    /**
     * These ids are kept as Strings, so no numeric parsing or range check happens when they are
     * set.
     */
    private String parentMsgId;
    private String commentMsgId;
    private String commentTypeId;
    private String orgId;
    private String folderId;
    private String msgTypeId;

    private String typeImage;
    private String docType;
    private String docTypeId;
    private boolean hasOnlineViewerSupport;
    private String viewerId;

    private String commentDate;

    private String duration;
    private String commentDetail;
    private boolean isPrivate;
    private boolean hasMarkup;

    /**
     * Each id list is null until its setter runs, and an empty list is stored as empty rather than
     * replaced by null, so callers iterating these must handle the null case.
     */
    private List<Integer> assocFileIds;
    private List<Integer> assocFormIds;
    private List<Integer> assocCommentIds;
    private List<Integer> distUserIds;
    private String modelId;

    /**
     * The only boxed numeric field: unlike the int fields it can be null, which is its value until
     * setDcId is called.
     */
    private Integer dcId;
    private String toolTip;
    private boolean isDocumentActive;
    /**
     * A second ActionVO list, distinct from actions above; the field shares its name with the
     * element type, so inside setActionVO the bare name ActionVO on the left of the assignment
     * refers to this field.
     */
    private List<ActionVO> ActionVO;
    private String actionName;
    private String actionTime;
    private String oriCommentTitle;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getOriginatorDisplayName() {
        return originatorDisplayName;
    }

    public void setOriginatorDisplayName(String originatorDisplayName) {
        this.originatorDisplayName = originatorDisplayName;
    }

    /**
     * Returns the stored list object itself, so adding or removing entries through the result
     * changes this record's actions directly.
     */
    public List<ActionVO> getActions() {
        return actions;
    }

    public void setActions(List<ActionVO> actions) {
        this.actions = actions;
    }

    public int getNoOfActions() {
        return noOfActions;
    }

    /**
     * Sets only the count and leaves the actions list untouched, so a value of 3 with an empty
     * list is accepted as is.
     */
    public void setNoOfActions(int noOfActions) {
        this.noOfActions = noOfActions;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public boolean isHasAssocations() {
        return hasAssocations;
    }

    public void setHasAssocations(boolean hasAssocations) {
        this.hasAssocations = hasAssocations;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public String getAttachmentImageName() {
        return attachmentImageName;
    }

    public void setAttachmentImageName(String attachmentImageName) {
        this.attachmentImageName = attachmentImageName;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public String getDocRef() {
        return docRef;
    }

    public void setDocRef(String docRef) {
        this.docRef = docRef;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public int getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(int issueNo) {
        this.issueNo = issueNo;
    }

    public String getRevisionNum() {
        return revisionNum;
    }

    public void setRevisionNum(String revisionNum) {
        this.revisionNum = revisionNum;
    }

    public String getUploadFilename() {
        return uploadFilename;
    }

    public void setUploadFilename(String uploadFilename) {
        this.uploadFilename = uploadFilename;
    }

    public String getDocumentFolderPath() {
        return documentFolderPath;
    }

    public void setDocumentFolderPath(String documentFolderPath) {
        this.documentFolderPath = documentFolderPath;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCommentMsgId() {
        return commentMsgId;
    }

    public void setCommentMsgId(String commentMsgId) {
        this.commentMsgId = commentMsgId;
    }

    public String getParentMsgId() {
        return parentMsgId;
    }

    public void setParentMsgId(String parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public String getCommentTypeId() {
        return commentTypeId;
    }

    public void setCommentTypeId(String commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public int getNoOfMessages() {
        return noOfMessages;
    }

    public void setNoOfMessages(int noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getMsgTypeId() {
        return msgTypeId;
    }

    public void setMsgTypeId(String msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(String docTypeId) {
        this.docTypeId = docTypeId;
    }

    public boolean isHasOnlineViewerSupport() {
        return hasOnlineViewerSupport;
    }

    public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport) {
        this.hasOnlineViewerSupport = hasOnlineViewerSupport;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCommentDetail() {
        return commentDetail;
    }

    public void setCommentDetail(String commentDetail) {
        this.commentDetail = commentDetail;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * The parameter is named aPrivate, so the unqualified isPrivate on the left resolves to the
     * field and no this prefix is needed.
     */
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isHasMarkup() {
        return hasMarkup;
    }

    public void setHasMarkup(boolean hasMarkup) {
        this.hasMarkup = hasMarkup;
    }

    /**
     * Returns the stored list reference, or null if none was set; no defensive copy is made.
     */
    public List<Integer> getAssocFileIds() {
        return assocFileIds;
    }

    public void setAssocFileIds(List<Integer> assocFileIds) {
        this.assocFileIds = assocFileIds;
    }

    public List<Integer> getAssocFormIds() {
        return assocFormIds;
    }

    public void setAssocFormIds(List<Integer> assocFormIds) {
        this.assocFormIds = assocFormIds;
    }

    public List<Integer> getAssocCommentIds() {
        return assocCommentIds;
    }

    public void setAssocCommentIds(List<Integer> assocCommentIds) {
        this.assocCommentIds = assocCommentIds;
    }

    public List<Integer> getDistUserIds() {
        return distUserIds;
    }

    /**
     * Keeps the caller's list, so later edits the caller makes to that list show up in this
     * record.
     */
    public void setDistUserIds(List<Integer> distUserIds) {
        this.distUserIds = distUserIds;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException
     * when dcId was never set.
     */
    public Integer getDcId() {
        return dcId;
    }

    public void setDcId(Integer dcId) {
        this.dcId = dcId;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public boolean isDocumentActive() {
        return isDocumentActive;
    }

    /**
     * As with setPrivate, the parameter name differs from the field, so the bare isDocumentActive
     * assigns the field.
     */
    public void setDocumentActive(boolean documentActive) {
        isDocumentActive = documentActive;
    }

    public List<ActionVO> getActionVO() {
        return ActionVO;
    }

    /**
     * Writes the ActionVO field, not actions; getActions will not see a list set here.
     */
    public void setActionVO(List<ActionVO> actionVO) {
        ActionVO = actionVO;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public String getOriCommentTitle() {
        return oriCommentTitle;
    }

    public void setOriCommentTitle(String oriCommentTitle) {
        this.oriCommentTitle = oriCommentTitle;
    }
}
