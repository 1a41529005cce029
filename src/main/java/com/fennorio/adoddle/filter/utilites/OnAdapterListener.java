/*
 * Host callbacks for filter adapters; DragBaseAdapter casts its Context to this type.
 */
package com.fennorio.adoddle.filter.utilites;

public interface OnAdapterListener {
    public void isValueSelectedFormAttributeValue(boolean b);
    public void onAttrValueSelected(Object map);
    public void onGetMultiChoiceString(String strAttrValue);
    public void setOnMultiChoiceEnabled(boolean b);
}
