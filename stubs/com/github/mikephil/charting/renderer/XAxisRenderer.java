// Stand-in for MPAndroidChart's XAxisRenderer (chart library not served): works out the x-axis
// label values for the visible window and draws the labels; the app's renderer draws the grid.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float[] mRenderGridLinesBuffer = new float[2];
    protected Path mRenderGridLinesPath = new Path();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mAxis = xAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Label values from min to max, about six of them, a round step no finer than the granularity. */
    public void computeAxis(float min, float max) {
        double raw = (max - min) / 6.0;
        double interval = 0;
        if (raw > 0) {
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double[] steps = {1, 2, 5, 10};
            for (double step : steps) {
                interval = step * magnitude;
                if (interval >= raw) break;
            }
        }
        if (mAxis.isGranularityEnabled()) interval = Math.max(interval, mAxis.getGranularity());
        int count = 0;
        double first = 0;
        if (interval > 0) {
            first = Math.ceil(min / interval) * interval;
            count = Math.max(0, (int) Math.floor((max - first) / interval + 1e-6) + 1);
        }
        mAxis.mEntryCount = count;
        mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) mAxis.mEntries[i] = (float) (first + i * interval);
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mGridPaint.setPathEffect(null);
    }

    /** The grid lines: the app's renderer draws them; the stand-in draws none of its own. */
    public void renderGridLines(Canvas c) {
    }

    /** Each label is its value through the axis' formatter. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isDrawLabelsEnabled() || !mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float y = mViewPortHandler.contentBottom() - Utils.convertDpToPixel(4f);
        float[] positions = new float[mAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) positions[i] = mXAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            c.drawText(mXAxis.getFormattedLabel(i), positions[i * 2], y, mAxisLabelPaint);
        }
    }
}
