/*
 * Event naming a selected folder id and tab id, either possibly null.
 */
package com.fennorio.adoddle.event

class FolderSelectEvent (
    val folderId: String?,
    val tabId: Int?
)
