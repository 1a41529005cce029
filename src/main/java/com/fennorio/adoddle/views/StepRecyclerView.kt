/*
 * Horizontal RecyclerView that shows a row of steps, each a Pair of label text and an optional
 * value. The label colour depends on whether the value is null. The last step is underlined and
 * has no divider, while the others show a divider image. Taps go to mItemClickListener with the
 * current item and position; being lateinit, it must be assigned before any step can be tapped.
 */
package com.fennorio.adoddle.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R

import java.util.ArrayList

class StepRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Assign before the first click; reading an unset lateinit throws.
     */
    lateinit var mItemClickListener: OnStepItemClickListener
    /**
     * Only assigning a new list refreshes the view; changing the current list in place does not
     * notify the adapter.
     */
    var stepItem = ArrayList<Pair<String, Any?>>()
        set(value) {
            field = value
            stepAdapter?.notifyDataSetChanged()
        }
    /**
     * -1 keeps the divider image from item_step; any other value is a drawable resource id applied
     * to every bound item.
     */
    var dividerDrawable: Int = -1


    interface OnStepItemClickListener {
        fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int)
    }

    var stepAdapter: StepAdapter? = null

    init {
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        setHasFixedSize(true)
        stepAdapter = StepAdapter()
        // The adapter reads stepItem from the outer view on each call, so it always sees the
        // current list.
        adapter = stepAdapter
    }

    /*it reloads the recyclerview when any changes in datasource*/
    fun setAdapter(stepItem: ArrayList<Pair<String, Any?>>) {
        // Goes through the property setter, which notifies the old adapter; a new adapter is then
        // installed, so everything is rebound.
        this.stepItem = stepItem
        stepAdapter = StepAdapter()
        adapter = stepAdapter
    }

    inner class StepAdapter : RecyclerView.Adapter<StepAdapter.StepViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            return StepViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_step, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return stepItem.size
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            val item = stepItem[position]
            // The position passed in drives the last-item check inside bindData.
            holder.bindData(item, holder.adapterPosition)
            holder.itemView.setOnClickListener {
                // adapterPosition is -1 while the item is being removed or the data is pending a
                // change. The item is read at tap time, not captured at bind time.
                if (holder.adapterPosition > -1) {
                    mItemClickListener?.onStepItemClick(
                        stepItem[holder.adapterPosition],
                        holder.adapterPosition
                    )
                }
            }
        }

        inner class StepViewHolder(itemView: View) : ViewHolder(itemView) {
            fun bindData(item: Pair<String, Any?>, position: Int) {
                itemView.findViewById<TextView>(R.id.tvItem).text = item.first
                // A null value marks the step with the title colour; any non-null value uses the
                // subtitle colour.
                if (item.second == null) {
                    itemView.findViewById<TextView>(R.id.tvItem)
                        .setTextColor(ContextCompat.getColor(context, R.color.text_title))
                } else {
                    itemView.findViewById<TextView>(R.id.tvItem)
                        .setTextColor(ContextCompat.getColor(context, R.color.text_subbtitle))
                }

                // Set only when a divider was given; otherwise the layout's own image stays.
                if (dividerDrawable != -1) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDivider)
                        ?.setImageResource(dividerDrawable)
                }

                // Recycled views need both branches. The last item gets the underline ORed in, and
                // every other item has its paint flags reset to 0, so a reused view loses an
                // earlier underline. With 3 steps, only position 2 is underlined and has no
                // divider.
                if (position == stepItem.size - 1) {
                    itemView.findViewById<TextView>(R.id.tvItem).paintFlags =
                        itemView.findViewById<TextView>(R.id.tvItem).paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    itemView.findViewById<AppCompatImageView>(R.id.ivDivider)?.visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDivider)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvItem).paintFlags = 0
                }
            }
        }
    }
}
