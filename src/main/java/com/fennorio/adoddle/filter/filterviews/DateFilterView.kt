package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterResultData
import com.fennorio.adoddle.filter.utilites.OnDateSelectListener
import com.fennorio.adoddle.filter.utilites.UIFilterHelper

/**
 * A date filter: "on" picks one date, "between" a start and an end date (UIFilterHelper's date
 * pickers). The chosen date, or the range as "start,end", becomes the single selected FilterData
 * entry, in the helper's dd-MMM-yyyy form; a saved filter's value is shown again.
 */
class DateFilterView(mActivity: Activity, parentView: ViewGroup?, data: FilterDataVO, _selectedTab: Int?) : BaseView(mActivity, parentView, data, _selectedTab) {

    lateinit var tvSelectedDate: TextView
    lateinit var llDateOptions: LinearLayout

    override fun processUI() {
        super.processUI()
        val view = LayoutInflater.from(mActivity).inflate(R.layout.view_filter_date, containerViewToadd, false)
        containerViewToadd.addView(view)
        tvSelectedDate = view.findViewById(R.id.tvSelectedDate)
        llDateOptions = view.findViewById(R.id.llDateOptions)
        val flDatePicker = view.findViewById<FrameLayout>(R.id.flDatePicker)
        val options = UIFilterHelper.CreateDatesLayout(mActivity, flDatePicker, llDateOptions, object : OnDateSelectListener {
            override fun onDateSelected(strDate: String, isFromDate: Boolean, isToDate: Boolean) {
                // (true, false) is one date and (true, true) a finished range; (false, false) is a
                // range's start, while its end picker is open.
                if (isFromDate) {
                    selectDate(strDate)
                    llDateOptions.visibility = View.VISIBLE
                }
            }

            override fun onDatePickerCancel() {
                llDateOptions.visibility = View.VISIBLE
            }

            override fun onDatePickerShow() {
            }
        })
        llDateOptions.addView(options)
        val saved = _data?.popupTo?.data?.firstOrNull { it.value.isNotEmpty() }
        if (saved != null) selectDate(saved.value)
    }

    private fun selectDate(date: String) {
        val filterData = FilterData()
        filterData.id = date
        filterData.value = date
        filterData.isSelected = true
        if (_selectedData == null) _selectedData = FilterResultData(_data!!)
        _selectedData!!.selectedData.clear()
        _selectedData!!.selectedData.add(filterData)
        tvSelectedDate.text = date.replace(",", " - ")
        tvSelectedDate.visibility = View.VISIBLE
    }
}
