package com.fennorio.adoddle.listeners;

import android.view.View;

/**
 * Single callback; v is the maximize view that was clicked.
 */
public interface OnHeaderClickListener {
    /**
     * <p>
     * Called when the maximize header is clicked
     * </p>
     */
    void onMaximizeClick(View v);
}
