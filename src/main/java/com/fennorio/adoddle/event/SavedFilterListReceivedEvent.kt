/*
 * Event carrying a tab index and raw saved-filter response text, both mutable.
 */
package com.fennorio.adoddle.event

class SavedFilterListReceivedEvent (
    var selectedTab: Int,
    var responseData: String,
)
