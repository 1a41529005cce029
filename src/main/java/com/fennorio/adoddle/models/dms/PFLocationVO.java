/*
 * Models a location as a tree node that can hold its own sub-locations of the same type, the
 * observations placed on it, a status list and its folder details. Links run both ways by
 * different means: children are held as objects in subLocations and as ids in childLocationIds and
 * childFolderIds, while the parent is only an int id. No method keeps these in step, so
 * hasChildLocation, the child id sets and subLocations each reflect only what callers set.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.FolderDetailsVO;

import java.util.List;
import java.util.Set;

public class PFLocationVO extends PFBaseVO{

	private static final long serialVersionUID = 1L;

	private int locationId;
	private int siteId;
	private String annotationId;
	private String coordinates;
	private boolean isFileAssociated;
	private boolean isPFSite;
	private boolean hasChildLocation;
	/**
	 * Each sub-location is itself a PFLocationVO, so walking the tree means recursing through
	 * getSubLocations; null until set, so check before iterating.
	 */
	private List<PFLocationVO> subLocations;
	private List<ObservationVO> observations;
	private List<PFStatusVO> statusList;
	/**
	 * Primitive int, so a location with no parent set reads as parentLocationId 0.
	 */
	private int parentLocationId;
	private String locationPath;
	private FolderDetailsVO folderDetail;
	/**
	 * Sets hold each child id once, so adding a duplicate id leaves the set unchanged.
	 */
	private Set<Integer> childLocationIds;
	private Set<Integer> childFolderIds;
	/**
	 * Folder, document and revision ids are strings here, while locationId, siteId and
	 * parentLocationId are ints.
	 */
	private String folderId;
	private String docId;
	private String revisionId;
	
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	public int getLocationId() {
		return locationId;
	}
	public void setLocationId(int locationId) {
		this.locationId = locationId;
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

	public List<ObservationVO> getObservations() {
		return observations;
	}
	public void setObservations(List<ObservationVO> observations) {
		this.observations = observations;
	}

	public List<PFLocationVO> getSubLocations() {
		return subLocations;
	}
	public void setSubLocations(List<PFLocationVO> subLocations) {
		this.subLocations = subLocations;
	}
	public boolean isFileAssociated() {
		return isFileAssociated;
	}
	public void setFileAssociated(boolean isFileAssociated) {
		this.isFileAssociated = isFileAssociated;
	}
	public boolean isHasChildLocation() {
		return hasChildLocation;
	}
	public void setHasChildLocation(boolean hasChildLocation) {
		this.hasChildLocation = hasChildLocation;
	}
	public List<PFStatusVO> getStatusList() {
		return statusList;
	}
	public void setStatusList(List<PFStatusVO> statusList) {
		this.statusList = statusList;
	}
	public int getParentLocationId() {
		return parentLocationId;
	}
	public void setParentLocationId(int parentLocationId) {
		this.parentLocationId = parentLocationId;
	}
	public String getLocationPath() {
		return locationPath;
	}
	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}
	public FolderDetailsVO getFolderDetail() {
		return folderDetail;
	}
	public void setFolderDetail(FolderDetailsVO folderDetail) {
		this.folderDetail = folderDetail;
	}
	public boolean isPFSite() {
		return isPFSite;
	}
	public void setPFSite(boolean isPFSite) {
		this.isPFSite = isPFSite;
	}
	public Set<Integer> getChildLocationIds() {
		return childLocationIds;
	}
	public void setChildLocationIds(Set<Integer> childLocationIds) {
		this.childLocationIds = childLocationIds;
	}
	public Set<Integer> getChildFolderIds() {
		return childFolderIds;
	}
	public void setChildFolderIds(Set<Integer> childFolderIds) {
		this.childFolderIds = childFolderIds;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getRevisionId() {
		return revisionId;
	}
	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}
	/**
	 * Writes the same field as setFileAssociated; the next method does the same for setPFSite, so
	 * both property spellings set one value.
	 */
	public void setIsFileAssociated(boolean isFileAssociated) {
		this.isFileAssociated = isFileAssociated;		
	}
	public void setIsPFSite(boolean isPFSite) {
		this.isPFSite = isPFSite;
	}

	
}
