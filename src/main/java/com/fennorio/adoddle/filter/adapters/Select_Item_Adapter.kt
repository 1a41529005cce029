/*
 * Shows SavedFilterVO items in a RecyclerView as name-only rows, narrowed by a case-insensitive
 * text search, and tracks one selected filter. At construction, the incoming list's references are
 * added to both fullList and filteredList. Binding and the item count read filteredList, which
 * filterText rebuilds from fullList. A row click marks only that item selected, stores it in
 * selectedFilter, tells the listener and redraws. removeSelection clears the selection again and
 * takes the same adapter lock as the click handler. Selection flags live on the shared
 * SavedFilterVO objects themselves.
 */
package com.fennorio.adoddle.filter.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.interfaces.Select_Item_Recycle_Adapter_Listener
import com.fennorio.adoddle.filter.pojo.SavedFilterVO

import java.util.Locale

class Select_Item_Adapter(context: Activity, val list: ArrayList<SavedFilterVO>, var adapterListener: Select_Item_Recycle_Adapter_Listener?) :
    RecyclerView.Adapter<Select_Item_Adapter.ViewHolder>() {

    var selectedFilter: SavedFilterVO? = null
    var fullList = ArrayList<SavedFilterVO>()
    var filteredList = ArrayList<SavedFilterVO>()

    init {
        fullList.addAll(list)
        filteredList.addAll(list)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelected: CheckBox
        val tvItemName: TextView

        init {
            cbSelected = itemView.findViewById(R.id.cbSelect)
            tvItemName = itemView.findViewById(R.id.tvItemName)
            // setPadding takes pixels, so this spacing does not scale with screen density.
            tvItemName.setPadding(5, 10, 5, 10)
        }

        fun bindItems(mFilterData: SavedFilterVO) {
            // The row layout's checkbox is hidden, so only the name shows and selection is kept on
            // the data objects.
            cbSelected.visibility = View.GONE
            tvItemName.text = mFilterData.filterName
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(filteredList[position])
        holder.itemView.setOnClickListener { _ ->
            // Single selection: only the clicked item stays selected
            for (item in filteredList)
                // Items are matched by id, so any other item with the same id as the clicked one
                // is flagged too.
                item.isSelected = item.id == filteredList[position].id
            // This locks on the adapter instance, the same monitor that @Synchronized on
            // removeSelection uses.
            synchronized(this) {
                if (filteredList[position].isSelected) selectedFilter = filteredList[position]
                else if (selectedFilter != null && selectedFilter!!.id == filteredList[position].id) selectedFilter =
                    null
                adapterListener?.onItemSelected(filteredList[position])
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.multi_choice_item_row, parent, false)
        return ViewHolder(v)
    }

    fun filterText(s: String) {
        filteredList.clear()
        for (item in fullList) {
            // Both sides are lowercased with the default locale, so "sit" matches "Site Filter".
            // An empty query matches every item.
            if (item.filterName.lowercase(Locale.getDefault()).contains(s.lowercase(Locale.getDefault()))) {
                filteredList.add(item)
            }
        }

        notifyDataSetChanged()
    }

    fun getSelectedData(): SavedFilterVO? {
        return selectedFilter
    }

    /**
     * Gives the same count as getItemCount: only the items that pass the current search.
     */
    val dateSize: Int
        get() = filteredList.size

    @Synchronized
    fun removeSelection(filterData: SavedFilterVO) {
        // selectedFilter is cleared only when its id matches the given filter.
        if (selectedFilter != null && selectedFilter!!.id == filterData.id) selectedFilter = null
        for (item in filteredList) {
            // Only items in filteredList are scanned, so items hidden by the current search keep
            // their flag.
            if (item.id == filterData.id) item.isSelected = false
        }
        notifyDataSetChanged()
    }

}
