/*
 * Shows a project picker as a popup anchored to a view. show() builds the view and seeds
 * selectedIds from a comma-separated string. It then reuses the cached project list or asks
 * Project_BO to load one, with this object as the listener. updateChange parses the JSON reply
 * into AsitePopupTO, narrows the entries by the "-1" and "-2" entries, and passes the list to
 * setProjectFilterData, which builds the RecyclerView adapter. Tapping a row or its checkbox
 * toggles the project in selectedIds and selectedProjectList, and typing in the search box filters
 * the rows by name. Callers read the selection back as strings through getSelectedProjectIds and
 * getSelectedProjectNames.
 */
package com.fennorio.adoddle.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.BusinessObjects.Project_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.AsitePopupTO
import com.fennorio.adoddle.models.AsitePopupVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.google.gson.Gson

import java.util.Locale

/**
 * One instance keeps its fields between show() calls, so the loaded list and the current selection
 * survive reopening the popup.
 */
class SearchProjectSnaggingDialog:NativeChangeListener, TextWatcher {
    var mActivity: Activity? = null
    var popupWindow: PopupWindow? = null
    var recycleViewProjectFilter: RecyclerView? = null
    /**
     * Cached result of the last successful load; while it is non-empty, show() makes no new
     * request.
     */
    var tmpProjectsFilterList = ArrayList<AsitePopupVO>()
    var selectedProjectList = ArrayList<AsitePopupVO>()
    /**
     * Row check marks are drawn from this list, not from each item's own isSelected flag.
     */
    var selectedIds = ArrayList<String>()
    private var mProgressbarFilterDialog:ProgressBar? = null
    var etSearchProjectFilter: EditText? = null

    fun show(mActivity: Activity, anchorView: View, tempSelectedProjectIds: String):PopupWindow {
        // A popup still showing from an earlier call is closed before a new one is built.
        if (popupWindow != null) {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
        this.mActivity = mActivity
        // "12,34" becomes ["12","34"]; the empty case is handled apart because split on "" would
        // yield one empty id.
        selectedIds = if (tempSelectedProjectIds.isEmpty()) { ArrayList() } else { ArrayList(tempSelectedProjectIds.split(",")) }
        val layoutInflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.search_project_snagging_dialog, null)
        recycleViewProjectFilter = view.findViewById(R.id.recycleViewProjectsFilter)
        val btnSearchProject = view.findViewById<Button>(R.id.btn_submitFilter)
        mProgressbarFilterDialog = view.findViewById(R.id.dialog_progressbar)
        btnSearchProject.setOnClickListener(applyFilterCallback)
        etSearchProjectFilter = view.findViewById(R.id.etSearchProject)
        etSearchProjectFilter?.addTextChangedListener(this)
        val tvClearFilter = view.findViewById<TextView>(R.id.tvClear)
        tvClearFilter.setOnClickListener(clearFilterCallback)
        popupWindow = PopupWindow(mActivity)
        popupWindow?.contentView = view
        popupWindow?.isOutsideTouchable = false
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The vertical offset subtracts the anchor's height, so the popup is moved up over the
        // anchor instead of dropping below it.
        popupWindow?.showAsDropDown(anchorView,0,-anchorView.height+popupWindow?.height!!)
        // setProjectFilterData hides this again, at once on the cached path or after the reply on
        // the fetch path.
        mProgressbarFilterDialog?.visibility = View.VISIBLE
        if (tmpProjectsFilterList.isNotEmpty()) {
            setProjectFilterData()
        } else {
            // Asynchronous; the reply comes back through updateChange.
            Project_BO.getAllFilterProjectList(this)
        }
        // Focus is set after showing, and update() applies it to the visible window so the search
        // field can take keyboard input.
        popupWindow?.isFocusable = true
        popupWindow?.update()
        return popupWindow!!
    }

    private var mProjectFilterAdapter: ItemAdapter? = null

    /**
     * Submit only closes the popup; rows are added to the selection as they are toggled.
     */
    var applyFilterCallback = View.OnClickListener {
        popupWindow?.dismiss()
    }

    var clearFilterCallback = View.OnClickListener {
        clearFilter()
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // All handling is posted to the UI thread because it touches views and the adapter.
        mActivity?.runOnUiThread {
            val response = responseData!!
            val vo = responseVO!!
            val operationType = vo.getOPERATION_TYPE()
            val businessCategory  = vo.getBUSINESS_CATEGORY()
            // An empty body, "{}" or "[]" counts as no data, and the popup is dismissed.
            val isSuccess = response.isNotEmpty() && response != "{}" && response != "[]"
            // Only business category "6" with operation type "1" is handled; any other reply is
            // ignored and leaves the progress bar showing.
            if (!TextUtils.isEmpty(businessCategory) && businessCategory == "6" && vo.getOPERATION_TYPE() == "1") {
                try {
                    if (isSuccess) {
                        val mAsitePopupTO = Gson().fromJson(
                            response,
                            AsitePopupTO::class.java
                        )
                        // first{} throws when no "-1" or "-2" entry exists; the catch below
                        // closes the popup as for an empty response. With "-1" selected,
                        // entries with a non-zero imgId are kept.
                        tmpProjectsFilterList = if (mAsitePopupTO.data.first { it.id == "-1" }.isSelected) {
                            // The "-1" and "-2" entries are dropped.
                            ArrayList(mAsitePopupTO.data.filter { (it.id != "-1" && it.id != "-2") && it.imgId !=0 })
                        } else if (mAsitePopupTO.data.first { it.id == "-2" }.isSelected) {
                            // Only "-2" is excluded here, so the "-1" entry stays if its imgId is
                            // 1.
                            ArrayList(mAsitePopupTO.data.filter { it.id != "-2" && it.imgId == 1 })
                        } else {
                            // With neither entry selected, the items flagged isSelected are kept,
                            // again excluding only "-2".
                            ArrayList(mAsitePopupTO.data.filter { it.id != "-2" && it.isSelected })
                        }
                        // Only the first flagged item is cleared.
                        tmpProjectsFilterList.firstOrNull{ it.isSelected }?.apply {
                            isSelected = false
                        }
                        setProjectFilterData()
                    } else {
                        popupWindow?.dismiss()
                    }
                }  catch (e: Exception) {
                    popupWindow?.dismiss()
                }
            }
        }
    }

    /**
     * Throws if called before show() has set mActivity.
     */
    override fun getActivity(): Activity {
        return mActivity!!
    }

    override fun getContext(): Context {
        return mActivity!!
    }

    /**
     * Returns null; the popup shows its own progress bar instead.
     */
    override fun showProgressBar(req: RequestVO?):ProgressBar? {
        return null
    }

    private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.project_filterlist_item_row, parent, false)) {
        fun bindData(mAsitePopupVO: AsitePopupVO) {
            itemView.findViewById<TextView>(R.id.tvProjectName).text = mAsitePopupVO.value
            // Recomputed on every bind, so a recycled row never keeps a stale tick.
            itemView.findViewById<CheckBox>(R.id.cbProjectChecked).isChecked = selectedIds.contains(mAsitePopupVO.id)
            itemView.findViewById<ImageView>(R.id.ivFavourite).visibility = View.GONE
        }
    }

    private fun setProjectFilterData() {
        // Skipped when no view has been inflated; the list stays cached for the next show().
        if(recycleViewProjectFilter!=null) {
            // A new adapter is built each time, so any earlier text filter is not carried over.
            mProjectFilterAdapter = ItemAdapter(tmpProjectsFilterList)
            recycleViewProjectFilter?.layoutManager = LinearLayoutManager(
                mActivity
            )
            recycleViewProjectFilter?.adapter = mProjectFilterAdapter
            recycleViewProjectFilter?.setHasFixedSize(true)
            mProgressbarFilterDialog?.visibility = View.GONE
        }
    }

    private inner class ItemAdapter(var projectsFilterList: ArrayList<AsitePopupVO>) : RecyclerView.Adapter<ViewHolder>(), Filterable {
        /**
         * Starts as the same list object as projectsFilterList; filtering replaces it with a new
         * list and never changes the source.
         */
        var filteredData: ArrayList<AsitePopupVO> = ArrayList()
        init {
            filteredData = projectsFilterList
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val mAsitePopupVO: AsitePopupVO = filteredData[position]
            holder.bindData(mAsitePopupVO)
            // A row tap passes the box's current state, and selectOrRemoveProjects flips it.
            // Setting the box fires the checkbox listener too, and the contains check there keeps
            // the id from being added twice.
            holder.itemView.setOnClickListener {
                // adapterPosition is -1 while the holder is detached or awaiting layout.
                if(holder.adapterPosition > -1) {
                    selectOrRemoveProjects(holder, holder.adapterPosition, holder.itemView.findViewById<CheckBox>(R.id.cbProjectChecked).isChecked)
                    notifyItemChanged(holder.adapterPosition)
                }
            }
            // When this fires, the box already shows its new state, so the negation passes the
            // state before the click. Example: unticked to ticked passes false, which adds the
            // project.
            holder.itemView.findViewById<CheckBox>(R.id.cbProjectChecked).setOnCheckedChangeListener { _, _ ->
                if(holder.adapterPosition > -1) {
                    selectOrRemoveProjects(holder, holder.adapterPosition, !holder.itemView.findViewById<CheckBox>(R.id.cbProjectChecked).isChecked)
                }
            }
        }
        override fun getItemCount(): Int {
            return filteredData.size
        }
        override fun getFilter(): Filter {
            return mFilter
        }
        private val mFilter: ItemFilter = ItemFilter()
        @SuppressLint("NotifyDataSetChanged")
        private fun selectOrRemoveProjects(holder: ViewHolder, position: Int, isChecked: Boolean) {
            try {
                if (isChecked) {
                    holder.itemView.findViewById<CheckBox>(R.id.cbProjectChecked).isChecked = false
                    selectedProjectList.remove(filteredData[position])
                    selectedIds.remove(filteredData[position].id)
                } else {
                    holder.itemView.findViewById<CheckBox>(R.id.cbProjectChecked).isChecked = true
                    if (!selectedIds.contains(filteredData[position].id)) {
                        selectedProjectList.add(filteredData[position])
                        selectedIds.add(filteredData[position].id)
                    }
                }
            } catch (e: Exception) {
            }
        }

        inner class ItemFilter : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty query matches every row. "bri" matches "Bridge Works" because both
                // sides are compared without case.
                val filterString = constraint.toString().lowercase(Locale.getDefault())
                val results = FilterResults()
                // Each query starts from the full list, so deleting characters widens the results
                // again.
                val list = projectsFilterList
                val filteredList: ArrayList<AsitePopupVO> = ArrayList()
                var filterableString: AsitePopupVO
                for (i in list.indices) {
                    filterableString = list[i]
                    if (filterableString.value.lowercase(Locale.getDefault()).contains(filterString, true)) {
                        filteredList.add(filterableString)
                    }
                }
                results.values = filteredList
                results.count = filteredList.size
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Positions in the click handlers then index into this filtered list.
                filteredData = results.values as ArrayList<AsitePopupVO>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the selection is reset; the loaded list and any text filter stay, and rebinding unticks
     * every box.
     */
    fun clearFilter() {
        selectedIds.clear()
        selectedProjectList.clear()
        mProjectFilterAdapter?.notifyDataSetChanged()
    }

    fun getSelectedProjectIds(): String {
        // ["12","34"] gives "12,34", the same format that show() accepts.
        return selectedIds.joinToString(",")
    }
    fun getSelectedProjectNames(): String {
        // Uses the default ", " separator, in the order projects were ticked. Ids passed into
        // show() have no entry here until their rows are ticked in this session.
        return selectedProjectList.joinToString { it.value }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filter runs the query in the background and publishes results on the UI thread; nothing
        // happens until an adapter exists.
        mProjectFilterAdapter?.filter?.filter(s.toString())
    }
}
