// Stand-in for MPAndroidChart's ComponentBase (chart library not served): what every chart
// component shares.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    /** In pixels. */
    public float getTextSize() { return mTextSize; }

    /** In dp. */
    public void setTextSize(float size) { mTextSize = Utils.convertDpToPixel(size); }

    public int getTextColor() { return mTextColor; }
}
