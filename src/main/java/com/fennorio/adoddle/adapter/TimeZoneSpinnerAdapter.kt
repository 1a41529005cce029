/*
 * Fills a spinner with time zone names and highlights the selected entry. getView reuses
 * convertView when one is given, and keeps an ItemHolder in its tag so the text view is looked up
 * only once per inflated row. The other overrides read timeZoneDataVOList directly, with the
 * position used as the id.
 */
package com.fennorio.adoddle.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.TimeZoneDataVO

class TimeZoneSpinnerAdapter(val mActivity: Activity, var timeZoneDataVOList: List<TimeZoneDataVO>) : BaseAdapter() {

    private var inflater: LayoutInflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: ItemHolder
        var rowView = convertView
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_timezone, parent, false)

            holder = ItemHolder(rowView)

            rowView!!.tag = holder
        } else {
            holder = rowView.tag as ItemHolder
        }

        val timeZoneDataVO = timeZoneDataVOList[position]

        // Both branches set a colour, so a recycled row drops an earlier highlight.
        val bgColor = if (timeZoneDataVO != null && timeZoneDataVO.isSelected)
            R.color.colorSelectionBackground
        else
            R.color.white

        holder.tvTimezone?.text = timeZoneDataVOList[position]?.timeZone
        // The highlight is applied to the text view rather than to the whole row.
        holder.tvTimezone?.setBackgroundResource(bgColor)

        return rowView
    }

    override fun getItem(position: Int): Any {
        return timeZoneDataVOList[position]
    }

    override fun getCount(): Int {
        return timeZoneDataVOList.size
    }

    /**
     * Ids follow positions, so they change if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ItemHolder(row: View?) {
        val tvTimezone: TextView?

        init {
            // The cast throws if row is null or the layout lacks tvTimezone.
            tvTimezone = row?.findViewById(R.id.tvTimezone) as TextView
        }
    }
}
