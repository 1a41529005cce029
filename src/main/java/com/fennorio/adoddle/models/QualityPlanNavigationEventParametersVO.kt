/*
 * Groups a form id, offline flag, location and project id; as a data class, equality compares all
 * four.
 */
package com.fennorio.adoddle.models

data class QualityPlanNavigationEventParametersVO(
    val dcId: Int,
    val isOfflineMode: Boolean,
    val location: Location,
    val projectId: String
)
