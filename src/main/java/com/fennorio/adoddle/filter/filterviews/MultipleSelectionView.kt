/*
 * Shows a multi-select filter field whose choices all come with the filter data, so no request is
 * made and typed text is handed to the adapter. processUI builds the adapter from popupTo.data,
 * hides the list and the progress bar and turns pre-selected items into chips. Focus, text changes
 * and the arrow button then only open or close the list and swap the arrow icon. isFirstTime is
 * reset on every processUI call and keeps the list closed on the first empty-text change while
 * chips exist.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.adapters.Multi_select_item_Adapter
import com.fennorio.adoddle.filter.chips.FilterDataChip
import com.fennorio.adoddle.filter.interfaces.Multi_choice_adapter_listener
import com.fennorio.adoddle.filter.pojo.FilterDataVO

class MultipleSelectionView : BaseSearchView, Multi_choice_adapter_listener {

    private var isFirstTime = true

    constructor(mActivity: Activity, parentView: ViewGroup?, data: FilterDataVO,
                _selectedTab: Int?) : super(mActivity, parentView, data, _selectedTab)

    override fun processUI() {
        super.processUI()

        isFirstTime = true

        if (_data != null) {

            // The list starts hidden; focus or the arrow opens it.
            adapter = Multi_select_item_Adapter(mActivity, _data?.popupTo?.data!!, multi_choice_adapter_listener)
            mRecyclerView!!.adapter = adapter
            mRecyclerView!!.visibility = View.GONE

            for (index in _data?.popupTo?.data!!){
                if (index.isSelected){
                    val chip = FilterDataChip(index)
                    edtSearch!!.addChip(chip)
                }
            }
        }

        // This view never loads anything remotely, so the progress bar stays hidden.
        progress!!.visibility = View.GONE

        ivMinMax!!.setOnClickListener {
            manageVisibility()
        }
    }

    private fun showHideContent(recyclerVisibility: Boolean) {
        mRecyclerView!!.visibility = if (recyclerVisibility) View.VISIBLE else View.GONE

        if (recyclerVisibility) {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_up))
        } else {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down))
        }
    }

    /**
     * Focus always opens the list, whether or not chips are chosen.
     */
    override fun onEditTextFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            if (edtSearch!!.selectedChipList.size > 0) {
                showHideContent(true)
            } else {
                showHideContent(true)
            }
        }
    }

    /**
     * With no items the arrow does nothing, since there is nothing to show.
     */
    private fun manageVisibility() {
        if (adapter!=null && adapter?.getDateSize()!! > 0) {
            if (mRecyclerView!!.visibility == View.VISIBLE) {
                showHideContent(false)
            } else {
                showHideContent(true)
            }
        }
    }

    override fun filterTextOnDataChange(text: String?) {
        super.filterTextOnDataChange(text)
        manageScroll()
        // No chips opens the list; chips with text such as "ab" open it; chips with empty text
        // keep it closed on the first call after processUI and open it on later calls.
        showHideContent(if (edtSearch!!.selectedChipList.size > 0) {
            if (text!=null && text.isNotEmpty()) {
                true
            } else {
                if (isFirstTime) {
                    isFirstTime = false
                    false
                } else {
                    true
                }
            }
        } else {
            true
        })
        // The text goes to the adapter, which does the narrowing; nothing is sent to a server.
        if (adapter!=null){
            adapter!!.filterText(text!!)
        }
    }
}
