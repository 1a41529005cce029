/*
 * Holds one form type row: it shows the code and the form type name, and shows the project name
 * only for recent items when the caller asks for it. Taps are reported to the listener along with
 * the view, the position and the item.
 */
package com.fennorio.adoddle.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener
import com.fennorio.adoddle.models.ProjectFormTypeVO

class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The code and name views may be missing from the inflated layout, which is why they are
     * nullable and set with ?.; tvProjectName must be present.
     */
    val tvAppCode = view.findViewById<TextView?>(R.id.tvAppCode)
    val tvAppName = view.findViewById<TextView?>(R.id.tvAppName)
    val tvProjectName = view.findViewById<TextView>(R.id.tvProjectName)

    fun bind(
        item: ProjectFormTypeVO,
        listener: IRecyclerItemActionListener,
        isShowRecentProjectName: Boolean
    ) {
        tvAppCode?.text = item.code
        tvAppName?.text = item.formTypeName
        if (item.isRecent && isShowRecentProjectName) {
            tvProjectName.visibility = View.VISIBLE
            tvProjectName.text = item.projectName
        } else {
            tvProjectName.visibility = View.GONE
        }
        // Each bind replaces the listener, so a tap always reports the most recently bound item,
        // and the position is read when the tap happens.
        view.setOnClickListener { listener.onItemClick(view, adapterPosition, item) }
    }
}
