package com.fennorio.adoddle.filter.utilites;

/**
 * SimpleItemTouchHelperCallback calls these only on view holders that implement this interface.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link androidx.recyclerview.widget.ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */
    public void onItemSelected();

    /**
     * Called when the item's drag or swipe interaction has finished.
     * Implementations should reset any state and transformations.
     */
    public void onItemClear();

}
