package com.fennorio.adoddle.models.discussion;

import java.util.ArrayList;

/**
 * The channels that a LIST_CHANNELS socket message carries.
 */
public class ChannelResponseVO {

    private ArrayList<Channel> channels;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }
}
