// Stand-in for MPAndroidChart's AxisBase (chart library not served): an axis' range, switches,
// label formatter and the positions of its labels and grid lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** Values of the labels and grid lines, filled by the axis renderer. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;

    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected AxisValueFormatter mAxisValueFormatter;

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    /** The stand-in chart draws no axis lines. */
    public void setDrawAxisLine(boolean enabled) { }

    public int getGridColor() { return mGridColor; }

    public float getGridLineWidth() { return mGridLineWidth; }

    public float getGranularity() { return mGranularity; }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public boolean isGranularityEnabled() { return mGranularityEnabled; }

    public void setAxisMinValue(float min) { mAxisMinimum = min; }

    public void setAxisMaxValue(float max) { mAxisMaximum = max; }

    public void setValueFormatter(AxisValueFormatter formatter) { mAxisValueFormatter = formatter; }

    public AxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntryCount ? "" : getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /** The range between the given minimum and maximum, at least 1. */
    public void calculate() {
        if (mAxisMaximum - mAxisMinimum <= 0f) mAxisMaximum = mAxisMinimum + 1f;
        mAxisRange = mAxisMaximum - mAxisMinimum;
    }
}
