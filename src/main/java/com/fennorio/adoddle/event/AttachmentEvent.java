/*
 * Holds a file path, a progress percentage and a revision id. With only the default constructor,
 * each field stays null or 0 until its setter is called.
 */
package com.fennorio.adoddle.event;

public class AttachmentEvent {
	
	private String filePath;
	private int percentage;
	private String revisionId;
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public int getPercentage() {
		return percentage;
	}
	
	public void setPercentage(int upload_progress) {
		this.percentage = upload_progress;
	}
	
	public String getRevisionId() {
		return revisionId;
	}
	
	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}
}
