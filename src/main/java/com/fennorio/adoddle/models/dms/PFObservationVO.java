/*
 * Holds one observation's data: the ids of its form, message, folder, revision and annotation, its
 * location and status objects, creator and originator details, dates as text and in milliseconds,
 * and lists of documents, messages, recipients and actions. Apart from equals, hashCode, the empty
 * constructor and two getters that turn null into an empty string, each member reads or writes a
 * single field without any checks. Identity rests on observationId plus the status id read from
 * statusVO, and equals also accepts a FormDetailsVO with the same observationId.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;
import java.util.List;

public class PFObservationVO extends PFBaseVO {

	private static final long serialVersionUID = 1L;
	/**
	 * One of the two values equals and hashCode use, so changing it while the object sits in a
	 * HashSet or HashMap key leaves it in the wrong bucket.
	 */
	private long observationId;
	/**
	 * Ids and dates are kept as raw strings; no setter parses them or checks their format.
	 */
	private String folderId, msgId, formId, formTypeId, revisionId, annotationId,
			coordinates, observationCode, observationType, startDate,
			expectedFinishDate, formTitle, formCode;

	private String creatorUserName, creatorOrgName, formCreationDate;

	private int locationId;
	/**
	 * Stays 0 until setUpdatedDateInMS is called, as do formCreationDateInMS and
	 * msgCreatedDateInMS.
	 */
	private long updatedDateInMS;

	/**
	 * equals and hashCode read getStatusId() from this object, so replacing it or its status id
	 * changes this object's identity and hash.
	 */
	private PFStatusVO statusVO;

	private PFLocationVO locationDetailVO;
	private String location, commId;
	/**
	 * formVO, formMsgVO and formAttachments start as null, unlike messages and attachments below,
	 * so callers must null-check them before use.
	 */
	private Form_VO formVO;
	private Msg_VO formMsgVO;
	private ArrayList<DocumentVO> formAttachments;

	/**
	 * Both start false; isActive can be written through setActive or setIsActive.
	 */
	private boolean isActive, hasAttachment;
	/**
	 * Starts at -1 rather than 0, so a fresh instance can be told apart from one explicitly given
	 * 0.
	 */
	private int isServerSyncStatus = -1;
	/**
	 * Starts at 1, not 0.
	 */
	private int pageNumber = 1;
	private String assignUser;
	private FilesFolderListVO filesFolderListVO;

	private boolean isSyncIndexUpdate;
	private UserVO distVO;
	private List<RecipientSelection_VO> recipientList;
	private String appType;
	private Integer dcId;
	/**
	 * statusId and statusid are separate fields with their own accessors; neither takes part in
	 * equals or hashCode, which use statusVO instead.
	 */
	private Integer statusId;
	private Integer statusid;
	/**
	 * A separate field from parentMsgId below; each has its own getter and setter, and setting one
	 * leaves the other unchanged.
	 */
	private String parentmsgId;

	private List<ActionVO> actions;

	private String msgTypeCode, msgCode, originatorId,
			parentMsgId, instanceGroupId, defectTypeName;

	/**
	 * messages and attachments start as empty lists, so their getters return non-null until a
	 * setter is given null.
	 */
	private ArrayList<Msg_VO> messages = new ArrayList<Msg_VO>();
	private ArrayList<DocumentVO> attachments = new ArrayList<DocumentVO>();
	private String originatorUserName;
	private String originatorOrgName;
	private String toOpen;
	/**
	 * appBuilderID is written by setAppBuilderID, while getAppBuilderID prefers appBuilderId when
	 * it is non-null.
	 */
	private String appBuilderID, appBuilderId, formTypeCode;
	private boolean isHidden;
	private int templateType;
	/**
	 * Package-private and 0 by default; read and written through getX1/setX1 and getY1/setY1.
	 */
	double x1 = 0, y1 = 0;
	private long formCreationDateInMS;

	private DefectManageTypeVO manageTypeVo;
	private String formDueDays;
	private String PendingActions;
	private String appTypeId;
	private boolean isViewFormAppAssociateOtherProject;
	private boolean isAvailableInQuality;
	private long msgCreatedDateInMS;

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getIsServerSyncStatus() {
		return isServerSyncStatus;
	}

	public void setIsServerSyncStatus(int isServerSyncStatus) {
		this.isServerSyncStatus = isServerSyncStatus;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}

	public String getDefectTypeName() {
		return defectTypeName;
	}

	public void setDefectTypeName(String defectTypeName) {
		this.defectTypeName = defectTypeName;
	}

	public DefectManageTypeVO getManageTypeVo() {
		return manageTypeVo;
	}

	public void setManageTypeVo(DefectManageTypeVO manageTypeVo) {
		this.manageTypeVo = manageTypeVo;
	}

	public FilesFolderListVO getFilesFolderListVO() {
		return filesFolderListVO;
	}

	public void setFilesFolderListVO(FilesFolderListVO filesFolderListVO) {
		this.filesFolderListVO = filesFolderListVO;
	}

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

	public boolean isSyncIndexUpdate() {
		return isSyncIndexUpdate;
	}

	public void setSyncIndexUpdate(boolean isSyncIndexUpdate) {
		this.isSyncIndexUpdate = isSyncIndexUpdate;
	}

	public long getObservationId() {
		return observationId;
	}

	public void setObservationId(long observationId) {
		this.observationId = observationId;
	}

	public String getAnnotationId() {
		return annotationId;
	}

	public void setAnnotationId(String annotationId) {
		this.annotationId = annotationId;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getObservationCode() {
		return observationCode;
	}

	public void setObservationCode(String observationCode) {
		this.observationCode = observationCode;
	}

	public boolean isHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public String getObservationType() {
		return observationType;
	}

	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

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

	public PFStatusVO getStatusVO() {
		return statusVO;
	}

	public void setStatusVO(PFStatusVO statusVO) {
		this.statusVO = statusVO;
	}

	public List<RecipientSelection_VO> getRecipientList() {
		return recipientList;
	}

	public void setRecipientList(List<RecipientSelection_VO> recipientList) {
		this.recipientList = recipientList;
	}

	public PFLocationVO getLocationDetailVO() {
		return locationDetailVO;
	}

	public void setLocationDetailVO(PFLocationVO locationDetailVO) {
		this.locationDetailVO = locationDetailVO;
	}

	public Form_VO getFormVO() {
		return formVO;
	}

	public void setFormVO(Form_VO formVO) {
		this.formVO = formVO;
	}

	public Msg_VO getFormMsgVO() {
		return formMsgVO;
	}

	public void setFormMsgVO(Msg_VO formMsgVO) {
		this.formMsgVO = formMsgVO;
	}

	public ArrayList<DocumentVO> getFormAttachments() {
		return formAttachments;
	}

	public void setFormAttachments(ArrayList<DocumentVO> formAttachments) {
		this.formAttachments = formAttachments;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormTypeId() {
		return formTypeId;
	}

	public void setFormTypeId(String formTypeId) {
		this.formTypeId = formTypeId;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	/**
	 * Writes the same field as setActive.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Writes the same field as setSyncIndexUpdate.
	 */
	public void setIsSyncIndexUpdate(boolean isSyncIndexUpdate) {
		this.isSyncIndexUpdate = isSyncIndexUpdate;
	}

	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Leaves every field at its declared default, including pageNumber 1, isServerSyncStatus -1
	 * and the two empty lists.
	 */
	public PFObservationVO() {
	}

	/**
	 * An object always equals itself. For another PFObservationVO, this returns true only when
	 * both objects have a non-null statusVO and their observationId and statusVO.getStatusId()
	 * both match. If either statusVO is null, the result is false. For a FormDetailsVO, only
	 * observationId is compared. Any other type, including null, gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		// Starts from the identity result, so an object compared with itself stays true even when
		// its statusVO is null.
		boolean isSame = obj == this;
		if (obj instanceof PFObservationVO) {
			PFObservationVO pobj = (PFObservationVO) obj;
			// When either statusVO is null the comparison is skipped and isSame keeps the identity
			// result.
			if (pobj.getStatusVO() != null && this.getStatusVO() != null) {
				if (pobj.getObservationId() != (this.getObservationId())
						|| pobj.getStatusVO().getStatusId() != (this
								.getStatusVO().getStatusId())) {
					// Example: observationId 5 on both sides with status ids 2 and 3 takes this
					// branch and returns false, since the objects are different.
					return isSame;
				} else {
					isSame = true;
				}

			}
		} else if (obj instanceof FormDetailsVO) {
			FormDetailsVO fobj = (FormDetailsVO) obj;
			// statusVO is not consulted here, so an observation whose statusVO is null can still
			// equal a FormDetailsVO with the same observationId.
			if (observationId != fobj.getObservationId()) {
				return isSame;
			} else {
				isSame = true;
			}
		}

		return isSame;
	}

	public String getFormDueDays() {
		return formDueDays;
	}

	public void setFormDueDays(String formDueDays) {
		this.formDueDays = formDueDays;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getParentmsgId() {
		return parentmsgId;
	}

	public void setParentmsgId(String parentmsgId) {
		this.parentmsgId = parentmsgId;
	}

	public Integer getDcId() {
		return dcId;
	}

	public void setDcId(Integer dcId) {
		this.dcId = dcId;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public Integer getStatusid() {
		return statusid;
	}

	public void setStatusid(Integer statusid) {
		this.statusid = statusid;
	}

	public List<ActionVO> getActions() {
		return actions;
	}

	public void setActions(List<ActionVO> actions) {
		this.actions = actions;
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

	public String getOriginatorId() {
		return originatorId;
	}

	public void setOriginatorId(String originatorId) {
		this.originatorId = originatorId;
	}

	public String getParentMsgId() {
		return parentMsgId;
	}

	public void setParentMsgId(String parentMsgId) {
		this.parentMsgId = parentMsgId;
	}

	public String getInstanceGroupId() {
		return instanceGroupId;
	}

	public void setInstanceGroupId(String instanceGroupId) {
		this.instanceGroupId = instanceGroupId;
	}

	public ArrayList<Msg_VO> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Msg_VO> messages) {
		this.messages = messages;
	}

	public ArrayList<DocumentVO> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<DocumentVO> attachments) {
		this.attachments = attachments;
	}

	public String getToOpen() {
		return toOpen;
	}

	public void setToOpen(String toOpen) {
		this.toOpen = toOpen;
	}

	public String getFormTypeCode() {
		// Gives callers an empty string in place of null.
		return formTypeCode == null ? "" : formTypeCode;
	}

	public void setFormTypeCode(String formTypeCode) {
		this.formTypeCode = formTypeCode;
	}

	public String getAppBuilderID() {
		// Example: appBuilderId null and appBuilderID "A" returns "A"; both null returns ""; a
		// non-null appBuilderId wins over appBuilderID.
		return appBuilderId != null ? appBuilderId : appBuilderID == null ? ""
				: appBuilderID;
	}

	public void setAppBuilderID(String appBuilderID) {
		this.appBuilderID = appBuilderID;
	}

	public double getX1() {
		return x1;
	}

	public void setX1(double x1) {
		this.x1 = x1;
	}

	public double getY1() {
		return y1;
	}

	public void setY1(double y1) {
		this.y1 = y1;
	}

	public String getCreatorUserName() {
		return creatorUserName;
	}

	public void setCreatorUserName(String creatorUserName) {
		this.creatorUserName = creatorUserName;
	}

	public String getCreatorOrgName() {
		return creatorOrgName;
	}

	public void setCreatorOrgName(String creatorOrgName) {
		this.creatorOrgName = creatorOrgName;
	}

	public String getFormCreationDate() {
		return formCreationDate;
	}

	public void setFormCreationDate(String formCreationDate) {
		this.formCreationDate = formCreationDate;
	}

	public String getPendingActions() {
		return PendingActions;
	}

	public void setPendingActions(String pendingActions) {
		// Writes the capitalised PendingActions field.
		PendingActions = pendingActions;
	}

	public String getAppTypeId() {
		return appTypeId;
	}

	public void setAppTypeId(String appTypeId) {
		this.appTypeId = appTypeId;
	}

	public boolean isViewFormAppAssociateOtherProject() {
		return isViewFormAppAssociateOtherProject;
	}

	public void setViewFormAppAssociateOtherProject(
			boolean isViewFormAppAssociateOtherProject) {
		this.isViewFormAppAssociateOtherProject = isViewFormAppAssociateOtherProject;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isAvailableInQuality() {
		return isAvailableInQuality;
	}

	public void setAvailableInQuality(boolean isAvailableInQuality) {
		this.isAvailableInQuality = isAvailableInQuality;
	}

	public long getUpdatedDateInMS() {
		return updatedDateInMS;
	}

	public void setUpdatedDateInMS(long updatedDateInMS) {
		this.updatedDateInMS = updatedDateInMS;
	}

	public long getFormCreationDateInMS() {
		return formCreationDateInMS;
	}

	public void setFormCreationDateInMS(long formCreationDateInMS) {
		this.formCreationDateInMS = formCreationDateInMS;
	}

	public long getMsgCreatedDateInMS() {
		return msgCreatedDateInMS;
	}

	public void setMsgCreatedDateInMS(long msgCreatedDateInMS) {
		this.msgCreatedDateInMS = msgCreatedDateInMS;
	}

	@Override
	public int hashCode() {
		// accumulated in a long, truncated to int at the end
		long result = observationId;
		// Only the fields that equals compares: observations equal by id and status id hash alike.
		result = 31 * result + (statusVO != null ? statusVO.getStatusId() : 0);
		// Example: observationId 10 and status id 3 give 31*10+3 = 313; a null statusVO gives 310.
		return (int) result;
	}

	/**
	 * Returns the class constant, always 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
