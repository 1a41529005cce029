package com.fennorio.adoddle.event;

/**
 * Posted when the device goes online or offline.
 */
public class NetworkChangeEvent {

    private final boolean isOnline;

    public NetworkChangeEvent(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
