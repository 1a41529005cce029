/*
 * Pairs an AJSONObject filter with its FilterResponse in one immutable data class.
 */
package com.fennorio.adoddle.models

data class AFormContentFilterJSONObject(
    val filterData: AJSONObject,
    val filterResponse: FilterResponse
)
