/*
 * Shows a saved-filter picker: a chip search field sits above a RecyclerView list of SavedFilterVO
 * rows, placed inside an inflated container. Typing, focus changes and the arrow icon all go
 * through filterTextOnDataChange, manageVisibility and showHideContent. These decide whether the
 * list is shown and which arrow is drawn, and they pass the text to the adapter to narrow its
 * rows. Choosing a row calls back onItemSelected, which keeps the chips in line with the adapter's
 * choice. getSelectedData reads that choice from the adapter. If dataSavedFilter is null, nothing
 * but the empty container is built.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.adapters.Select_Item_Adapter
import com.fennorio.adoddle.filter.chips.SavedFilterDataChip
import com.fennorio.adoddle.filter.interfaces.Select_Item_Recycle_Adapter_Listener
import com.fennorio.adoddle.filter.pojo.SavedFilterVO
import com.fennorio.adoddle.helper.AdoddleLog
import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.ChipInterface

class SelectionView(val mActivity: Activity, val parentView: ViewGroup?, var dataSavedFilter: ArrayList<SavedFilterVO>?
                    , val _selectedTab: Int?) : Select_Item_Recycle_Adapter_Listener {
    /**
     * Text Input Views
     */
    var edtSearch: ChipsInput? = null
    private var ivMinMax: ImageView? = null
    lateinit var containerView: View
    /**
     * RecyclerView
     */
    var mRecyclerView: RecyclerView? = null
    private var adapter: Select_Item_Adapter? = null
    private var containerViewToadd:LinearLayout?=null

    /**
     * Reset to true by each processUI run. It lets the first empty-text call in
     * filterTextOnDataChange hide the list while a chip is selected; later empty-text calls show
     * it.
     */
    private var isFirstTime:Boolean =true

    init {
        // With a non-null root, inflate attaches the layout to parentView and returns parentView
        // itself, so the lookups below search the whole parent.
        containerView = LayoutInflater.from(mActivity).inflate(R.layout.view_filter_container, parentView)
        containerViewToadd = containerView.findViewById<LinearLayout>(R.id.container)
        processUI()
    }

    /**
     * Layout
     */
    lateinit var  tvTitle: TextView

    fun processUI(){
        isFirstTime =true
        if (dataSavedFilter != null) {
            // Inflated without a root so it stays detached until it is added to containerViewToadd
            // at the end of processUI.
            val view = LayoutInflater.from(mActivity).inflate(R.layout.view_filter_multi_select, null)
            // Looked up in containerView, not in the inflated child, so the title belongs to the
            // container layout.
            tvTitle = containerView.findViewById(R.id.tvTitle)
            mRecyclerView = view.findViewById(R.id.rvSearchItems)
            mRecyclerView!!.layoutManager = LinearLayoutManager(mActivity)
            edtSearch = view.findViewById(R.id.edtFilter)
            ivMinMax = view.findViewById<ImageView>(R.id.ivMinMax)
            adapter = Select_Item_Adapter(mActivity, dataSavedFilter!!, this)
            mRecyclerView!!.adapter = adapter
            tvTitle!!.text = mActivity.getString(R.string.saved_filters)

            // The list starts hidden; the loop below shows it again if any saved filter is already
            // selected.
            mRecyclerView!!.visibility = View.GONE

            edtSearch!!.setChipDeletable(true)
            edtSearch!!.setChipHasAvatarIcon(false)
            edtSearch!!.hint = (mActivity.getString(R.string.select) + " " + mActivity.getString(R.string.saved_filters))
            edtSearch!!.editText.hint = (mActivity.getString(R.string.select) + " " + mActivity.getString(R.string.saved_filters))
            ivMinMax!!.setOnClickListener { view -> manageVisibility() }
            edtSearch!!.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    filterTextOnDataChange(s.toString())

                }

                override fun afterTextChanged(s: Editable) {}
            })

            if (dataSavedFilter != null) {
                // Every preselected record gets a chip, but adapter.selectedFilter keeps only the
                // last one the loop visits.
                for (vo in dataSavedFilter!!) {
                    if (vo.isSelected) {
                        val chip: Any = SavedFilterDataChip(vo)
                        if (adapter != null) adapter!!.selectedFilter = vo
                        edtSearch!!.addChip(chip as ChipInterface?)
                        mRecyclerView!!.visibility = View.VISIBLE
                    }
                }
            }

            edtSearch!!.addChipsListener(object : ChipsInput.ChipsListener {
                override fun onEditTextClick(view: View) {
                    AdoddleLog.i("LOG", "Adoddle LOG")
                }

                override fun onFocusChanged(v: View, hasFocus: Boolean) {
                    // When the field gains focus while empty and chipless, this resets the adapter
                    // filter to empty text and shows the list before the focus handling runs.
                    if (hasFocus && edtSearch!!.editText!!.text.isEmpty() && edtSearch!!.selectedChipList.size == 0) {
                        filterTextOnDataChange("")
                    }
                    onEditTextFocusChange(hasFocus)
                }

                override fun onChipRemoved(chip: ChipInterface, newSize: Int) {
                    // Only SavedFilterDataChip chips with non-null data clear their record in the
                    // adapter; other chips are removed from the field only.
                    if (adapter != null && (chip is SavedFilterDataChip)) {
                        val mFilterData = chip.mFilterData
                        if (mFilterData != null) {
                            adapter!!.removeSelection(mFilterData)
                        }
                    }
                }

                override fun onTextChanged(text: CharSequence) {
                    filterTextOnDataChange(text.toString())
                }

                override fun onChipAdded(chip: ChipInterface, newSize: Int) {
                }
            })
            containerViewToadd!!.addView(view)
        }
    }

    private fun showHideContent(show: Boolean) {
        mRecyclerView!!.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_up))
        } else {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down))
        }
    }

    fun onEditTextFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            // The toggle may hide the list, but showHideContent(true) on the next line always
            // leaves it visible after focus.
            manageVisibility()
            showHideContent(true)

        }
    }

    private fun manageVisibility() {
        // With no rows (dateSize 0) or no adapter, visibility is left unchanged.
        if (adapter != null && adapter!!.dateSize > 0) {
            if (mRecyclerView!!.visibility == View.VISIBLE) {
                showHideContent(false)
            } else {
                showHideContent(true)
            }
        }
    }

    fun filterTextOnDataChange(s: String?) {
        // With a chip selected and text "ab", the list is shown. With a chip and empty text, the
        // first call hides it and clears isFirstTime, and later calls show it. With no chips, the
        // list is always shown.
        if (edtSearch!!.selectedChipList.size > 0) {
            if (s != null && s.length > 0) {
                showHideContent(true)
            } else {
                if(isFirstTime){
                    showHideContent(false)
                    isFirstTime =false
                }else {
                    showHideContent(true)
                }
            }
        } else {
            showHideContent(true)
        }
        // s!! throws if the text is null, so callers pass a string.
        if (adapter != null) adapter!!.filterText(s!!)
    }

    override fun onItemSelected(filterData: SavedFilterVO) {
        // Removes every chip whose id differs from the chosen record, so only its chip, if
        // present, survives.
        for(ci in edtSearch!!.selectedChipList.listIterator()){
            if(ci.getId()!=filterData.id){
                edtSearch!!.removeChipById(ci.id)
            }
        }
        // Runs 10 ms later on this thread's looper. The chip is added only if the record is still
        // selected, so a row that was just deselected gets no chip.
        Handler().postDelayed(
            {
                if(filterData.isSelected) {
                    edtSearch!!.addChip(SavedFilterDataChip(filterData) as ChipInterface)
                }
            }, 10)
    }

    /**
     * Returns selected Filter Data
     */
    fun getSelectedData(): SavedFilterVO? {
        return if (adapter != null) adapter!!.getSelectedData() else null
    }
}
