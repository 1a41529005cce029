/*
 * Shows filter values as single-line rows with an optional checkbox and supports drag reordering
 * and multiple selection. A long press toggles a mode in which checkboxes appear, touching a row
 * starts a drag, and taps add or remove the value's id in the shared selection map. Outside that
 * mode, a tap reports one value to the adapter listener. A completed move swaps the rows, leaves
 * the mode and saves indexes to preferences, while getSelectedData drains the selection into one
 * joined string for the listener.
 */
package com.fennorio.adoddle.filter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.filter.models.AttributeOptionVO;
import com.fennorio.adoddle.filter.models.FilterValueVO;
import com.fennorio.adoddle.filter.utilites.DragBaseAdapter;
import com.fennorio.adoddle.filter.utilites.ItemSwapFinishListener;
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperAdapter;
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperViewHolder;
import com.fennorio.adoddle.filter.utilites.OnStartDragListener;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class Filter_FileStatusList_Adapter extends DragBaseAdapter implements ItemTouchHelperAdapter {

    public Filter_FileStatusList_Adapter(Context context, OnStartDragListener _dragListener, ArrayList<FilterValueVO> attributeOption, String name) {
        super(context, attributeOption, _dragListener, name);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_main, parent, false);
        return new ItemViewHolder(v, new ItemSwapFinishListener() {
            @Override
            public void onSwapCompletionListener() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final FilterValueVO mAttributeOptionVO = (FilterValueVO) itemList.get(position);
        holder.textView.setText(mAttributeOptionVO.getValue());

        // Recycled holders keep stale state, so visibility and checked state are set on every
        // bind: a row is checked only when its id is in mSelection.
        holder.cbSelection.setVisibility(isLongPressEnabled ? View.VISIBLE : View.GONE);

        if (mSelection.size() > 0 && mSelection.get(mAttributeOptionVO.getId()) != null) {
            holder.cbSelection.setChecked(mAttributeOptionVO.getId().equals(((FilterValueVO) mSelection.get(mAttributeOptionVO.getId())).getId()));
        } else {
            holder.cbSelection.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap outside selection mode picks just this value. Inside the mode, it flips
                // the checkbox directly on this holder and mirrors it in mSelection by id, without
                // rebinding the list.
                if (!isLongPressEnabled)
                    mOnAdapterListener.onAttrValueSelected(mAttributeOptionVO);
                else {
                    holder.cbSelection.setChecked(!holder.cbSelection.isChecked());

                    if (holder.cbSelection.isChecked())
                        mSelection.put(mAttributeOptionVO.getId(), mAttributeOptionVO);
                    else
                        mSelection.remove(mAttributeOptionVO.getId());

                    checkIfValueSelected();
                }
            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts only on ACTION_DOWN while selection mode is on; returning false
                // lets click and long-click still fire.
                if (isLongPressEnabled && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Flipping the mode and rebinding shows or hides all checkboxes, and the listener
                // learns the new mode.
                isLongPressEnabled = !isLongPressEnabled;
                notifyDataSetChanged();
                mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);
                return true;
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final CheckBox cbSelection;

        public final ItemSwapFinishListener mSwapFinishListener;

        public ItemViewHolder(View itemView, ItemSwapFinishListener swapFinishListener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            cbSelection = (CheckBox) itemView.findViewById(R.id.cbSelection);

            mSwapFinishListener = swapFinishListener;

        }

        @Override
        public void onItemSelected() {
            // Highlights the row during a drag; onItemClear restores the plain background and
            // rebinds through the swap listener.
            itemView.setBackgroundResource(R.drawable.filter_selected_background);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.drawable.filter_item_background);
            mSwapFinishListener.onSwapCompletionListener();
        }
    }

    /**
     * Swapping positions 1 and 2 of [Open, Closed, Void] gives [Open, Void, Closed]. The move then
     * ends selection mode, tells the listener and saves the order.
     */
    @Override
    public boolean onItemMove(int from_position, int to_position) {
        Collections.swap(itemList, from_position, to_position);
        // notify the adapter that the item has moved positions
        notifyItemMoved(from_position, to_position);
        isLongPressEnabled = false;
        mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);
        saveData();
        return true;
    }

    /**
     * Records each row's index on the item and in preferences keyed by its label, so the stored
     * order follows the list after a move.
     */
    private void saveData() {
        for (int i = 0; i < itemList.size(); i++) {
            ((AttributeOptionVO) itemList.get(i)).setAttr_Index(i);
            CommonUtilities.putPrefInt(_Context, ((AttributeOptionVO) itemList.get(i)).getOptionLabel(), i);
        }
    }


    @Override
    public void setFilterData(final String newText) {
        // Clears and refills itemList from baseItemList, keeping values whose lower-cased, trimmed
        // text contains the lower-cased, trimmed query, so " CLO" keeps "Closed".
        itemList.clear();
        notifyDataSetChanged();
        Collection col = CollectionUtils.select(baseItemList, new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((FilterValueVO) o).getValue().toLowerCase().trim().contains(newText.toLowerCase().trim());
            }
        });

        itemList.addAll(col);
        notifyDataSetChanged();
    }

    @Override
    public void getSelectedData() {
        // Leaves selection mode and joins the selected values in the map's iteration order, with
        // the attribute name between them. Picks Open and Closed with strAttribute "Status" give
        // Open Status=Closed. A name with a space is quoted, as in Open "File Status"=Closed.
        isLongPressEnabled = false;

        Iterator<Map.Entry<String, Object>> iterator = mSelection.entrySet().iterator();

        int counter = 0;
        StringBuilder sb = new StringBuilder();
        int size = mSelection.size();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            counter += 1;
            entry = iterator.next();
            sb.append(((FilterValueVO) entry.getValue()).getValue());
            // size > counter is false only for the last entry, so no separator is left at the end.
            if (size > counter) {
                if (strAttribute.contains(" "))
                    sb.append(" \"" + strAttribute + "\"=");
                else
                    sb.append(" " + strAttribute + "=");
            }
            // Removing through the iterator empties mSelection, so the rebind below clears every
            // checkbox and the next selection starts fresh.
            iterator.remove();
        }
        notifyDataSetChanged();
        mOnAdapterListener.onGetMultiChoiceString(sb.toString());
    }
}
