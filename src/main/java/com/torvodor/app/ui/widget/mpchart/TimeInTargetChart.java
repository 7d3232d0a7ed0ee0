/*
 * Draws a horizontal bar chart with a custom renderer, takes its styling from XML attributes,
 * hides both value axes and the grid, and styles each bar's value label. The constructor calls
 * setRendererOptions before it configures the x-axis, because the axis reads the typeface,
 * textSize and labelColor fields that call fills. setData copies those same three fields, plus the
 * percent formatter, onto each data set before it passes the data to the base chart.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import unnamed.PercentFormatter;
import unnamed.StringUtils;
import unnamed.StyleableAttrs;
import unnamed.TimeInTargetRenderer;

import android.text.TextUtils;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class TimeInTargetChart extends HorizontalBarChart {
    /**
     * Null means the platform default typeface. setRendererOptions sets it from the font
     * attribute.
     */
    public Typeface typeface;
    public float textSize = 12;
    public int labelColor = Color.BLACK;
    public PercentFormatter percentFormatter;

    public TimeInTargetChart(Context context, AttributeSet attrs) {
        // The base constructor installs the default renderer first, so the replacement can only be
        // assigned after this call. The replacement shares the chart's animator and viewport
        // handler.
        super(context, attrs);

        // Replace default renderer
        mRenderer = new TimeInTargetRenderer(this, mAnimator, mViewPortHandler);

        // Attributes are read after the renderer swap and before any axis setup, because the
        // x-axis below uses the fields they set. The array is recycled right after, so
        // setRendererOptions must not keep it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.TimeInTargetChart);
        setRendererOptions(attributes);
        attributes.recycle();

        // Formatter for the bar value labels
        percentFormatter = new PercentFormatter(context.getString(R.string.timeintarget_percent));

        // Hide grid lines and axes
        YAxis leftAxis = getAxisLeft();
        YAxis rightAxis = getAxisRight();
        YAxis[] axes = {leftAxis, rightAxis};

        for (YAxis axis : axes) {
            axis.labelCount = 2;
            axis.drawGridLines = false;
            axis.drawLabels = false;
            axis.textColor = 0;
            // Both value axes start at zero and take their maximum from the data.
            axis.setAxisMinimum(0f);
            axis.resetAxisMaximum();
        }

        // Customize x-axis
        XAxis xAxis = getXAxis();
        xAxis.drawGridLines = false;
        xAxis.drawLabels = false;
        xAxis.labelCount = 2;
        xAxis.position = XAxis.XAxisPosition.BOTTOM;
        xAxis.setAxisMinimum(0f);
        xAxis.centerAxisLabels = true;
        // A null typeface here leaves the axis on the default font.
        xAxis.typeface = typeface;
        xAxis.setTextSize(textSize);
        xAxis.textColor = labelColor;
        xAxis.drawLabels = true;

        setDrawValueAboveBar(true);
    }

    /**
     * Reads attributes by index from the array obtained for StyleableAttrs.TimeInTargetChart. If
     * an entry is missing, the chart falls back to a white grid background, a visible legend, no
     * borders, no custom font and black labels.
     */
    public void setRendererOptions(TypedArray attributes) {
        setGridBackgroundColor(attributes.getColor(9, Color.WHITE));
        getLegend().enabled = attributes.getBoolean(11, true);
        setDrawBorders(attributes.getBoolean(6, false));

        String customFont = attributes.getString(0);

        if (StringUtils.isNotEmpty(customFont)) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), customFont);
        } else {
            typeface = null;
        }

        // The dimension arrives in pixels and is divided by density, because MPAndroidChart's
        // text-size setters convert dp back to pixels. For example, 36 px at density 3 gives 12.
        float datasetLabelSize = attributes.getDimension(17, 12.0F);
        textSize = datasetLabelSize / getResources().getDisplayMetrics().density;
        labelColor = attributes.getColor(1, Color.BLACK);
    }

    @Override
    public void setData(BarData data) {
        // The formatter is applied only when it is non-null.
        if (percentFormatter != null) {
            for (BarDataSet dataSet : data.dataSets) {
                dataSet.setValueFormatter(percentFormatter);
            }
        }

        for (BarDataSet dataSet : data.dataSets) {
            dataSet.setValueTypeface(typeface);
        }
        for (BarDataSet dataSet : data.dataSets) {
            dataSet.setValueTextSize(textSize);
        }
        for (BarDataSet dataSet : data.dataSets) {
            dataSet.setValueTextColor(labelColor);
        }

        // Every set is styled before super.setData, so the base chart receives sets that are
        // already configured.
        super.setData(data);
    }
}
