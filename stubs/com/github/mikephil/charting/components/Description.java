// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): the chart description; the app only clears it (null).
package com.github.mikephil.charting.components;

public class Description {
}
