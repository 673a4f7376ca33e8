// Stand-in for MPAndroidChart's LineChart (chart library not served): holds the data it is given
// and, when drawn, maps the visible x window and each axis' y range linearly onto its content
// area and calls its renderers (data, x axis) and formatters. A drag scrolls the window; a tap
// selects the nearest entry (again: clears it) and tells the selection listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private LineChartRenderer mRenderer;
    private XAxisRenderer mXAxisRenderer;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTouchEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** Left edge of the visible x window; NaN until moved, which shows the axis from its start. */
    private float mViewLeftX = Float.NaN;
    private float mLowestVisibleX;
    private float mHighestVisibleX;
    private float mLastTouchX;
    private boolean mDragging;

    public LineChart(Context context) {
        super(context);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mInfoPaint.setColor(Color.GRAY);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public LineData getData() { return mData; }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    @Override public LineData getLineData() { return mData; }

    public void clearValues() {
        if (mData != null) mData.clearValues();
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public ChartAnimator getAnimator() { return mAnimator; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    @Override public float getLowestVisibleX() { return mLowestVisibleX; }

    @Override public float getHighestVisibleX() { return mHighestVisibleX; }

    public void setRenderer(LineChartRenderer renderer) { mRenderer = renderer; }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    /** The stand-in draws no description. */
    public void setDescription(String description) { }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    /** The stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) { }

    /**
     * MPAndroidChart zooms both axes together on a pinch when this is on; this stub ignores the
     * setting and never zooms.
     */
    public void setPinchZoom(boolean enabled) { }

    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }

    /**
     * The flag is only stored: a double tap here does not zoom in, as it does in MPAndroidChart.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }

    /** Puts xValue at the left edge of the visible window (at once; the stand-in does not animate). */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        mViewLeftX = xValue;
        invalidate();
    }

    /** Fits the axes' ranges and the window to the view; clamps the window inside the x axis. */
    private void prepare() {
        // MPAndroidChart derives each axis' range from the data unless a minimum or maximum is set
        // on it; these stub axes keep only the values set on them, so an axis with none spans 0 to
        // 1.
        mXAxis.calculate();
        mAxisLeft.calculate();
        mAxisRight.calculate();

        // MPAndroidChart adds room for the legend and axis labels to its 15dp minimum offset; this
        // stub uses just the 15dp on every side.
        float offset = Utils.convertDpToPixel(15f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), offset, offset, offset, offset);

        float range = Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
        float start = Float.isNaN(mViewLeftX) ? mXAxis.mAxisMinimum : mViewLeftX;
        mViewLeftX = Math.max(mXAxis.mAxisMinimum, Math.min(start, mXAxis.mAxisMaximum - range));
        mLowestVisibleX = mViewLeftX;
        mHighestVisibleX = mViewLeftX + range;
        mLeftAxisTransformer.prepareMatrix(mLowestVisibleX, range, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.prepareMatrix(mLowestVisibleX, range, mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);
        mXAxisRenderer.computeAxis(mLowestVisibleX, mHighestVisibleX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mInfoPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        prepare();
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mXAxisRenderer.renderGridLines(canvas);
        mRenderer.drawData(canvas);
        if (mHighlight != null) mRenderer.drawHighlighted(canvas, mHighlight);
        mRenderer.drawExtras(canvas);
        canvas.restoreToCount(save);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mDragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastTouchX;
                if (mDragging || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    float unitsPerPixel = (mHighestVisibleX - mLowestVisibleX) / mViewPortHandler.contentWidth();
                    mViewLeftX -= dx * unitsPerPixel;
                    mLastTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    selectNearest(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void selectNearest(float px, float py) {
        if (!mData.isHighlightEnabled()) return;
        Entry nearest = null;
        int nearestSet = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            ILineDataSet set = mData.getDataSets().get(i);
            Transformer trans = getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelsForValues(e.getX(), e.getY());
                if (p.x < mViewPortHandler.contentLeft() || p.x > mViewPortHandler.contentRight()) continue;
                double d = Math.hypot(p.x - px, p.y - py);
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        boolean same = nearest != null && mHighlight != null && mHighlight.getDataSetIndex() == nearestSet
                && mHighlight.getX() == nearest.getX() && mHighlight.getY() == nearest.getY();
        mHighlight = nearest == null || same ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        invalidate();
        if (mSelectionListener == null) return;
        if (mHighlight == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(nearest, mHighlight);
        }
    }
}
