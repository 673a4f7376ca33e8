// Stand-in for MPAndroidChart's Transformer (chart library not served): maps chart values to
// pixels linearly, the visible value window onto the content rectangle (y grows upwards).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps [xMin, xMin + xRange] x [yMin, yMin + yRange] onto the content rectangle. */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xMin, -yMin);
        mMatrixValueToPx.postScale(mViewPortHandler.contentWidth() / xRange, -mViewPortHandler.contentHeight() / yRange);
        mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    public void pathValueToPixel(Path path) {
        path.transform(mMatrixValueToPx);
    }

    public MPPointD getPixelsForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return new MPPointD(pts[0], pts[1]);
    }
}
