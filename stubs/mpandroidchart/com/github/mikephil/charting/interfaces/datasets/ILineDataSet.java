// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set that a line chart can show. */
public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    float getYMin();

    float getYMax();
}
