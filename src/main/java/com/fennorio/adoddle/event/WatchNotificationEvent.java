/*
 * Holds a WatchNotificationVO and a flag saying whether it is meant for listing. Revision ids are
 * supplied only through a setter after construction. Every field has a setter, so any holder of
 * the instance can replace it.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;

public class WatchNotificationEvent {

    private WatchNotificationVO watchNotificationVO;
    /**
     * The constructor does not set this, so it stays null until setRevisionIds is called.
     */
    private String revisionIds;
    private boolean isForListing;

    public WatchNotificationEvent(WatchNotificationVO watchNotificationVO, boolean isForListing) {
        this.watchNotificationVO = watchNotificationVO;
        this.isForListing = isForListing;
    }

    public WatchNotificationVO getWatchNotificationVO() {
        return watchNotificationVO;
    }

    public void setWatchNotificationVO(WatchNotificationVO watchNotificationVO) {
        this.watchNotificationVO = watchNotificationVO;
    }

    public String getRevisionIds() {
        return revisionIds;
    }

    public void setRevisionIds(String revisionIds) {
        this.revisionIds = revisionIds;
    }

    public boolean isForListing() {
        return isForListing;
    }

    public void setForListing(boolean forListing) {
        isForListing = forListing;
    }
}
