/*
 * Callbacks for editing a single value: done with the entered value, or back.
 */
package com.fennorio.adoddle.filter.utilites;

public interface OnSingleItemEditListener {
    public void onDoneButtonClick(String attrValue);
    public void onBackPress();
}
