package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;

public interface OnNotificationItemClickListener {

    /**
     * Passes the clicked notification, whether list mode is on, and its item type.
     */
    public void onListItemClick(WatchNotificationVO obj, boolean isOnListMode, String itemType);

}
