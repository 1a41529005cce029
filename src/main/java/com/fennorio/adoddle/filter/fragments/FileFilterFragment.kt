/*
 * Sets up the shared filter fragment with app type "4" and initial tab 7. It redraws the filter
 * view only for tab 7, saves applied parameters through Filters_BO.saveFileFilter, and makes no
 * changes for email links.
 */
package com.fennorio.adoddle.filter.fragments

import android.os.Bundle

import com.fennorio.adoddle.BusinessObjects.Filters_BO
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO

import java.util.ArrayList
import java.util.HashMap

class FileFilterFragment : BaseFilterFragment() {
    override val appType: String get() {
        return "4"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _selectedTab = 7
    }

    override fun processWithData(listFilterData: ArrayList<FilterDataVO>, selectedTab: Int) {
        super.processWithData(listFilterData, selectedTab)
        if (selectedTab == 7) {
            fillUpFilterView()
        }
    }

    override fun applyFilter(parammap: HashMap<Any, Any?>) {
        Filters_BO.saveFileFilter(parammap, this)
    }

    /**
     * The empty body means email-link data keeps its loaded selections.
     */
    override fun processFilterFromEmailLink(
        listFilterData: ArrayList<FilterDataVO>,
        notificationLinkVO: NotificationLinkVO?
    ) {

    }
}
