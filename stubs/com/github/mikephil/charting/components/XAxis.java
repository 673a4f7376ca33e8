// Stand-in for MPAndroidChart's XAxis (chart library not served).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM_INSIDE;

    public XAxisPosition getPosition() { return mPosition; }

    public void setPosition(XAxisPosition pos) { mPosition = pos; }
}
