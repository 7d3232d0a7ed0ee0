// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.animation;

/** Charts here are drawn without animation: both phases stay at 1. */
public class ChartAnimator {
    /**
     * The library's animateX and animateY move this phase from 0 to 1 over a duration; here it
     * never changes.
     */
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
