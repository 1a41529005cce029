/*
 * Holds one FilterData in an immutable data class with value-based equality.
 */
package com.fennorio.adoddle.models

data class AFileContentFilterJSONObject(
    val filterData: FilterData
)
