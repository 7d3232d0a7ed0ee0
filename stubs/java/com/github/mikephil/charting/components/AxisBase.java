// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Settings of one axis and its computed range and label positions. */
public class AxisBase {
    public boolean enabled = true;
    public int labelCount = 6;
    public boolean forceLabelCount;
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public boolean drawAxisLine = true;
    public boolean centerAxisLabels;
    public int textColor = Color.BLACK;
    public Typeface typeface;
    public int axisLineColor = Color.GRAY;
    public int gridColor = Color.GRAY;
    public DashPathEffect gridDashPathEffect;
    public float granularity = 1f;
    public boolean granularityEnabled;
    public ValueFormatter valueFormatter;
    public final List<LimitLine> limitLines = new ArrayList<>();
    public boolean drawLimitLinesBehindData;

    private float textSize = Utils.convertDpToPixel(10f);
    private float axisLineWidth = Utils.convertDpToPixel(1f);
    private float gridWidth = Utils.convertDpToPixel(1f);
    private boolean customAxisMin;
    private boolean customAxisMax;
    /** The axis range in use: set by the caller or computed from the data. */
    public float mAxisMinimum;
    public float mAxisMaximum;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float sizeDp) {
        textSize = Utils.convertDpToPixel(sizeDp);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setAxisLineWidth(float widthDp) {
        axisLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setGridLineWidth(float widthDp) {
        gridWidth = Utils.convertDpToPixel(widthDp);
    }

    public float getGridLineWidth() {
        return gridWidth;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        // The library clamps the count to between 2 and 25 first; this stub stores any count, and
        // computeEntries only raises it to at least 2.
        labelCount = count;
        forceLabelCount = force;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength) {
        enableGridDashedLine(lineLength, spaceLength, 0f);
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public ValueFormatter getValueFormatter() {
        // With no formatter set, this stub hands out a new zero-decimal formatter on each call and
        // keeps none; the library keeps a default formatter in the axis.
        return valueFormatter == null ? new DefaultValueFormatter(0) : valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    public void resetAxisMaximum() {
        customAxisMax = false;
    }

    /**
     * Sets the range from the data bounds where the caller gave none. A range that ends up empty
     * or reversed takes the data's own bounds, and an empty data range is widened by one.
     */
    public void calculate(float dataMin, float dataMax, float spaceFraction) {
        float span = Math.abs(dataMax - dataMin);
        float min = customAxisMin ? mAxisMinimum : dataMin - span * spaceFraction;
        float max = customAxisMax ? mAxisMaximum : dataMax + span * spaceFraction;
        // When the data min and max are equal, only the top grows here (5 and 5 give 5 to 6); the
        // library's calculate widens both ends by one, giving 4 to 6.
        if (max <= min) {
            max = Math.max(dataMax + span * spaceFraction, min + 1f);
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public float getAxisRange() {
        return mAxisMaximum - mAxisMinimum;
    }

    /** Values where labels and grid lines go: evenly spread over the range. */
    public float[] computeEntries() {
        int count = Math.max(2, labelCount);
        float range = getAxisRange();
        if (forceLabelCount) {
            float[] entries = new float[count];
            for (int i = 0; i < count; i++) entries[i] = mAxisMinimum + range * i / (count - 1);
            return entries;
        }
        double step = niceStep(range / (count - 1));
        if (granularityEnabled && step < granularity) step = granularity;
        if (step <= 0) return new float[0];
        double first = Math.ceil(mAxisMinimum / step) * step;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= mAxisMaximum + step * 1e-6 && values.size() < 100; v += step) {
            values.add((float) v);
        }
        float[] entries = new float[values.size()];
        for (int i = 0; i < entries.length; i++) entries[i] = values.get(i);
        return entries;
    }

    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) return 0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
