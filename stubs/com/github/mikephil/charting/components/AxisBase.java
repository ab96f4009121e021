// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): range, step and label formatter shared by both axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private float granularity = 1f;
    private Float axisMinimum;
    private Float axisMaximum;
    private IAxisValueFormatter valueFormatter;

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Fixes the lower end of the axis; data no longer moves it. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** Fixes the upper end of the axis; data no longer moves it. */
    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The fixed minimum if one was set, else the given data minimum. */
    public float rangeMin(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    /** The fixed maximum if one was set, else the given data maximum. */
    public float rangeMax(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    /** The label at a value: the formatter's text, or the value itself in the granularity's precision. */
    public String label(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        if (granularity >= 1f || value == Math.rint(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(value);
    }

    /** Label positions from min to max: multiples of the granularity, thinned so at most maxLabels remain. */
    public float[] labelPositions(float min, float max, int maxLabels) {
        float step = granularity > 0 ? granularity : 1f;
        if (max < min) {
            return new float[0];
        }
        int every = (int) Math.ceil(((max - min) / step + 1) / Math.max(1, maxLabels));
        step *= Math.max(1, every);
        float first = (float) (Math.ceil(min / step) * step);
        int count = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] positions = new float[Math.max(0, count)];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = first + i * step;
        }
        return positions;
    }
}
