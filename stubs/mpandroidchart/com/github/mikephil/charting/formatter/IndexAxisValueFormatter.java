// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Labels an axis value with the label at that index, rounded; "" outside the labels. */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index < 0 || index >= mValues.size() ? "" : mValues.get(index);
    }
}
