/*
 * Single-method callback interface that hands a FilterData item to its implementers.
 */
package com.fennorio.adoddle.filter.interfaces

import com.fennorio.adoddle.filter.pojo.FilterData

interface Multi_choice_adapter_listener {
    fun onItemSelected(filterData: FilterData)
}
