/*
 * Shows a navigation drawer as a list of collapsible sections, each holding a nested RecyclerView
 * of its drawer items served by Adapter_Nav_SubItems. The adapter keeps every holder it creates in
 * listHolders and gives that same list to each holder, so a click on any row can collapse every
 * section before toggling its own. A section opens by itself on bind when one of its items is
 * pinned. All taps, including those on sub-items, go to the single rvUiEvent callback.
 */
package com.fennorio.adoddle.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.customviews.ExpandableLayoutListener
import com.fennorio.adoddle.customviews.ExpandableRelativeLayout
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.models.DrawerItem
import com.fennorio.adoddle.models.SectionModel

/**
 * rvUiEvent is passed unchanged to every holder and from there to each sub-item adapter, so all
 * taps in the drawer reach one callback with a tag, payload, position and row view.
 */
class Adapter_NavigationDrawer(val rvUiEvent: (tag: Int, data: Any?, position: Int, rowView: View) -> Unit) :
    RecyclerView.Adapter<Adapter_NavigationDrawer.NavItemHolder>() {

    val listItems = mutableListOf<SectionModel>()
    /**
     * Holders are only added here and never removed in this file; each holder reads this same list
     * when it is clicked.
     */
    val listHolders = mutableListOf<NavItemHolder>()

    /**
     * Replaces all sections and redraws the whole list, while holders created earlier stay in
     * listHolders.
     */
    fun setData(list: List<SectionModel>) {
        this.listItems.clear()
        this.listItems.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavItemHolder {
        val viewItem =
            LayoutInflater.from(parent.context).inflate(R.layout.item_nav_drawer, parent, false)

        val holder = NavItemHolder(viewItem, rvUiEvent, listHolders)
        //if not exits in list then add
        if (!listHolders.contains(holder)) {
            listHolders.add(holder)
        }
        return holder
    }

    override fun getItemCount() = listItems.size

    override fun onBindViewHolder(holder: NavItemHolder, position: Int) {
        holder.bindData(listItems.get(position))
    }

    /**
     * Views are looked up once in init, and bindData rewires the click listeners and builds a
     * fresh sub-item adapter on every bind.
     */
    class NavItemHolder(
        itemview: View,
        val rvUiEvent: (tag: Int, data: Any?, position: Int, rowView: View) -> Unit,
        val holders: List<NavItemHolder>
    ) : RecyclerView.ViewHolder(itemview), View.OnClickListener {
        lateinit var llRowNavigationParent: LinearLayout
        lateinit var txtTitle: TextView
        lateinit var imgArrow: ImageView
        lateinit var rvSubItem: RecyclerView
        lateinit var expandLayout: ExpandableRelativeLayout

        init {
            llRowNavigationParent = itemview.findViewById(R.id.ll_row_navigation_parent)
            txtTitle = itemview.findViewById(R.id.txt_title)
            imgArrow = itemview.findViewById(R.id.img_arrow)
            expandLayout = itemview.findViewById(R.id.layout_expand)
            rvSubItem = itemview.findViewById(R.id.rv_subitems)


            // Only the opened and closed events are used, so the arrow points up after the section
            // has opened and down after it has closed, following the animation rather than the
            // click.
            expandLayout.setListener(object : ExpandableLayoutListener {
                override fun onAnimationStart() {
                }

                override fun onAnimationEnd() {
                }

                override fun onPreOpen() {
                }

                override fun onPreClose() {
                }

                override fun onOpened() {
                    imgArrow.setImageResource(R.drawable.ic_outline_keyboard_arrow_up_24)
                }

                override fun onClosed() {
                    imgArrow.setImageResource(R.drawable.ic_outline_keyboard_arrow_down_24)
                }

            })
        }

        fun bindData(data: SectionModel) {
            llRowNavigationParent.setOnClickListener(this)
            imgArrow.setOnClickListener(this)
            txtTitle.setOnClickListener(this)

            // The section title comes from the first item's langaugeKey, so a section with no
            // items throws here; when the helper returns null or an empty string, the raw key is
            // shown instead.
            val langaugeKey = data.items[0].adoddleEdition.langaugeKey
            val localizeString =
                NavigationSlideMenuHelper.getLocalizedString(itemView.context, langaugeKey)
            txtTitle.text = if (localizeString.isNullOrEmpty()) {
                langaugeKey
            } else {
                localizeString
            }


            rvSubItem.layoutManager = LinearLayoutManager(itemView.context)
            // A new sub-item adapter is made on each bind, so a recycled row never keeps the
            // previous section's items.
            val allItems =
                Adapter_Nav_SubItems(rvUiEvent)

            rvSubItem.adapter = allItems
            rvSubItem.measure(0, 0)

            // The cast succeeds only if items is a MutableList of DrawerItem at runtime; otherwise
            // it throws ClassCastException.
            val subItems = data.items as MutableList<DrawerItem>
            // expand the section when any of its items is pinned
            val pinned = subItems.any { it.isPinned }
            // toggleLayout only posts the change, so setData below has filled the sub-list before
            // the expand or collapse runs. A section with no pinned item is collapsed again on
            // every rebind.
            toggleLayout(pinned)

            allItems.setData(subItems)

        }


        /**
         * Runs expand or collapse 50 ms later through a Handler bound to the calling thread's
         * looper, so the change happens after the current bind or click has returned.
         */
        fun toggleLayout(isExpand: Boolean) {
            if (isExpand) {
                Handler().postDelayed({
                    expandLayout.expand()
                }, 50)
            } else {
                Handler().postDelayed({
                    expandLayout.collapse()
                }, 50)
            }
        }


        /**
         * Queues a delayed collapse for every holder the adapter has created, this one included,
         * then toggles this row's layout at once; the row, arrow and title all share this handler.
         */
        override fun onClick(v: View?) {
            for (holder in holders) {
                holder.toggleLayout(false)
            }
            expandLayout.toggle()
        }

    }
}
