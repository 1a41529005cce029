/*
 * Holds one quality plan's project and plan identifiers with an integer sync status that starts at
 * 0.
 */
package com.fennorio.adoddle.models.Offline

class SyncQualityPlanDataVO {
    var planId: String? = null
    var projectId: String? = null
    var syncStatus = 0
}
