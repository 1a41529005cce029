/*
 * Immutable location record holding ids, audit fields, flags, a completion percentage and
 * deliverable activities; dates stay plain strings, so nothing here parses or validates them.
 */
package com.fennorio.adoddle.models

data class Location(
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
    val qiLocationId: String,
    val qiParentId: String,
    val qiSiteLocationId: String,
    val updatedById: String,
    val updationDate: String
)
