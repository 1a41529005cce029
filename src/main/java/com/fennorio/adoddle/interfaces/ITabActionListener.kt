/*
 * Tab host contract that supplies project, folder and app type and receives filter close and apply
 * events.
 */
package com.fennorio.adoddle.interfaces

interface ITabActionListener {
    fun closeFilter(tabPosition: Int)
    fun getProjectId(): String?
    fun getFolderId(): String?
    fun getAppType(): String?
    fun onApplyFilterSuccessFull(tabPosition:Int, appliedFilterJson:String)
}
