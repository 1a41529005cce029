/*
 * Describes one node of a location tree: its own id, parent and site ids, whether it is a site,
 * its coordinates, the annotation, document, revision and page it is tied to, and a list of status
 * entries. Parent links are plain int ids, so the tree is rebuilt by callers matching
 * parentLocationId to locationId rather than by object references. Three boolean fields each have
 * two setters, for example setSite and setIsSite, which write the same field, so either property
 * name sets one value.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.FilesFolderListVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PFLocationTreeVO extends PFBaseVO implements Serializable{

	private int locationId;
	private int parentLocationId;
	private int siteId;
	private boolean isSite;
	private String coordinates;
	private String locationCoordinates;
	private String annotationId;
	private FilesFolderListVO mFilesFolderListVO;
	private boolean isFileUploaded;
	private boolean isCalibrated;
	
	/**
	 * Starts as an empty list, so getStatusCountList does not return null unless null is passed to
	 * the setter; the setter replaces the list rather than copying into it.
	 */
	private List<GADrawingStatusVO> statusCountList = new ArrayList<GADrawingStatusVO>();

	/**
	 * Document and revision ids are strings here, while PFDrawingMgmtDataBean holds them as ints,
	 * so values moving between the two need conversion.
	 */
	private String docId;
	private String revisionId;
	/**
	 * Primitive int, so an unset page reads as 0.
	 */
	private int pageNumber;
	
	private ArrayList<HashMap> cordinateList;
	
	/**
	 * Raw HashMap elements, kept apart from cordinateList; nothing here checks that the two lists
	 * match in size or content.
	 */
	private ArrayList<HashMap> bBoxCordinateList;
	
	

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public FilesFolderListVO getmFilesFolderListVO() {
		return mFilesFolderListVO;
	}

	public void setmFilesFolderListVO(FilesFolderListVO mFilesFolderListVO) {
		this.mFilesFolderListVO = mFilesFolderListVO;
	}

	public List<GADrawingStatusVO> getStatusCountList() {
		return statusCountList;
	}

	public void setStatusCountList(List<GADrawingStatusVO> statusCountList) {
		this.statusCountList = statusCountList;
	}

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public boolean isSite() {
		return isSite;
	}

	public void setSite(boolean isSite) {
		this.isSite = isSite;
	}

	public int getParentLocationId() {
		return parentLocationId;
	}

	public void setParentLocationId(int parentLocationId) {
		this.parentLocationId = parentLocationId;
	}

	public boolean isFileUploaded() {
		return isFileUploaded;
	}

	public void setFileUploaded(boolean isFileUploaded) {
		this.isFileUploaded = isFileUploaded;
	}

	public String getAnnotationId() {
		return annotationId;
	}

	public void setAnnotationId(String annotationId) {
		this.annotationId = annotationId;
	}

	public String getLocationCoordinates() {
		return locationCoordinates;
	}

	public void setLocationCoordinates(String locationCoordinates) {
		this.locationCoordinates = locationCoordinates;
	}

	public boolean isCalibrated() {
		return isCalibrated;
	}

	public void setCalibrated(boolean isCalibrated) {
		this.isCalibrated = isCalibrated;
	}

	public void setIsSite(boolean isSite) {
		this.isSite = isSite;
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

	public void setIsFileUploaded(boolean isFileUploaded) {
		this.isFileUploaded = isFileUploaded;
	}

	public void setIsCalibrated(boolean isCalibrated) {
		this.isCalibrated = isCalibrated;
	}

	public ArrayList<HashMap> getCordinateList() {
		return cordinateList;
	}

	public void setCordinateList(ArrayList<HashMap> cordinateList) {
		this.cordinateList = cordinateList;
	}

	public ArrayList<HashMap> getbBoxCordinateList() {
		return bBoxCordinateList;
	}

	public void setbBoxCordinateList(ArrayList<HashMap> bBoxCordinateList) {
		this.bBoxCordinateList = bBoxCordinateList;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

}
