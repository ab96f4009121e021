// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** The label drawn at the given axis value. */
    String getFormattedValue(float value, AxisBase axis);
}
