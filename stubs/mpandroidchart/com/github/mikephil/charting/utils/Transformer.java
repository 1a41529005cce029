// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.utils;

/** Maps values of one y axis onto the view port. */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
