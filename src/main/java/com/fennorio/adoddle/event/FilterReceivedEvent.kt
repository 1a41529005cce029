/*
 * Event bundling a tab index, a filter response and an optional notification link, all mutable.
 */
package com.fennorio.adoddle.event

import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO

class FilterReceivedEvent (
    var selectedTab: Int,
    var responseVO: ResponseVO,
    var notificationLinkVO: NotificationLinkVO?
)
