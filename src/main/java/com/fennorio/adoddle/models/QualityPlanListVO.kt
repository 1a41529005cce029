/*
 * Holds one quality plan entry as a mutable Serializable bean, where text fields start null,
 * numbers start at zero and flags start false until assigned.
 */
package com.fennorio.adoddle.models

import java.io.Serializable

class QualityPlanListVO : Serializable{
    var id: String? = null
    var projectId: String? = null
    var projectName: String? = null
    var planId: String? = null
    var percentageCompletion: String? = null
    var planTitle: String? = null
    var createdBy: String? = null
    var planCreationDate: String? = null
    var planCreationDateInMS: Long = 0
    var lastupdatedate: String? = null
    var lastupdatedby: String? = null
    /**
     * This is a nullable String here, unlike the Boolean generateURI in QualityActivity.
     */
    var generateURI: String? = null
    var color = 0
    var isMarkOffline = false
    var canRemoveOffline = false
    var lastSyncStatus = 0
    var tabId = 0
    var dcId = 0
    var isDraft = false
    var status: String? = null
}
