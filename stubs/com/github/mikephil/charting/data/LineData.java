// Stand-in for MPAndroidChart's LineData (chart library not served): the data sets of a line
// chart, their value labels' look and their extent.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private ValueFormatter mValueFormatter;
    private boolean mHighlightEnabled = true;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() { return mDataSets; }

    public void clearValues() { mDataSets.clear(); }

    /**
     * MPAndroidChart passes this and the other value-label and highlight setters on to each data
     * set; this stub keeps one value on the data instead.
     */
    public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    /** In dp. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }

    public float getValueTextSize() { return mValueTextSize; }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return mHighlightEnabled; }
}
