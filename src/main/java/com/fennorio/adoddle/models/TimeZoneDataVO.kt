/*
 * Pairs a time zone name and id with a mutable selection flag that is false by default.
 */
package com.fennorio.adoddle.models

data class TimeZoneDataVO(
    val timeZone: String,
    val id: String,
    var isSelected : Boolean = false
)
