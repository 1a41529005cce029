/*
 * Shows filter values as two-line rows, a user name and an organisation split on a "##" separator,
 * and lets the user reorder them or pick several at once. A plain tap reports one value to the
 * adapter listener. A long press toggles multi-choice mode, in which checkboxes appear and taps
 * add or remove the value's id in the shared selection map. A completed move swaps the rows,
 * leaves that mode and writes every row's index to preferences, while getSelectedData drains the
 * selection into one query string for the listener.
 */
package com.fennorio.adoddle.filter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.filter.models.FilterValueVO;
import com.fennorio.adoddle.filter.utilites.DragBaseAdapter;
import com.fennorio.adoddle.filter.utilites.ItemSwapFinishListener;
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperAdapter;
import com.fennorio.adoddle.filter.utilites.ItemTouchHelperViewHolder;
import com.fennorio.adoddle.filter.utilites.OnStartDragListener;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class Filter_AssignList_Adapter extends DragBaseAdapter implements ItemTouchHelperAdapter {

    public Filter_AssignList_Adapter(Context context, OnStartDragListener _dragListener, ArrayList<FilterValueVO> attributeOption, String name) {
        super(context, attributeOption, _dragListener, name);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_assign, parent, false);
        // The swap listener rebinds every row once a drag finishes, so checkbox visibility and
        // checked state follow the new order.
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
        FilterValueVO mAttributeOptionVO = (FilterValueVO) itemList.get(position);
        // Each value must contain "##": "User A ## Org B" splits into "User A " and " Org B",
        // which are trimmed into the two labels, and without the separator index 1 is out of
        // range.
        holder.txtUserName.setText(mAttributeOptionVO.getValue().split("\\#\\#")[0].trim());
        holder.txtOrgName.setText(mAttributeOptionVO.getValue().split("\\#\\#")[1].trim());

        holder.cbSelection.setVisibility(isLongPressEnabled ? View.VISIBLE : View.GONE);

        // Recycled holders keep the old checkbox state, so it is set on every bind: checked only
        // when this row's id is a key in mSelection, and cleared otherwise.
        if (mSelection.size() > 0 && mSelection.get(mAttributeOptionVO.getId()) != null) {
            holder.cbSelection.setChecked(mAttributeOptionVO.getId().equals(((FilterValueVO) mSelection.get(mAttributeOptionVO.getId())).getId()));
        } else {
            holder.cbSelection.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside multi-choice mode a tap picks just this value. Inside it, the tap flips
                // the checkbox, mirrors that in mSelection by id, re-checks the selection and
                // rebinds all rows.
                if (!isLongPressEnabled)
                    mOnAdapterListener.onAttrValueSelected(mAttributeOptionVO);
                else {
                    holder.cbSelection.setChecked(!holder.cbSelection.isChecked());

                    if (holder.cbSelection.isChecked())
                        mSelection.put(mAttributeOptionVO.getId(), mAttributeOptionVO);
                    else
                        mSelection.remove(mAttributeOptionVO.getId());

                    checkIfValueSelected();
                    notifyDataSetChanged();
                }
            }
        });

        // Returning false lets the click and long-click listeners still receive the touch, and no
        // drag is started from here.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return false;
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long press flips multi-choice mode, the rebind shows or hides every
                // checkbox, and the listener is told the new mode.
                isLongPressEnabled = !isLongPressEnabled;
                notifyDataSetChanged();
                mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);

                return true;
            }
        });
        AdoddleLog.e("Selection Size", "Size::" + mSelection.size());
    }


    /**
     * Swaps the two positions, so moving 0 to 2 in [A, B, C] gives [C, B, A]. It then leaves
     * multi-choice mode and saves the new order.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // update the array of usernames
        Collections.swap(itemList, fromPosition, toPosition);
        // notify the adapter that the item has moved positions
        notifyItemMoved(fromPosition, toPosition);
        isLongPressEnabled = false;
        mOnAdapterListener.setOnMultiChoiceEnabled(isLongPressEnabled);
        saveData();
        return true;
    }

    /**
     * Stores each row's index on the item and in preferences under its full value string; two
     * items with the same value share one key, so the later index wins.
     */
    private void saveData() {
        for (int i = 0; i < itemList.size(); i++) {
            ((FilterValueVO) itemList.get(i)).setAttr_Index(i);
            CommonUtilities.putPrefInt(_Context, ((FilterValueVO) itemList.get(i)).getValue(), i);
        }
    }


    @Override
    public void setFilterData(final String newText) {
        // Rebuilds itemList from baseItemList with a case-insensitive match of the trimmed query,
        // so "org" keeps "User A ## Org B".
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
        // Leaves multi-choice mode and joins the quoted organisation part of each selected value
        // in the map's iteration order, with the attribute name between them. With strAttribute
        // "Assigned To" and two picks, the result is "Org B" "Assigned To"="Org C". A name without
        // spaces is left unquoted.
        isLongPressEnabled = false;

        Iterator<Map.Entry<String, Object>> iterator = mSelection.entrySet().iterator();

        int counter = 0;
        StringBuilder sb = new StringBuilder();
        int size = mSelection.size();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            counter += 1;
            entry = iterator.next();
            // A value without "##" adds nothing, but a separator is still written if more entries
            // follow.
            if (((FilterValueVO) entry.getValue()).getValue().contains("##"))
                sb.append("\"" + ((FilterValueVO) entry.getValue()).getValue().split("\\#\\#")[1] + "\"");
            // size > counter holds for every entry but the last, so no separator trails the
            // string.
            if (size > counter) {
                if (strAttribute.contains(" "))
                    sb.append(" \"" + strAttribute + "\"=");
                else
                    sb.append(" " + strAttribute + "=");
            }
            // Removing through the iterator empties mSelection as it goes, so the rebind below
            // unchecks every row.
            iterator.remove();
        }
        notifyDataSetChanged();
        mOnAdapterListener.onGetMultiChoiceString(sb.toString());
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView txtUserName, txtOrgName;
        public final CheckBox cbSelection;
        public final ItemSwapFinishListener mSwapFinishListener;

        public ItemViewHolder(View itemView, ItemSwapFinishListener swapFinishListener) {
            super(itemView);
            txtUserName = (TextView) itemView.findViewById(R.id.txtName);
            txtOrgName = (TextView) itemView.findViewById(R.id.txtOrgName);
            cbSelection = (CheckBox) itemView.findViewById(R.id.cbSelection);

            mSwapFinishListener = swapFinishListener;

        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is dragged; onItemClear restores the plain background
            // and fires the swap listener.
            itemView.setBackgroundResource(R.drawable.filter_selected_background);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.drawable.filter_item_background);
            mSwapFinishListener.onSwapCompletionListener();
        }

    }
}
