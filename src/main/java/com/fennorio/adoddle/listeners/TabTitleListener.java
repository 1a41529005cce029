package com.fennorio.adoddle.listeners;

/**
 * Callback to update Text for the PagerAdapter
 */
public interface TabTitleListener {
    /**
     * Updates the title of the tab at position using count.
     */
    void setTabTitle(int position, int count);
}
