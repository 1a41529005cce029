/*
 * Navigation drawer adapter that shows sub-items with a title, an icon, a pin marker and a badge
 * count. setData copies the given items into the adapter's own list and redraws everything. The
 * callback given to the adapter is handed to every holder. Each holder sends clicks and long
 * clicks to that callback with an event type, the item, its position and the view. Titles are
 * localized through NavigationSlideMenuHelper and fall back to the raw language key.
 */
package com.fennorio.adoddle.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.helper.getDptoFloat
import com.fennorio.adoddle.helper.getDrwableByName
import com.fennorio.adoddle.helper.getVisibility
import com.fennorio.adoddle.helper.makeRoundShape
import com.fennorio.adoddle.models.DrawerItem

class Adapter_Nav_SubItems(onUIEvent:(Int, Any?, Int, View)->Unit) :
    RecyclerView.Adapter<Adapter_Nav_SubItems.SubItemHolder>() {

    /**
     * The adapter owns this list, so later changes to the caller's list do not reach it.
     */
    val listItems: MutableList<DrawerItem> = mutableListOf()
    val rvUiEvent=onUIEvent

    /**
     * Clears the old items before adding, so the list is replaced rather than appended to.
     * Duplicates in the input are kept.
     */
    fun setData(list: List<DrawerItem>) {
        listItems.clear()
        listItems.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubItemHolder {
        return SubItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_nav_drawer_subitem,
                parent,
                false),rvUiEvent)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: SubItemHolder, position: Int) {
        holder.bindData(listItems[position], position)
    }

    class SubItemHolder(itemview: View, onUIEvent:(Int, Any?, Int, View)->Unit) :
        RecyclerView.ViewHolder(itemview) {
        val onUiEvent = onUIEvent
        var txtTitle: TextView = itemview.findViewById(R.id.txt_nav_title)
        var txtBadges: TextView = itemview.findViewById(R.id.txt_nav_badgees)
        var imgDrawerIcon: ImageView = itemview.findViewById(R.id.img_drawer_item)
        var imgPin: ImageView = itemview.findViewById(R.id.img_nav_pin)

        fun bindData(data: DrawerItem, pos: Int) {
            // Event type 0 is a click, 1 a long click
            txtTitle.setOnClickListener {
                onUiEvent.invoke(0, data, pos, txtTitle)
            }
            itemView.setOnClickListener {
                onUiEvent.invoke(0, data, pos, itemView)
            }
            itemView.setOnLongClickListener {
                // Returning true consumes the long press, so no normal click follows it.
                true.also {
                    onUiEvent.invoke(1, data, pos, itemView)
                }
            }
            val ctx = itemView.context
            val langkey = NavigationSlideMenuHelper.getLocalizedString(ctx, data.languageKey)
            // A null or empty lookup result shows the key itself instead of a blank title.
            txtTitle.text = if (langkey.isNullOrEmpty()) data.languageKey else langkey
            imgPin.visibility = data.isPinned.getVisibility()
            // The icon name comes from the key, so "my-tasks" looks up a drawable named
            // "nav_my_tasks".
            val name = "nav_" + data.languageKey.replace("-", "_")
            imgDrawerIcon.setImageDrawable(ctx.getDrwableByName(name))

            // Context.getColor needs API 23 (M), so older devices read the color through Resources
            // instead. Both branches pass the same getDptoFloat(4f) value to makeRoundShape.
            txtBadges.background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ctx.makeRoundShape(itemView.context.getColor(R.color.red), ctx?.getDptoFloat(4f))
            } else {
                ctx.makeRoundShape(itemView.context.resources.getColor(R.color.red),
                    ctx?.getDptoFloat(4f))
            }
            // A zero or negative count hides the badge.
            if (data.badges > 0) {
                txtBadges.visibility = View.VISIBLE
                // For example, 5 shows "5". A count of 99 or more shows 99 followed by a bold
                // plus, built from HTML.
                txtBadges.text =
                    if (data.badges < 99) data.badges.toString() else HtmlCompat.fromHtml("99<b>+<b>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT)
            } else {
                txtBadges.visibility = View.GONE
            }
        }
    }
}
