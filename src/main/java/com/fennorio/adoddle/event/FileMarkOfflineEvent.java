/*
 * Holds one mark-offline flag; the no-argument constructor leaves it false, and the other
 * constructor sets it.
 */
package com.fennorio.adoddle.event;

public class FileMarkOfflineEvent {

	private boolean isMarkOffline;

	public FileMarkOfflineEvent() {
	}

	public FileMarkOfflineEvent(boolean isMarkOffline) {
		this.isMarkOffline = isMarkOffline;
	}

	public boolean isMarkOffline() {
		return isMarkOffline;
	}

	public void setMarkOffline(boolean isMarkOffline) {
		this.isMarkOffline = isMarkOffline;
	}

}
