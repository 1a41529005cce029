/*
 * Holds one visibility flag; the constructor argument always replaces the false initializer, and a
 * setter can change it later.
 */
package com.fennorio.adoddle.event;

public class FilterVisibilityEvent {
    private boolean shouldVisible = false;

    public FilterVisibilityEvent(boolean shouldVisible) {
        this.shouldVisible = shouldVisible;
    }

    public boolean isShouldVisible() {
        return shouldVisible;
    }

    public void setShouldVisible(boolean shouldVisible) {
        this.shouldVisible = shouldVisible;
    }
}
