/*
 * Lets an adapter ask its host to start dragging a given row.
 */
package com.fennorio.adoddle.filter.utilites;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    public void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
