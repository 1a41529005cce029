/*
 * Carries either a single path or a list of paths, depending on which constructor is used; the
 * other field stays null, and only the single path has a setter.
 */
package com.fennorio.adoddle.event;

import java.util.ArrayList;

public class ActivityEvent {

	private String mPath;
	private ArrayList<String> mPathList;
	
	public ActivityEvent(String mPath) {
		this.mPath = mPath;
	}
	
	public ActivityEvent(ArrayList<String> mPathList) {
		this.mPathList = mPathList;
	}
	
	public String getmPath() {
		return mPath;
	}
	
	public ArrayList<String> getmPathList() {
		return mPathList;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

}
