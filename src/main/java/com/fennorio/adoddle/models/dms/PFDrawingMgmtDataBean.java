/*
 * Carries the ids and flags for one drawing-management action on a location: folder, project,
 * current and previous document and revision, the acting and proxy user, and the calibrations
 * involved. Three boolean flags cover revision upload, migrating previous-revision calibration and
 * removing the drawing association. The accessors only store and return values, and clone produces
 * a copy of the scalar fields.
 */
package com.fennorio.adoddle.models.dms;

import java.util.Collection;

public class PFDrawingMgmtDataBean extends PFBaseVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric ids are primitive ints, so an id that was never set reads as 0.
	 */
	private int locationId;
	private int folderId;
	private String projectId;
	private int revisionId;
	private int docId;
	private int oldRevisionId;
	private int oldDocId;
	private int userId;
	private int proxyUserId;
	private boolean isRevisionUploaded;
	private boolean isMigratePrevRevCalibration;
	private boolean isRemoveDrawingAssociation;
	/**
	 * The calibration collection is held by reference; callers that change it after setting also
	 * change what this bean and any clone see.
	 */
	private Collection<PFCalibrationVO> drawinCalibrations;

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	

	/**
	 * Reads and writes this class's own projectId field instead of going through the base class
	 * accessors.
	 */
	@Override
	public String getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public Collection<PFCalibrationVO> getDrawinCalibrations() {
		return drawinCalibrations;
	}

	public void setDrawinCalibrations(Collection<PFCalibrationVO> drawinCalibrations) {
		this.drawinCalibrations = drawinCalibrations;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public int getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(int revisionId) {
		this.revisionId = revisionId;
	}

	public int getOldRevisionId() {
		return oldRevisionId;
	}

	public void setOldRevisionId(int oldRevisionId) {
		this.oldRevisionId = oldRevisionId;
	}

	public boolean isRevisionUploaded() {
		return isRevisionUploaded;
	}

	public void setRevisionUploaded(boolean isRevisionUploaded) {
		this.isRevisionUploaded = isRevisionUploaded;
	}

	public boolean isMigratePrevRevCalibration() {
		return isMigratePrevRevCalibration;
	}

	public void setMigratePrevRevCalibration(boolean isMigratePrevRevCalibration) {
		this.isMigratePrevRevCalibration = isMigratePrevRevCalibration;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(int proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public boolean isRemoveDrawingAssociation() {
		return isRemoveDrawingAssociation;
	}

	public void setRemoveDrawingAssociation(boolean isRemoveDrawingAssociation) {
		this.isRemoveDrawingAssociation = isRemoveDrawingAssociation;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public int getOldDocId() {
		return oldDocId;
	}

	public void setOldDocId(int oldDocId) {
		this.oldDocId = oldDocId;
	}
	
	/**
	 * Builds a fresh instance and copies each field declared here through its setter, without
	 * calling super.clone, so no CloneNotSupportedException can arise; the calibration collection
	 * is shared, not copied, so both beans see the same elements.
	 */
	@Override
	protected PFDrawingMgmtDataBean clone() {
		PFDrawingMgmtDataBean mgmtDataBean = new PFDrawingMgmtDataBean();
		mgmtDataBean.setLocationId(this.locationId);
		mgmtDataBean.setProjectId(this.projectId);
		mgmtDataBean.setFolderId(this.folderId);
		mgmtDataBean.setRevisionId(this.revisionId);
		
		mgmtDataBean.setDocId(this.docId);
		mgmtDataBean.setOldRevisionId(this.oldRevisionId);
		mgmtDataBean.setOldDocId(this.oldDocId);
		
		mgmtDataBean.setUserId(this.userId);
		mgmtDataBean.setProxyUserId(this.proxyUserId);
		mgmtDataBean.setRevisionUploaded(this.isRevisionUploaded);
		mgmtDataBean.setMigratePrevRevCalibration(this.isMigratePrevRevCalibration);
		mgmtDataBean.setRemoveDrawingAssociation(this.isRemoveDrawingAssociation);
		mgmtDataBean.setDrawinCalibrations(this.drawinCalibrations);
		
		return mgmtDataBean;
	}
	
	public void performCalibrationActivity(){
	}
	
}
