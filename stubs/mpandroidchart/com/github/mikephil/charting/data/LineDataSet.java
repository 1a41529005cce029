// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** One labelled line: its entries and how the line and its circles look. */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> mEntries;
    private String mLabel;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawValues = true;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mEntries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mEntries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** Line width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }
}
