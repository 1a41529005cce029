/*
 * RecyclerView adapter that shows a list of ProjectFormTypeVO rows and narrows it by a text
 * search. Both list fields start as the list passed in. ItemFilter always searches originalData
 * and swaps its matches into filteredData. Item count and binding read only filteredData, so the
 * list on screen is always the latest filter result. Each row is bound with the item, the shared
 * click listener and the isShowRecentProjectName flag.
 */
package com.fennorio.adoddle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener
import com.fennorio.adoddle.models.ProjectFormTypeVO

class Adapter_LocationApps(
    val context: Context?,
    val items: ArrayList<ProjectFormTypeVO>?,
    val recyclerItemClickListener: IRecyclerItemActionListener,
    var isShowRecentProjectName: Boolean = false
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * The list that is shown on screen; it is replaced after each filter pass.
     */
    var filteredData: ArrayList<ProjectFormTypeVO>? = null
    /**
     * The full source list that every filter pass searches.
     */
    var originalData: ArrayList<ProjectFormTypeVO>? = null
    private val mFilter = ItemFilter()

    /**
     * Both fields refer to the same list object until the first filter result replaces
     * filteredData.
     */
    init {
        this.originalData = items
        this.filteredData = items
    }

    override fun getItemCount(): Int {
        // The count follows the filtered list, so only matching rows exist after a search.
        return filteredData!!.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.row_location_apps, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the filtered list, not the original one.
        val folderVO = filteredData!![position]
        holder.bind(folderVO, recyclerItemClickListener,isShowRecentProjectName)
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    inner class ItemFilter : Filter() {
        // Keeps items whose code or form type name contains the constraint, ignoring case
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Lowercasing here and on each field makes "AB" match a code such as "xab1"; an empty
            // constraint matches every item.
            val charString = constraint.toString().toLowerCase()
            val results = FilterResults()
            // Searching the full list each time lets a shorter query bring back items that an
            // earlier query removed.
            val list: List<ProjectFormTypeVO> = originalData!!
            val count = list.size
            // Sized to the full count, which is the largest possible number of matches.
            val nlist = ArrayList<ProjectFormTypeVO>(count)
            var filterableString: String
            var filterableFormTypeName:String
            for (i in 0 until count) {
                filterableString = list[i].code.toString()
                filterableFormTypeName = list[i].formTypeName.toString()
                if (filterableString.toLowerCase()
                        .contains(charString) || filterableFormTypeName.toLowerCase()
                        .contains(charString)
                ) {
                    nlist.add(list[i])
                }
            }
            results.values = nlist
            results.count = nlist.size
            return results
        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            // The new list is swapped in, leaving originalData untouched, and the whole list is
            // redrawn.
            filteredData = results.values as ArrayList<ProjectFormTypeVO>?
            notifyDataSetChanged()
        }
    }

}
