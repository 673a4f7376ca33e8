// Stand-in for MPAndroidChart's LineChartRenderer (chart library not served): sets up each data
// set's paint for the app's line renderer, then draws circles, value labels and the highlight
// straight onto the chart's canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path cubicPath = new Path();
    /** The canvas the data is drawn on during drawData. */
    protected Canvas mBitmapCanvas;
    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public void drawData(Canvas c) {
        // This is the chart's own canvas; MPAndroidChart draws the data into an off-screen bitmap
        // and then copies that onto c.
        mBitmapCanvas = c;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.getEntryCount() < 1) continue;
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setPathEffect(null);
            // Every set with entries takes this path whatever its Mode; MPAndroidChart chooses the
            // drawing by mode and skips hidden sets.
            drawHorizontalBezier(set);
        }
    }

    /** The line itself: the app's renderer draws it; the stand-in draws none of its own. */
    protected void drawHorizontalBezier(ILineDataSet dataSet) {
    }

    /** The circles on each visible entry. */
    public void drawExtras(Canvas c) {
        mCirclePaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            // Every set gets circles here, even with circles disabled; MPAndroidChart skips such
            // sets and points outside the content area.
            mXBounds.set(mChart, set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range; j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelsForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                mCirclePaint.setColor(set.getCircleColor(j));
                c.drawCircle((float) p.x, (float) p.y, set.getCircleRadius(), mCirclePaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mCirclePaint.setColor(set.getCircleHoleColor());
                    c.drawCircle((float) p.x, (float) p.y, set.getCircleHoleRadius(), mCirclePaint);
                }
            }
        }
    }

    /** Each visible entry's value, formatted by the data's formatter, above its circle. */
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        // One data-wide formatter serves all sets, with no per-set check that values are enabled,
        // unlike MPAndroidChart's per-set formatter and setting.
        ValueFormatter formatter = data.getValueFormatter();
        mValuePaint.setColor(data.getValueTextColor());
        mValuePaint.setTextSize(data.getValueTextSize());
        for (int i = 0; i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSets().get(i);
            mXBounds.set(mChart, set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range; j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelsForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                if (p.x < mViewPortHandler.contentLeft() || p.x > mViewPortHandler.contentRight()) continue;
                String text = formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler);
                c.drawText(text, (float) p.x, (float) p.y - set.getCircleRadius() - Utils.convertDpToPixel(4f), mValuePaint);
            }
        }
    }

    public void drawHighlighted(Canvas c, Highlight h) {
        LineData data = mChart.getLineData();
        if (h.getDataSetIndex() >= data.getDataSets().size()) return;
        ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
        MPPointD p = mChart.getTransformer(set.getAxisDependency()).getPixelsForValues(h.getX(), h.getY() * mAnimator.getPhaseY());
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        // Always drawn here; MPAndroidChart takes an array of highlights and draws this line only
        // when the vertical indicator is enabled.
        c.drawLine((float) p.x, mViewPortHandler.contentTop(), (float) p.x, mViewPortHandler.contentBottom(), mHighlightPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), (float) p.y, mViewPortHandler.contentRight(), (float) p.y, mHighlightPaint);
        }
    }

    /** The index span of a data set's entries to draw: from the last one at or left of the visible
     * window to the first one at or right of it, so lines run on past the edges. */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            int count = dataSet.getEntryCount();
            min = 0;
            max = count - 1;
            for (int i = 0; i < count; i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                if (x <= low) min = i;
                if (x >= high) {
                    max = i;
                    break;
                }
            }
            range = (int) ((max - min) * mAnimator.getPhaseX());
        }
    }
}
