// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.utils;

/**
 * Maps data values to pixels inside the content rectangle. In a horizontal chart x runs up the
 * left side and y runs to the right.
 */
public class Transformer {
    public final ViewPortHandler viewPortHandler;
    public boolean horizontal;
    public float xMin;
    public float xRange = 1f;
    public float yMin;
    public float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        // A zero range becomes 1 here; the library uses a scale of zero instead.
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    /**
     * This is a plain linear map with no zoom, pan or inverted axis, unlike the library's
     * matrices.
     */
    public float xToPixel(float x, float y) {
        if (horizontal) {
            return viewPortHandler.contentLeft() + (y - yMin) / yRange * viewPortHandler.contentWidth();
        }
        return viewPortHandler.contentLeft() + (x - xMin) / xRange * viewPortHandler.contentWidth();
    }

    public float yToPixel(float x, float y) {
        if (horizontal) {
            return viewPortHandler.contentBottom() - (x - xMin) / xRange * viewPortHandler.contentHeight();
        }
        return viewPortHandler.contentBottom() - (y - yMin) / yRange * viewPortHandler.contentHeight();
    }

    /** Turns (x, y) value pairs into pixel pairs in place. A lone trailing x is mapped alone. */
    public void pointsToPixels(float[] pts) {
        for (int i = 0; i < pts.length; i += 2) {
            float x = pts[i];
            float y = i + 1 < pts.length ? pts[i + 1] : yMin;
            pts[i] = xToPixel(x, y);
            if (i + 1 < pts.length) {
                pts[i + 1] = yToPixel(x, y);
            }
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(xToPixel(x, y), yToPixel(x, y));
    }
}
