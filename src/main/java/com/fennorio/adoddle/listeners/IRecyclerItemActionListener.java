package com.fennorio.adoddle.listeners;

import android.view.View;

/**
 * Both callbacks pass the view, the position and the row data as an untyped Object.
 */
public interface IRecyclerItemActionListener {
    /* Interface for List Item click */
    void onItemClick(View view, int position, Object object);

    /*Interface for List Item Long click*/
    void onLongClick(View view, int position, Object object);
}
