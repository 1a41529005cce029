/*
 * Shows status tiles taken from statusButtonList, or six fixed names when that list is empty. Each
 * bind works out a background colour, a name, a count and an icon, then passes them to ViewHolder.
 * As an ItemTouchHelperAdapter it reorders statusButtonList in place while the user drags.
 */
package com.fennorio.adoddle.adapter.tablet

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperAdapter
import com.fennorio.adoddle.models.SiteDashboardStatusButtonListVO

import java.util.Collections

/**
 * statusButtonList belongs to the caller and is reordered directly by onItemMove.
 */
class SiteDashboardStatusListAdapter(val context : Context?,val statusButtonList: ArrayList<SiteDashboardStatusButtonListVO.StatusColorBean>) : RecyclerView.Adapter<ViewHolder>(),ItemTouchHelperAdapter {
    val statusCount = listOf("35","10","12","15","10","56")
    /**
     * Fallback names, used for both the count and the labels when statusButtonList is empty.
     */
    val statusList = arrayListOf("Open","Resolved","Rectified","Verified","Other","Close")
    val statusColorList = listOf(R.color.status_color_1,R.color.status_color_2,R.color.status_color_3,
        R.color.status_color_4,R.color.status_color_5,R.color.status_color_6)
    val statusIconList = listOf(R.drawable.open_status,R.drawable.fixed_status,R.drawable.rectified_status,
        R.drawable.verified_status,R.drawable.other_status,R.drawable.close_status)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_item_site_dashboard_status, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // An empty list falls back to the six fixed names.
        val listCount: Int = if (statusButtonList.size > 0) {
            statusButtonList.size
        }else {
            statusList.size
        }
        return listCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val colorCode = if(statusButtonList.size > 0){
            statusButtonList[position].bgColor
        }else{
            null
        }
        // Color.parseColor expects a format such as "#RRGGBB" and throws on anything else; null,
        // empty or fallback mode uses status_color_6, which needs a non-null context.
        val color = if (colorCode.isNullOrEmpty()) {
            context!!.resources.getColor(R.color.status_color_6)
        } else {
            Color.parseColor(colorCode)
        }

        val itemName =if (statusButtonList.size > 0) {
            statusButtonList[position].statusName
        }else {
            statusList[position]
        }
        val itemCount = if (statusButtonList.size > 0) {
            statusButtonList[position].statusCount
        }else {
            // In fallback mode every tile shows a count of 0.
            0
        }
        var iconDraw = R.drawable.other_status
        // With more statuses than the six icons, every tile uses the generic icon; for example,
        // seven statuses give seven other_status icons.
        if (statusButtonList.size > statusIconList.size) {
            iconDraw = R.drawable.other_status
        }else {
            if (statusButtonList.size > 0) {
                // An exact, case-sensitive name match; names that match no branch keep
                // other_status.
                if (itemName == "Open") {
                    iconDraw = R.drawable.open_status
                }else if (itemName == "Resolved") {
                    iconDraw = R.drawable.fixed_status
                }else if (itemName == "Rectified") {
                    iconDraw = R.drawable.rectified_status
                }else if (itemName == "Verified") {
                    iconDraw = R.drawable.verified_status
                }else if (itemName == "Other") {
                    iconDraw = R.drawable.other_status
                }else if (itemName == "Closed") {
                    iconDraw = R.drawable.close_status
                }
            }else {
                iconDraw = R.drawable.other_status
            }
        }
        holder.bind(itemName,itemCount.toString(),iconDraw,color)

    }

    /**
     * Repeated adjacent swaps carry the item one step at a time. Moving from 1 to 3 swaps (1,2)
     * then (2,3), so the item ends at 3 and the two items after it shift up by one.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(statusButtonList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(statusButtonList, i, i - 1)
            }
        }

        // A single move notification lets RecyclerView animate the drag instead of rebinding every
        // row.
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {

    }
}
