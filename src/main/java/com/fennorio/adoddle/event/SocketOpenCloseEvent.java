package com.fennorio.adoddle.event;

/**
 * Says that the messenger WebSocket opened (true) or closed (false).
 */
public class SocketOpenCloseEvent {

    private final boolean isOpen;

    public SocketOpenCloseEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
