/*
 * Holds a reply that pairs a list of active notices with the number of unread dashboard
 * notifications. Gson maps it to and from JSON under the @SerializedName keys, and it can also be
 * filled through the two-argument constructor or the setters.
 */
package com.fennorio.adoddle.models.watchNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchNotificationCountVO {

    @SerializedName("activeNoticeList")

    @Expose

    private List activeNoticeList;

    @SerializedName("unreadDashboardNotificationCount")

    @Expose

    private int unreadDashboardNotificationCount;


    public WatchNotificationCountVO()
    {

    }

    /**
     * The Integer count is unboxed into the int field, so passing null here throws
     * NullPointerException.
     */
    public WatchNotificationCountVO(List activeNoticeList, Integer unreadDashboardNotificationCount) {

        this.activeNoticeList = activeNoticeList;

        this.unreadDashboardNotificationCount = unreadDashboardNotificationCount;
    }

    public void setActiveNoticeList(List activeNoticeList) {
        this.activeNoticeList = activeNoticeList;
    }

    public List getActiveNoticeList() {
        return activeNoticeList;
    }

    public void setUnreadDashboardNotificationCount(int unreadDashboardNotificationCount) {
        this.unreadDashboardNotificationCount = unreadDashboardNotificationCount;
    }

    public int getUnreadDashboardNotificationCount() {
        return unreadDashboardNotificationCount;
    }


}
