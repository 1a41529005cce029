/*
 * Configures the shared filter fragment for one screen. It reports app type "2" and starts on tab
 * 556. After data loads, it redraws the filter view only for tab 2 or 556. Applied parameters go
 * to Filters_BO.saveDefectFilter. For an email link with link type id 4, it preselects "Incomplete
 * and Overdue" under action_status and reduces distribution_list to one selected entry for the
 * current user.
 */
package com.fennorio.adoddle.filter.fragments

import android.os.Bundle

import com.fennorio.adoddle.BusinessObjects.Filters_BO
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.fennorio.adoddle.utilities.CommonUtilities.getUserID
import com.fennorio.adoddle.utilities.CommonUtilities.getUsp

import java.util.ArrayList
import java.util.HashMap

class DefectFilterFragment : BaseFilterFragment() {
    override val appType: String get() {
        return "2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _selectedTab = 556
    }

    override fun processWithData(
        listFilterData: ArrayList<FilterDataVO>,
        selectedTab: Int
    ) {
        super.processWithData(listFilterData, selectedTab)
        if (selectedTab == 2
            || selectedTab == 556
        ) {
            fillUpFilterView()
        }
    }

    override fun applyFilter(parammap: HashMap<Any, Any?>) {
        Filters_BO.saveDefectFilter(parammap, this)
    }

    override fun processFilterFromEmailLink(
        listFilterData: ArrayList<FilterDataVO>,
        notificationLinkVO: NotificationLinkVO?
    ) {
        // The link is force-unwrapped before the list is read, so a null link throws even for an
        // empty list.
        if (notificationLinkVO!!.linkTypeId == 4) {
            for (filterDataVO in listFilterData) {
                if (filterDataVO.indexField.equals("action_status", ignoreCase = true)) {
                    val filterPopupTo = filterDataVO.popupTo!!
                    val filterDataVOList = filterPopupTo.data!!
                    for (filterDataVO1 in filterDataVOList) {
                        if (filterDataVO1.value
                                .equals("Incomplete and Overdue", ignoreCase = true)
                        ) {
                            filterDataVO1.isSelected = true
                        }
                    }
                }

                val indexField = filterDataVO.indexField
                if (indexField!!.equals("distribution_list", ignoreCase = true)) {
                    val usp = getUsp(mActivity)
                    val filterData = FilterData()
                    filterData.id = getUserID(mActivity, true)
                    // For example, userName "Tester" and orgName "Site Team" give "Tester, Site
                    // Team".
                    filterData.value = usp.userName + ", " + usp.orgName
                    filterData.isSelected = true
                    filterData.rangeFilterData = null
                    val filterPopupTo = filterDataVO.popupTo
                    // This replaces the whole option list, so the current user becomes the only
                    // choice and is already selected.
                    filterPopupTo!!.data = listOf(filterData)
                }
            }
        }
    }

}
