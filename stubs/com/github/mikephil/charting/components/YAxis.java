// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): a vertical axis (entry y values), left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Which of the two y axes scales a data set. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
