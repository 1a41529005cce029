/*
 * Pairs one folder identifier string with a list of document identifier strings. The setter stores
 * the given list itself, and the getter returns that same list.
 */
package com.fennorio.adoddle.models.databaseVOs;

import java.util.ArrayList;

public class FolderDataListVo {

	String folder_Ids;
	ArrayList<String> doc_Ids;

	public String getFolder_Ids() {
		return folder_Ids;
	}

	public void setFolder_Ids(String folder_Ids) {
		this.folder_Ids = folder_Ids;
	}

	public ArrayList<String> getDoc_Ids() {
		return doc_Ids;
	}

	public void setDoc_Ids(ArrayList<String> doc_Ids) {
		this.doc_Ids = doc_Ids;
	}
}
