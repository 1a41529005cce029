/*
 * Bundles a quality activity with its plan, project, location and deliverable context as one
 * immutable value.
 */
package com.fennorio.adoddle.models

data class QualityPlanEventParametersVO(
    val activity: QualityActivity,
    val dcId: Int,
    val deliverableActivity: DeliverableActivityVO,
    val instanceGroupId: String,
    val isOfflineMode: Boolean,
    val location: LocationX,
    val planId: String,
    val projectId: String
)
