/*
 * Lists filter attributes by field name and lets the user reorder them by dragging. A long press
 * toggles drag mode and shows a toast, and while the mode is on, touching a row hands its holder
 * to the drag listener. A completed move swaps the two rows, switches drag mode off and writes
 * each attribute's index to preferences under its field name. A plain tap passes the attribute to
 * the adapter listener.
 */
package com.fennorio.adoddle.filter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.filter.models.FilterAttributeVO;
import com.fennorio.adoddle.filter.utilites.DragBaseAdapter;
import com.fennorio.adoddle.filter.utilites.ItemSwapFinishListener;
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperViewHolder;
import com.fennorio.adoddle.filter.utilites.OnStartDragListener;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.Collections;

public class Filter_AttributeList_Adapter extends DragBaseAdapter {

    public Filter_AttributeList_Adapter(Context context, OnStartDragListener _dragListener, ArrayList<FilterAttributeVO> values) {
        // The fixed name "Attr" goes to the base adapter instead of a caller-supplied one.
        super(context, values, _dragListener, "Attr");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(_Context).inflate(R.layout.filter_item_main, viewGroup, false);
        // Rebinds all rows when a drag ends, through onItemClear.
        return new ItemViewHolder(view, new ItemSwapFinishListener() {
            @Override
            public void onSwapCompletionListener() {
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FilterAttributeVO userObject = (FilterAttributeVO) itemList.get(position);
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.textView.setText(userObject.getFieldName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the item reported is the one at that index
                // when the row was last bound.
                mOnAdapterListener.onAttrValueSelected(itemList.get(position));

            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN in drag mode starts a drag; returning false leaves the event
                // for the click and long-click listeners.
                if (isLongPressEnabled && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long press flips drag mode and toasts whether it is now on or off.
                // Returning true consumes the long press, so no click follows it.
                isLongPressEnabled = !isLongPressEnabled;

                Toast.makeText(_Context, isLongPressEnabled ?
                        _Context.getString(R.string.toast_drag_activated) : _Context.getString(R.string.toast_drag_deactivated), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ItemSwapFinishListener mSwapFinishListener;

        public ItemViewHolder(View itemView, ItemSwapFinishListener swapFinishListener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);

            mSwapFinishListener = swapFinishListener;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            mSwapFinishListener.onSwapCompletionListener();
        }
    }

    /**
     * Swaps the two rows and turns drag mode off after the move, so the next drag needs a new long
     * press; no listener is told of the mode change here.
     */
    @Override
    public boolean onItemMove(int from_position, int to_position) {

        Collections.swap(itemList, from_position, to_position);
        notifyItemMoved(from_position, to_position);
        isLongPressEnabled = false;
        savePosition();
        return true;
    }

    /**
     * Writes each attribute's current index onto it and into preferences keyed by field name;
     * after a move that leaves [Status, Title], the key Title holds 1.
     */
    private void savePosition() {
        for (int i = 0; i < itemList.size(); i++) {
            ((FilterAttributeVO) itemList.get(i)).setAttr_Index(i);
            CommonUtilities.putPrefInt(_Context, ((FilterAttributeVO) itemList.get(i)).getFieldName(), i);
        }
    }

    /**
     * No text filtering is done, and the list is only rebound; getSelectedData is empty because
     * this adapter keeps no multi-selection.
     */
    @Override
    public void setFilterData(String newText) {
        notifyDataSetChanged();
    }

    @Override
    public void getSelectedData() {

    }
}
