/*
 * Holds one observation placed on a drawing as a plain bean: identifiers for the annotation,
 * revision, form, message and observation, its status, coordinates, dates, recipients and
 * attachments. Every member is a field with a getter and setter that store or return the value as
 * given, with no checks, conversion or derived values. Related pieces of data sit in separate
 * fields that no method keeps in step, such as statusVO beside statusId and statusName, or
 * hasAttachment beside formAttachments, so callers must fill each one they rely on.
 */
package com.fennorio.adoddle.models.dms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObservationVO extends GADrawingBaseVO {

	/**
	 * Pinned so Java serialization keeps the same stream version when fields are added or removed;
	 * changing it makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String annotationId;
	private String revisionId;
	private GADrawingLocationVO locationDetailVO;
	private Form_VO formVO;
	private String formMsgId;
	private Msg_VO formMsgVO;
	private String formId;
	private String observationId;
	private GADrawingStatusVO statusVO;
	/**
	 * Kept as an unparsed string; cordinateList holds a separate list form, and nothing here
	 * converts between the two or checks that they agree.
	 */
	private String coordinates;
	private String observationCode;
	private boolean hasAttachment;
	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	private int observationDetailsId;

	/**
	 * Dates are kept as strings with no format check or parsing, and expectedFinishDate is not
	 * compared against startDate here.
	 */
	private String startDate;
	private String expectedFinishDate;
	private String observationType;
	private List<RecipientSelection_VO> recipientList;
	private String assignUser;
	private UserVO distVO;
	private ArrayList<DocumentVO> formAttachments;
	private String statusId;
	private String created_by;
	private String statusName;
	private String updated_by;
	private String recipientFullName;
	/**
	 * Stored as text, not a number, so callers must parse it before doing arithmetic.
	 */
	private String due_days;
	/**
	 * Raw HashMap elements carry no key or value types, so readers must cast what they take out.
	 */
	private ArrayList<HashMap> cordinateList;
	private String location_id;
	private String locationPath;
	
	
	public String getObservationId() {
		return observationId;
	}



	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	
	public GADrawingStatusVO getStatusVO() {
		return statusVO;
	}



	public void setStatusVO(GADrawingStatusVO statusVO) {
		this.statusVO = statusVO;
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

	/**
	 * Named isHasAttachment, so JavaBeans introspection exposes the property as hasAttachment; the
	 * flag is set on its own and is not derived from formAttachments.
	 */
	public boolean isHasAttachment() {
		return hasAttachment;
	}

	
	
	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public int getObservationDetailsId() {
		return observationDetailsId;
	}

	
	
	public void setObservationDetailsId(int observationDetailsId) {
		this.observationDetailsId = observationDetailsId;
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

	public String getObservationType() {
		return observationType;
	}

	
	
	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object; null until set.
	 */
	public List<RecipientSelection_VO> getRecipientList() {
		return recipientList;
	}

	public void setRecipientList(List<RecipientSelection_VO> recipientList) {
		this.recipientList = recipientList;
	}

	


	public GADrawingLocationVO getLocationDetailVO() {
		return locationDetailVO;
	}



	public void setLocationDetailVO(GADrawingLocationVO locationDetailVO) {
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


	
	
	public String getFormMsgId() {
		return formMsgId;
	}



	public void setFormMsgId(String formMsgId) {
		this.formMsgId = formMsgId;
	}



	public String getRevisionId() {
		return revisionId;
	}



	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}



	public String getFormId() {
		return formId;
	}



	public void setFormId(String formId) {
		this.formId = formId;
	}



	


	public String getAssignUser() {
		return assignUser;
	}



	public void setAssignUser(String assignUser) {
		this.assignUser = assignUser;
	}



	public UserVO getDistVO() {
		return distVO;
	}



	public void setDistVO(UserVO distVO) {
		this.distVO = distVO;
	}



	public ArrayList<DocumentVO> getFormAttachments() {
		return formAttachments;
	}



	public void setFormAttachments(ArrayList<DocumentVO> formAttachments) {
		this.formAttachments = formAttachments;
	}



	public String getStatusId() {
		return statusId;
	}



	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}



	/**
	 * The underscore names mean bean tools see these properties as created_by, updated_by,
	 * due_days and location_id, so renaming these accessors changes those property names.
	 */
	public String getCreated_by() {
		return created_by;
	}



	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}



	public String getUpdated_by() {
		return updated_by;
	}



	public void setUpdated_by(String updated_by) {
		this.updated_by = updated_by;
	}



	public String getStatusName() {
		return statusName;
	}



	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}



	public String getRecipientFullName() {
		return recipientFullName;
	}



	public void setRecipientFullName(String recipientFullName) {
		this.recipientFullName = recipientFullName;
	}



	public String getDue_days() {
		return due_days;
	}



	public void setDue_days(String due_days) {
		this.due_days = due_days;
	}



	public String getLocation_id() {
		return location_id;
	}



	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}



	public ArrayList<HashMap> getCordinateList() {
		return cordinateList;
	}



	public void setCordinateList(ArrayList<HashMap> cordinateList) {
		this.cordinateList = cordinateList;
	}



	public String getLocationPath() {
		return locationPath;
	}



	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	
	
	
}
