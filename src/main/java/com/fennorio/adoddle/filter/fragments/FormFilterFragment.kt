/*
 * Configures the shared filter fragment for a tab chosen by the caller. The start tab comes from
 * the "currentTab" argument, or is 8 if that argument is absent. The app type is read from
 * mITabActionListener on each access. Loaded data redraws the view for tabs 3, 5 or 8. Tab 3 saves
 * through saveQualityFilter and any other tab through saveAppFilter.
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

class FormFilterFragment : BaseFilterFragment() {
    override val appType: String get() {
        return mITabActionListener.getAppType()!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // The containsKey check matters because getInt returns 0 for a missing key, not 8.
        if (bundle != null && bundle.containsKey("currentTab")) {
            val currentTab = bundle.getInt("currentTab")
            _selectedTab = currentTab
        } else {
            _selectedTab = 8
        }
    }

    override fun processWithData(listFilterData: ArrayList<FilterDataVO>, selectedTab: Int) {
        super.processWithData(listFilterData, selectedTab)
        if (selectedTab == 3
            || selectedTab == 8 || selectedTab == 5
        ) {
            fillUpFilterView()
        }
    }

    override fun applyFilter(parammap: HashMap<Any, Any?>) {
        val i = _selectedTab
        // A null tab falls through to saveAppFilter, the same as any tab other than 3.
        if (i == null || i != 3) {
            Filters_BO.saveAppFilter(parammap, this)
        } else {
            Filters_BO.saveQualityFilter(parammap, this)
        }
    }

    override fun processFilterFromEmailLink(
        listFilterData: ArrayList<FilterDataVO>,
        notificationLinkVO: NotificationLinkVO?
    ) {
        for (filterDataVO: FilterDataVO in listFilterData) {
            val indexField = filterDataVO.indexField
            if (indexField!!.equals("distribution_list", ignoreCase = true)) {
                val usp = getUsp(mActivity)
                val filterData = FilterData()
                filterData.id = getUserID(mActivity, true)
                filterData.value = usp.userName + ", " + usp.orgName
                filterData.isSelected = true
                filterData.rangeFilterData = null
                val filterPopupTo = filterDataVO.popupTo
                filterPopupTo!!.data = listOf(filterData)
            }
        }
    }
}
