/*
 * Holds a list of Channel objects given at construction and replaceable through setChannels; the
 * getter returns that same list, not a copy.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.discussion.Channel;

import java.util.ArrayList;

public class ChannelEvent {
	
	private ArrayList<Channel> mChannels;

	public ChannelEvent(ArrayList<Channel> mChannels) {
		this.mChannels = mChannels;
	}

	public ArrayList<Channel> getChannels() {
		return mChannels;
	}

	public void setChannels(ArrayList<Channel> mMessages) {
		this.mChannels = mMessages;
	}

}
