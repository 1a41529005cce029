/*
 * Shows AsitePopupVO items as thumbnail rows with a checkbox and supports text filtering and
 * picking more than one item. setData fills both the master list and the visible list, the Filter
 * builds a subset of the master list, and publishResults swaps that subset in as the visible list.
 * Binding always indexes the visible list. Selection is tracked twice: each item's isSelected flag
 * and the selectedItems list, which the holder's checkbox listener keeps in step through
 * selectUnselectItem.
 */
package com.fennorio.adoddle.adapter.tablet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.getCompactColor
import com.fennorio.adoddle.helper.makeRoundShape
import com.fennorio.adoddle.models.AsitePopupVO

class Adapter_Thumbnail_Project : RecyclerView.Adapter<Adapter_Thumbnail_Project.ThumbHolder>(), Filterable {

    /**
     * Master copy that the filter always reads from, so a narrower query can later be widened
     * again.
     */
    private var listItems = mutableListOf<AsitePopupVO>()
    /**
     * The list that getItemCount and onBindViewHolder use; publishResults replaces the whole
     * reference rather than editing it.
     */
    private var filteredItems = mutableListOf<AsitePopupVO>()
    /**
     * Kept apart from the filtered list, so checked items stay selected even when a query hides
     * them.
     */
    private val selectedItems = mutableListOf<AsitePopupVO>()

    fun setData(list: List<AsitePopupVO>) {
        listItems.clear()                // clear old data
        filteredItems.clear()            // clear old filter data

        listItems.addAll(list)           // add new data
        filteredItems.addAll(list)       // prepare filtered data

        notifyDataSetChanged()           // refresh adapter
    }


    /**
     * Returns the backing list itself, so later selection changes show through in what the caller
     * holds.
     */
    fun getSelectedItems(): List<AsitePopupVO> = selectedItems

    fun clearSelection() {
        selectedItems.clear()
        // Resets the flag on the items in the visible list so that rebinding draws them unchecked.
        filteredItems.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /**
     * add does not check for duplicates; the holder only calls this when the checked state really
     * changes, so each toggle adds or removes once.
     */
    fun selectUnselectItem(data: AsitePopupVO, isChecked: Boolean) {
        if (isChecked) {
            selectedItems.add(data)
        } else {
            selectedItems.remove(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project_thumbnail, parent, false)
        return ThumbHolder(view)
    }

    override fun getItemCount(): Int = filteredItems.size

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        holder.bind(filteredItems[position], position) { data, checked ->
            selectUnselectItem(data, checked)
        }
    }

    // -------- FILTER SUPPORT --------
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes the text "null" here, not an empty query.
            val query = constraint.toString()

            val result = if (query.isEmpty()) {
                // A copy, so the published list is a separate object from listItems.
                listItems.toMutableList()
            } else {
                val temp = mutableListOf<AsitePopupVO>()
                listItems.forEach {
                    // Case-insensitive substring match; for example, the query "tow" matches a
                    // value of "North Tower".
                    if (it.value.lowercase().contains(query.lowercase())) {
                        temp.add(it)
                    }
                }
                temp
            }

            // Android's Filter runs performFiltering on a worker thread and delivers the result to
            // publishResults on the UI thread.
            return FilterResults().apply { values = result }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            filteredItems = results?.values as MutableList<AsitePopupVO>
            notifyDataSetChanged()
        }
    }

    // ---------------- VIEW HOLDER ----------------

    class ThumbHolder(view: View) : RecyclerView.ViewHolder(view) {

        var txtTitle: TextView = view.findViewById(R.id.txt_proj_title)
        var txtBadges: TextView = view.findViewById(R.id.txt_badges)
        var imgProjIcon: ImageView = view.findViewById(R.id.img_thumb)
        var chkSelection: CheckBox = view.findViewById(R.id.chk_project)

        fun bind(
            data: AsitePopupVO,
            position: Int,
            onChecked: (AsitePopupVO, Boolean) -> Unit
        ) {
            txtTitle.text = data.value
            txtBadges.setText(txtBadges.context.getString(R.string.nine_nine))
            txtBadges.setBackground(itemView.context.makeRoundShape(itemView.context.getCompactColor(R.color.red),25f))

            // The listener is set before isChecked so that a recycled holder's old listener cannot
            // fire for this item. The guard then ignores the programmatic set below, because it
            // already matches data.isSelected.
            chkSelection.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != data.isSelected) {
                    data.isSelected = isChecked
                    onChecked(data, isChecked)
                }
            }

            chkSelection.isChecked = data.isSelected

        }
    }
}
