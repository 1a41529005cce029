/*
 * Date picker callbacks: the chosen date with from/to flags, cancellation, and display.
 */
package com.fennorio.adoddle.filter.utilites;

public interface OnDateSelectListener {
    public void onDateSelected(String strDate, boolean isFromDate,boolean isToDate);
    public void onDatePickerCancel();
    public void onDatePickerShow();

}
