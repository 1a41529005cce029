/*
 * Holds one status tile and formats its count: above 99 shows a string resource, 1 to 9 get a
 * leading zero, and any other value is shown as given.
 */
package com.fennorio.adoddle.adapter.tablet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val view : View = view
    val tvStatusName : TextView? = view.findViewById(R.id.tvStatusName)
    val tvStatusCount : TextView? = view.findViewById(R.id.tvStatusCount)
    val ivStatus : ImageView? = view.findViewById(R.id.ivStatus)
    val llMain : CardView = view.findViewById(R.id.llMain)

    fun bind(itemName : String,itemCount : String,icon : Int,statusColor : Int?) {
        tvStatusName?.text = itemName

        // itemCount must be integer text or toInt throws. For example, "7" becomes "07", "42"
        // stays as it is, "0" stays "0", and "150" shows the nine2_plus resource.
        if (itemCount.toInt() > 99) {
            tvStatusCount?.text = tvStatusCount?.context?.getString(R.string.nine2_plus)
        }else {
            if (itemCount.toInt() > 0 && itemCount.toInt() <= 9) {
                tvStatusCount?.text = "0" + itemCount
            }else {
                tvStatusCount?.text = itemCount
            }
        }

        ivStatus?.setImageResource(icon)
        // The colour must be non-null despite the nullable type.
        llMain.setCardBackgroundColor(statusColor!!)

    }
}
