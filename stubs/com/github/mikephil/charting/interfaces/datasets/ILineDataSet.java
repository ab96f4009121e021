// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): what the chart reads from a line data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getCircleColor();

    float getCircleRadius();

    float getCircleHoleRadius();

    float getValueTextSize();

    YAxis.AxisDependency getAxisDependency();
}
