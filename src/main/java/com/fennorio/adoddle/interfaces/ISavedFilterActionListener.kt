/*
 * Callbacks for closing a saved filter or applying one, given as a JSON string.
 */
package com.fennorio.adoddle.interfaces

interface ISavedFilterActionListener {
    fun closeFilter(previousTabPosition:Int)
    fun onApplyFilterSuccessFull(tabPosition:Int, appliedFilterJson:String)
}
