/*
 * Carries one status entry with its name, id, type, colours and font settings, and orders statuses
 * by name. Several values exist as two or three fields whose names differ only in capitalisation.
 * Only the id and name getters reconcile them, by falling back from one spelling to the next;
 * every other getter reads a single field. toString and compareTo both go through getStatusName,
 * so they see the same resolved name.
 */
package com.fennorio.adoddle.models.dms;

import java.io.Serializable;

public class PFStatusVO extends PFBaseVO implements Serializable, Comparable {
	/**
	 * The capitalised fields have no setter in this class. Among them, only StatusName and
	 * StatusId are read, as fallbacks in getStatusName, getStatusId and getStatusID.
	 */
	private String StatusName;
	private String BackgroundColor;
	private String FontColor;
	private String ProjectId;
	private String FontType;
	private String FontEffect;
	private boolean IsActive;
	/**
	 * -1 marks an id as unset, and the id getters skip any spelling that still holds -1. For that
	 * reason StatusId, statusId and statusID start at -1 rather than 0.
	 */
	private int StatusId = -1;
	private int StatusTypeId;
	private int statusId = -1;
	private String bgColor;
	private String fontColor;
	private String statusName;
	private int statusCount;
	private int statusTypeId;
	private String statusTypeName;
	private int statusTypeID;
	private int settingApplyOn;
	private String fontType;
	private String fontEffect;
	private String backgroundColor;
	private boolean always_active;
	private int userId;
	private boolean isDeactive;
	private int defaultPermissionId;

	private String orgId;
	private int statusID = -1;
	private boolean generateURI;
	
	/**
	 * Checks statusID, then statusId, then StatusId, and returns the first that is not -1, or -1
	 * if all three are unset. With statusID=3 and statusId=5 this returns 3 while getStatusId
	 * returns 5, because the two getters try the fields in different orders.
	 */
	public int getStatusID() {
		if(statusID!=-1){
			return statusID;
		}else if (statusId!=-1){
			return statusId;
		}else{
			return StatusId;
		}
	}
	public void setStatusID(int statusID) {
		this.statusID = statusID;
	}
	/**
	 * Tries statusId first, then StatusId, then statusID. Passing -1 to setStatusId makes this
	 * getter fall through to the other two.
	 */
	public int getStatusId() {
		if(statusId!=-1){
			return statusId;
		}else if(StatusId!=-1){
			return StatusId;
		}else{
			return statusID;
		}
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	/**
	 * Returns the capitalised StatusName only when statusName is null. An empty string set through
	 * setStatusName still wins over it.
	 */
	public String getStatusName() {
		return statusName == null ? StatusName : statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public int getStatusTypeId() {
		return statusTypeId;
	}
	public void setStatusTypeId(int statusTypeId) {
		this.statusTypeId = statusTypeId;
	}
	public int getStatusCount() {
		return statusCount;
	}
	public void setStatusCount(int statusCount) {
		this.statusCount = statusCount;
	}
	/**
	 * bgColor and backgroundColor are independent fields with their own accessors, and so are
	 * fontColor and FontColor. Unlike the name and id, no getter here falls back between them.
	 */
	public String getBgColor() {
		return bgColor;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public String getFontColor() {
		return fontColor;
	}
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	public String getStatusTypeName() {
		return statusTypeName;
	}
	public void setStatusTypeName(String statusTypeName) {
		this.statusTypeName = statusTypeName;
	}
	public int getSettingApplyOn() {
		return settingApplyOn;
	}
	public void setSettingApplyOn(int settingApplyOn) {
		this.settingApplyOn = settingApplyOn;
	}
	public String getFontType() {
		return fontType;
	}
	public void setFontType(String fontType) {
		this.fontType = fontType;
	}
	public String getFontEffect() {
		return fontEffect;
	}
	public void setFontEffect(String fontEffect) {
		this.fontEffect = fontEffect;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public boolean isAlways_active() {
		return always_active;
	}
	public void setAlways_active(boolean always_active) {
		this.always_active = always_active;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public boolean isDeactive() {
		return isDeactive;
	}
	public void setDeactive(boolean isDeactive) {
		this.isDeactive = isDeactive;
	}
	public int getDefaultPermissionId() {
		return defaultPermissionId;
	}
	public void setDefaultPermissionId(int defaultPermissionId) {
		this.defaultPermissionId = defaultPermissionId;
	}
	/**
	 * statusTypeID is a separate field from statusTypeId, so setStatusTypeId does not change what
	 * this returns.
	 */
	public int getStatusTypeID() {
		return statusTypeID;
	}
	public void setStatusTypeID(int statusTypeID) {
		this.statusTypeID = statusTypeID;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public boolean isGenerateURI() {
		return generateURI;
	}
	public void setGenerateURI(boolean generateURI) {
		this.generateURI = generateURI;
	}
	@Override
	public String toString() {
		return getStatusName();
	}
	/**
	 * Orders by case-sensitive String comparison of the resolved names, so "Zeta" sorts before
	 * "alpha". Throws ClassCastException when o is not a PFStatusVO, and NullPointerException when
	 * this object's name resolves to null.
	 */
	@Override
	public int compareTo(Object o) {
		return this.getStatusName().compareTo(((PFStatusVO)o).getStatusName()); 
	}

	
	

}
