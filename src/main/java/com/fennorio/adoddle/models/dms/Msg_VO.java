/*
 * Holds one message record as a serializable bag of values, with no logic beyond storing and
 * returning what callers put in. Most fields are public and also have a matching getter and
 * setter, so code may read or write either way and both reach the same storage. Two fields are
 * private and reachable only through their accessors. Several similar-looking pairs, such as msgID
 * and msgId, are separate fields that nothing keeps in step, so a value written to one never
 * appears in the other. Nothing is validated, so any field may be null, or zero or false for
 * primitives, until a caller sets it.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.ActionVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes older serialized instances fail to deserialize.
 * Serializing an instance also succeeds only if every object reachable from its list and
 * collection fields is serializable too.
 */
public class Msg_VO implements Serializable
{
	/**
	 * Separate from the actions list below even though both hold ActionVO; filling one leaves the
	 * other untouched, so callers must read the list their producer filled.
	 */
	public ArrayList<ActionVO> msgActions;
	/**
	 * These three counts are stored values and are never worked out from msgActions or actions
	 * here; replacing a list leaves them as they were unless the caller also updates them.
	 */
	public int totalActions;
	public int totalOverDueActions;
	public int totalInCompleteActions;
	/**
	 * Read through isSelected() and written through setIsSelected(); the getter and setter names
	 * do not follow the same pattern, so code that matches accessors by name should be checked
	 * against both.
	 */
	public boolean isSelected;
	/**
	 * The only field given a starting value: a new instance reports -1 from getIndent() until
	 * setIndent() is called, so code that reads it must expect -1 rather than 0 when nothing was
	 * set.
	 */
	public int indent = -1;
	public boolean isUser;
	public String projectId;
	public String formID;
	public String hyperlink;
	public String folderID;
	public String action_id;
	public String instance_group_id;
	public String use_controller;
	public String form_originator_user_id;
	public String responders_collaborate;
	public String recipient_id;
	public String dist_list_id;
	public String form_controller_user_id;
	public String viewedStatus;
	public String form_type_id;
	public String workpackages;
	public String assoc_doc;
	public String assoc_form;
	public String attach_files;
	public String hasAttach_report;
	public String action_time_report;
	public String xmlData;
	public String sHTML;
	/**
	 * Kept apart from the boolean has_attach field; setting one does not update the other, so the
	 * two can disagree.
	 */
	public String stringHas_attach;
	public String notificationLinkId;
	/**
	 * A primitive, so it reads false by default on a new instance rather than null.
	 */
	public boolean hasViewAccess;
	/**
	 * Private, so it can be reached only through getAttachments and setAttachments; it is null
	 * until set.
	 */
	private ArrayList<DocumentVO> attachments;
	/**
	 * Private and reachable only through its accessors; it is a separate value from
	 * msgCreationDate, msgCreatedDate and the Timestamp msgCreateDate, and none of these is
	 * derived from another.
	 */
	private String offlineMsgCreationDate;
	/**
	 * Public, yet also exposed through getMsgCreationDate and setMsgCreationDate; both paths touch
	 * this same field.
	 */
	public String msgCreationDate;
	public String msgCreatedDate;
	/**
	 * Boolean wrappers rather than primitives, so each can hold null as well as true or false;
	 * unboxing a null here into a boolean throws NullPointerException.
	 */
	public Boolean viewAlwaysDocAssociation;
	public Boolean viewAlwaysFormAssociation;
	public boolean canViewDraftMsg;
	public boolean canViewOwnorgPrivateForms;

	/**
	 * Returns the stored list itself, with no copy, so changes a caller makes to the returned list
	 * show up in this object, and the list is null if never set.
	 */
	public ArrayList<DocumentVO> getAttachments() {
		return attachments;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list by the caller also
	 * change what this object holds.
	 */
	public void setAttachments(ArrayList<DocumentVO> attachments) {
		this.attachments = attachments;
	}

	/**
	 * A different field from msgId further down; each has its own accessors, and nothing here
	 * copies one into the other.
	 */
	public String msgID;
	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String parentMsgID;
	public String getParentMsgID() {
		return parentMsgID;
	}

	public void setParentMsgID(String parentMsgID) {
		this.parentMsgID = parentMsgID;
	}

	public String issueDate;
	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String issueDateTime;
	public String getIssueDateTime() {
		return issueDateTime;
	}

	public void setIssueDateTime(String issueDateTime) {
		this.issueDateTime = issueDateTime;
	}

	public String status;
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String msgOriginatorDisplayName;
	public String getMsgOriginatorDisplayName() {
		return msgOriginatorDisplayName;
	}

	public void setMsgOriginatorDisplayName(String msgOriginatorDisplayName) {
		this.msgOriginatorDisplayName = msgOriginatorDisplayName;
	}

	/**
	 * Independent of msgActions above; see the note there.
	 */
	public ArrayList<ActionVO> actions;
	public ArrayList<ActionVO> getActions() {
		return actions;
	}

	public void setActions(ArrayList<ActionVO> actions) {
		this.actions = actions;
	}

	public String msgOriginatorDisplayOrgName;
	public String getMsgOriginatorDisplayOrgName() {
		return msgOriginatorDisplayOrgName;
	}
	
	public void setMsgOriginatorDisplayOrgName(String msgOriginatorDisplayOrgName) {
		this.msgOriginatorDisplayOrgName = msgOriginatorDisplayOrgName;
	}

	public String msgDisplayID;
	public String getMsgDisplayID() {
		return msgDisplayID;
	}

	public void setMsgDisplayID(String msgDisplayID) {
		this.msgDisplayID = msgDisplayID;
	}

	public String msgText;
	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String msgName;
	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public String msgType;
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String msgRespondByDate;
	public String getMsgRespondByDate() {
		return msgRespondByDate;
	}

	public void setMsgRespondByDate(String msgRespondByDate) {
		this.msgRespondByDate = msgRespondByDate;
	}

	public String msg_form_id;
	public String getMsg_form_id() {
		return msg_form_id;
	}

	public void setMsg_form_id(String msg_form_id) {
		this.msg_form_id = msg_form_id;
	}

	/**
	 * The text form is kept apart from the Integer msgNum below; nothing here converts between
	 * them, so they can disagree.
	 */
	public String strMsgNum;
	public String getStrMsgNum() {
		return strMsgNum;
	}

	public void setStrMsgNum(String strMsgNum) {
		this.strMsgNum = strMsgNum;
	}

	/**
	 * A boxed Integer, so it may be null; unboxing it without a check throws NullPointerException.
	 */
	public Integer msgNum;
	public Integer getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(Integer msgNum) {
		this.msgNum = msgNum;
	}

	public String initials;
	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String actionDisplayName;
	public String getActionDisplayName() {
		return actionDisplayName;
	}

	public void setActionDisplayName(String actionDisplayName) {
		this.actionDisplayName = actionDisplayName;
	}

	public String actionCompletionDate;
	public String getActionCompletionDate() {
		return actionCompletionDate;
	}

	public void setActionCompletionDate(String actionCompletionDate) {
		this.actionCompletionDate = actionCompletionDate;
	}

	public String actionDueByDate;
	public String getActionDueByDate() {
		return actionDueByDate;
	}

	public void setActionDueByDate(String actionDueByDate) {
		this.actionDueByDate = actionDueByDate;
	}

	/**
	 * Primitive flags read false on a fresh instance, so false cannot be told apart from never
	 * having been set.
	 */
	public boolean actionComplete;
	public boolean isActionComplete() {
		return actionComplete;
	}

	public void setActionComplete(boolean actionComplete) {
		this.actionComplete = actionComplete;
	}

	public boolean actionCleared;
	public boolean isActionCleared() {
		return actionCleared;
	}

	public void setActionCleared(boolean actionCleared) {
		this.actionCleared = actionCleared;
	}

	/**
	 * A boxed Long that stays null until set; it is stored as given and never worked out from the
	 * date fields.
	 */
	public Long daysRemaining;
	public Long getDaysRemaining() {
		return daysRemaining;
	}

	public void setDaysRemaining(Long daysRemaining) {
		this.daysRemaining = daysRemaining;
	}

	/**
	 * Unlike stringHas_attach, this is a primitive and reads false until set.
	 */
	public boolean has_attach;
	public boolean isHas_attach() {
		return has_attach;
	}

	public void setHas_attach(boolean has_attach) {
		this.has_attach = has_attach;
	}

	/**
	 * A separate field from statusID further down; each has its own accessors, and they are not
	 * linked.
	 */
	public Integer status_id;
	public Integer getStatus_id() {
		return status_id;
	}

	public void setStatus_id(Integer status_id) {
		this.status_id = status_id;
	}

	/**
	 * Separate from originatoUserID further down and from form_originator_user_id; each keeps its
	 * own value.
	 */
	public String originator_user_id;
	public String getOriginator_user_id() {
		return originator_user_id;
	}

	public void setOriginator_user_id(String originator_user_id) {
		this.originator_user_id = originator_user_id;
	}

	/**
	 * Accessors for the public msgCreationDate declared near the top, placed here among the other
	 * accessors.
	 */
	public String getMsgCreationDate() {
		return msgCreationDate;
	}

	public void setMsgCreationDate(String msgCreationDate) {
		this.msgCreationDate = msgCreationDate;
	}

	public Integer statusID;
	public Integer getStatusID() {
		return statusID;
	}

	public void setStatusID(Integer statusID) {
		this.statusID = statusID;
	}

	public String originatoUserID;
	public String getOriginatoUserID() {
		return originatoUserID;
	}

	public void setOriginatoUserID(String originatoUserID) {
		this.originatoUserID = originatoUserID;
	}

	public String msgTypeID;
	public String getMsgTypeID() {
		return msgTypeID;
	}

	public void setMsgTypeID(String msgTypeID) {
		this.msgTypeID = msgTypeID;
	}

	public String getFormID() {
		return formID;
	}

	public void setFormID(String formID) {
		this.formID = formID;
	}

	public String getFolderID() {
		return folderID;
	}

	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public String user_ref;
	public String getUser_ref() {
		return user_ref;
	}

	public void setUser_ref(String user_ref) {
		this.user_ref = user_ref;
	}

	public String getUse_controller() {
		return use_controller;
	}

	public void setUse_controller(String use_controller) {
		this.use_controller = use_controller;
	}

	public String getForm_originator_user_id() {
		return form_originator_user_id;
	}

	public void setForm_originator_user_id(String form_originator_user_id) {
		this.form_originator_user_id = form_originator_user_id;
	}

	public String getResponders_collaborate() {
		return responders_collaborate;
	}

	public void setResponders_collaborate(String responders_collaborate) {
		this.responders_collaborate = responders_collaborate;
	}

	public String getRecipient_id() {
		return recipient_id;
	}

	public void setRecipient_id(String recipient_id) {
		this.recipient_id = recipient_id;
	}

	public String getDist_list_id() {
		return dist_list_id;
	}

	public void setDist_list_id(String dist_list_id) {
		this.dist_list_id = dist_list_id;
	}

	public String getForm_controller_user_id() {
		return form_controller_user_id;
	}

	public void setForm_controller_user_id(String form_controller_user_id) {
		this.form_controller_user_id = form_controller_user_id;
	}

	public String getViewedStatus() {
		return viewedStatus;
	}

	public void setViewedStatus(String viewedStatus) {
		this.viewedStatus = viewedStatus;
	}

	public String getAction_id() {
		return action_id;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	/**
	 * Getter for the isUser field, paired with setIsUser.
	 */
	public boolean isUser() {
		return isUser;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public String getForm_type_id() {
		return form_type_id;
	}

	public void setForm_type_id(String form_type_id) {
		this.form_type_id = form_type_id;
	}

	public ArrayList<ActionVO> getMsgActions() {
		return msgActions;
	}

	public void setMsgActions(ArrayList<ActionVO> msgActions) {
		this.msgActions = msgActions;
	}

	public int getTotalActions() {
		return totalActions;
	}

	public void setTotalActions(int totalActions) {
		this.totalActions = totalActions;
	}

	public int getTotalOverDueActions() {
		return totalOverDueActions;
	}

	public void setTotalOverDueActions(int totalOverDueActions) {
		this.totalOverDueActions = totalOverDueActions;
	}

	public int getTotalInCompleteActions() {
		return totalInCompleteActions;
	}

	public void setTotalInCompleteActions(int totalInCompleteActions) {
		this.totalInCompleteActions = totalInCompleteActions;
	}

	/**
	 * A raw ArrayList with no element type, so the compiler checks nothing on insert and readers
	 * must cast each element themselves, which can fail with ClassCastException.
	 */
	public ArrayList enhancedFormVOList;
	public ArrayList getEnhancedFormVOList() {
		return enhancedFormVOList;
	}

	public void setEnhancedFormVOList(ArrayList enhancedFormVOList) {
		this.enhancedFormVOList = enhancedFormVOList;
	}

	public String contentLable;
	public String getContentLable() {
		return contentLable;
	}

	public void setContentLable(String contentLable) {
		this.contentLable = contentLable;
	}

	/**
	 * Also a raw type; the same casting rule applies to elements read from it.
	 */
	public Collection staticText;
	public Collection getStaticText() {
		return staticText;
	}

	public void setStaticText(Collection staticText) {
		this.staticText = staticText;
	}

	public String recepientOrgId;
	public String getRecepientOrgId() {
		return recepientOrgId;
	}

	public void setRecepientOrgId(String recepientOrgId) {
		this.recepientOrgId = recepientOrgId;
	}

	public String originatorOrgId;
	public String getOriginatorOrgId() {
		return originatorOrgId;
	}

	public void setOriginatorOrgId(String originatorOrgId) {
		this.originatorOrgId = originatorOrgId;
	}


	/**
	 * Nullable Boolean, so it can hold true, false or null.
	 */
	public Boolean is_form_public;
	public Boolean getIs_form_public() {
		return is_form_public;
	}

	public void setIs_form_public(Boolean is_form_public) {
		this.is_form_public = is_form_public;
	}

	/**
	 * The field this reads is declared after its accessors; Java allows this because field
	 * declaration order does not matter to methods.
	 */
	public Boolean getIs_in_dist_list() {
		return is_in_dist_list;
	}


	public void setIs_in_dist_list(Boolean is_in_dist_list) {
		this.is_in_dist_list = is_in_dist_list;
	}

	/**
	 * Nullable like is_form_public, so it can hold true, false or null.
	 */
	public Boolean is_in_dist_list;

	public String getInstance_group_id() {
		return instance_group_id;
	}

	public void setInstance_group_id(String instance_group_id) {
		this.instance_group_id = instance_group_id;
	}

	public String getMsgCreatedDate() {
		return msgCreatedDate;
	}

	public void setMsgCreatedDate(String msgCreatedDate) {
		this.msgCreatedDate = msgCreatedDate;
	}

	public String msgOriginatorFullDisplayName;
	public String getMsgOriginatorFullDisplayName() {
		return msgOriginatorFullDisplayName;
	}

	public void setMsgOriginatorFullDisplayName(
			String msgOriginatorFullDisplayName) {
		this.msgOriginatorFullDisplayName = msgOriginatorFullDisplayName;
	}

	/**
	 * A primitive int, so it reads 0 when unset, while the proxy user and org name fields read
	 * null.
	 */
	public int originatorProxyUserID;
	public int getOriginatorProxyUserID() {
		return originatorProxyUserID;
	}

	public void setOriginatorProxyUserID(int originatorProxyUserID) {
		this.originatorProxyUserID = originatorProxyUserID;
	}

	public String originatorProxyUserName;
	public String getOriginatorProxyUserName() {
		return originatorProxyUserName;
	}

	public void setOriginatorProxyUserName(String originatorProxyUserName) {
		this.originatorProxyUserName = originatorProxyUserName;
	}

	public String originatorProxyOrgName;
	public String getOriginatorProxyOrgName() {
		return originatorProxyOrgName;
	}

	public void setOriginatorProxyOrgName(String originatorProxyOrgName) {
		this.originatorProxyOrgName = originatorProxyOrgName;
	}

	/**
	 * Reads originatorUserTypeID, which is declared further down, after msgCreateDate.
	 */
	public String getOriginatorUserTypeID() {
		return originatorUserTypeID;
	}

	public void setOriginatorUserTypeID(String originatorUserTypeID) {
		this.originatorUserTypeID = originatorUserTypeID;
	}

	/**
	 * java.sql.Timestamp is mutable and the getter returns the stored instance itself, so changing
	 * the returned object changes this record's value.
	 */
	public Timestamp msgCreateDate;
	public Timestamp getMsgCreateDate() {
		return msgCreateDate;
	}

	public void setMsgCreateDate(Timestamp msgCreateDate) {
		this.msgCreateDate = msgCreateDate;
	}

	public String originatorUserTypeID;

	/**
	 * One of four separate content strings; each is set and read alone, and nothing here joins or
	 * splits them.
	 */
	public String msg_content;
	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String msg_content1;
	public String getMsg_content1() {
		return msg_content1;
	}

	public void setMsg_content1(String msg_content1) {
		this.msg_content1 = msg_content1;
	}

	public String msg_content2;
	public String getMsg_content2() {
		return msg_content2;
	}

	public void setMsg_content2(String msg_content2) {
		this.msg_content2 = msg_content2;
	}

	/**
	 * The last of the four content strings; it is independent of the other three.
	 */
	public String msg_content3;
	
	public String getMsg_content3() {
		return msg_content3;
	}

	public void setMsg_content3(String msg_content3) {
		this.msg_content3 = msg_content3;
	}

	public String getAssoc_doc() {
		return assoc_doc;
	}

	public void setAssoc_doc(String assoc_doc) {
		this.assoc_doc = assoc_doc;
	}

	public String getAssoc_form() {
		return assoc_form;
	}
	
	public void setAssoc_form(String assoc_form) {
		this.assoc_form = assoc_form;
	}

	public String getWorkpackages() {
		return workpackages;
	}

	public void setWorkpackages(String workpackages) {
		this.workpackages = workpackages;
	}

	public String getAttach_files() {
		return attach_files;
	}

	public void setAttach_files(String attach_files) {
		this.attach_files = attach_files;
	}

	public boolean isHasViewAccess() {
		return hasViewAccess;
	}

	public void setHasViewAccess(boolean hasViewAccess) {
		this.hasViewAccess = hasViewAccess;
	}

	public String getHasAttach_report() {
		return hasAttach_report;
	}

	public void setHasAttach_report(String hasAttach_report) {
		this.hasAttach_report = hasAttach_report;
	}

	public String getAction_time_report() {
		return action_time_report;
	}

	public void setAction_time_report(String action_time_report) {
		this.action_time_report = action_time_report;
	}

	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	/**
	 * Accessor names follow the field sHTML exactly, giving getsHTML and setsHTML.
	 */
	public String getsHTML() {
		return sHTML;
	}

	public void setsHTML(String sHTML) {
		this.sHTML = sHTML;
	}

	public String msgOriginatorImage;
	public String getMsgOriginatorImage() {
		return msgOriginatorImage;
	}

	public void setMsgOriginatorImage(String msgOriginatorImage) {
		this.msgOriginatorImage = msgOriginatorImage;
	}

	/**
	 * Returns the text form, which is stored apart from the boolean from isHas_attach.
	 */
	public String getStringHas_attach() {
		return stringHas_attach;
	}

	public void setStringHas_attach(String stringHas_attach) {
		this.stringHas_attach = stringHas_attach;
	}

	public String getNotificationLinkId() {
		return notificationLinkId;
	}

	public void setNotificationLinkId(String notificationLinkId) {
		this.notificationLinkId = notificationLinkId;
	}
		
	public boolean isCanViewDraftMsg() {
		return canViewDraftMsg;
	}

	public void setCanViewDraftMsg(boolean canViewDraftMsg) {
		this.canViewDraftMsg = canViewDraftMsg;
	}

	public boolean isCanViewOwnorgPrivateForms() {
		return canViewOwnorgPrivateForms;
	}

	public void setCanViewOwnorgPrivateForms(boolean canViewOwnorgPrivateForms) {
		this.canViewOwnorgPrivateForms = canViewOwnorgPrivateForms;
	}

	public Boolean getViewAlwaysDocAssociation() {
		return viewAlwaysDocAssociation;
	}

	public void setViewAlwaysDocAssociation(Boolean viewAlwaysDocAssociation) {
		this.viewAlwaysDocAssociation = viewAlwaysDocAssociation;
	}

	public Boolean getViewAlwaysFormAssociation() {
		return viewAlwaysFormAssociation;
	}

	public void setViewAlwaysFormAssociation(Boolean viewAlwaysFormAssociation) {
		this.viewAlwaysFormAssociation = viewAlwaysFormAssociation;
	}


	/**
	 * Nullable Boolean, kept apart from is_in_dist_list.
	 */
	public Boolean is_in_parent_msg_dist_list;
	public Boolean getIs_in_parent_msg_dist_list() {
		return is_in_parent_msg_dist_list;
	}

	public void setIs_in_parent_msg_dist_list(Boolean is_in_parent_msg_dist_list) {
		this.is_in_parent_msg_dist_list = is_in_parent_msg_dist_list;
	}
	

	/**
	 * The field and its getter share the name isAutoSavedDraft; Java allows this because fields
	 * and methods live in separate namespaces.
	 */
	public boolean isAutoSavedDraft;
	public boolean isAutoSavedDraft() {
		return isAutoSavedDraft;
	}

	public void setIsAutoSavedDraft(boolean isAutoSavedDraft) {
		this.isAutoSavedDraft = isAutoSavedDraft;
	}
	
	public String editORIDraftMsgId;
	public String getEditORIDraftMsgId() {
		return editORIDraftMsgId;
	}

	public void setEditORIDraftMsgId(String editORIDraftMsgId) {
		this.editORIDraftMsgId = editORIDraftMsgId;
	}

	public String editOriMsgTitle;
	public String getEditOriMsgTitle() {
		return editOriMsgTitle;
	}

	public void setEditOriMsgTitle(String editOriMsgTitle) {
		this.editOriMsgTitle = editOriMsgTitle;
	}
	
	public String formTitle;
	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}
	
	public String formCode;
	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}
	
	public String formStatusName;
	public String getFormStatusName() {
		return formStatusName;
	}
	public void setFormStatusName(String formStatusName) {
		this.formStatusName = formStatusName;
	}

	/**
	 * Stored apart from msgID above; a caller reading getMsgId() does not see a value set through
	 * setMsgID(), or the reverse.
	 */
	public String msgId;
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}	
	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	
	/**
	 * Boxed Integer, so it is null until set.
	 */
	public Integer dcId;
	public Integer getDcId() {
		return dcId;
	}

	public void setDcId(Integer dcId) {
		this.dcId = dcId;
	}
	/**
	 * Shares its name with its getter, as isAutoSavedDraft does, and reads false until set.
	 */
	public boolean isForInfoIncomplete;

	public boolean isForInfoIncomplete() {
		return isForInfoIncomplete;
	}

	public void setIsForInfoIncomplete(boolean isForInfoIncomplete) {
		this.isForInfoIncomplete = isForInfoIncomplete;
	}
	/**
	 * Stored apart from msgType and msgTypeID; nothing here derives one from another.
	 */
	public String msgTypeCode;

	/**
	 * Only way to read the private offline creation date; it is null until
	 * setOfflineMsgCreationDate is called.
	 */
	public String getOfflineMsgCreationDate() {
		return offlineMsgCreationDate;
	}

	public void setOfflineMsgCreationDate(String offlineMsgCreationDate) {
		this.offlineMsgCreationDate = offlineMsgCreationDate;
	}

	public String getMsgTypeCode() {
		return msgTypeCode;
	}

	public void setMsgTypeCode(String msgTypeCode) {
		this.msgTypeCode = msgTypeCode;
	}
	/**
	 * Independent of msgTypeCode and msgDisplayID; it is null until set through setMsgCode.
	 */
	public String msgCode;

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
}
