/*
 * Immutable location record: status flags, audit ids with string dates, its deliverable
 * activities, and ids linking it to project, plan, site and parent.
 */
package com.fennorio.adoddle.models

/**
 * Data-class equality and copy() cover every property; copy() shares the activity list rather than
 * duplicating it.
 */
data class LocationX(
    val active: Boolean,
    val createdById: String,
    val creationDate: String,
    val deliverableActivities: List<DeliverableActivityVO>,
    val generateURI: Boolean,
    val hasLocation: Boolean,
    val isAssociationRequired: Boolean,
    val isLinked: Boolean,
    val name: String,
    val percentageCompelition: Int,
    val planId: String,
    val projectId: String,
    val qiLocationId: String,
    val siteLocationId: String,
    val qiParentId: String,
    val siteFolderId: String,
    val updatedById: String,
    val updationDate: String
)
