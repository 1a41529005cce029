/*
 * Carries one quality activity as an immutable value whose twenty properties are all non-null, so
 * every one must be supplied at construction.
 */
package com.fennorio.adoddle.models

/**
 * Generated equals, hashCode and copy compare all properties, and both dates stay plain strings.
 */
data class QualityActivity(
    val activityName: String,
    val activitySeq: Int,
    val activityType: Int,
    val appBuilderCode: String,
    val appTypeId: Int,
    val associationType: Int,
    val createdById: String,
    val creationDate: String,
    val formTypeCode: String,
    val formTypeId: String,
    val formTypeName: String,
    val generateURI: Boolean,
    val instanceGroupId: String,
    val isAccess: Boolean,
    val isCalibrated: Boolean,
    val qiActivityId: String,
    val subOperation: String,
    val template_type_id: Int,
    val updatedById: String,
    val updationDate: String
)
