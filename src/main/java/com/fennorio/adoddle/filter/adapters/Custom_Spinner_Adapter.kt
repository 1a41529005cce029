/*
 * Spinner adapter for FilterData entries that builds both the closed view and the drop-down rows
 * with one method. Each row reuses a recycled view when one is passed in, through a holder kept in
 * the view's tag.
 */
package com.fennorio.adoddle.filter.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.pojo.FilterData

class Custom_Spinner_Adapter  (context: Activity, resouceId: Int, textviewId: Int, list: List<FilterData>) : ArrayAdapter<FilterData>(context, resouceId, textviewId, list) {

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return rowview(convertView, position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return rowview(convertView, position)
    }

    /**
     * Rows always use filter_spinner_item_row, whatever layout ids were given to the constructor.
     * A recycled view must carry a holder made here, or the cast of its tag fails.
     */
    private fun rowview(convertView: View?, position: Int): View {

        val item = getItem(position)
        val holder: viewHolder
        val rowview: View

        if (convertView == null) {

            holder = viewHolder()
            flater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowview = flater.inflate(R.layout.filter_spinner_item_row, null, false)
            holder.txtTitle = rowview.findViewById<View>(R.id.tvValue) as TextView

            rowview.tag = holder
        } else {
            holder = convertView.tag as viewHolder
            rowview = convertView
        }

        // A missing item or value leaves the label empty, because TextView treats null text as
        // empty.
        holder.txtTitle!!.setText(item?.value ?: null)

        return rowview
    }


   private inner class viewHolder {
        internal var txtTitle: TextView? = null
    }
    /**
     * Set only when a fresh row is inflated.
     */
    internal lateinit var flater: LayoutInflater

}
