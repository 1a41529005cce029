/*
 * Carries one form or message row, merging form metadata, message codes, trading-partner and
 * attribute values, image names and two lists of ActionVO. Apart from three points, members are
 * plain fields with matching get and set accessors. The three points are: setCommId also writes
 * formId, formId has no setter of its own, and status is written by setStatusText. The two action
 * lists, actionVo and actions, hold independent references. No method reads another field, so
 * setters can be called in any order.
 */
package com.fennorio.adoddle.models;

import java.util.List;

public class AppsAndProcurementDetailsVO {
	/**
	 * dcId, buyerId and supplierId are free-form strings; nothing here checks them against each
	 * other or against userID.
	 */
	private String dcId;
	private String buyerId;
	private String supplierId;
	private String attributeName;
	private String attributeValue;
	/**
	 * toccEmail and fromEmail hold whatever text the caller sets; no format check happens here.
	 */
	private String toccEmail;
	private String fromEmail;
	private String srcTradPartner;
	private String dstTradPartner;
	private String projectName;
	
	/**
	 * msgCode, msgTypeCode and msgTypeId are independent strings, and none is derived from another
	 * here.
	 */
	private String msgCode;
	private String msgTypeCode;
	
	private String msgTypeId;
	private String msgOriginatorId; 
	
	/**
	 * hasAssocations and formHasAssocAttach are independent flags, and hasAttachments further down
	 * is a third one. Setting one leaves the others as they were.
	 */
	private boolean hasAssocations;
	private boolean formHasAssocAttach;
	/**
	 * userID is a primitive int, unlike the string ids around it, so it reads 0 until set.
	 */
	private int userID;
	private String formCreationDate;
	
	private String commId;
	private String formTypeName;
	private String formGroupName;
	private int project_APD_folder_id;
	
	
	public String getFormGroupName() {
		return formGroupName;
	}
	public void setFormGroupName(String formGroupName) {
		this.formGroupName = formGroupName;
	}
	public String getFormTypeName() {
		return formTypeName;
	}
	public void setFormTypeName(String formTypeName) {
		this.formTypeName = formTypeName;
	}
	public String getCommId() {
		return commId;
	}
	public void setCommId(String commId) {
		this.commId = commId;
		// This second write ties formId to commId, so getFormId returns the last value passed
		// here, null included. Without it formId would stay null, because nothing else in the
		// class writes it.
		this.formId = commId;
	}
	public String getFormCreationDate() {
		return formCreationDate;
	}
	public void setFormCreationDate(String formCreationDate) {
		this.formCreationDate = formCreationDate;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public boolean isHasAssocations() {
		return hasAssocations;
	}
	public void setHasAssocations(boolean hasAssocations) {
		this.hasAssocations = hasAssocations;
	}
	public boolean isFormHasAssocAttach() {
		return formHasAssocAttach;
	}
	public void setFormHasAssocAttach(boolean formHasAssocAttach) {
		this.formHasAssocAttach = formHasAssocAttach;
	}
	public String getMsgTypeId() {
		return msgTypeId;
	}
	public void setMsgTypeId(String msgTypeId) {
		this.msgTypeId = msgTypeId;
	}
	public String getMsgOriginatorId() {
		return msgOriginatorId;
	}
	public void setMsgOriginatorId(String msgOriginatorId) {
		this.msgOriginatorId = msgOriginatorId;
	}
	public String getMsgTypeCode() {
		return msgTypeCode;
	}
	public void setMsgTypeCode(String msgTypeCode) {
		this.msgTypeCode = msgTypeCode;
	}
	public String getMsgCode() {
		return msgCode;
	}
	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getSrcTradPartner() {
		return srcTradPartner;
	}
	public void setSrcTradPartner(String srcTradPartner) {
		this.srcTradPartner = srcTradPartner;
	}
	public String getDstTradPartner() {
		return dstTradPartner;
	}
	public void setDstTradPartner(String dstTradPartner) {
		this.dstTradPartner = dstTradPartner;
	}
	public String getToccEmail() {
		return toccEmail;
	}
	public void setToccEmail(String toccEmail) {
		this.toccEmail = toccEmail;
	}
	public String getFromEmail() {
		return fromEmail;
	}
	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getDcId() {
		return dcId;
	}
	public void setDcId(String dcId) {
		this.dcId = dcId;
	}
	public String getBuyerId() {
		return buyerId;
	}
	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}
	public String getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}
	/**
	 * actionName and actionTime are single strings kept apart from the per-action values inside
	 * actionVo and actions; no method derives one from the other.
	 */
	private String actionName;
	public String getActionTime() {
		return actionTime;
	}
	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}
	/**
	 * Stored and returned by reference, so later changes the caller makes to the list show through
	 * getActionVo; the same holds for actions.
	 */
	private List<ActionVO> actionVo;
	public List<ActionVO> getActionVo() {
		return actionVo;
	}
	public void setActionVo(List<ActionVO> actionVo) {
		this.actionVo = actionVo;
	}
	private String actionTime;
	
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	/**
	 * id, formId, msgId and commId are separate strings; only commId and formId are linked,
	 * through setCommId.
	 */
	private String  id;
	private String  title;
	private String  originator;
	/**
	 * A second ActionVO list, independent of actionVo; filling one does not fill the other.
	 */
	private List<ActionVO> actions;
	private String updated;
	private String mlId;
	/**
	 * Within this class it is written only by setCommId.
	 */
	private String formId;
	private String docType;
	private String appType;
	/**
	 * statusId and status are separate fields; setting the text leaves the id unchanged, and the
	 * reverse also holds.
	 */
	private String statusId;
	private String status;
	/**
	 * attachmentImageName, originatorImage, messageTypeImageName and thumbImgUrl hold text as
	 * given; nothing here builds or checks them.
	 */
	private String attachmentImageName;
	private String originatorImage;
	private String originatorDisplayName;
	private String projectId;
	private boolean directInvoice;
	private String directInvoiceImage;
	private String thumbImgUrl;
	private String messageTypeImageName;
	private String firstName;
	private String lastName;
	private String orgName;
	private String messageType;
	/**
	 * Read through isDraft() and written through setDraft(boolean).
	 */
	private boolean isDraft;
	private boolean hasAttachments;
	private String code;
	private String formTypeId;
	private String msgId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOriginator() {
		return originator;
	}
	public void setOriginator(String originator) {
		this.originator = originator;
	}
	public List<ActionVO> getActions() {
		return actions;
	}
	public void setActions(List<ActionVO> actions) {
		this.actions = actions;
	}
	public String getUpdated() {
		return updated;
	}
	public void setUpdated(String updated) {
		this.updated = updated;
	}
	public String getMlId() {
		return mlId;
	}
	public void setMlId(String mlId) {
		this.mlId = mlId;
	}
	public String getFormId() {
		return formId;
	}
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getStatusId() {
		return statusId;
	}
	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Writes the status field that getStatus reads. There is no setStatus method, so code
	 * expecting one must call this instead.
	 */
	public void setStatusText(String status) {
		this.status = status;
	}
	public String getAttachmentImageName() {
		return attachmentImageName;
	}
	public void setAttachmentImageName(String attachmentImageName) {
		this.attachmentImageName = attachmentImageName;
	}
	public String getOriginatorImage() {
		return originatorImage;
	}
	public void setOriginatorImage(String originatorImage) {
		this.originatorImage = originatorImage;
	}
	public String getOriginatorDisplayName() {
		return originatorDisplayName;
	}
	public void setOriginatorDisplayName(String originatorDisplayName) {
		this.originatorDisplayName = originatorDisplayName;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	/**
	 * directInvoice and directInvoiceImage are set independently; the flag neither chooses nor
	 * clears the image name.
	 */
	public boolean isDirectInvoice() {
		return directInvoice;
	}
	public void setDirectInvoice(boolean directInvoice) {
		this.directInvoice = directInvoice;
	}
	public String getDirectInvoiceImage() {
		return directInvoiceImage;
	}
	public void setDirectInvoiceImage(String directInvoiceImage) {
		this.directInvoiceImage = directInvoiceImage;
	}
	public String getThumbImgUrl() {
		return thumbImgUrl;
	}
	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}
	public String getMessageTypeImageName() {
		return messageTypeImageName;
	}
	public void setMessageTypeImageName(String messageTypeImageName) {
		this.messageTypeImageName = messageTypeImageName;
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
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public boolean isDraft() {
		return isDraft;
	}
	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFormTypeId() {
		return formTypeId;
	}
	public void setFormTypeId(String formTypeId) {
		this.formTypeId = formTypeId;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * Returns 0 until setProject_APD_folder_id is called, since the field is a primitive int.
	 */
	public int getProject_APD_folder_id() {
		return project_APD_folder_id;
	}
	public void setProject_APD_folder_id(int project_APD_folder_id) {
		this.project_APD_folder_id = project_APD_folder_id;
	}
}
