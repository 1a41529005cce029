/*
 * A RecyclerView adapter for groups of form types, where each row is an optional title header over
 * a four-column grid drawn by Adapter_LocationApps. Rows come from filteredData, which starts as
 * the whole list and is replaced by ItemFilter's results when a search string is applied. A tap on
 * a grid item is mapped back through the row's current position to its ProjectFormTypeVO and
 * passed to the outer listener. Filtering matches item code or form-type name case-insensitively
 * and drops groups that end up with no items.
 */
package com.fennorio.adoddle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.utilities.CommonUtilities
import kotlinx.android.synthetic.main.item_dialog_create_apps.view.*

class AdapterCreateAppsDialog(var context : Context, var appTypeList : ArrayList<Pair<String,ArrayList<ProjectFormTypeVO>>>, var projectId: String?, val recyclerItemActionListener: IRecyclerItemActionListener, var isShowRecentProjectName : Boolean ): RecyclerView.Adapter<AdapterCreateAppsDialog.CreateAppsDialogViewHolder>(), Filterable {

    // This is the unfiltered source that every filter pass starts from, and filteredData begins as
    // a reference to the same list.
    var originalData = appTypeList
    var filteredData: ArrayList<Pair<String, ArrayList<ProjectFormTypeVO>>> = originalData
    val mFilter = ItemFilter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateAppsDialogViewHolder {
        return CreateAppsDialogViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: CreateAppsDialogViewHolder, position: Int) {
        // A null or empty group title hides the header, so the row shows only its grid.
        if (filteredData[position].first.isNullOrEmpty()){
            holder.itemView.llTitleHeader.visibility = View.GONE
        }else{
            holder.itemView.llTitleHeader.visibility = View.VISIBLE
            holder.itemView.tvProjectName.text = filteredData[position].first
        }

        // A new nested adapter is created on every bind, wrapping clicks so the keyboard is hidden
        // first.
        val apps = Adapter_LocationApps(context, filteredData[position].second!!, object : IRecyclerItemActionListener {
            override fun onLongClick(view: View, position: Int, itemObject: Any) {
                CommonUtilities.hideKeyboard(context, view)
            }

            override fun onItemClick(view: View, position: Int, itemObject: Any) {
                CommonUtilities.hideKeyboard(context, view)
                try {
                    // Reads adapterPosition at click time instead of the bound position, so the
                    // lookup follows the row's current place after filtering, and -1 (no position)
                    // is skipped. Any exception thrown here is swallowed.
                    if (holder.adapterPosition > -1 && filteredData[holder.adapterPosition].second.size > 0 && position <= filteredData[holder.adapterPosition].second.size) {
                        val code = filteredData[holder.adapterPosition].second[position]
                        // Passes the ProjectFormTypeVO itself as itemObject, not the nested
                        // adapter's own object.
                        recyclerItemActionListener.onItemClick(view, position, code)
                    }
                } catch (e: Exception) {

                }

            }
        }, isShowRecentProjectName)

        holder.itemView.recyclerApps.apply {
            // Shows four items per grid row.
            layoutManager = GridLayoutManager(holder.itemView.context, 4)
            adapter = apps
        }
    }

    override fun getItemCount(): Int = filteredData.size

    override fun getFilter(): Filter {
        return mFilter
    }

    inner class ItemFilter: Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {

            val filterResults = FilterResults()
            try {
                // Lower-cased once, matching the lower-casing applied to each code, name and title
                // below.
                val filterString = constraint.toString().toLowerCase()
                // Without a project, a group whose items don't match is kept whole when its title matches.
                val mainList = originalData.map { pair ->
                    val filteredItems = pair.second.filter {
                        // Suppose the query is "inv" and a group titled "Invoices" has no matching
                        // items. With no projectId the group keeps all its items. With a projectId
                        // it becomes empty and the next step drops it.
                        it.code.toLowerCase().contains(filterString) || it.formTypeName.toLowerCase().contains(filterString)
                    }.toCollection(ArrayList()).let { if(projectId.isNullOrEmpty() && it.isEmpty() && pair.first.toLowerCase().contains(filterString)) pair.second else it }
                    Pair(pair.first,filteredItems)
                }

                // Removes groups left with no items, so a query that matches nothing publishes an
                // empty list.
                mainList.filter { !it.second.isNullOrEmpty()}.apply {
                    filterResults.values = this
                    filterResults.count = mainList.size
                }
            } catch (e: Exception) {

            }



            // If filtering threw, values stay null and publishResults keeps the current rows.
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, filterResults: FilterResults) {
            try {
                if (filterResults.values != null) {
                    // The whole list is replaced, so every row is redrawn.
                    filteredData = filterResults.values as ArrayList<Pair<String, ArrayList<ProjectFormTypeVO>>>
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {

            }
        }
    }

    // Inflates the row layout whose header, title and grid views onBindViewHolder reaches through
    // synthetic view properties.
    inner class CreateAppsDialogViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_dialog_create_apps, parent, false))
}
