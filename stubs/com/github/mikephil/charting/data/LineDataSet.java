// Stand-in for MPAndroidChart's LineDataSet (chart library not served): the entries of one line
// and how it is drawn. Sizes are given in dp and kept in pixels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { HORIZONTAL_BEZIER }

    private final List<Entry> mValues;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    /**
     * HORIZONTAL_BEZIER is the default here, whereas a new MPAndroidChart LineDataSet draws
     * LINEAR, and its Mode also offers LINEAR, STEPPED and CUBIC_BEZIER.
     */
    private Mode mMode = Mode.HORIZONTAL_BEZIER;
    private int mColor = Color.rgb(140, 234, 255);
    private List<Integer> mCircleColors = new ArrayList<>();
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private float mCircleRadius = Utils.convertDpToPixel(8f);
    private float mCircleHoleRadius = Utils.convertDpToPixel(4f);
    private float mCubicIntensity = 0.2f;
    private boolean mDrawCircleHole = true;
    private int mCircleHoleColor = Color.WHITE;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);
    private boolean mDrawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        // The label is dropped here, while MPAndroidChart keeps it and also works out the entries'
        // minimum and maximum.
        mValues = yVals == null ? new ArrayList<Entry>() : yVals;
        mCircleColors.add(mColor);
    }

    @Override public int getEntryCount() { return mValues.size(); }

    @Override public Entry getEntryForIndex(int index) { return mValues.get(index); }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public Mode getMode() { return mMode; }

    public void setMode(Mode mode) { mMode = mode; }

    @Override public int getColor() { return mColor; }

    @Override public float getLineWidth() { return mLineWidth; }

    /**
     * No limit is applied here; MPAndroidChart clamps the width to 0–10 dp before converting.
     */
    public void setLineWidth(float width) { mLineWidth = Utils.convertDpToPixel(width); }

    public List<Integer> getCircleColors() { return mCircleColors; }

    public void setCircleColors(List<Integer> colors) { mCircleColors = colors; }

    @Override public int getCircleColor(int index) { return mCircleColors.get(index % mCircleColors.size()); }

    @Override public float getCircleRadius() { return mCircleRadius; }

    public void setCircleRadius(float radius) { mCircleRadius = Utils.convertDpToPixel(radius); }

    @Override public float getCircleHoleRadius() { return mCircleHoleRadius; }

    public void setCircleHoleRadius(float holeRadius) { mCircleHoleRadius = Utils.convertDpToPixel(holeRadius); }

    public float getCubicIntensity() { return mCubicIntensity; }

    public void setCubicIntensity(float intensity) { mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    @Override public int getCircleHoleColor() { return mCircleHoleColor; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }

    public void setHighlightLineWidth(float width) { mHighlightLineWidth = Utils.convertDpToPixel(width); }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }
}
