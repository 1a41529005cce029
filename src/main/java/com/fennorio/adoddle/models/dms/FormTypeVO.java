/*
 * Holds the settings of one form type as many public fields of boxed, primitive and String type,
 * and lets callers copy, compare and hash an instance. clone copies every field into a fresh
 * instance by plain assignment. equals compares a fixed set of fields, then a second set only when
 * both sides carry the same non-null login user. hashCode mixes four fields that equals always
 * checks, and printID renders the identifying trio for messages. No method changes state, so calls
 * may come in any order, but any new field has to be wired into clone, and into equals if it
 * should affect comparison.
 */
package com.fennorio.adoddle.models.dms;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no writeObject or readObject of its own and no transient field, so
 * every field, including the blockedUsers list, goes into the serialized form.
 */
public class FormTypeVO implements Serializable {

	/**
	 * Boxed, so null means unset: equals treats two nulls as a match, and hashCode maps null to 0.
	 * Together with formTypeName, code and projectId it forms the whole hash input.
	 */
	public Integer formTypeID;
    /**
     * Primitive counters start at 0. clone copies createdMsgCount, draft_count and draftMsgId, but
     * neither equals nor hashCode reads them, so two instances differing only in these counts are
     * equal.
     */
    public int createdMsgCount;
    public int draft_count;
    public int draftMsgId;
    public String formTypeName;
    public String code;
    /**
     * Boxed Boolean flags have three states, true, false and null, and a fresh instance leaves
     * them null. equals treats null as different from Boolean.FALSE, so an unset flag never
     * matches an explicit false.
     */
    public Boolean use_controller;
    public Boolean response_allowed;
	public Integer default_action;
	public Boolean allow_forwarding;
	public Boolean allow_distribution_after_creation;
	public Boolean allow_distribution_originator;
	public Boolean allow_distribution_recipients;
	public Boolean allow_forward_originator;
	public Boolean allow_forward_recipients;
	public Boolean responders_collaborate;
	public Boolean continue_discussion;
	public Boolean public_message;
	public Boolean hide_orgs_and_users;
	public Boolean has_hyperlink;
	public Boolean allow_attachments;
	public Boolean allow_attributes;
	public Boolean allow_comment_associations;
	public Boolean allow_doc_associates;
	public Boolean allow_form_associations;
	public Boolean associations_extend_doc_issue;
    public Boolean ctrl_change_status;
    public Boolean browsable_attachment_folder;
    public Boolean has_overall_status;
    public Boolean orig_can_close;
    public Boolean orig_change_status;
    public Integer form_type_group_id;
    public Integer parent_formtype_id;
    public Boolean is_public;
    public Integer instance_group_id;
    public Boolean is_instance;
    public Boolean is_active;
    public String signatureBox;
    public Boolean upload_logo;
    public Boolean is_default;
    public String xsnFile;
    public String xmlData;
    public Integer templateType;
    public Integer responsePattern;
    public String fixedFieldIds;
    public String displayFileName;
    public String displayXslFileName;
    public String viewIds;
    /**
     * Read by neither equals nor hashCode. clone hands the copy the same List object, so a change
     * made to the list through either instance shows in both.
     */
    public List<Integer> blockedUsers;
    public int mandatoryDistribution;
	public boolean responseFromAll;
	public int subTemplateType;
	public Boolean user_ref;
	public boolean integrateExchange;
	public boolean allowEditingORI;
	public boolean allowImportExcelInEditORI;
	public boolean isOverwriteExcelInEditORI;
	public boolean enableECatalague;
	/**
	 * allowWorkspaceLink through spellCheckPrefs are compared only inside the login-user gate of
	 * equals, so they decide equality only between instances that hold the same loginUserId.
	 */
	public Boolean allowWorkspaceLink;
	public Integer linkedWorkspaceProjectId;
	public String linkedWorkspaceProjectName;
	public int createFormsLimit;
	public String spellCheckPrefs;
	/**
	 * Starts as false rather than null, unlike the other Boolean fields. clone copies it, but
	 * equals ignores it.
	 */
	public Boolean isMobile=false;
	public Boolean allowImportForm;
	
	public String formGroupName;
	public String projectName;
	/**
	 * Defaults to -1, so an instance that never had a project set still hashes and compares on
	 * that value. equals checks it outside the login-user gate.
	 */
	public int projectId=-1;
	public int clonedFormTypeId;
	public String appBuilderFormIDCode;
	/**
	 * Copied by clone but never compared, as are projectName, xslFileName, allowImportForm and
	 * dataCenterId, so instances that differ only in these are equal.
	 */
	public String aSessionId;
	public String xslFileName;
	/**
	 * Gates the second stage of equals. Two distinct instances are equal only if both hold the
	 * same non-null value here, whatever their other fields.
	 */
	public Integer loginUserId;
	public int createFormsLimitLevel;
	public int restrictChangeFormStatus;
	public int enableDraftResponses;
	public int dataCenterId;
	public int infojetServerVersion;
	
    /**
     * Every field from here down to downloadImage is compared only in the gated stage of equals,
     * after both loginUserId values are found non-null and numerically equal.
     */
    public Boolean isDistributionFromGroupOnly;
    public Boolean isAutoCreateOnStatusChange;
    public int docAssociationType;
    public String viewFieldIdsData;
    public Boolean view_always_doc_association;
    public Boolean view_always_form_association;
    public Boolean auto_publish_to_folder;
    public String default_folder_path;
    public String default_folder_id;
    public int isFormAvailableOffline;
    public Boolean allow_reopening_form;
    public int allowExternalAccess;
    public int embedFormContentInEmail;
    public int canReplyViaEmail;
    public int externalUsersOnly;
    public String formActionEmailSubject;
    public Boolean show_responses;
	public int appTypeId;
	public String appTypeName; 
	public int allowViewAssociation;
	public String strInstanceGroupId;
	public String formTypeGroupName;
	public String status;

	public String tooltipSrcEdit;
	public String tooltipSrcDownload;
	public String editFormImage;
	public String downloadImage; 
			
	/**
	 * Builds a short identifying string from three fields only. String concatenation renders null
	 * as the text null, so this cannot throw on unset fields. For formTypeID 12, name Site Diary
	 * and code SD it returns formTypeID=12, formTypeName=Site Diary, code=SD.
	 */
	public String printID() {
		return "formTypeID=" + formTypeID + ", " +
				"formTypeName=" + formTypeName + ", " +
			   "code=" + code;
	}

	
	/**
	 * Builds a new instance field by field, without super.clone, so only the fields assigned below
	 * reach the copy. Every declared field is assigned, so a copy equals its source when
	 * loginUserId is set. Any new field has to be added here to survive a copy.
	 */
	public Object clone() {
		
		// Uses the no-argument constructor, so projectId and isMobile first take their defaults of
		// -1 and false and are then overwritten from this instance.
		FormTypeVO c = new FormTypeVO();
		// Boxed and String fields are copied as references. Integer, Boolean and String are
		// immutable, so sharing them cannot let a change on one instance reach the other, unlike
		// the blockedUsers list.
		c.formTypeID = this.formTypeID;
		c.createdMsgCount = this.createdMsgCount;
		c.draft_count = this.draft_count;
		c.draftMsgId = this.draftMsgId;
		c.formTypeName = this.formTypeName;
		c.code = this.code;
	    c.use_controller = this.use_controller;
	    c.response_allowed = this.response_allowed;
	    c.default_action = this.default_action;
	    c.allow_forwarding = this.allow_forwarding;
	    c.allow_distribution_after_creation = this.allow_distribution_after_creation;
	    c.allow_distribution_originator = this.allow_distribution_originator;
	    c.allow_distribution_recipients = this.allow_distribution_recipients;
	    c.allow_forward_originator = this.allow_forward_originator;
	    c.allow_forward_recipients = this.allow_forward_recipients;
	    c.responders_collaborate = this.responders_collaborate;
	    c.continue_discussion = this.continue_discussion;
	    c.hide_orgs_and_users = this.hide_orgs_and_users;
	    c.has_hyperlink = this.has_hyperlink;
	    c.allow_attachments = this.allow_attachments;
	    c.allow_doc_associates = this.allow_doc_associates;
	    c.allow_form_associations = this.allow_form_associations;
	    c.allow_attributes = this.allow_attributes;
	    c.associations_extend_doc_issue = this.associations_extend_doc_issue;
	    c.public_message = this.public_message;
	    c.browsable_attachment_folder = this.browsable_attachment_folder;
	    c.has_overall_status = this.has_overall_status;
	    c.is_instance = this.is_instance;
	    c.form_type_group_id = this.form_type_group_id;
	    c.parent_formtype_id = this.parent_formtype_id;
	    c.is_public = this.is_public;
	    c.instance_group_id = this.instance_group_id;
	    c.is_active = this.is_active;
	    c.signatureBox = this.signatureBox;
	    c.is_default = this.is_default;
	    c.xsnFile = this.xsnFile;
	    c.xmlData = this.xmlData;
	    c.templateType = this.templateType;
	    c.responsePattern = this.responsePattern;
	    c.fixedFieldIds = this.fixedFieldIds;
	    c.displayFileName = this.displayFileName;
	    c.viewIds = this.viewIds;
	    c.mandatoryDistribution = this.mandatoryDistribution;
	    c.responseFromAll = this.responseFromAll;
	    c.subTemplateType = this.subTemplateType;
	    c.integrateExchange = this.integrateExchange;
	    c.allowEditingORI = this.allowEditingORI;
	    c.allowImportExcelInEditORI = this.allowImportExcelInEditORI;
	    c.isOverwriteExcelInEditORI = this.isOverwriteExcelInEditORI;
	    c.enableECatalague = this.enableECatalague;
	    c.formGroupName = this.formGroupName;
	    c.projectId = this.projectId;
	    c.clonedFormTypeId = this.clonedFormTypeId;
	    c.appBuilderFormIDCode = this.appBuilderFormIDCode;
	    // Copying loginUserId is what lets the copy pass the equals gate against its source. When
	    // the source has a null loginUserId, the copy still compares unequal to it.
	    c.loginUserId = this.loginUserId;
	    c.allowWorkspaceLink = this.allowWorkspaceLink;
	    c.linkedWorkspaceProjectId = this.linkedWorkspaceProjectId;
	    c.linkedWorkspaceProjectName = this.linkedWorkspaceProjectName;
	    c.createFormsLimit = this.createFormsLimit;
	    c.spellCheckPrefs = this.spellCheckPrefs; 
	    c.isMobile = this.isMobile;
	    c.createFormsLimitLevel=this.createFormsLimitLevel;
	    c.restrictChangeFormStatus=this.restrictChangeFormStatus;
	    c.enableDraftResponses=this.enableDraftResponses;
	    c.isDistributionFromGroupOnly=this.isDistributionFromGroupOnly;
	    c.isAutoCreateOnStatusChange=this.isAutoCreateOnStatusChange;
	    c.docAssociationType=this.docAssociationType;
	    c.viewFieldIdsData=this.viewFieldIdsData;
	    c.view_always_doc_association=this.view_always_doc_association;
	    c.view_always_form_association=this.view_always_form_association;
	    c.auto_publish_to_folder=this.auto_publish_to_folder;
	    c.default_folder_path=this.default_folder_path;
	    c.default_folder_id=this.default_folder_id;
	    c.allowExternalAccess = this.allowExternalAccess;
	    c.embedFormContentInEmail=this.embedFormContentInEmail;
	    c.canReplyViaEmail=this.canReplyViaEmail;
	    c.externalUsersOnly=this.externalUsersOnly;
	    c.formActionEmailSubject=this.formActionEmailSubject;
	    c.show_responses=this.show_responses;
	    c.appTypeId=this.appTypeId;
	    c.appTypeName=this.appTypeName;
	    c.allow_reopening_form =this.allow_reopening_form ;
	    c.allowViewAssociation=this.allowViewAssociation;
	    c.infojetServerVersion=this.infojetServerVersion;
	    c.strInstanceGroupId=this.strInstanceGroupId;
	    c.isFormAvailableOffline=this.isFormAvailableOffline;
	    c.formTypeGroupName=this.formTypeGroupName;
	    c.status=this.status;
	    c.editFormImage=this.editFormImage;
	    c.downloadImage=this.downloadImage;
	    // Assigns the reference, so source and copy hold one list. A caller that needs an
	    // independent list must put a new one on the copy.
	    c.blockedUsers=this.blockedUsers;
	    c.tooltipSrcDownload=this.tooltipSrcDownload;
	    c.tooltipSrcEdit=this.tooltipSrcEdit;
	    c.allow_comment_associations=this.allow_comment_associations;
	    c.ctrl_change_status=this.ctrl_change_status;
	    c.orig_can_close=this.orig_can_close;
	    c.orig_change_status=this.orig_change_status;
	    c.upload_logo=this.upload_logo;
	    c.displayXslFileName=this.displayXslFileName;
	    c.user_ref=this.user_ref;
	    c.allowImportForm=this.allowImportForm;
	    c.projectName=this.projectName;
	    c.aSessionId=this.aSessionId;
	    c.xslFileName=this.xslFileName;
	    c.dataCenterId=this.dataCenterId;
		// Returned as Object, so callers cast it back to FormTypeVO before use.
		return c;
	}

	/**
	 * Combines only fields that equals compares before its login-user gate, so any two equal
	 * instances get the same hash. Moving one of these four checks into the gated stage, or
	 * dropping it from equals, would break that.
	 */
	@Override
	public int hashCode() {
		// Seeds with the id's hash, or 0 when null, then folds in each later field with a
		// multiply-by-31 step. Int overflow wraps without error, so large inputs give negative
		// hashes rather than exceptions.
		int result = (formTypeID != null) ? formTypeID.hashCode() : 0;
		result = 31 * result + ((formTypeName != null) ? formTypeName.hashCode() : 0);
		result = 31 * result + ((code != null) ? code.hashCode() : 0);
		// Adds projectId as is. For formTypeID 5, null name and code, and projectId -1, the result
		// goes 5, then 155, then 4805, then 31*4805-1 = 148954.
		result = 31 * result + projectId;
		return result;
	}

	 /**
	  * Returns true for the same reference and false for values that are not FormTypeVO. Otherwise
	  * it walks the fields in two stages and returns false at the first mismatch. The first stage
	  * checks most Boolean flags, the ids, template data and names for every pair. The second
	  * stage runs only after the login-user gate. Counts, blockedUsers, isMobile, allowImportForm,
	  * projectName, aSessionId, xslFileName, displayXslFileName and dataCenterId sit in neither
	  * stage and never affect the result.
	  */
	 @Override
	    public boolean equals(Object o) {
	        // Handles self-comparison up front. This is the only path on which an instance with a
	        // null loginUserId compares equal to anything.
	        if (this == o) return true;
	        // instanceof rejects null and unrelated types but accepts subclasses, so a subclass
	        // instance can compare equal to a plain one.
	        if (!(o instanceof FormTypeVO)) return false;
	        FormTypeVO that = (FormTypeVO) o;
	        {
	        
	        	// Each boxed or String field uses the same null-aware pattern. When this side is
	        	// null the other must be null too; otherwise the value's equals decides. A null
	        	// and a value therefore never match.
	        	if((this.allow_attachments != null) ? !this.allow_attachments.equals(that.allow_attachments) : that.allow_attachments != null)
	        		return false;	        
	        	if((this.allow_attributes != null) ? !this.allow_attributes.equals(that.allow_attributes) : that.allow_attributes != null)
	        		return false;
	        	if((this.allow_comment_associations != null) ? !this.allow_comment_associations.equals(that.allow_comment_associations) : that.allow_comment_associations != null)
	        		return false;
	        	if((this.allow_doc_associates != null) ? !this.allow_doc_associates.equals(that.allow_doc_associates) : that.allow_doc_associates != null)
	        		return false;
	        	if((this.allow_form_associations != null) ? !this.allow_form_associations.equals(that.allow_form_associations) : that.allow_form_associations != null)
	        		return false;
	        	if((this.allow_forwarding != null) ? !this.allow_forwarding.equals(that.allow_forwarding) : that.allow_forwarding != null)
	        		return false;
	        	if((this.allow_distribution_after_creation != null) ? !this.allow_distribution_after_creation.equals(that.allow_distribution_after_creation) : that.allow_distribution_after_creation != null)
	        		return false;	        	
	        	if((this.allow_distribution_originator != null) ? !this.allow_distribution_originator.equals(that.allow_distribution_originator) : that.allow_distribution_originator != null)
	        		return false;
	        	if((this.allow_distribution_recipients != null) ? !this.allow_distribution_recipients.equals(that.allow_distribution_recipients) : that.allow_distribution_recipients != null)
	        		return false;
	        	if((this.allow_forward_originator != null) ? !this.allow_forward_originator.equals(that.allow_forward_originator) : that.allow_forward_originator != null)
	        		return false;
	        	if((this.allow_forward_recipients != null) ? !this.allow_forward_recipients.equals(that.allow_forward_recipients) : that.allow_forward_recipients != null)
	        		return false;
	        	if((this.associations_extend_doc_issue != null) ? !this.associations_extend_doc_issue.equals(that.associations_extend_doc_issue) : that.associations_extend_doc_issue != null)
	        		return false;	        
	        	if((this.browsable_attachment_folder != null) ? !this.browsable_attachment_folder.equals(that.browsable_attachment_folder) : that.browsable_attachment_folder != null)
	        		return false;	        	
	        	if((this.code != null) ? !this.code.equals(that.code) : that.code != null)
	        		return false;	        
	        	if((this.continue_discussion != null) ? !this.continue_discussion.equals(that.continue_discussion) : that.continue_discussion != null)
	        		return false;
	        	if((this.ctrl_change_status != null) ? !this.ctrl_change_status.equals(that.ctrl_change_status) : that.ctrl_change_status != null)
	        		return false;
	        	if((this.default_action != null) ? !this.default_action.equals(that.default_action) : that.default_action != null)
	        		return false;
	        	// formTypeID, formTypeName and code, checked here and just above, plus projectId
	        	// below, are exactly the inputs of hashCode, and they must stay in this
	        	// unconditional stage.
	        	if((this.formTypeID != null) ? !this.formTypeID.equals(that.formTypeID) : that.formTypeID != null)
	        		return false;
	        	if((this.formTypeName != null) ? !this.formTypeName.equals(that.formTypeName) : that.formTypeName != null)
	        		return false;
	        	if((this.form_type_group_id != null) ? !this.form_type_group_id.equals(that.form_type_group_id) : that.form_type_group_id != null)
	        		return false;
	        	if((this.has_hyperlink != null) ? !this.has_hyperlink.equals(that.has_hyperlink) : that.has_hyperlink != null)
	        		return false;
	        	if((this.has_overall_status != null) ? !this.has_overall_status.equals(that.has_overall_status) : that.has_overall_status != null)
	        		return false;
	        	if((this.hide_orgs_and_users != null) ? !this.hide_orgs_and_users.equals(that.hide_orgs_and_users) : that.hide_orgs_and_users != null)
	        		return false;
	        	if((this.instance_group_id != null) ? !this.instance_group_id.equals(that.instance_group_id) : that.instance_group_id != null)
	        		return false;
	        	if((this.is_active != null) ? !this.is_active.equals(that.is_active) : that.is_active != null)
	        		return false;
	        	if((this.is_instance != null) ? !this.is_instance.equals(that.is_instance) : that.is_instance != null)
	        		return false;
	        	if((this.is_public != null) ? !this.is_public.equals(that.is_public) : that.is_public != null)
	        		return false;	        	
	        	if((this.orig_can_close != null) ? !this.orig_can_close.equals(that.orig_can_close) : that.orig_can_close != null)
	        		return false;	        
	        	if((this.orig_change_status != null) ? !this.orig_change_status.equals(that.orig_change_status) : that.orig_change_status != null)
	        		return false;	        	
	        	if((this.parent_formtype_id != null) ? !this.parent_formtype_id.equals(that.parent_formtype_id) : that.parent_formtype_id != null)
	        		return false;
	        	if((this.public_message != null) ? !this.public_message.equals(that.public_message) : that.public_message != null)
	        		return false;
	        	if((this.responders_collaborate != null) ? !this.responders_collaborate.equals(that.responders_collaborate) : that.responders_collaborate != null)
	        		return false;
	        	if((this.response_allowed != null) ? !this.response_allowed.equals(that.response_allowed) : that.response_allowed != null)
	        		return false;
	        	if((this.upload_logo != null) ? !this.upload_logo.equals(that.upload_logo) : that.upload_logo != null)
	        		return false;
	        	if((this.use_controller != null) ? !this.use_controller.equals(that.use_controller) : that.use_controller != null)
	        		return false;
	        	if((this.user_ref != null) ? !this.user_ref.equals(that.user_ref) : that.user_ref != null)
	        		return false;	        	
	        	if((this.signatureBox != null) ? !this.signatureBox.equals(that.signatureBox) : that.signatureBox != null)
	        		return false;
	        	if((this.is_default != null) ? !this.is_default.equals(that.is_default) : that.is_default != null)
	        		return false;	        	
	        	if((this.xsnFile != null) ? !this.xsnFile.equals(that.xsnFile) : that.xsnFile != null)
	        		return false;	        
	        	if((this.xmlData != null) ? !this.xmlData.equals(that.xmlData) : that.xmlData != null)
	        		return false;	        	
	        	if((this.templateType != null) ? !this.templateType.equals(that.templateType) : that.templateType != null)
	        		return false;
	        	if((this.responsePattern != null) ? !this.responsePattern.equals(that.responsePattern) : that.responsePattern != null)
	        		return false;
	        	if((this.fixedFieldIds != null) ? !this.fixedFieldIds.equals(that.fixedFieldIds) : that.fixedFieldIds != null)
	        		return false;
	        	if((this.displayFileName != null) ? !this.displayFileName.equals(that.displayFileName) : that.displayFileName != null)
	        		return false;
	        	if((this.viewIds != null) ? !this.viewIds.equals(that.viewIds) : that.viewIds != null)
	        		return false;
	        	// Primitive fields cannot be null, so they are compared directly. The ternary
	        	// yields the inequality itself, and any difference returns false.
	        	if((this.mandatoryDistribution != that.mandatoryDistribution) ? true : false)
	        		return false;
	        	if((this.responseFromAll != that.responseFromAll) ? true : false)
	        		return false;
	        	if((this.subTemplateType != that.subTemplateType) ? true : false)
	        		return false;
	        	if((this.integrateExchange!= that.integrateExchange) ? true : false)
	        		return false;
	        	if((this.allowEditingORI!= that.allowEditingORI) ? true : false)
	        		return false;
	        	if((this.allowImportExcelInEditORI != that.allowImportExcelInEditORI) ? true : false)
	        		return false;
	        	if((this.isOverwriteExcelInEditORI != that.isOverwriteExcelInEditORI) ? true : false)
	        		return false;
	        	if((this.enableECatalague != that.enableECatalague) ? true : false)
	        		return false;
	        	if((this.formGroupName != null) ? !this.formGroupName.equals(that.formGroupName) : that.formGroupName != null)
	        		return false;
	        	// A projectId of -1 on both sides counts as a match, so two instances that never
	        	// had a project set pass this check.
	        	if((this.projectId != that.projectId) ? true : false)
	        		return false;
	        	if((this.clonedFormTypeId != that.clonedFormTypeId) ? true : false)
	        		return false;
	        	// Last check of the unconditional stage. An instance that matches up to here still
	        	// fails unless the login-user gate below succeeds.
	        	if((this.appBuilderFormIDCode != null) ? !this.appBuilderFormIDCode.equals(that.appBuilderFormIDCode) : that.appBuilderFormIDCode != null)
	        		return false;
	        	// the remaining fields are only compared when both sides carry the same login user
	        	if((this.loginUserId!= null && that.loginUserId!= null) ? (this.loginUserId.intValue() == that.loginUserId.intValue()) : false)
	        		{
	        			// Reached only when both loginUserId values are non-null and their
	        			// intValue results match. intValue compares the numbers, whereas == on two
	        			// Integer objects would compare identity. For example, 7 and 7 enter this
	        			// block, while 7 and null go to the else and return false.
	        			if((this.allowWorkspaceLink != null) ? !this.allowWorkspaceLink.equals(that.allowWorkspaceLink) : that.allowWorkspaceLink != null)
	        				return false;	        			
	        			if((this.linkedWorkspaceProjectId != null) ? !this.linkedWorkspaceProjectId.equals(that.linkedWorkspaceProjectId) : that.linkedWorkspaceProjectId != null)
	        				return false;
	        			if((this.linkedWorkspaceProjectName != null) ? !this.linkedWorkspaceProjectName.equals(that.linkedWorkspaceProjectName) : that.linkedWorkspaceProjectName != null)
	        				return false;	        			
	        			// From here on the first stage's patterns repeat: primitives are compared
	        			// by value, and boxed values and Strings use the null-aware check.
	        			if((this.createFormsLimit != that.createFormsLimit) ? true : false)
	        				return false;
	        			if((this.spellCheckPrefs != null) ? !this.spellCheckPrefs.equals(that.spellCheckPrefs) : that.spellCheckPrefs != null)
	    	        		return false;
	        			if((this.createFormsLimitLevel != that.createFormsLimitLevel) ? true : false)
	        				return false;
	        			if((this.restrictChangeFormStatus != that.restrictChangeFormStatus) ? true : false)
	        				return false;
	        			if((this.enableDraftResponses != that.enableDraftResponses) ? true : false)
	        				return false;
	        			if((this.isDistributionFromGroupOnly != null) ? !this.isDistributionFromGroupOnly.equals(that.isDistributionFromGroupOnly) : that.isDistributionFromGroupOnly != null)
	        				return false;
	        			if((this.isAutoCreateOnStatusChange != null) ? !this.isAutoCreateOnStatusChange.equals(that.isAutoCreateOnStatusChange) : that.isAutoCreateOnStatusChange != null)
	        				return false;
	        			if((this.docAssociationType != that.docAssociationType) ? true : false)
	        				return false;
	        			if((this.viewFieldIdsData != null) ? !this.viewFieldIdsData.equals(that.viewFieldIdsData) : that.viewFieldIdsData != null)
	        				return false;
	        			if((this.view_always_doc_association!= null ) ? !this.view_always_doc_association.equals(that.view_always_doc_association): that.view_always_doc_association!= null )
	        				return false;
	        			if((this.view_always_form_association!= null ) ? !this.view_always_form_association.equals(that.view_always_form_association): that.view_always_form_association!= null )
	        				return false;	        			
	        			if((this.auto_publish_to_folder!= null ) ? !this.auto_publish_to_folder.equals(that.auto_publish_to_folder): that.auto_publish_to_folder!= null )
	        				return false;
	        			if((this.default_folder_path!= null ) ? !this.default_folder_path.equals(that.default_folder_path): that.default_folder_path!= null )
	        				return false;	        			
	        			if((this.default_folder_id!= null ) ? !this.default_folder_id.equals(that.default_folder_id): that.default_folder_id!= null )
	        				return false;
	        			if((this.allowExternalAccess != that.allowExternalAccess) ? true : false)
	        				return false;
	        			if((this.embedFormContentInEmail != that.embedFormContentInEmail) ? true : false)
	        				return false;
	        			if((this.canReplyViaEmail != that.canReplyViaEmail) ? true : false)
	        				return false;
	        			if((this.externalUsersOnly != that.externalUsersOnly) ? true : false)
	        				return false;
	        			if((this.formActionEmailSubject != null) ? !this.formActionEmailSubject.equals(that.formActionEmailSubject) : that.formActionEmailSubject != null)
	        				return false;
	        			if((this.show_responses!= null ) ? !this.show_responses.equals(that.show_responses): that.show_responses!= null )
	        				return false;	        
	        			if((this.appTypeId!= that.appTypeId) ? true : false)
	        				return false;
	        			if((this.appTypeName != null) ? !this.appTypeName.equals(that.appTypeName) : that.appTypeName != null)
	        				return false;
	        			if((this.allow_reopening_form!= null ) ? !this.allow_reopening_form.equals(that.allow_reopening_form): that.allow_reopening_form!= null )
	        				return false;
	        			if((this.allowViewAssociation!= that.allowViewAssociation) ? true : false)
	        				return false;
	        			// infojetServerVersion is compared here, so two instances for the same
	        			// user differ if only this number differs, while for different users the
	        			// gate has already returned false.
	        			if((this.infojetServerVersion!= that.infojetServerVersion) ? true : false)
	        				return false;
	        			if((this.strInstanceGroupId != null) ? !this.strInstanceGroupId.equals(that.strInstanceGroupId) : that.strInstanceGroupId != null)
	        				return false;
	        			if((this.isFormAvailableOffline!= that.isFormAvailableOffline) ? true : false)
	        				return false;
	        			if((this.formTypeGroupName != null) ? !this.formTypeGroupName.equals(that.formTypeGroupName) : that.formTypeGroupName != null)
	    	        		return false;
	        			if((this.editFormImage != null) ? !this.editFormImage.equals(that.editFormImage) : that.editFormImage != null)
	    	        		return false;
	        			if((this.downloadImage != null) ? !this.downloadImage.equals(that.downloadImage) : that.downloadImage != null)
	    	        		return false;
	        			if((this.status != null) ? !this.status.equals(that.status) : that.status != null)
	    	        		return false;
	        			if((this.tooltipSrcDownload != null) ? !this.tooltipSrcDownload.equals(that.tooltipSrcDownload) : that.tooltipSrcDownload != null)
	    	        		return false;
	        			// Last field of the gated stage. Every check above returns at once on a
	        			// mismatch, so the order of checks only changes how early a difference is
	        			// found, not the result.
	        			if((this.tooltipSrcEdit != null) ? !this.tooltipSrcEdit.equals(that.tooltipSrcEdit) : that.tooltipSrcEdit != null)
	    	        		return false;
	        		}
	        	else
	        		return false;
	        }
	        // Reached only when every checked field matched and the login-user gate passed, so a
	        // distinct instance with a null loginUserId never gets here.
	        return true;
	    }
	
}
