// Stand-in for MPAndroidChart's YAxis (chart library not served): the value range of the data
// sets drawn against one side. The stand-in chart draws no y labels, grid or line.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
