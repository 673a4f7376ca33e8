// Stand-in for MPAndroidChart's ViewPortHandler (chart library not served): the chart's content
// rectangle inside the view, in pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        // Content is kept at least 1 px wide and high; MPAndroidChart sets offsets separately.
        mContentRect.set(left, top, Math.max(left + 1f, width - right), Math.max(top + 1f, height - bottom));
    }

    public RectF getContentRect() { return mContentRect; }

    public float contentLeft() { return mContentRect.left; }

    public float contentRight() { return mContentRect.right; }

    public float contentTop() { return mContentRect.top; }

    public float contentBottom() { return mContentRect.bottom; }

    public float contentWidth() { return mContentRect.width(); }

    public float contentHeight() { return mContentRect.height(); }
}
