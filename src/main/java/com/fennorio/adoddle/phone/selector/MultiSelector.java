package com.fennorio.adoddle.phone.selector;

import android.util.SparseBooleanArray;

/**
 * Selection state of a list in action mode: whether rows can be selected now, and which adapter
 * positions are selected. ModalMultiSelectorCallback turns selection mode on and off with the
 * action mode.
 */
public class MultiSelector {

    private final SparseBooleanArray selections = new SparseBooleanArray();
    private boolean selectable;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void clearSelections() {
        selections.clear();
    }
}
