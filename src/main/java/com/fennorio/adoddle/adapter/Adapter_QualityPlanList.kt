/*
 * Shows quality plans in a RecyclerView, with an optional progress-bar footer after the last plan,
 * and keeps a multi-selection used to mark plans for offline use or take them off it. Each change
 * to the selection passes through CheckMixedSelection, which works out whether the chosen plans
 * mix offline and online ones and sets isCurrentMarkAsOffline. passSelection then uses that flag
 * to update the list and report the selection to the listener. Row taps go to the listener as
 * well, and action mode decides whether a tap opens a plan or toggles its offline mark.
 */
package com.fennorio.adoddle.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.QualityPlanListVO
import com.fennorio.adoddle.utilities.getDateFromMillisecondAsPerLocale
import com.fennorio.adoddle.utilities.getDateWithoutHash
import com.fennorio.adoddle.utilities.RandomColor
import com.fennorio.adoddle.views.CustomProgressBar
import com.daimajia.swipe.SwipeLayout
import com.soldebex.pdf.utils.CommonToast
import java.text.SimpleDateFormat

/**
 * The constructor keeps a reference to the given list, not a copy, so addData and clearData change
 * the caller's list too.
 */
class Adapter_QualityPlanList(
    formlist: ArrayList<QualityPlanListVO?>?,
    private val activity: Activity,
    private val mIQualityPlanBaseOperationListener: QualityPlanOperationListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var inflater: LayoutInflater


    /**
     * Null until a selection has been checked. True means every selected plan is already marked
     * offline, so the pending action removes them from offline.
     */
    private var isCurrentMarkAsOffline: Boolean? = null
    private var data: MutableList<QualityPlanListVO?>? = null
    private var isInActionMode: Boolean = false
    /**
     * Maps an adapter position to true while that row is selected. Only the presence of a key is
     * ever read.
     */
    private val selectedItemHashMap = HashMap<Int, Boolean>()
    /**
     * Holds the selected plan objects in the order they were picked, kept in step with
     * selectedItemHashMap by setSelectedItem and removeSelected.
     */
    private val selectedData = ArrayList<QualityPlanListVO?>()
    private var isMixedSelected: Boolean? = null
    private var addFooterView: Boolean = false
    private val creationDateFormat = SimpleDateFormat("dd-MMM-yyyy")

    init {
        data = formlist
        inflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun getSelectedData(): ArrayList<QualityPlanListVO?> {
        return selectedData
    }

    fun isCurrentMarkAsOffline(): Boolean? {
        return isCurrentMarkAsOffline
    }

    fun setCurrentMarkAsOffline(isCurrentMarkAsOffline: Boolean?) {
        this.isCurrentMarkAsOffline = isCurrentMarkAsOffline
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val view: View
        when (viewType) {
            ITEMVIEW -> {
                view = inflater.inflate(R.layout.quality_plan_list_item_row, viewGroup, false)
                viewHolder = QualityPlanHolder(view)
            }

            FOOTERVIEW -> {
                view = inflater.inflate(R.layout.progress_bar_footer, viewGroup, false)
                viewHolder = FooterView(view)
            }

            else -> {
                view = inflater.inflate(R.layout.quality_plan_list_item_row, viewGroup, false)
                viewHolder = QualityPlanHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is QualityPlanHolder) {
                // The selected state comes from the position map. Any exception during binding is
                // printed and the row stays as it was.
                holder.bindData(
                    holder, data!![position], position, selectedItemHashMap[position] != null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        if (addFooterView)
            // The footer takes the extra slot at index data.size, which getItemViewType reports as
            // FOOTERVIEW.
            return data!!.size + 1
        return data!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == data!!.size)
            FOOTERVIEW
        else
            ITEMVIEW
    }

    /**
     * Only sets the flag and does not notify, so the footer shows up or goes away on the next
     * refresh.
     */
    fun addRemoveFooterView(isFooterViewadd: Boolean) {
        addFooterView = isFooterViewadd
    }

    fun addData(mData: ArrayList<QualityPlanListVO>?) {
        // Replaces the contents instead of appending. A null argument leaves the list empty.
        data!!.clear()
        if (mData != null) {
            if (data != null)
                data!!.addAll(mData)
        }
    }

    fun clearData() {
        if (data != null)
            data!!.clear()
    }

    fun getDataFromMapForPosition(foldersIndex: Int): QualityPlanListVO? {
        return if (data != null) {
            data!![foldersIndex]
        } else null
    }

    fun updateData(position :Int) {

    }

    fun getData(position :Int): QualityPlanListVO? {
        return data!![position]
    }


    /**
     * Reads isCurrentMarkAsOffline, so it must follow a call to setSelectedItem or removeSelected.
     * When the selection is already offline, matching plans are reset first, then the listener
     * gets the selection with isSync set to the inverse of the flag.
     */
    fun passSelection() {
        try {
            if (!isCurrentMarkAsOffline!!) {
                setSelectionsToList(selectedData)
            } else {
                removeSelectionsToList(selectedData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (mIQualityPlanBaseOperationListener != null)
            mIQualityPlanBaseOperationListener.onOfflineQualitySelected(
                selectedData, !isCurrentMarkAsOffline!!
            )
    }

    private fun removeSelectionsToList(mSelectedItems: ArrayList<QualityPlanListVO?>) {
        for (i in data!!.indices) {
            for (j in mSelectedItems.indices) {
                // Plans match on planId, ignoring case. For each row the inner loop scans every
                // selected plan.
                if (data!![i]?.planId.equals(mSelectedItems[j]?.planId, true)) {
                    data!![i]?.isMarkOffline = false
                    data!![i]?.canRemoveOffline = false
                    // A sync status of 0 is the value bindData draws as the grey pin.
                    data!![i]?.lastSyncStatus = 0
                }
            }
        }
        notifyDataSetChanged()
    }

    private fun setSelectionsToList(mFilesFolderLists: ArrayList<QualityPlanListVO?>) {
        for (i in data!!.indices) {
            for (j in mFilesFolderLists.indices) {
                if (data!![i]?.planId.equals(mFilesFolderLists[j]?.planId, true)) {

                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Every branch ends in cleardata, so afterwards the selection is empty, action mode is off and
     * the list is redrawn.
     */
    fun clearSelection() {
        if (isCurrentMarkAsOffline != null) {
            if (!isCurrentMarkAsOffline!!) {
                val it = selectedItemHashMap.entries.iterator()
                while (it.hasNext()) {
                    val pair = it.next() as Map.Entry<*, *>
                    it.remove() // avoids a ConcurrentModificationException
                }
            } else {
                removeSelectionsToList()
            }
        } else {
            removeSelectionsToList()
        }
        cleardata()
    }

    private fun removeSelectionsToList() {
        selectedItemHashMap.clear()
    }

    fun cleardata() {
        selectedItemHashMap.clear()
        selectedData.clear()
        setIsInActionMode(false)
        notifyDataSetChanged()
    }

    fun setSelectedItem(
        position: Int, mFormDetailsVO: QualityPlanListVO?
    ): HashMap<String, Boolean?> {
        selectedItemHashMap[position] = true
        selectedData.add(mFormDetailsVO)
        notifyDataSetChanged()
        // Each add recomputes the mixed state. For example, selecting one offline plan and then
        // one that is not offline returns isMixedSelected true.
        return CheckMixedSelection()
    }

    fun removeSelected(
        childPosition: Int, mLocationVO: QualityPlanListVO?
    ): HashMap<String, Boolean?> {
        selectedItemHashMap.remove(childPosition)
        // Removes the first plan equal to the given one from the list of selected plans.
        selectedData.remove(mLocationVO)
        notifyDataSetChanged()
        return CheckMixedSelection()
    }

    fun isSelected(childPosition: Int): Boolean {
        return selectedItemHashMap[childPosition] != null
    }

    fun getSelectedDefectCount(): Int {
        return selectedItemHashMap.size
    }

    fun isMarkedOffline(position: Int): Boolean? {
        return data!![position]?.isMarkOffline
    }


    /**
     * The first selected plan sets the reference flag. A later plan that differs makes it return
     * at once with only isMixedSelected set to true, and isCurrentMarkAsOffline keeps the first
     * plan's value. An empty selection gives false for both keys.
     */
    private fun CheckMixedSelection(): HashMap<String, Boolean?> {
        isCurrentMarkAsOffline = null
        val map = HashMap<String, Boolean?>()
        try {
            for (plan in selectedData) {
                if (isCurrentMarkAsOffline == null) isCurrentMarkAsOffline =
                    plan?.isMarkOffline
                if (isCurrentMarkAsOffline == plan?.isMarkOffline) {
                    isMixedSelected = false
                } else {
                    isMixedSelected = true
                    map["isMixedSelected"] = isMixedSelected
                    return map
                }
            }
            if (selectedData.size == 0) {
                isMixedSelected = false
                isCurrentMarkAsOffline = false
            }
            map["isMixedSelected"] = isMixedSelected
            // This key is added only when the selection is not mixed, so callers must allow for it
            // being absent.
            map["isRemoveFromOffline"] = isCurrentMarkAsOffline
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }


    fun setIsInActionMode(isInActionMode: Boolean) {
        this.isInActionMode = isInActionMode

    }

    private inner class FooterView(val rootView: View) : RecyclerView.ViewHolder(
        rootView
    )

    /**
     * Rows already selected and rows already marked offline are always allowed. For a plan that is
     * not offline, the count is the selected non-offline plans plus this one. If one such plan is
     * already selected, the count is 2 and the call returns false, so at most one non-offline plan
     * can be picked.
     */
    fun isAllowMultiSelection(position: Int): Boolean {
        if (isSelected(position)) {
            return true
        } else {
            if (!data!![position]!!.isMarkOffline) {
                val totalSelection = selectedData.filter { vo -> !vo!!.isMarkOffline }.size + 1
                return isSelected(position) || !(totalSelection > 1)
            } else {
                return true
            }
        }
    }

    inner class QualityPlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvPlanTitle: TextView
        var tvPlanCreationDate: TextView
        var tvCurrentStatus: TextView
        var parentSwpLayout: SwipeLayout
        var vStatus: View
        var viewBg: View
        var syncStausImage: ImageView
        var customProgress: CustomProgressBar
        var cbSelected: CheckBox

        init {

            tvPlanTitle = itemView.findViewById(R.id.tvPlanTitle)
            tvPlanCreationDate = itemView.findViewById(R.id.tvPlanCreationDate)
            tvCurrentStatus = itemView.findViewById(R.id.tvCurrentStatus)
            parentSwpLayout = itemView.findViewById(R.id.parentLayout)
            vStatus = itemView.findViewById(R.id.vStatus)
            viewBg = itemView.findViewById(R.id.viewBg)
            syncStausImage = itemView.findViewById(R.id.sync_image)
            customProgress = itemView.findViewById(R.id.customProgress)
            cbSelected = itemView.findViewById(R.id.cbSelect)

        }

        fun bindData(
            mFormHolder: RecyclerView.ViewHolder?,
            formDetailsVO: QualityPlanListVO?,
            i: Int,
            isSelected: Boolean
        ) {

            val holder = mFormHolder as QualityPlanHolder?

            if (formDetailsVO!!.color == 0)
                // The random colour is saved on the plan object, so the row keeps the same
                // background when it is bound again.
                formDetailsVO.color = RandomColor().getColor()
            holder!!.viewBg.setBackgroundColor(formDetailsVO.color)

            holder.cbSelected.visibility = if (isInActionMode) View.VISIBLE else View.GONE
            holder.cbSelected.isChecked = isSelected

            if (formDetailsVO.isDraft) {
                holder.tvPlanTitle.text = "DRAFT"
            } else {
                holder.tvPlanTitle.text = formDetailsVO.planTitle
            }


            // Swiping is switched off, so the SwipeLayout only serves as the click surface.
            holder.parentSwpLayout.isSwipeEnabled = false
            // Visibility depends only on the string date, while the text below prefers the
            // millisecond value when it is positive.
            if (formDetailsVO.planCreationDate != null) {
                holder.tvPlanCreationDate.visibility = View.VISIBLE
            } else {
                holder.tvPlanCreationDate.visibility = View.GONE
            }

            if (formDetailsVO.planCreationDateInMS > 0) {
                holder.tvPlanCreationDate.text =
                    getDateFromMillisecondAsPerLocale(activity, formDetailsVO.planCreationDateInMS)
            } else if (formDetailsVO.planCreationDate != null && formDetailsVO.planCreationDate!!
                    .isNotEmpty()
            ) {
                holder.tvPlanCreationDate.text =
                    formDetailsVO.planCreationDate?.let { getDateWithoutHash(it) }
            } else {
                holder.tvPlanCreationDate.text = ""
            }

            holder.tvCurrentStatus.text = formDetailsVO.status
            try {

                val percentageCompletion = formDetailsVO.percentageCompletion
                // A null completion shows 0. A NumberFormatException is printed and the bar keeps
                // its previous progress.
                customProgress.setProgress(percentageCompletion?.toInt() ?: 0, false)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            holder.parentSwpLayout.getSurfaceView().setOnClickListener {
                // adapterPosition is negative (NO_POSITION) for a holder no longer in the adapter,
                // so such taps are ignored. The plan is read at the current position, while i is
                // the position from bind time.
                if (holder != null && holder.adapterPosition >= 0) {

                    if (isInActionMode) {

                        // In action mode a tap toggles the offline mark only when
                        // isAllowMultiSelection allows it, otherwise a count-limit toast is shown.
                        if (isAllowMultiSelection(holder.adapterPosition))
                            mIQualityPlanBaseOperationListener!!.onClickMarkUnMarkOfflineQualityPlan(
                                data!![holder.adapterPosition], i
                            )
                        else
                            CommonToast.showText(
                                activity, activity.getString(R.string.err_msg_quality_plan_count_limit)
                            )
                    } else {
                        mIQualityPlanBaseOperationListener!!.onClickQualityPlanListItem(
                            data!![holder.adapterPosition], i
                        )
                    }

                }
            }

            // A long press always asks the listener to toggle the offline mark, even outside
            // action mode, and returns true to consume the event.
            holder.parentSwpLayout.getSurfaceView().setOnLongClickListener {
                if (holder != null && holder.adapterPosition >= 0) {
                    mIQualityPlanBaseOperationListener!!.onClickMarkUnMarkOfflineQualityPlan(
                        data!![holder.adapterPosition],
                        i
                    )
                }
                true
            }

            // When the plan is marked offline, a lastSyncStatus other than 0, 1, 2 or 4 leaves the
            // pin visible with the drawable this recycled view last had.
            holder.syncStausImage.visibility = if (formDetailsVO.isMarkOffline) View.VISIBLE else View.GONE
            if (formDetailsVO.isMarkOffline) {
                // last sync status decides the pin colour
                when (formDetailsVO.lastSyncStatus) {
                    0 -> {
                        holder.syncStausImage.setImageResource(R.drawable.pushpingrey)
                        holder.syncStausImage.visibility = View.VISIBLE
                    }

                    1 -> {
                        holder.syncStausImage.setImageResource(R.drawable.pushpin_green)
                        holder.syncStausImage.visibility = View.VISIBLE
                    }

                    2, 4 -> {
                        holder.syncStausImage.setImageResource(R.drawable.pushpinblue)
                        holder.syncStausImage.visibility = View.VISIBLE
                    }
                }
            }
        }


    }

    /**
     * Carries row taps and offline selections back to the hosting screen. Every call from the
     * adapter assumes a listener is set.
     */
    interface QualityPlanOperationListener {
        fun onClickQualityPlanListItem(mForm: QualityPlanListVO?, position: Int?)

        fun onOfflineQualitySelected(
            mFilesFolderListVOs: ArrayList<QualityPlanListVO?>, isSync: Boolean
        )

        fun onClickMarkUnMarkOfflineQualityPlan(mForm: QualityPlanListVO?, position: Int?): Boolean
    }

    companion object {

        /**
         * View-type ids only need to differ from each other. Any other value returned by
         * getItemViewType is inflated as a plan row.
         */
        private val ITEMVIEW = 757845
        private val FOOTERVIEW = 6262
    }

}
