/*
 * Event object holding an optional defect auto-sync response, which can be reassigned.
 */
package com.fennorio.adoddle.event

import com.fennorio.adoddle.models.DefectAutoSyncResponseVO

class DefectSyncStatusEvent (var autoSyncResponseVO: DefectAutoSyncResponseVO?)
