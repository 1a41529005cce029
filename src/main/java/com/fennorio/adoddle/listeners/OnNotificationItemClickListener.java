package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;

public interface OnNotificationItemClickListener {

    /**
     * Passes the clicked notification, whether it is a revise, and its revision ids.
     */
    public void onListItemClick(WatchNotificationVO obj, boolean isRevise, String revisionIds);

}
