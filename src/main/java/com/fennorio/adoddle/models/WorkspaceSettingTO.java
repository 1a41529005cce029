/*
 * Holds one set of workspace settings as a plain Gson data object, with no behaviour beyond
 * storing values. Gson fills the fields from JSON by reflection, matching each JSON key to the
 * field that carries it in @SerializedName. Java code then reads or changes the values through the
 * getter and setter pairs, and Gson can write the object back to JSON. Every field is a boxed
 * type, a String, a List or a nested object, so a key missing from the JSON leaves that field
 * null, and callers must check before unboxing. No call order is needed, and the class keeps no
 * rule linking one field to another.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkspaceSettingTO {

    /**
     * Integer rather than int, so an absent JSON key gives null instead of 0. Code that needs to
     * tell "not sent" from a real value relies on that difference. The meaning of each integer
     * code is not defined in this class.
     */
    @SerializedName("overwriteOrAppendEmailSubjDocAction")
    @Expose
    private Integer overwriteOrAppendEmailSubjDocAction;
    /**
     * Boolean wrapper, so it holds three states: true, false, or null when the key was absent. An
     * auto-unboxing test such as if (getDocActionNotificationFromPersonalEmailAdd()) throws
     * NullPointerException in the null case.
     */
    @SerializedName("docActionNotificationFromPersonalEmailAdd")
    @Expose
    private Boolean docActionNotificationFromPersonalEmailAdd;
    /**
     * Gson fills this with a new list of DocListBasketOptions built from the JSON array. The field
     * stays null when the key is missing and holds an empty list when the array is empty, so
     * callers may need to handle both.
     */
    @SerializedName("docListBasketOptions")
    @Expose
    private List<DocListBasketOptions> docListBasketOptions;
    /**
     * Pairs with docListSortOrderValue below. One names the field to sort on and the other the
     * direction code, and the class does not check that they are set together.
     */
    @SerializedName("docListSortFieldId")
    @Expose
    private Integer docListSortFieldId;
    /**
     * The values allowed here are not enforced in this class. Any integer, or null, is stored
     * exactly as received.
     */
    @SerializedName("docListSortOrderValue")
    @Expose
    private Integer docListSortOrderValue;
    @SerializedName("restrictDownloadOnCheckOut")
    @Expose
    private Boolean restrictDownloadOnCheckOut;
    @SerializedName("checkCreateCommentPref")
    @Expose
    private Integer checkCreateCommentPref;
    @SerializedName("checkOutPref")
    @Expose
    private Boolean checkOutPref;
    @SerializedName("comRegSortFieldId")
    @Expose
    private Integer comRegSortFieldId;
    /**
     * One of several email subject strings; each has a matching overwriteOrAppendEmailSubj...
     * integer. Nothing here combines the subject with that flag, so the consuming code decides how
     * the two interact.
     */
    @SerializedName("unreadCommentEmailSubject")
    @Expose
    private String unreadCommentEmailSubject;
    @SerializedName("comRegSortOrderValue")
    @Expose
    private Integer comRegSortOrderValue;
    @SerializedName("checkPrintDocumentStatus")
    @Expose
    private Boolean checkPrintDocumentStatus;
    @SerializedName("docDistSortOrderValue")
    @Expose
    private Integer docDistSortOrderValue;
    @SerializedName("docBasketSortOrderValue")
    @Expose
    private Integer docBasketSortOrderValue;
    @SerializedName("formActionEmailSubject")
    @Expose
    private String formActionEmailSubject;
    @SerializedName("overwriteOrAppendEmailSubjWsInvite")
    @Expose
    private Integer overwriteOrAppendEmailSubjWsInvite;
    @SerializedName("formBasketSortOrderValue")
    @Expose
    private Integer formBasketSortOrderValue;
    @SerializedName("formDistSortFieldId")
    @Expose
    private Integer formDistSortFieldId;
    @SerializedName("formListBasketOptions")
    @Expose
    private List<FormListBasketOptions> formListBasketOptions;
    @SerializedName("formBasketSortFieldId")
    @Expose
    private Integer formBasketSortFieldId;
    @SerializedName("checkViewDocumentPoi")
    @Expose
    private Boolean checkViewDocumentPoi;
    @SerializedName("unreadCommentNotificationFromPersonalEmailAdd")
    @Expose
    private Boolean unreadCommentNotificationFromPersonalEmailAdd;
    @SerializedName("wsInviteNotificationFromPersonalEmailAdd")
    @Expose
    private Boolean wsInviteNotificationFromPersonalEmailAdd;
    @SerializedName("formActionNotificationFromPersonalEmailAdd")
    @Expose
    private Boolean formActionNotificationFromPersonalEmailAdd;
    /**
     * Stored as a plain value like the others. Nothing in this class applies it to other
     * workspaces or changes any other field when it is true.
     */
    @SerializedName("applyToAllWorkspace")
    @Expose
    private Boolean applyToAllWorkspace;
    @SerializedName("comRegOptions")
    @Expose
    private List<ComRegOptions> comRegOptions;
    @SerializedName("docActionEmailSubject")
    @Expose
    private String docActionEmailSubject;
    @SerializedName("formDistSortOrderValue")
    @Expose
    private Integer formDistSortOrderValue;
    @SerializedName("publishPrivateDocRevPref")
    @Expose
    private Boolean publishPrivateDocRevPref;
    @SerializedName("formDistOptions")
    @Expose
    private List<FormDistOptions> formDistOptions;
    @SerializedName("checkViewDocumentStatus")
    @Expose
    private Boolean checkViewDocumentStatus;
    @SerializedName("sharingXRefsProjectTeam")
    @Expose
    private Boolean sharingXRefsProjectTeam;
    @SerializedName("wsInviteEmailSubject")
    @Expose
    private String wsInviteEmailSubject;
    @SerializedName("docDistOptions")
    @Expose
    private List<DocDistOptions> docDistOptions;
    @SerializedName("checkComparePref")
    @Expose
    private Boolean checkComparePref;
    @SerializedName("docDistSortFieldId")
    @Expose
    private Integer docDistSortFieldId;
    @SerializedName("docBasketSortFieldId")
    @Expose
    private Integer docBasketSortFieldId;
    @SerializedName("isAMessagePublic")
    @Expose
    private Boolean isAMessagePublic;
    @SerializedName("formListSortOrderValue")
    @Expose
    private Integer formListSortOrderValue;
    @SerializedName("checkPrintDocumentPoi")
    @Expose
    private Boolean checkPrintDocumentPoi;
    @SerializedName("hasXref")
    @Expose
    private Boolean hasXref;
    /**
     * Page size for the document list, as received. No lower or upper bound is enforced, so zero,
     * a negative number or null reach callers unchanged; for example, code that divides a total
     * count by this value must guard against 0 and null.
     */
    @SerializedName("docPerPage")
    @Expose
    private Integer docPerPage;
    @SerializedName("formPerPage")
    @Expose
    private Integer formPerPage;
    /**
     * A nested object that Gson fills from a JSON object under the same key. It stays null when
     * the key is absent, so reading through it, as in getWorkspaceQRCodeSettingsVO().someGetter(),
     * needs a null check first.
     */
    @SerializedName("workspaceQRCodeSettingsVO")
    @Expose
    private WorkspaceQRCodeSettingsVO workspaceQRCodeSettingsVO;
    @SerializedName("isMarkupPrivacyApplied")
    @Expose
    private Boolean isMarkupPrivacyApplied;
    @SerializedName("autoCreateCommentOnChangeStatus")
    @Expose
    private Integer autoCreateCommentOnChangeStatus;
    @SerializedName("formListSortFieldId")
    @Expose
    private Integer formListSortFieldId;
    @SerializedName("overwriteOrAppendEmailSubjFormAction")
    @Expose
    private Integer overwriteOrAppendEmailSubjFormAction;
    /**
     * Like the other Boolean flags, this is only carried here. Nothing in this class reacts to its
     * value.
     */
    @SerializedName("generateURI")
    @Expose
    private Boolean generateURI;
    @SerializedName("enableCommentReview")
    @Expose
    private Boolean enableCommentReview;
    /**
     * The last of the email subject overwrite-or-append codes, matching unreadCommentEmailSubject.
     * It is an Integer like its siblings, so it can be null when the key is absent.
     */
    @SerializedName("overwriteOrAppendEmailSubjUnreadComment")
    @Expose
    private Integer overwriteOrAppendEmailSubjUnreadComment;

    /**
     * Setters assign the argument directly without validation, so null or any integer is accepted.
     * When Gson serializes with default settings, a null field is left out of the output.
     */
    public void setOverwriteOrAppendEmailSubjDocAction(Integer overwriteOrAppendEmailSubjDocAction) {
        this.overwriteOrAppendEmailSubjDocAction = overwriteOrAppendEmailSubjDocAction;
    }

    public Integer getOverwriteOrAppendEmailSubjDocAction() {
        return overwriteOrAppendEmailSubjDocAction;
    }

    public void setDocActionNotificationFromPersonalEmailAdd(Boolean docActionNotificationFromPersonalEmailAdd) {
        this.docActionNotificationFromPersonalEmailAdd = docActionNotificationFromPersonalEmailAdd;
    }

    public Boolean getDocActionNotificationFromPersonalEmailAdd() {
        return docActionNotificationFromPersonalEmailAdd;
    }

    /**
     * Stores the caller's list reference rather than a copy. Later changes the caller makes to
     * that list are visible through this object.
     */
    public void setDocListBasketOptions(List<DocListBasketOptions> docListBasketOptions) {
        this.docListBasketOptions = docListBasketOptions;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes elements changes this
     * object's state. It may also return null when the list was never set.
     */
    public List<DocListBasketOptions> getDocListBasketOptions() {
        return docListBasketOptions;
    }

    public void setDocListSortFieldId(Integer docListSortFieldId) {
        this.docListSortFieldId = docListSortFieldId;
    }

    public Integer getDocListSortFieldId() {
        return docListSortFieldId;
    }

    /**
     * Replaces only the direction code. docListSortFieldId stays unchanged, so callers that change
     * sorting should set both.
     */
    public void setDocListSortOrderValue(Integer docListSortOrderValue) {
        this.docListSortOrderValue = docListSortOrderValue;
    }

    public Integer getDocListSortOrderValue() {
        return docListSortOrderValue;
    }

    public void setRestrictDownloadOnCheckOut(Boolean restrictDownloadOnCheckOut) {
        this.restrictDownloadOnCheckOut = restrictDownloadOnCheckOut;
    }

    public Boolean getRestrictDownloadOnCheckOut() {
        return restrictDownloadOnCheckOut;
    }

    public void setCheckCreateCommentPref(Integer checkCreateCommentPref) {
        this.checkCreateCommentPref = checkCreateCommentPref;
    }

    public Integer getCheckCreateCommentPref() {
        return checkCreateCommentPref;
    }

    public void setCheckOutPref(Boolean checkOutPref) {
        this.checkOutPref = checkOutPref;
    }

    public Boolean getCheckOutPref() {
        return checkOutPref;
    }

    public void setComRegSortFieldId(Integer comRegSortFieldId) {
        this.comRegSortFieldId = comRegSortFieldId;
    }

    public Integer getComRegSortFieldId() {
        return comRegSortFieldId;
    }

    /**
     * Stores the subject text as given. Empty strings and null are both accepted, and nothing here
     * trims or checks the length.
     */
    public void setUnreadCommentEmailSubject(String unreadCommentEmailSubject) {
        this.unreadCommentEmailSubject = unreadCommentEmailSubject;
    }

    public String getUnreadCommentEmailSubject() {
        return unreadCommentEmailSubject;
    }

    public void setComRegSortOrderValue(Integer comRegSortOrderValue) {
        this.comRegSortOrderValue = comRegSortOrderValue;
    }

    public Integer getComRegSortOrderValue() {
        return comRegSortOrderValue;
    }

    public void setCheckPrintDocumentStatus(Boolean checkPrintDocumentStatus) {
        this.checkPrintDocumentStatus = checkPrintDocumentStatus;
    }

    public Boolean getCheckPrintDocumentStatus() {
        return checkPrintDocumentStatus;
    }

    public void setDocDistSortOrderValue(Integer docDistSortOrderValue) {
        this.docDistSortOrderValue = docDistSortOrderValue;
    }

    public Integer getDocDistSortOrderValue() {
        return docDistSortOrderValue;
    }

    public void setDocBasketSortOrderValue(Integer docBasketSortOrderValue) {
        this.docBasketSortOrderValue = docBasketSortOrderValue;
    }

    public Integer getDocBasketSortOrderValue() {
        return docBasketSortOrderValue;
    }

    public void setFormActionEmailSubject(String formActionEmailSubject) {
        this.formActionEmailSubject = formActionEmailSubject;
    }

    public String getFormActionEmailSubject() {
        return formActionEmailSubject;
    }

    public void setOverwriteOrAppendEmailSubjWsInvite(Integer overwriteOrAppendEmailSubjWsInvite) {
        this.overwriteOrAppendEmailSubjWsInvite = overwriteOrAppendEmailSubjWsInvite;
    }

    public Integer getOverwriteOrAppendEmailSubjWsInvite() {
        return overwriteOrAppendEmailSubjWsInvite;
    }

    public void setFormBasketSortOrderValue(Integer formBasketSortOrderValue) {
        this.formBasketSortOrderValue = formBasketSortOrderValue;
    }

    public Integer getFormBasketSortOrderValue() {
        return formBasketSortOrderValue;
    }

    public void setFormDistSortFieldId(Integer formDistSortFieldId) {
        this.formDistSortFieldId = formDistSortFieldId;
    }

    public Integer getFormDistSortFieldId() {
        return formDistSortFieldId;
    }

    public void setFormListBasketOptions(List<FormListBasketOptions> formListBasketOptions) {
        this.formListBasketOptions = formListBasketOptions;
    }

    public List<FormListBasketOptions> getFormListBasketOptions() {
        return formListBasketOptions;
    }

    public void setFormBasketSortFieldId(Integer formBasketSortFieldId) {
        this.formBasketSortFieldId = formBasketSortFieldId;
    }

    public Integer getFormBasketSortFieldId() {
        return formBasketSortFieldId;
    }

    public void setCheckViewDocumentPoi(Boolean checkViewDocumentPoi) {
        this.checkViewDocumentPoi = checkViewDocumentPoi;
    }

    public Boolean getCheckViewDocumentPoi() {
        return checkViewDocumentPoi;
    }

    public void setUnreadCommentNotificationFromPersonalEmailAdd(Boolean unreadCommentNotificationFromPersonalEmailAdd) {
        this.unreadCommentNotificationFromPersonalEmailAdd = unreadCommentNotificationFromPersonalEmailAdd;
    }

    public Boolean getUnreadCommentNotificationFromPersonalEmailAdd() {
        return unreadCommentNotificationFromPersonalEmailAdd;
    }

    public void setWsInviteNotificationFromPersonalEmailAdd(Boolean wsInviteNotificationFromPersonalEmailAdd) {
        this.wsInviteNotificationFromPersonalEmailAdd = wsInviteNotificationFromPersonalEmailAdd;
    }

    public Boolean getWsInviteNotificationFromPersonalEmailAdd() {
        return wsInviteNotificationFromPersonalEmailAdd;
    }

    public void setFormActionNotificationFromPersonalEmailAdd(Boolean formActionNotificationFromPersonalEmailAdd) {
        this.formActionNotificationFromPersonalEmailAdd = formActionNotificationFromPersonalEmailAdd;
    }

    public Boolean getFormActionNotificationFromPersonalEmailAdd() {
        return formActionNotificationFromPersonalEmailAdd;
    }

    /**
     * Stores the flag only. Other fields are not copied or reset when it changes.
     */
    public void setApplyToAllWorkspace(Boolean applyToAllWorkspace) {
        this.applyToAllWorkspace = applyToAllWorkspace;
    }

    public Boolean getApplyToAllWorkspace() {
        return applyToAllWorkspace;
    }

    /**
     * Like the other list setters, this keeps the given reference, so this object and the caller
     * share the same list.
     */
    public void setComRegOptions(List<ComRegOptions> comRegOptions) {
        this.comRegOptions = comRegOptions;
    }

    public List<ComRegOptions> getComRegOptions() {
        return comRegOptions;
    }

    public void setDocActionEmailSubject(String docActionEmailSubject) {
        this.docActionEmailSubject = docActionEmailSubject;
    }

    public String getDocActionEmailSubject() {
        return docActionEmailSubject;
    }

    public void setFormDistSortOrderValue(Integer formDistSortOrderValue) {
        this.formDistSortOrderValue = formDistSortOrderValue;
    }

    public Integer getFormDistSortOrderValue() {
        return formDistSortOrderValue;
    }

    public void setPublishPrivateDocRevPref(Boolean publishPrivateDocRevPref) {
        this.publishPrivateDocRevPref = publishPrivateDocRevPref;
    }

    public Boolean getPublishPrivateDocRevPref() {
        return publishPrivateDocRevPref;
    }

    public void setFormDistOptions(List<FormDistOptions> formDistOptions) {
        this.formDistOptions = formDistOptions;
    }

    public List<FormDistOptions> getFormDistOptions() {
        return formDistOptions;
    }

    public void setCheckViewDocumentStatus(Boolean checkViewDocumentStatus) {
        this.checkViewDocumentStatus = checkViewDocumentStatus;
    }

    public Boolean getCheckViewDocumentStatus() {
        return checkViewDocumentStatus;
    }

    public void setSharingXRefsProjectTeam(Boolean sharingXRefsProjectTeam) {
        this.sharingXRefsProjectTeam = sharingXRefsProjectTeam;
    }

    public Boolean getSharingXRefsProjectTeam() {
        return sharingXRefsProjectTeam;
    }

    public void setWsInviteEmailSubject(String wsInviteEmailSubject) {
        this.wsInviteEmailSubject = wsInviteEmailSubject;
    }

    public String getWsInviteEmailSubject() {
        return wsInviteEmailSubject;
    }

    public void setDocDistOptions(List<DocDistOptions> docDistOptions) {
        this.docDistOptions = docDistOptions;
    }

    public List<DocDistOptions> getDocDistOptions() {
        return docDistOptions;
    }

    public void setCheckComparePref(Boolean checkComparePref) {
        this.checkComparePref = checkComparePref;
    }

    public Boolean getCheckComparePref() {
        return checkComparePref;
    }

    public void setDocDistSortFieldId(Integer docDistSortFieldId) {
        this.docDistSortFieldId = docDistSortFieldId;
    }

    public Integer getDocDistSortFieldId() {
        return docDistSortFieldId;
    }

    public void setDocBasketSortFieldId(Integer docBasketSortFieldId) {
        this.docBasketSortFieldId = docBasketSortFieldId;
    }

    public Integer getDocBasketSortFieldId() {
        return docBasketSortFieldId;
    }

    /**
     * Accessor names keep the field's "is" prefix after get/set. Frameworks that derive property
     * names from getters will therefore see a property named isAMessagePublic rather than
     * aMessagePublic.
     */
    public void setIsAMessagePublic(Boolean isAMessagePublic) {
        this.isAMessagePublic = isAMessagePublic;
    }

    public Boolean getIsAMessagePublic() {
        return isAMessagePublic;
    }

    public void setFormListSortOrderValue(Integer formListSortOrderValue) {
        this.formListSortOrderValue = formListSortOrderValue;
    }

    public Integer getFormListSortOrderValue() {
        return formListSortOrderValue;
    }

    public void setCheckPrintDocumentPoi(Boolean checkPrintDocumentPoi) {
        this.checkPrintDocumentPoi = checkPrintDocumentPoi;
    }

    public Boolean getCheckPrintDocumentPoi() {
        return checkPrintDocumentPoi;
    }

    public void setHasXref(Boolean hasXref) {
        this.hasXref = hasXref;
    }

    public Boolean getHasXref() {
        return hasXref;
    }

    /**
     * Accepts any Integer, including 0 or negatives. Range checks, if needed, belong to the
     * caller.
     */
    public void setDocPerPage(Integer docPerPage) {
        this.docPerPage = docPerPage;
    }

    public Integer getDocPerPage() {
        return docPerPage;
    }

    public void setFormPerPage(Integer formPerPage) {
        this.formPerPage = formPerPage;
    }

    public Integer getFormPerPage() {
        return formPerPage;
    }

    /**
     * Stores the given nested object by reference. Changes made to it through another reference
     * show up here and in any later serialization.
     */
    public void setWorkspaceQRCodeSettingsVO(WorkspaceQRCodeSettingsVO workspaceQRCodeSettingsVO) {
        this.workspaceQRCodeSettingsVO = workspaceQRCodeSettingsVO;
    }

    public WorkspaceQRCodeSettingsVO getWorkspaceQRCodeSettingsVO() {
        return workspaceQRCodeSettingsVO;
    }

    public void setIsMarkupPrivacyApplied(Boolean isMarkupPrivacyApplied) {
        this.isMarkupPrivacyApplied = isMarkupPrivacyApplied;
    }

    public Boolean getIsMarkupPrivacyApplied() {
        return isMarkupPrivacyApplied;
    }

    public void setAutoCreateCommentOnChangeStatus(Integer autoCreateCommentOnChangeStatus) {
        this.autoCreateCommentOnChangeStatus = autoCreateCommentOnChangeStatus;
    }

    public Integer getAutoCreateCommentOnChangeStatus() {
        return autoCreateCommentOnChangeStatus;
    }
    

	/**
	 * formListSortFieldId pairs with formListSortOrderValue. As with the other sort pairs, setting
	 * one does not touch the other.
	 */
	public void setFormListSortFieldId(Integer formListSortFieldId) {
		this.formListSortFieldId = formListSortFieldId;
	}
	
	public Integer getFormListSortFieldId() {
		return formListSortFieldId;
	}
	/**
	 * Holds the overwrite-or-append code for the form action subject, stored in
	 * formActionEmailSubject. The two values are independent fields, and nothing here enforces
	 * that they are used together.
	 */
	public void setOverwriteOrAppendEmailSubjFormAction(Integer overwriteOrAppendEmailSubjFormAction) {
        this.overwriteOrAppendEmailSubjFormAction = overwriteOrAppendEmailSubjFormAction;
    }

    
    public Integer getOverwriteOrAppendEmailSubjFormAction() {
        return overwriteOrAppendEmailSubjFormAction;
    }

	/**
	 * Direct assignment. Gson's reflective parsing fills this field without calling this setter.
	 */
	public void setGenerateURI(Boolean generateURI) {
		this.generateURI = generateURI;
	}
	
	public Boolean getGenerateURI() {
		return generateURI;
	}
	/**
	 * The getter comes before the setter here, unlike most pairs in this class. Gson works on
	 * fields, not methods, so method order has no effect on JSON mapping.
	 */
	public Boolean getEnableCommentReview() {
		return enableCommentReview;
	}
	
	public void setEnableCommentReview(Boolean enableCommentReview) {
		this.enableCommentReview = enableCommentReview;
	}
	/**
	 * Direct assignment like the other setters. Any integer or null is accepted, and the meaning
	 * of the code is left to the callers.
	 */
	public void setOverwriteOrAppendEmailSubjUnreadComment(Integer overwriteOrAppendEmailSubjUnreadComment) {
        this.overwriteOrAppendEmailSubjUnreadComment = overwriteOrAppendEmailSubjUnreadComment;
    }

  /**
   * Returns null when the JSON did not contain overwriteOrAppendEmailSubjUnreadComment, so
   * comparing with == against an int literal would unbox and throw in that case.
   */
  public Integer getOverwriteOrAppendEmailSubjUnreadComment() {
        return overwriteOrAppendEmailSubjUnreadComment;
 }


}
