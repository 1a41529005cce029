// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.utils;

/** The part of the chart view that the data is drawn into. */
public class ViewPortHandler {
}
