/*
 * Shows a list of status names with their counts in a RecyclerView, underlining names whose count
 * is above zero and passing taps on those rows to an optional listener. onCreateViewHolder
 * inflates each row, and onBindViewHolder fills it through the holder's bindData and attaches a
 * click handler. The click handler looks the item up again in the adapter's list at the holder's
 * position at tap time. The list is only read here, so changing it is up to the caller, along with
 * the matching notify call.
 */
package com.fennorio.adoddle.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.StatusButtonListVO
import kotlinx.android.synthetic.main.item_status_statistics.view.*

class Adapter_Snagging_Status_Statistics(private var statusStatisticsList: ArrayList<StatusButtonListVO> = ArrayList()) :
        RecyclerView.Adapter<Adapter_Snagging_Status_Statistics.StatusStatisticsViewHolder>() {

    // Set by the caller. While it is null, taps on rows do nothing.
    var onStatusStatisticsItemClickListener: OnStatusStatisticsItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusStatisticsViewHolder {
        return StatusStatisticsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_status_statistics, parent, false))
    }

    override fun getItemCount(): Int {
        return statusStatisticsList.size
    }

    override fun onBindViewHolder(holder: StatusStatisticsViewHolder, position: Int) {
        holder.bindData(statusStatisticsList[position], position)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so a row that has moved since binding
            // reports its current item, and -1 (RecyclerView.NO_POSITION) means the row is
            // detached. Rows with a count of zero or less never reach the listener, which matches
            // the rows that bindData leaves without an underline.
            if (holder.adapterPosition > -1 && statusStatisticsList[holder.adapterPosition].statusCount > 0) {
                onStatusStatisticsItemClickListener?.onStatusItemClick(statusStatisticsList[holder.adapterPosition])
            }
        }
    }

    inner class StatusStatisticsViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        fun bindData(statusButtonListVO: StatusButtonListVO, position: Int) {
            itemView.apply {
                tvStatusName.text = statusButtonListVO.statusName

                // Counts from 1 to 9 get a leading zero, so 7 shows "07". A count of 0 shows "0",
                // and 12 shows "12".
                if (statusButtonListVO.statusCount < 10 && statusButtonListVO.statusCount > 0)
                    tvStatusCount?.text = "0${statusButtonListVO.statusCount}"
                else
                    tvStatusCount?.text = "${statusButtonListVO.statusCount}"

                // The underline marks the rows that respond to taps, using the same count > 0 test
                // as the click handler.
                if (statusButtonListVO.statusCount > 0) {
                    tvStatusName.apply {
                        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                } else {
                    tvStatusName.apply {
                        // This clears only the underline flag, so a recycled row keeps no
                        // underline from an earlier binding.
                        paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    }
                }
                // The separator is hidden only on the last row, so with 4 items the row at
                // position 3 has no line.
                viewLine.visibility = if (position == statusStatisticsList.size - 1) View.GONE else View.VISIBLE
            }
        }
    }

    interface OnStatusStatisticsItemClickListener {
        fun onStatusItemClick(statusButtonListVO: StatusButtonListVO)
    }
}
