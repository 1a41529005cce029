/*
 * Wraps the plan sync records in a list that starts empty, so it is never null.
 */
package com.fennorio.adoddle.models.Offline

class SyncQualityPlanResponceVO {
  var syncPlanData: ArrayList<SyncQualityPlanDataVO> = ArrayList()
}
