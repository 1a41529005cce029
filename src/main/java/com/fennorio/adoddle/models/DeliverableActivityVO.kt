/*
 * Immutable data class holding one deliverable activity's ids, string dates, status name and
 * colour, and link. No property is nullable or has a default, so Kotlin callers must pass all 25
 * values.
 */
package com.fennorio.adoddle.models

data class DeliverableActivityVO(
    val activityType: Int,
    val appBuilderCode: String,
    val createdById: String,
    val creationDate: String,
    val deliverableActivityId: String,
    val folderId: String,
    val formTypeId: String,
    val generateURI: Boolean,
    val link: String,
    val qiActivityId: String,
    val qiLocationId: String,
    val qiStatusId: String,
    val statusColor: String,
    val statusName: String,
    val updatedById: String,
    val updationDate: String,
    val instanceGroupId: String,
    val siteFolderId: String,
    val msgId: String,
    val associateFormId: String,
    val appTypeId: Int,
    val associateRevId: String,
    val documentId: String,
    val folderIdFromActivity: String,
    val formTypeIdFromActivity: String,
)
