/*
 * Adapter side of drag and swipe; SimpleItemTouchHelperCallback forwards moves and dismissals
 * here.
 */
package com.fennorio.adoddle.filter.utilites;

public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);

}
