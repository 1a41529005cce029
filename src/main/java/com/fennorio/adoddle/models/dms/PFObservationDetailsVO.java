/*
 * Holds the details of one observation as a mutable bean: identifiers, status and workflow flags,
 * assignee and originator names, location data, dates kept as strings, raw XML payloads, and lists
 * of messages, attachments and actions. Nearly every member is a getter/setter pair with no
 * validation or conversion, so values read back exactly as set, with unset numbers reading 0 and
 * unset objects null. getAppBuilderId picks between two similarly named fields, and toString
 * returns the inherited title. Counts and flags are stored beside the lists rather than computed
 * from them, so callers keep them in step.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.DefectManageTypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends PFBaseVO, which supplies the getTitle used by toString. Fields are declared before,
 * between or after their accessors, so their position in the file says nothing about how they
 * relate.
 */
public class PFObservationDetailsVO extends PFBaseVO {

    /**
     * Defaults to 0 until set. statusName and code are separate fields, and nothing here keeps
     * them matched to this id.
     */
    private int statusId;

    /**
     * Both last-responder values are stored as given, with no link to the assignee or originator
     * fields.
     */
    private String lastResponderForAssignedTo;

    private String lastResponderForOriginator;

    public String getLastResponderForAssignedTo() {
        return lastResponderForAssignedTo;
    }

    public void setLastResponderForAssignedTo(String lastResponderForAssignedTo) {
        this.lastResponderForAssignedTo = lastResponderForAssignedTo;
    }

    public String getLastResponderForOriginator() {
        return lastResponderForOriginator;
    }

    public void setLastResponderForOriginator(String lastResponderForOriginator) {
        this.lastResponderForOriginator = lastResponderForOriginator;
    }

    private String statusName;
    private String code;

    /**
     * Returns the stored reference itself, null until a setter is called.
     */
    public DefectManageTypeVO getManageTypeVo() {
        return manageTypeVo;
    }

    public void setManageTypeVo(DefectManageTypeVO manageTypeVo) {
        this.manageTypeVo = manageTypeVo;
    }

    private DefectManageTypeVO manageTypeVo;
    /**
     * The three XML strings are kept raw. Nothing here parses them or fills messages, attachments
     * or actions from them, so the string form and the list form can disagree.
     */
    private String formMsgXml;
    private String attachmentXml;
    private String actionXml;
    private int observationTypeId;
    /**
     * Plain int, 0 when never set.
     */
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    private int templateType;
    private String assignedToUserId;
    public String getAssignedToUserId() {
        return assignedToUserId;
    }
    public void setAssignedToUserId(String assignedToUserId) {
        this.assignedToUserId = assignedToUserId;
    }

    /**
     * Holds the UserVO reference given to setDistVO; it is not copied.
     */
    private UserVO distVO;

    public UserVO getDistVO() {
        return distVO;
    }

    public void setDistVO(UserVO distVO) {
        this.distVO = distVO;
    }

    public String getAssignUser() {
        return assignUser;
    }

    public void setAssignUser(String assignUser) {
        this.assignUser = assignUser;
    }

    /**
     * assignUser, assignedToUserId and assignedToUserName are three independent fields; setting
     * one leaves the others unchanged.
     */
    private String assignUser;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    private String formId;
    /**
     * Due days are held as a String, not a number, and are never parsed here.
     */
    private String formDueDays;
    private String formSyncDate;

    public String getFormDueDays() {
        return formDueDays;
    }

    public void setFormDueDays(String formDueDays) {
        this.formDueDays = formDueDays;
    }

    public String getFormSyncDate() {
        return formSyncDate;
    }

    public void setFormSyncDate(String formSyncDate) {
        this.formSyncDate = formSyncDate;
    }

    public String getAssignedToUserName() {
        return assignedToUserName;
    }

    public void setAssignedToUserName(String assignedToUserName) {
        this.assignedToUserName = assignedToUserName;
    }

    private String assignedToUserName;
    private String assignedToUserOrgName;

    public String getFormMsgXml() {
        return formMsgXml;
    }

    public void setFormMsgXml(String formMsgXml) {
        this.formMsgXml = formMsgXml;
    }

    public String getAttachmentXml() {
        return attachmentXml;
    }

    public void setAttachmentXml(String attachmentXml) {
        this.attachmentXml = attachmentXml;
    }

    public String getActionXml() {
        return actionXml;
    }

    public void setActionXml(String actionXml) {
        this.actionXml = actionXml;
    }

    public int getNoOfActions() {
        return noOfActions;
    }

    public void setNoOfActions(int noOfActions) {
        this.noOfActions = noOfActions;
    }

    /**
     * Set only through setNoOfActions and never derived from actions.size(), so it can differ from
     * the list's real length.
     */
    private int noOfActions;
    /**
     * locationId is an int while location and locationTitle are strings; all three are set
     * separately.
     */
    private int locationId;
    private String location;
    private String locationTitle;
    private String orgId;
    /**
     * The update time is stored as text with no format check.
     */
    private String updated;
    private String msgCode;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    private String instanceGroupId;

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public void setInstanceGroupId(String instanceGroupId) {
        this.instanceGroupId = instanceGroupId;
    }

    //If the form is of draft type or not
    private boolean isDraft;
    /**
     * Like isDraft, these flags default to false until set.
     */
    private boolean isCloseOut;
    private boolean isStatusChangeRestricted;
    private boolean allowReopenForm;
    /**
     * Unlike the neighbouring flags this is a String, so callers must interpret its text; no
     * boolean conversion happens here.
     */
    private String canOriginatorChangeStatus;


    public boolean isDraft() {
        return isDraft;
    }

    /**
     * The setter is named setDraft, so bean tools see the property as "draft" while the field is
     * isDraft.
     */
    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public boolean isCloseOut() {
        return isCloseOut;
    }

    public void setCloseOut(boolean closeOut) {
        isCloseOut = closeOut;
    }

    public boolean isStatusChangeRestricted() {
        return isStatusChangeRestricted;
    }

    public void setStatusChangeRestricted(boolean statusChangeRestricted) {
        isStatusChangeRestricted = statusChangeRestricted;
    }

    public boolean isAllowReopenForm() {
        return allowReopenForm;
    }

    public void setAllowReopenForm(boolean allowReopenForm) {
        this.allowReopenForm = allowReopenForm;
    }

    /**
     * The setter comes before the getter here, but both still target the same field.
     */
    public void setCanOriginatorChangeStatus(String canOriginatorChangeStatus) {
        this.canOriginatorChangeStatus = canOriginatorChangeStatus;
    }

    public String getCanOriginatorChangeStatus() {
        return canOriginatorChangeStatus;
    }

    /**
     * appType is an int, while appTypeId further down is a String; neither is derived from the
     * other.
     */
    private int appType;

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * appBuilderId is written by setAppBuilderId. appBuilderID has no accessor of its own and is
     * read only as the fallback in getAppBuilderId.
     */
    private String appBuilderId;
    private String appBuilderID;

    /**
     * Checks appBuilderId first and appBuilderID second. With appBuilderId null and appBuilderID
     * "A7", it returns "A7"; with both null, it returns the empty string.
     */
    public String getAppBuilderId() {
        if (appBuilderId != null) {
            return appBuilderId;
        }

        if (appBuilderID != null) {
            return appBuilderID;
        }

        // Each branch returns a non-null value, so this getter never returns null, unlike the
        // other String getters.
        return "";

    }

    /**
     * Writes only appBuilderId. Passing null lets any value in appBuilderID show through the
     * getter.
     */
    public void setAppBuilderId(String appBuilderId) {
        this.appBuilderId = appBuilderId;
    }

    public int getObservationTypeId() {
        return observationTypeId;
    }

    public void setObservationTypeId(int observationTypeId) {
        this.observationTypeId = observationTypeId;
    }

    /**
     * The three lists start as empty lists, so their getters return non-null until a setter
     * replaces them with null.
     */
    private ArrayList<Msg_VO> messages = new ArrayList<Msg_VO>();
    private ArrayList<DocumentVO> attachments = new ArrayList<DocumentVO>();
    private List<ActionVO> actions = new ArrayList<ActionVO>();

    private String formTypeId;
    /**
     * Set on its own and never computed from the attachments list, so it can be true while the
     * list is empty, or the reverse.
     */
    private boolean hasAttachment;
    private String observationDefectType;

    /**
     * Defaults to 0. Its setter sits further down the class.
     */
    private long observationId;

    public long getObservationId() {
        return observationId;
    }

    private String revisionId;

    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * This pair and getLocationTitle/setLocationTitle read and write the same locationTitle field,
     * so a value written through either one is seen through both.
     */
    public String getLocationtitle() {
        return this.locationTitle;
    }

    public void setLocationtitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public void setObservationId(long observationId) {
        this.observationId = observationId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    private String msgId;

    private int msgNum;
    private String originatorUserName;
    private String originatorOrgName;
    private String xsnFile;

    public String getFormTypeId() {
        return formTypeId;
    }

    public void setFormTypeId(String formTypeId) {
        this.formTypeId = formTypeId;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachments) {
        this.hasAttachment = hasAttachments;
    }

    public String getObservationDefectType() {
        return observationDefectType;
    }

    public void setObservationDefectType(String observationDefectType) {
        this.observationDefectType = observationDefectType;
    }

    /**
     * Start and expected finish dates are plain strings; nothing here parses them or checks their
     * order.
     */
    private String startDate;
    private String expectedFinishDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpectedFinishDate() {
        return expectedFinishDate;
    }

    public void setExpectedFinishDate(String expectedFinishDate) {
        this.expectedFinishDate = expectedFinishDate;
    }

    /**
     * Defaults to false, so a new instance reads as inactive until setActive(true).
     */
    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getObservationCoordinates() {
        return observationCoordinates;
    }

    public void setObservationCoordinates(String observationCoordinates) {
        this.observationCoordinates = observationCoordinates;
    }

    /**
     * The coordinates are one String whose layout is not checked or split here.
     */
    private String observationCoordinates;

    public String getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    private String annotationId;
    /**
     * originatorId is an int while orgId is a String, so the two identifiers cannot be compared
     * directly.
     */
    private int originatorId;

    public int getOriginatorId() {
        return originatorId;
    }

    public void setOriginatorId(int originatorId) {
        this.originatorId = originatorId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOriginatorUserName() {
        return originatorUserName;
    }

    public void setOriginatorUserName(String originatorUserName) {
        this.originatorUserName = originatorUserName;
    }

    public String getOriginatorOrgName() {
        return originatorOrgName;
    }

    public void setOriginatorOrgName(String originatorOrgName) {
        this.originatorOrgName = originatorOrgName;
    }

    public String getAssignedToUserOrgName() {
        return assignedToUserOrgName;
    }

    public void setAssignedToUserOrgName(String assignedToUserOrgName) {
        this.assignedToUserOrgName = assignedToUserOrgName;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getXsnFile() {
        return xsnFile;
    }

    public void setXsnFile(String xsnFile) {
        this.xsnFile = xsnFile;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    /**
     * Returns the live list, so adding or removing through the result changes this object's
     * messages.
     */
    public ArrayList<Msg_VO> getMessages() {
        return messages;
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list show up here, and
     * passing null makes getMessages return null.
     */
    public void setMessages(ArrayList<Msg_VO> messages) {
        this.messages = messages;
    }

    public ArrayList<DocumentVO> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<DocumentVO> attachments) {
        this.attachments = attachments;
    }

    public List<ActionVO> getActions() {
        return actions;
    }

    public void setActions(List<ActionVO> actions) {
        this.actions = actions;
    }

    /**
     * The string form is just the inherited title; none of the fields declared in this class
     * appear in it.
     */
    @Override
    public String toString() {
        return getTitle();
    }

    public String getOfflineFormCreationDate() {
        return offlineFormCreationDate;
    }

    public void setOfflineFormCreationDate(String offlineFormCreationDate) {
        this.offlineFormCreationDate = offlineFormCreationDate;
    }

    private String offlineFormCreationDate;
    /**
     * Like noOfActions, this count is stored independently of the messages list.
     */
    private int noOfMessages;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    private String folderId;

    public Integer getDcId() {
        return dcId;
    }

    public void setDcId(Integer dcId) {
        this.dcId = dcId;
    }

    /**
     * Boxed Integer, so it is null until set; unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer dcId;


    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    private String commId;

    public String getToOpen() {
        return toOpen;
    }

    public void setToOpen(String toOpen) {
        this.toOpen = toOpen;
    }

    /**
     * toOpen is held as a String and is never turned into a flag here.
     */
    private String toOpen;
    private String appTypeId;

    public String getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public boolean isAvailableInQuality() {
        return isAvailableInQuality;
    }

    public void setAvailableInQuality(boolean availableInQuality) {
        isAvailableInQuality = availableInQuality;
    }

    /**
     * Defaults to false; accessed through isAvailableInQuality and setAvailableInQuality as bean
     * property "availableInQuality".
     */
    private boolean isAvailableInQuality;

    public int getNoOfMessages() {
        return noOfMessages;
    }

    /**
     * Only this setter changes the message count; it is not updated when the messages list
     * changes.
     */
    public void setNoOfMessages(int noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

}
