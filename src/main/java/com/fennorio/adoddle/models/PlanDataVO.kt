/*
 * Mutable plan record: ids, title, sync status and an update flag.
 */
package com.fennorio.adoddle.models

data class PlanDataVO(
    var isPlanUpdated: Boolean,

    var Project_ID: String,
    var Plan_ID: String,
    var Title: String,
    var syncStatus: Int
)
