/*
 * Backs a RecyclerView list of form types with a name filter and a multi-select mode that marks
 * chosen form types as offline or clears that mark. Rows are drawn from filteredData. Clicks, long
 * clicks and checkbox taps are passed to HNSFormTypeListener. Selection state is kept twice: by
 * position in mSelection and by item in mSelectedItems. CheckMixedSelection sums up the selected
 * items' offline state into isCurrentMarkAsOffline, and passSelection reads that flag, so a
 * selection or summary call must come before passSelection. Multiple choice only works while
 * mActivity is set and the device reports a mobile or wifi connection.
 */
package com.fennorio.adoddle.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RandomColor
import com.fennorio.adoddle.views.SyncDonutProgress
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.shape.TriangleEdgeTreatment
import kotlinx.android.synthetic.main.item_hns_formtype.view.*

class Adapter_HNS_FormType : RecyclerView.Adapter<Adapter_HNS_FormType.LocationViewHolder>, Filterable {
    // Full list. The filter searches it, and the offline updates write into its entries.
    var mFormTypeList: ArrayList<ProjectFormTypeVO> = ArrayList()
    private val mFilter = ItemFilter()
    // Rows actually shown. Positions passed to listeners and stored in mSelection index into this
    // list, not mFormTypeList.
    var filteredData: ArrayList<ProjectFormTypeVO> = ArrayList()
    // Passed unchanged to every listener callback.
    var isParent = false
    var mItemClickListener: HNSFormTypeListener? = null

    // Items in the order they were selected. Each setNewSelection call appends, so one item can
    // appear more than once. removeSelection drops one equal entry per call.
    private val mSelectedItems: ArrayList<ProjectFormTypeVO> = ArrayList<ProjectFormTypeVO>()
    // Keyed by position in filteredData. Only the presence of a key counts for isSelected; the
    // Boolean value is never read.
    private var mSelection = HashMap<Int, Boolean>()
    // Keyed by index in mFormTypeList rather than filteredData. Filled by setSelectionsToList.
    private val mSelectionblue = HashMap<Int, Boolean>()
    private var isInSelectedMode = false
    private var mActivity: Activity? = null
    // Null until CheckMixedSelection has seen a selected item. After that it holds the first
    // selected item's isMarkOffline, which decides whether passSelection marks or unmarks.
    private var isCurrentMarkAsOffline: Boolean? = null
    private var isMixedSelected: Boolean? = null

    // Leaves mActivity null, so isAllowMultipleChoice is false and rows only use the plain click
    // path.
    constructor() {
        //  emptymethod
    }

    constructor(
        mActivity: Activity?,
        locationList: ArrayList<ProjectFormTypeVO>,
        isParent: Boolean,
        hnsFormTypeListener: HNSFormTypeListener
    ) : this() {
        this.mActivity = mActivity
        mFormTypeList = locationList
        this.isParent = isParent
        mItemClickListener = hnsFormTypeListener
        // filteredData and mFormTypeList start as the same list object until the filter publishes
        // a new list.
        filteredData = locationList
        this.isInSelectedMode = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val layoutView: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hns_formtype, parent, false)
        return LocationViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    // Listeners are attached again on every bind. They read holder.adapterPosition when the click
    // happens, not the bound position, so a row that has moved since binding reports where it is
    // now.
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val locationVO = filteredData[position]
        with(holder) {
            binData(locationVO, position, isParent)
            itemView.setOnClickListener {
                // adapterPosition is -1 while the row is removed or waiting for layout, and such
                // clicks are ignored.
                if (holder.adapterPosition > -1) {
                    if (isInSelectedMode && isAllowMultipleChoice()) {
                        mItemClickListener?.onItemCheckedStateChanged(
                            filteredData[holder.adapterPosition],
                            holder.adapterPosition,
                            isParent,
                            mFormTypeList
                        )
                    } else {
                        mItemClickListener?.onHNSFormTypeItemClick(
                            filteredData[holder.adapterPosition],
                            holder.adapterPosition,
                            isParent,
                            mFormTypeList
                        )
                    }
                }
            }
            // Works only outside selection mode. The listener gets a long-click event and then a
            // checked-state change for the same row. Returning true consumes the gesture, so the
            // plain click handler does not also run.
            itemView.setOnLongClickListener {
                if (!isInSelectedMode && isAllowMultipleChoice() && adapterPosition > -1) {
                    val currentPosition: Int = adapterPosition
                    mItemClickListener?.onHNSFormTypeItemLongClick(
                        filteredData[currentPosition],
                        currentPosition,
                        isParent,
                        mFormTypeList
                    )
                    mItemClickListener?.onItemCheckedStateChanged(
                        filteredData[currentPosition],
                        currentPosition,
                        isParent,
                        mFormTypeList
                    )
                    notifyDataSetChanged()
                }
                return@setOnLongClickListener true
            }

            // The checkbox's own checked state is not stored here. The next bind resets it from
            // isSelected, so only the listener's response makes a tap last.
            itemView.findViewById<MaterialCheckBox>(R.id.chkSync).setOnClickListener {
                if (holder.adapterPosition > -1 && isInSelectedMode && isAllowMultipleChoice()) {
                    mItemClickListener?.onItemCheckedStateChanged(
                        filteredData[holder.adapterPosition],
                        holder.adapterPosition,
                        isParent,
                        mFormTypeList
                    )
                }
            }
        }

    }

    override fun getFilter(): Filter {
        return mFilter
    }

    inner class ItemFilter : Filter() {
        /**
         * Filter runs this off the main thread. Both sides are lowercased, for example "safety"
         * matches "Site Safety Check". The result is always a new ArrayList, which the cast in
         * publishResults relies on.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

            val filterString = constraint.toString().lowercase()
            val results = FilterResults()
            val list = mFormTypeList
            val filteredList: MutableList<ProjectFormTypeVO> = ArrayList<ProjectFormTypeVO>()
            var filterableString: String
            for (locationVO in list) {
                filterableString = locationVO.formTypeName.lowercase()

                if (filterableString.contains(filterString, true)) {
                    filteredList.add(locationVO)
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        /**
         * Runs on the main thread and replaces filteredData with the new list. Keys already in
         * mSelection are not remapped, so a stored position now refers to whatever item sits at
         * that index.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredData = results.values as ArrayList<ProjectFormTypeVO>
            notifyDataSetChanged()
        }

    }

    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * position is used only to look up the checkbox state in isSelected.
         */
        fun binData(locationVO: ProjectFormTypeVO, position: Int, isParent: Boolean) {

            with(itemView) {
                // A view tagged "HeaderLayout" gets a triangular bottom edge of 15dp on dual-pane
                // layouts and 7dp otherwise, a hidden sub-location arrow and a grey card.
                if (tag != null && tag == "HeaderLayout") {
                    val cornerSize: Int =
                        if (resources.getBoolean(R.bool.isDualPane)) 15 else 7
                    cardViewLocation.shapeAppearanceModel =
                        cardViewLocation.shapeAppearanceModel
                            .toBuilder()
                            .setBottomEdge(
                                TriangleEdgeTreatment(
                                    CommonUtilities.dpToPx(cornerSize).toFloat(),
                                    false
                                )
                            ).build()
                    ivHasSubLocation.visibility = View.GONE
                    tvLocationTitle.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                    cardViewLocation.setCardBackgroundColor(Color.parseColor("#F6F6F6"))
                } else {
                    cardViewLocation.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
                }

                tvLocationTitle.text = locationVO.formTypeName
                if (isInSelectedMode) {
                    chkSync.isChecked = isSelected(position)
                    chkSync.visibility = View.VISIBLE
                } else {
                    chkSync.visibility = View.GONE
                }

                // A zero color is replaced once and written back into the item, so later binds
                // keep the same random color.
                if (locationVO.color == 0) locationVO.color = RandomColor().getColor()
                viewVerticalLine.setBackgroundColor(locationVO.color)

                ivFavLocation.visibility = View.GONE
                tvIncompleteActionCount.visibility = View.GONE
                // Header rows never show offline indicators.
                if (tag != null && tag == "HeaderLayout") {
                    ivOffline.visibility = View.GONE
                    dpProcess.visibility = View.GONE

                } else {
                    // Offline items pick an indicator by syncStatus: 0 shows the grey pin and 1
                    // the green pin. With 2, both views end hidden and the blue pin is set on
                    // dpProcess. Null or any other value hides both views.
                    if (locationVO.isMarkOffline) {
                        val integerOfFlagType = locationVO.syncStatus
                        if (integerOfFlagType != null && integerOfFlagType == Integer.parseInt("0")) {
                            dpProcess.visibility = View.GONE
                            ivOffline.visibility = View.VISIBLE
                            ivOffline.setImageResource(R.drawable.pushpingrey)
                        } else if (integerOfFlagType != null && integerOfFlagType == Integer.parseInt("2")) {
                            ivOffline.visibility = View.GONE
                            dpProcess.visibility = View.VISIBLE
                            dpProcess.visibility = View.GONE
                            dpProcess.setAttributeResourceId(R.drawable.pushpinblue)
                        } else if (integerOfFlagType != null && integerOfFlagType == Integer.parseInt(
                                "1"
                            )
                        ) {
                            dpProcess.visibility = View.GONE
                            ivOffline.visibility = View.VISIBLE
                            ivOffline.setImageResource(R.drawable.pushpin_green)
                        } else {
                            ivOffline.visibility = View.GONE
                            dpProcess.visibility = View.GONE
                        }
                    } else {
                        ivOffline.visibility = View.GONE
                        dpProcess.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Requires the view's background to be a GradientDrawable, because the cast fails for any
         * other drawable.
         */
        private fun setBackGroundColor(view: View, color: Int) {
            val drawable: Drawable = view.background
            (drawable as GradientDrawable).setTint(color)
        }


    }

    fun isSelected(position: Int): Boolean {
        return mSelection[position] != null
    }

    // Returns the live map, but clearSelection swaps in a new one, so a reference taken earlier
    // stops tracking changes.
    val selectionMap: HashMap<Int, Boolean>
        get() = mSelection

    // Records the position, appends the item and redraws, then returns CheckMixedSelection's
    // summary. For an out-of-range position the key is already stored before the list read throws,
    // and the exception is only printed.
    fun setNewSelection(position: Int, checked: Boolean): HashMap<String, Boolean> {
        try {
            mSelection[position] = checked
            mSelectedItems.add(filteredData[position])
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return CheckMixedSelection()
    }

    // Removes the item by equality, so with duplicates only one copy is removed.
    fun removeSelection(position: Int): HashMap<String, Boolean> {
        try {
            mSelection.remove(position)
            mSelectedItems.remove(filteredData[position])
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return CheckMixedSelection()
    }

    // Also leaves selection mode, so the next redraw hides every checkbox.
    fun clearSelection() {
        try {
            mSelection = HashMap<Int, Boolean>()
            isInSelectedMode = false
            mSelectedItems.clear()
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Marks the selection offline when the first selected item was not offline, and otherwise
    // clears the mark. The listener then gets the opposite of the old flag, meaning true when
    // items were just marked. isCurrentMarkAsOffline must be non-null, which CheckMixedSelection
    // only ensures when at least one item is selected.
    fun passSelection() {

        try {
            if (!isCurrentMarkAsOffline!!) setSelectionsToList(mSelectedItems) else removeSelectionsToList(
                mSelectedItems
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        mItemClickListener?.onHNSOfflineFormTypeSelected(
            mSelectedItems,
            !isCurrentMarkAsOffline!!
        )
    }

    // Matches by name, ignoring case, across the whole list and not just the filtered rows. Only
    // isMarkOffline changes, while syncStatus and canRemoveOffline keep their values.
    private fun removeSelectionsToList(mSelectedItems: ArrayList<ProjectFormTypeVO>) {
        for (i in 0 until mFormTypeList.size) {
            for (j in 0 until mSelectedItems.size) {
                if (mFormTypeList[i].formTypeName.equals(
                        mSelectedItems[j].formTypeName,
                        ignoreCase = true
                    )
                ) {
                    mFormTypeList[i].isMarkOffline = false
                }
            }
        }
        notifyDataSetChanged()
    }

    // Resets both flags and scans the selection. Any item with syncStatus 2 returns mixed at once.
    // Each other item is compared on isMarkOffline and isCanRemoveOffline together against the
    // first item's isMarkOffline. For example, if the first item is offline but cannot be removed,
    // true differs from false, so the result is mixed at that first item. An early return puts
    // only isMixedSelected in the map. With two non-offline items the map is
    // isMixedSelected=false, isRemoveFromOffline=false, and with none selected both values are
    // null.
    fun CheckMixedSelection(): HashMap<String, Boolean> {
        isCurrentMarkAsOffline = null
        isMixedSelected = null
        val map =
            HashMap<String, Boolean>()
        try {
            for (selectedItem in mSelectedItems) {
                if (isCurrentMarkAsOffline == null) isCurrentMarkAsOffline =
                    selectedItem.isMarkOffline
                var old = selectedItem.isMarkOffline
                val isIncomplete = selectedItem.syncStatus
                old = if (old) selectedItem.isCanRemoveOffline else false
                if (isIncomplete != null && isIncomplete == Integer.parseInt("2")) {
                    isMixedSelected = true
                    map["isMixedSelected"] = isMixedSelected!!
                    return map
                }

                if (isCurrentMarkAsOffline == old) {
                    isMixedSelected = false
                    continue
                } else {
                    isMixedSelected = true
                    map["isMixedSelected"] = isMixedSelected!!
                    return map
                }
            }
            // Either value may still be unset here; the map keeps it as null
            (map as MutableMap<String, Boolean?>)["isMixedSelected"] = isMixedSelected
            (map as MutableMap<String, Boolean?>)["isRemoveFromOffline"] = isCurrentMarkAsOffline
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return map
    }

    // Gives each matching entry, by name ignoring case, syncStatus 2. Binding then hides its
    // indicator, and CheckMixedSelection counts it as mixed if it is selected again.
    fun setSelectionsToList(mFilesFolderLists: ArrayList<ProjectFormTypeVO>) {
        for (i in 0 until mFormTypeList.size) {
            for (j in 0 until mFilesFolderLists.size) {
                if (mFormTypeList[i].formTypeName.equals(
                        mFilesFolderLists[j].formTypeName,
                        ignoreCase = true
                    )
                ) {
                    mFormTypeList[i].canRemoveOffline = true
                    mFormTypeList[i].isMarkOffline = true
                    mFormTypeList[i].syncStatus = Integer.parseInt("2")
                    mSelectionblue.put(i, true)
                }
            }
        }
        notifyDataSetChanged()
    }

    // Only sets the flag and does not redraw, so checkboxes appear on the next bind.
    fun setInSelectionMode() {
        isInSelectedMode = true
    }

    // Items currently selected
    val selectedItems: ArrayList<ProjectFormTypeVO>
        get() = mSelectedItems

    // Checked on every click, so a connectivity change takes effect without rebinding.
    private fun isAllowMultipleChoice(): Boolean {
        if (mActivity == null) {
            return false
        }
        val connectedTo: Int =
            CommonUtilities.isConnectedTo(mActivity!!)
        // Only connection states 600 and 601 allow multiple choice
        return (connectedTo == CommonUtilities.CONNECTED_MOBILE
                || connectedTo == CommonUtilities.CONNECTED_WIFI)
    }

    // Every callback gets the full mFormTypeList, although position indexes into the filtered
    // rows.
    interface HNSFormTypeListener {
        fun onHNSFormTypeItemClick(
            projectFormTypeVO: ProjectFormTypeVO,
            position: Int,
            isParent: Boolean,
            locationList: ArrayList<ProjectFormTypeVO>
        )

        fun onHNSFormTypeItemLongClick(
            projectFormTypeVO: ProjectFormTypeVO,
            position: Int,
            isParent: Boolean,
            locationList: ArrayList<ProjectFormTypeVO>
        )

        fun onItemCheckedStateChanged(
            projectFormTypeVO: ProjectFormTypeVO,
            position: Int,
            isParent: Boolean,
            locationList: ArrayList<ProjectFormTypeVO>
        )

        fun onHNSOfflineFormTypeSelected(
            mProjectFormTypeVOs: ArrayList<ProjectFormTypeVO>,
            markAsOffline: Boolean
        )
    }
}
