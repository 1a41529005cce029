/*
 * Single-method callback interface that passes a SavedFilterVO to its implementers.
 */
package com.fennorio.adoddle.filter.interfaces

import com.fennorio.adoddle.filter.pojo.SavedFilterVO

interface Select_Item_Recycle_Adapter_Listener {
    fun onItemSelected(filterData: SavedFilterVO)
}
