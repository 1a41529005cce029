package com.fennorio.adoddle.listeners;

import android.view.View;

/**
 * Listener for item clicks and long clicks in sectioned lists
 *
 */
public interface OnSectionItemClickListener {

    /**
     * A click gives the row data and position; a long click gives only the view and position.
     */
    void onListItemClicked(Object selectedFile,final int listPosition);

    void onLongClick(View view, int position);
}
