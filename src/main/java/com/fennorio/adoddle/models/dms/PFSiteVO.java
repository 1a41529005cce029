/*
 * Groups a site's numeric id with its collection of PFLocationVO entries and its FolderDetailsVO,
 * each with a plain getter and setter. Fields start as 0 and null, and setLocations stores the
 * collection reference it is given.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.FolderDetailsVO;

import java.util.Collection;

public class PFSiteVO extends PFBaseVO {

	private int siteId;
	private Collection<PFLocationVO> locations;
	private FolderDetailsVO folderDetail;


	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public Collection<PFLocationVO> getLocations() {
		return locations;
	}

	public void setLocations(Collection<PFLocationVO> locations) {
		this.locations = locations;
	}

	public FolderDetailsVO getFolderDetail() {
		return folderDetail;
	}

	public void setFolderDetail(FolderDetailsVO folderDetail) {
		this.folderDetail = folderDetail;
	}

}
