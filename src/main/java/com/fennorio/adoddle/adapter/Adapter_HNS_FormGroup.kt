/*
 * Shows form type groups in a RecyclerView, with name filtering and an optional checkbox selection
 * mode. The constructor stores the full list and also uses it as the first filtered list. After
 * that, ItemFilter builds a new list from locationList and swaps it into filteredData, which sets
 * both the item count and what each row binds. Row clicks pass the filtered item, its live adapter
 * position and the full list to the listener, unless selection mode is on and the device reports
 * mobile or wifi. Selection state is a position-keyed map that clearSelection resets.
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
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormTypeGroupVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RandomColor
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.shape.TriangleEdgeTreatment
import java.util.Locale

class Adapter_HNS_FormGroup : RecyclerView.Adapter<Adapter_HNS_FormGroup.LocationViewHolder>, Filterable {
    var locationList: ArrayList<FormTypeGroupVO> = ArrayList()
    private val mFilter = ItemFilter()
    var filteredData: ArrayList<FormTypeGroupVO> = ArrayList()
    /**
     * Keys are positions in filteredData at bind time. A key counts as selected whatever its
     * value, because isSelected only checks that the key is present.
     */
    private var mSelection: HashMap<Int, Boolean> = HashMap()
    private val mSelectedItems = ArrayList<FormTypeGroupVO>()
    private var mActivity: Activity? = null
    var isParent = false
    var snaggingLocationItemClickListener: HNSFormGroupItemClickListener? = null
    /**
     * Nullable, but binData and the click handler force-unwrap it, so it must stay true or false.
     */
    private var isInSelectedMode: Boolean? = false

    constructor() {}
    constructor(
        mActivity: Activity?,
        locationList: ArrayList<FormTypeGroupVO>,
        isParent: Boolean,
        snaggingLocationItemClickListener: HNSFormGroupItemClickListener
    ) : this() {
        this.mActivity = mActivity
        this.locationList = locationList
        this.isParent = isParent
        this.snaggingLocationItemClickListener = snaggingLocationItemClickListener
        // Both fields point at the same list instance until the first filter result replaces
        // filteredData with a new list.
        filteredData = locationList
        isInSelectedMode = false
    }

    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun binData(locationVO: FormTypeGroupVO, position: Int, isParent: Boolean) {
            // A row whose view tag equals "HeaderLayout" gets a triangular bottom edge, a black
            // title and a light grey card. Any other row only gets its card set back to white.
            if (itemView.tag != null && itemView.tag == "HeaderLayout") {
                // The triangle size is 15dp on dual-pane layouts and 7dp otherwise, converted to
                // pixels by dpToPx.
                val i =
                    if (itemView.resources.getBoolean(R.bool.isDualPane)) 15 else 7

                itemView.findViewById<MaterialCardView>(R.id.cardViewLocation)
                    .shapeAppearanceModel = itemView.findViewById<MaterialCardView>(R.id.cardViewLocation)
                    .shapeAppearanceModel
                    .toBuilder()
                    .setBottomEdge(TriangleEdgeTreatment(CommonUtilities.dpToPx(i).toFloat(), false))
                    .build()
                itemView.findViewById<TextView>(R.id.tvLocationTitle).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.black)
                )
                itemView.findViewById<MaterialCardView>(R.id.cardViewLocation)
                    .setCardBackgroundColor(Color.parseColor("#F6F6F6"))
            } else {
                itemView.findViewById<MaterialCardView>(R.id.cardViewLocation)
                    .setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            itemView.findViewById<TextView>(R.id.tvLocationTitle).text = locationVO.formTypeGroupName
            // The checkbox shows and reflects isSelected(position) only in selection mode.
            // Otherwise it is removed from the layout.
            if (isInSelectedMode!!) {
                itemView.findViewById<MaterialCheckBox>(R.id.chkSync).isChecked = isSelected(position)
                itemView.findViewById<MaterialCheckBox>(R.id.chkSync).visibility = View.VISIBLE
            } else {
                itemView.findViewById<MaterialCheckBox>(R.id.chkSync).visibility = View.GONE
            }
            // A color of 0 means none has been assigned yet. The random color is stored on the
            // model, so a row keeps the same stripe color across rebinds and filtering.
            if (locationVO.color == 0) {
                locationVO.color = RandomColor().getColor()
            }
            itemView.findViewById<View>(R.id.viewVerticalLine).setBackgroundColor(locationVO.color)
            itemView.findViewById<AppCompatImageView>(R.id.ivFavLocation).visibility = View.GONE
        }

        private fun setBackGroundColor(view: View, color: Int) {
            val unwrappedDrawable: Drawable = view.background
            (unwrappedDrawable as GradientDrawable).setTint(color)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_formgroup, parent, false)
        return LocationViewHolder(v)
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    /**
     * The listeners are set again on every bind. The click handler reads adapterPosition when the
     * click happens instead of using the bound position, and it ignores -1 (no position).
     */
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val locationVO = filteredData[position]
        holder.binData(locationVO, position, isParent)
        holder.itemView.setOnClickListener {
            // For example, with selection mode on and wifi connected, the click is dropped. With
            // selection mode on and no connection, the click still reaches the listener.
            if (holder.adapterPosition > -1 && !(isInSelectedMode!! && isAllowMultipleChoice)) {
                snaggingLocationItemClickListener?.onHNSFormGroupItemClick(
                    filteredData[holder.adapterPosition],
                    holder.adapterPosition,
                    isParent,
                    locationList
                )
            }
        }
        // Returning true consumes the long press, so no other long-click handling runs.
        holder.itemView.setOnLongClickListener {
            true
        }
        holder.itemView.findViewById<MaterialCheckBox>(R.id.chkSync).setOnClickListener {
        }
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    inner class ItemFilter : Filter() {
        /**
         * Matches are case-insensitive substrings of formTypeGroupName, for example "saf" matches
         * "Safety Checks". An empty constraint matches every item, because every string contains
         * "".
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()
            val list: List<FormTypeGroupVO> = locationList
            val filteredList = ArrayList<FormTypeGroupVO>()
            for (vo in list) {
                if (vo.formTypeGroupName.lowercase(Locale.getDefault()).contains(filterString, true)) {
                    filteredList.add(vo)
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Only filteredData is replaced and locationList is left as it was, so a wider
            // constraint later can bring back rows that were filtered out.
            filteredData = results.values as ArrayList<FormTypeGroupVO>
            notifyDataSetChanged()
        }
    }

    fun isSelected(position: Int): Boolean {
        return mSelection[position] != null
    }

    /**
     * Returns the live map. After clearSelection swaps in a new map, a reference taken earlier no
     * longer tracks the selection.
     */
    fun getSelectionMap(): HashMap<Int, Boolean> {
        return mSelection
    }


    interface HNSFormGroupItemClickListener {
        fun onHNSFormGroupItemClick(
            filesFolderListVO: FormTypeGroupVO?,
            position: Int,
            isParent: Boolean,
            locationList: ArrayList<FormTypeGroupVO>?
        )

        fun onOfflineLocationsSelected(
            mFilesFolderListVOs: ArrayList<FormTypeGroupVO>?,
            b: Boolean
        )

    }

    /**
     * Assigning a new map drops all selections at once, and the full rebind hides every checkbox.
     */
    fun clearSelection() {
        try {
            mSelection = HashMap()
            isInSelectedMode = false
            mSelectedItems.clear()
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only sets the flag. Checkboxes appear as rows are next bound, because nothing here triggers
     * a rebind.
     */
    fun setInSelectionMode() {
        isInSelectedMode = true
    }

    private fun removeSelectionsToList(mSelectedItems: ArrayList<FilesFolderListVO>) {}
    fun passSelection() {
    }

    // Multiple choice is allowed only for connection states 600 and 601
    private val isAllowMultipleChoice: Boolean
        get() {
            // With no activity this returns false, so clicks in selection mode always reach the
            // listener.
            mActivity ?: return false
            val state = CommonUtilities.isConnectedTo(mActivity!!)
            return state == CommonUtilities.CONNECTED_MOBILE || state == CommonUtilities.CONNECTED_WIFI
        }
}
