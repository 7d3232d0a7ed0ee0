// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    /**
     * The constructor is public here; the library hands out instances from a pool.
     */
    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
