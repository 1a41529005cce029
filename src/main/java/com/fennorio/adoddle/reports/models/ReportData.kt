/*
 * Holds one report's listing fields as mutable properties that Gson fills by matching field names,
 * with only editImageName mapped to the differently cased key EditImageName.
 */
package com.fennorio.adoddle.reports.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use;
 * fields missing from the input stay null for strings, 0 for numbers and false for flags.
 */
data class ReportData(
    var id: String? = null,
    var reportName: String? = null,
    var reportType: String? = null,
    var templateName: String? = null,
    var templateType: Int = 0,
    var statusName: String? = null,
    var status: Int = 0,
    var createdByOrgName: String? = null,
    var createdByUsername: String? = null,
    var createdByOrgid: String? = null,
    var createdByUserid: String? = null,
    var createdDate: String? = null,
    var reportId: String? = null,
    var templateId: String? = null,
    var jspName: String? = null,
    var frequencyId: Int = 0,
    var deliveryStatus: Int = 0,
    var permissionIds: String? = null,
    var canEditACL: Boolean = false,
    var canEditReport: Boolean = false,
    var repOwnerId: Int = 0,
    var createdDateString: String? = null,
    var reportTypeId: Int = 0,
    var reportProjectId: String? = null,
    var dcId: Int = 0,
    var generateURI: Boolean = false,
    var reportImageType: String? = null,
    var scheduleIframeUrl: String? = null,
    var notificationId: Int = 0,
    @SerializedName("EditImageName")
    var editImageName: String? = null
)
