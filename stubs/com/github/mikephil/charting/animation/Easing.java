// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): the easing options passed to animateY.
package com.github.mikephil.charting.animation;

public class Easing {

    /** The easing curves a chart animation can follow; only the one the app uses. */
    public enum EasingOption {
        EaseInOutBack
    }
}
