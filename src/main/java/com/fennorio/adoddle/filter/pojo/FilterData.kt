/*
 * Mutable data holder with defaults for all fields and a shallow copy.
 */
package com.fennorio.adoddle.filter.pojo

import java.util.HashMap

data class FilterData(
    var imgId: Int = 0,
    var dataCenterId: Int = 0,
    var isSelected: Boolean = false,
    var id: String = "",
    var isActive: Boolean = false,
    var value: String = "",
    var rangeFilterData: HashMap<String, String>? = HashMap()
) {
    /**
     * The copy shares the original's rangeFilterData map, so edits to that map appear in both.
     */
    fun copy(): FilterData {
        return FilterData(imgId, dataCenterId, isSelected, id, isActive, value, rangeFilterData)
    }
}
