package com.soldebex.pdf.tools;

import android.view.MenuItem;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): an entry of a quick menu.
 */
public class QuickMenuItem {
    private final int mItemId;

    public QuickMenuItem(MenuItem item) {
        mItemId = item.getItemId();
    }

    public int getItemId() {
        return mItemId;
    }
}
