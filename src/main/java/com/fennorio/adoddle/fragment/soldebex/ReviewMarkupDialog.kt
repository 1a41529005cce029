/*
 * Shows a modal checkbox list of markups in two modes: a multi-select list topped by a bold
 * "Markup Name" select-all row, and a single-select edit list. Both modes change the caller's
 * MutableList in place and pass that same list to the callback on confirm. The close icon restores
 * the list from copies taken before display. The adapter only draws rows and forwards taps by
 * position; the setup methods' click lambdas flip isChecked on the list and then refresh the
 * adapter.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.getCompactColor
import com.fennorio.adoddle.helper.makeRoundShape
import com.fennorio.adoddle.models.MarkupVO

class ReviewMarkupDialog(mcontext: Context) :
    AlertDialog(mcontext) {
    var mContext = mcontext

    /**
     * Label of the synthetic select-all row; it is also how an already inserted header at index 0
     * is detected.
     */
    val markAlllText : String="Markup Name"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set; the transparent background lets
        // the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_dialog)
    }

    fun showCustomDialog(
        title: String,
        list: MutableList<MarkupVO>,
        okEvent: (List<MarkupVO>) -> Unit
    ) {

        // Copies taken before the header row is inserted or any box is toggled, so the close icon
        // can roll back.
        val listcopy = ArrayList<MarkupVO>()
        list.forEach {
            val copyVo=it.copy()
            listcopy.add(copyVo)
        }
        // Runs onCreate so the views below exist before show().
        create()
        setCancelable(false)
        try {
            if (!isShowing) {
                findViewById<TextView>(R.id.txtTitle).text = title
                // Inserts the select-all header into the caller's list at index 0 when the list is
                // non-empty.
                setUpListView(list)

                findViewById<Button>(R.id.btn_ok).background = findViewById<Button>(R.id.btn_ok).context.makeRoundShape(
                    findViewById<Button>(R.id.btn_ok).context.getCompactColor(R.color.colorPrimary), 12F
                )
                findViewById<Button>(R.id.btn_ok).setOnClickListener {
                    // Drops the header so okEvent receives only real markups; an empty list never
                    // received a header.
                    if (list!!.size > 0) {
                    list.removeAt(0)
                    }
                    dismiss()
                    okEvent(list)
                }
                findViewById<ImageView>(R.id.img_close).setOnClickListener {
                    // Replaces the contents, not the reference, so the caller's list object
                    // reverts and okEvent is not called.
                    list.clear()
                    list.addAll(listcopy)
                    dismiss()

                }
                show()
            }
        } catch (e: Exception) {
            AdoddleLog.e("Errpr", e.message.toString())
        }

    }


    fun showEditDialog(
        title: String,
        list: MutableList<MarkupVO>,
        okEvent: (List<MarkupVO>,isedit:Boolean) -> Unit
    ) {
        var coolist=ArrayList<MarkupVO>()
        var is_AttachNot=ArrayList<MarkupVO>()


        // Attached markups are moved out so only unattached ones are listed, while coolist keeps
        // copies of every item in the original order.
        val iter = list.listIterator()
        while(iter.hasNext()) {
            val markup=iter.next()
            val copyVo=markup.copy()
            coolist.add(copyVo)
            if(markup.is_attached) {
                iter.remove()
                is_AttachNot.add(markup)
            }
        }

        create()
        setCancelable(false)
        try {

            findViewById<Button>(R.id.btn_closeedit).visibility=View.VISIBLE
            findViewById<TextView>(R.id.txtTitle).text = title

            setupListViewEdit(list)
            findViewById<Button>(R.id.btn_ok).setOnClickListener {
                dismiss()
                // Attached items are appended after the shown ones, so the order can change: [A
                // attached, B] comes back as [B, A].
                list.addAll(is_AttachNot)
                okEvent(list,false)
            }
            findViewById<ImageView>(R.id.img_close).setOnClickListener {
                list.clear()
                list.addAll(coolist)
                dismiss()

            }
            // Clears every shown selection, re-adds the attached markups and reports isedit as
            // true.
            findViewById<Button>(R.id.btn_closeedit).setOnClickListener {
                dismiss()
                list.forEach {
                    it.isChecked=false
                }
                list.addAll(is_AttachNot)

                okEvent(list,true)
            }


            findViewById<Button>(R.id.btn_ok).background = findViewById<Button>(R.id.btn_ok).context.makeRoundShape(
                findViewById<Button>(R.id.btn_ok).context.getCompactColor(R.color.colorPrimary), 12F
            )
            findViewById<Button>(R.id.btn_closeedit).background = findViewById<Button>(R.id.btn_ok).context.makeRoundShape(
                findViewById<Button>(R.id.btn_ok).context.getCompactColor(R.color.colorPrimary), 12F
            )

            show()
        } catch (e: Exception) {

        }
    }

    fun setUpListView(list: MutableList<MarkupVO>) {
        if (list.size > 0) {
            findViewById<TextView>(R.id.txt_nodata).visibility = View.GONE
            // Header row: it is unchecked if any row is unchecked, otherwise it keeps MarkupVO's
            // default isChecked.
            var voAll=MarkupVO()
            voAll.markup_filename = markAlllText
            list.forEach {
                if (!it.isChecked)
                    voAll.isChecked = false
            }
            // Prevents a second header when the same list is shown again.
            if (list!![0].markup_filename != markAlllText) {
                list.add(0, voAll)
            }
        }
        else {
            findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
        }


        // Declared before assignment so the click lambda can refresh the adapter it belongs to.
        var adapter: ListItemAdapter? = null
        adapter = ListItemAdapter(mContext, list!!) { pos ->
            if (pos != 0) {
                // Toggling a normal row recomputes the header: with rows [on, on, off], checking
                // the third turns the header on.
                list[pos].isChecked = !list[pos].isChecked

                // the first row is the "select all" header, so only the rows below it count
                list[0].isChecked = list!!.drop(1).all { it.isChecked }
            } else {
                // Tapping the header applies its negated state to every entry including itself, so
                // a checked header clears all.
                val allValue = !list[pos].isChecked
                list!!.forEach { it.isChecked = allValue }
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ListView>(R.id.lv_items).adapter = adapter
    }

    fun setupListViewEdit(list: MutableList<MarkupVO>) {
        if (list.size > 0) {
            findViewById<TextView>(R.id.txt_nodata).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
        }


        var adapter: ListItemAdapter? = null
        adapter = ListItemAdapter(mContext, list!!) { pos ->
                val allValue = !list[pos].isChecked
                // Single selection: every row is cleared, then the tapped row gets the opposite of
                // its earlier state, so tapping the selected row leaves none selected.
                list!!.forEach { it.isChecked = false }
                list[pos].isChecked = allValue

            adapter?.notifyDataSetChanged()
        }
        findViewById<ListView>(R.id.lv_items).adapter = adapter
    }

    /**
     * Renders MarkupVO rows as checkboxes; listItems is the same list object the dialog mutates,
     * so notifyDataSetChanged shows the changes.
     */
    class ListItemAdapter(
        context: Context,
        data: List<MarkupVO>,
        onItemClick: (pos: Int) -> Unit
    ) : BaseAdapter() {
        var localContext: Context
        var listItems: List<MarkupVO>
        val itemClick: (pos: Int) -> Unit

        init {
            this.listItems = data
            this.localContext = context
            this.itemClick = onItemClick
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null)
                // Inflates only when no recycled view is passed in.
                convertView = View.inflate(localContext, R.layout.layout_item_checkbox, null)
            try {
                convertView!!.findViewById<CheckBox>(R.id.chk_item).text =
                    listItems!![position].markup_filename
                convertView.findViewById<CheckBox>(R.id.chk_item).isChecked =
                    listItems!![position].isChecked
                // Bolds the header, matched by the same literal as markAlllText.
                if (position == 0 && (listItems!![position]).markup_filename == "Markup Name")
                    convertView!!.findViewById<CheckBox>(R.id.chk_item).text =
                        HtmlCompat.fromHtml("<b>${(listItems!![position]).markup_filename}</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                convertView.tag = convertView
                // The checkbox ignores touches, so the row listener and the list model are the
                // only way its state changes.
                convertView.findViewById<CheckBox>(R.id.chk_item).isClickable = false
                convertView.setOnClickListener {
                    itemClick(position)
                }
            } catch (e: Exception) {

            }

            return convertView!!
        }

        override fun getItem(position: Int): Any {
            return listItems!![position]
        }

        override fun getItemId(position: Int): Long {
            // Row positions double as item ids.
            return position.toLong()
        }

        override fun getCount(): Int {
            return listItems!!.size

        }
    }
}
