/*
 * Base for filter RecyclerView adapters with drag and swipe hooks. It keeps the rows on display in
 * itemList beside a copy in baseItemList, removes rows on dismiss, and reports to the host whether
 * anything is selected. Subclasses must implement setFilterData and getSelectedData; the base
 * onCreateViewHolder returns null, onBindViewHolder does nothing and onItemMove returns false.
 */
package com.fennorio.adoddle.filter.utilites;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DragBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    protected ArrayList baseItemList = new ArrayList();
    protected ArrayList itemList = new ArrayList();
    protected Context _Context;
    protected OnStartDragListener mDragStartListener;
    protected OnAdapterListener mOnAdapterListener;
    protected String strAttribute;
    protected boolean isLongPressEnabled = false;
    protected HashMap<String, Object> mSelection = new HashMap<>();

    public DragBaseAdapter(Context context, ArrayList dataSet, OnStartDragListener dragListener,String strAttribute) {
        _Context = context;
        // The Context must also implement OnAdapterListener, or this cast throws
        // ClassCastException. Both lists get the same elements but are separate lists, so
        // dismissing a row leaves baseItemList intact.
        mOnAdapterListener = (OnAdapterListener) context;
        itemList.addAll(dataSet);
        baseItemList.addAll(dataSet);
        mDragStartListener = dragListener;
        this.strAttribute=strAttribute;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract void setFilterData(String strFilterData);

    public abstract void getSelectedData();

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    protected void checkIfValueSelected(){
        // Reports true only when mSelection is non-null and non-empty.
        this.mOnAdapterListener.isValueSelectedFormAttributeValue(mSelection!=null && mSelection.size()>0);
    }
}
