/*
 * Holds one project field's id, the folder it belongs to, who created and last updated it, and its
 * drawing locations, alongside the data inherited from GADrawingBaseVO.
 */
package com.fennorio.adoddle.models.dms;

import java.util.List;

public class ProjectFieldVO extends GADrawingBaseVO {

	private int fieldId;
	private List<GADrawingLocationVO> locations;
	private String folderId;
	private String created_by;
	private String updated_by;
	
	
	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	public List<GADrawingLocationVO> getLocations() {
		return locations;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getLocations.
	 */
	public void setLocations(List<GADrawingLocationVO> locations) {
		this.locations = locations;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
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
	
	
}
