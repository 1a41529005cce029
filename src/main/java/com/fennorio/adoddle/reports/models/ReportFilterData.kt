/*
 * Holds one page of report-list results together with its paging counters, sort settings, view
 * type and the editable and include-subfolder flags, all mutable and defaulting to zero, false or
 * null.
 */
package com.fennorio.adoddle.reports.models

data class ReportFilterData(
    var totalDocs: Int = 0,
    var recordBatchSize: Int = 0,
    var listingType: Int = 0,
    var currentPageNo: Int = 0,
    var recordStartFrom: Int = 0,
    var data: List<ReportData>? = null,
    var viewType: String? = null,

    var sortField: String? = null,
    var sortFieldType: String? = null,
    var sortOrder: String? = null,
    var editable: Boolean = false,
    var isIncludeSubFolder: Boolean = false,
    var totalListData: Int = 0

)
