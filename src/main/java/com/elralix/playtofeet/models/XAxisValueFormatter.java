package com.elralix.playtofeet.models;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Labels a chart's x axis from a list: the axis value is an entry index, and its label is the list
 * item at that index (rounded). Values outside the list, such as the -1 and 1 around a single
 * entry, get an empty label. The list is kept by reference, so refilling it relabels the axis.
 */
public class XAxisValueFormatter implements IAxisValueFormatter {
    private List<String> values;

    public XAxisValueFormatter(List<String> values) {
        this.values = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (values == null || index < 0 || index >= values.size()) {
            return "";
        }
        return values.get(index);
    }
}
