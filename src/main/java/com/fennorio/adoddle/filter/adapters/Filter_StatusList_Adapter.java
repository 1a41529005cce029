/*
 * Lists status values for filtering: a tap picks one value, while a long press turns on
 * multi-choice mode with checkboxes and drag-to-reorder. Checked values collect in mSelection
 * under their id until getSelectedData joins them, each wrapped in double quotes, into one query
 * string and clears the map. Reordering saves each row's index to preferences keyed by the status
 * value itself, and setFilterData refills the shown list from baseItemList, skipping null items
 * and null values.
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
import com.fennorio.adoddle.filter.models.FilterValueVO;
import com.fennorio.adoddle.filter.utilites.DragBaseAdapter;
import com.fennorio.adoddle.filter.utilites.ItemSwapFinishListener;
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

public class Filter_StatusList_Adapter extends DragBaseAdapter {

    public Filter_StatusList_Adapter(Context context,
                                     OnStartDragListener dragListener,
                                     ArrayList<FilterValueVO> itemList,
                                     String strAttribute) {

        super(context, itemList, dragListener,strAttribute);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_main, parent, false);
        // The callback refreshes the whole list once a drag ends, so rows rebind in their new
        // order.
        return new ItemViewHolder(v, new ItemSwapFinishListener() {
            @Override
            public void onSwapCompletionListener() {
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
        final FilterValueVO mAttributeOptionVO = (FilterValueVO) itemList.get(position);
        mItemViewHolder.textView.setText(mAttributeOptionVO.getValue());

        // Both visibility and check state are reset on each bind because recycled holders would
        // otherwise show a stale checkbox.
        mItemViewHolder.cbSelection.setVisibility(isLongPressEnabled ? View.VISIBLE : View.GONE);
        if (mSelection.size() > 0 && mSelection.get(mAttributeOptionVO.getId()) != null) {
            mItemViewHolder.cbSelection.setChecked(mAttributeOptionVO.getId().equals(((FilterValueVO) mSelection.get(mAttributeOptionVO.getId())).getId()));
        } else {
            mItemViewHolder.cbSelection.setChecked(false);
        }

        mItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap reports the value straight away; in multi-choice mode it instead
                // toggles the checkbox and keeps mSelection in step, keyed by id.
                if (!isLongPressEnabled) {
                    mOnAdapterListener.onAttrValueSelected(mAttributeOptionVO);
                } else {
                    mItemViewHolder.cbSelection.setChecked(!mItemViewHolder.cbSelection.isChecked());
                    if (mItemViewHolder.cbSelection.isChecked()) {
                        mSelection.put(mAttributeOptionVO.getId(), mAttributeOptionVO);
                    } else {
                        mSelection.remove(mAttributeOptionVO.getId());
                    }
                    checkIfValueSelected();
                }
            }
        });

        mItemViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isLongPressEnabled) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(mItemViewHolder);
                    }
                }
                // The touch is not consumed, so clicks and long clicks still fire; a finger down
                // only starts a drag while multi-choice mode is on.
                return false;
            }
        });

        mItemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Toggling the shared mode needs a full refresh so every row shows or hides its
                // checkbox.
                isLongPressEnabled = !isLongPressEnabled;
                notifyDataSetChanged();
                mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);
                return true;
            }
        });
    }

    @Override
    public void getSelectedData() {
        isLongPressEnabled = false;
        StringBuilder str = new StringBuilder();
        int i = 0;
        // The separator goes after every value except the last and each value is quoted: choosing
        // Open and Closed with attribute Status gives "Open" Status="Closed", and an attribute
        // with a space is quoted too.
        int lastIndex = mSelection.size();
        Iterator it = mSelection.entrySet().iterator();
        while (it.hasNext()) {
            i++;
            Map.Entry<String, Object> pair = (Map.Entry<String, Object>) it.next();
            FilterValueVO mAttributeOptionVO = (FilterValueVO) pair.getValue();
            str.append("\"" + mAttributeOptionVO.getValue() + "\"");
            if (lastIndex > i) {
                if (strAttribute.contains(" ")) {
                    str.append(" \"" + strAttribute + "\"=");
                } else {
                    str.append(" " + strAttribute + "=");
                }
            }
            // The map is emptied while it is read, so the selection starts empty next time.
            it.remove(); // avoids a ConcurrentModificationException
        }
        // Multi-choice mode was turned off at the start, so this refresh hides every checkbox
        // before the string is passed on.
        notifyDataSetChanged();
        mOnAdapterListener.onGetMultiChoiceString(str.toString());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(itemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // A move ends multi-choice mode and informs the listener without touching mSelection.
        isLongPressEnabled = false;
        mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);
        saveData();
        return true;
    }

    /**
     * Saves the re ordered list items in to share preferences by tag name,
     * and index as key and value respectively.
     */
    private void saveData() {
        {
            // Each index is stored under the status value: if rows 0 and 1 were swapped, the value
            // now first is saved as 0 and the other as 1.
            for (int index = 0; index < itemList.size(); index++) {
                ((FilterValueVO) itemList.get(index)).setAttr_Index(index);
                CommonUtilities.putPrefInt(_Context, ((FilterValueVO) itemList.get(index)).getValue(), index);
            }
        }
    }

    @Override
    public void setFilterData(String s1) {
        // Rows are cleared and redrawn first, then refilled from baseItemList.
        itemList.clear();
        notifyDataSetChanged();

        // select returns a new collection of the items the predicate accepts; null items and null
        // values are dropped, and a blank filter keeps every remaining item because the trimmed,
        // lower-cased text always contains an empty string.
        Collection matches = CollectionUtils.select(baseItemList, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                FilterValueVO item = (FilterValueVO) object;
                return ((item != null) && (item.getValue() != null) && item.getValue().toLowerCase().trim().contains(s1.toLowerCase().trim()));
            }
        });
        itemList.addAll(matches);
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView textView;
        public final CheckBox cbSelection;
        public final ItemSwapFinishListener mSwapFinishListener;

        public ItemViewHolder(View itemView, ItemSwapFinishListener mSwapFinishListener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            cbSelection = (CheckBox) itemView.findViewById(R.id.cbSelection);
            this.mSwapFinishListener = mSwapFinishListener;
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundResource(R.drawable.filter_selected_background);
        }

        @Override
        public void onItemClear() {
            // Restores the normal background when the drag ends, then starts the full-list
            // refresh.
            itemView.setBackgroundResource(R.drawable.filter_item_background);
            mSwapFinishListener.onSwapCompletionListener();
        }
    }
}
