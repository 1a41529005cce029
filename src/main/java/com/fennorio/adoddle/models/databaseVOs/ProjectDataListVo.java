/*
 * Groups one project identifier with a list of FolderDataListVo entries, each of which pairs a
 * folder id with its document ids.
 */
package com.fennorio.adoddle.models.databaseVOs;

import java.util.ArrayList;

public class ProjectDataListVo {

	String project_Id;
	ArrayList<FolderDataListVo> folder_data_list;

	/**
	 * Reads folder_data_list, even though this accessor pair is named differently from the field
	 * it wraps.
	 */
	public ArrayList<FolderDataListVo> getmFolderDataListVo() {
		return folder_data_list;
	}

	public void setmFolderDataListVo(ArrayList<FolderDataListVo> folder_data_list) {
		this.folder_data_list = folder_data_list;
	}

	public String getProject_Id() {
		return project_Id;
	}

	public void setProject_Id(String project_Id) {
		this.project_Id = project_Id;
	}
}
