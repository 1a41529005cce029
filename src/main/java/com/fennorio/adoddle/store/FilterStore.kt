/*
 * Keeps process-wide filter state in a companion object: a flag telling callers whether app-tab
 * filters must be cleared, and a map from app type id string to that app's filter list.
 * clearAllAppsFilter resets both this map and the matching string entry in ApplicationStore's
 * filter map, which keeps the two stores in step.
 */
package com.fennorio.adoddle.store

import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.models.AdoddleTabVO

import java.util.ArrayList
import java.util.HashMap

class FilterStore {
    companion object {

        /**
         * Only stored and returned here; callers decide when to set it and how to act on it.
         */
        private var needToClearAppTabFilter: Boolean = false
        private val appFilterMap = HashMap<String, ArrayList<FilterDataVO>>()

        fun getNeedToClearAppTabFilter(): Boolean {
            return needToClearAppTabFilter
        }

        fun setNeedToClearAppTabFilter(needToClearAppTabFilter: Boolean) {
            this.needToClearAppTabFilter = needToClearAppTabFilter
        }

        fun getFilterList(appType: String) =
            appFilterMap[appType]

        fun setFilterList(appType: String, listFilter: ArrayList<FilterDataVO>) {
            appFilterMap[appType] = listFilter
        }

        fun removeFilterList(appType: String) {
            appFilterMap.remove(appType)
        }

        fun clearAllAppsFilter(listAdoddleTabs: ArrayList<AdoddleTabVO>) {
            for (vo in listAdoddleTabs) {
                val appType = vo.appTypeId.toString()
                removeFilterList(appType)
                ApplicationStore.getFilterMap()["app_filter_str_apptype_$appType"] = ""
            }
        }
    }
}
