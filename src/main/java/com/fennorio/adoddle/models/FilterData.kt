/*
 * Immutable holder that pairs a list of FilesFolderListVO rows with paging counters, sort settings
 * and totals, and compares by all twelve properties.
 */
package com.fennorio.adoddle.models

data class FilterData(
    val currentPageNo: Int,
    val data: List<FilesFolderListVO>,
    val editable: Boolean,
    val isIncludeSubFolder: Boolean,
    val listingType: Int,
    val recordBatchSize: Int,
    val recordStartFrom: Int,
    val sortField: String,
    val sortFieldType: String,
    val sortOrder: String,
    val totalDocs: Int,
    val totalListData: Int
)
