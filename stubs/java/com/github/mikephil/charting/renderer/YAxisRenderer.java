// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a value axis: labels at its side, grid lines and limit lines. */
public class YAxisRenderer {
    public final ViewPortHandler viewPortHandler;
    public final YAxis yAxis;
    public final Transformer transformer;
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.yAxis = yAxis;
        this.transformer = transformer;
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Pixel position of value v across the axis direction. */
    public float positionOf(float v) {
        return transformer.horizontal ? transformer.xToPixel(0f, v) : transformer.yToPixel(0f, v);
    }

    /** Width the labels need beside the content, 0 when they are drawn inside or not at all. */
    public float requiredWidth() {
        if (!yAxis.enabled || !yAxis.drawLabels || transformer.horizontal
                || yAxis.labelPosition != YAxis.YAxisLabelPosition.OUTSIDE_CHART) return 0f;
        labelPaint.setTextSize(yAxis.getTextSize());
        float width = 0f;
        for (float v : yAxis.computeEntries()) {
            width = Math.max(width, labelPaint.measureText(yAxis.getValueFormatter().formatValue(v)));
        }
        return width + Utils.convertDpToPixel(5f);
    }

    public void renderGridLines(Canvas c) {
        if (!yAxis.enabled || !yAxis.drawGridLines) return;
        linePaint.setColor(yAxis.gridColor);
        linePaint.setStrokeWidth(yAxis.getGridLineWidth());
        linePaint.setPathEffect(yAxis.gridDashPathEffect);
        // No zero line is drawn here; the library draws one when the axis enables it.
        for (float v : yAxis.computeEntries()) drawAcross(c, positionOf(v));
    }

    public void renderLimitLines(Canvas c) {
        for (LimitLine line : yAxis.limitLines) {
            linePaint.setColor(line.lineColor);
            linePaint.setStrokeWidth(line.lineWidth);
            linePaint.setPathEffect(line.dashPathEffect);
            // Only the line is drawn here; the library also draws a limit line's label text beside
            // it.
            drawAcross(c, positionOf(line.getLimit()));
        }
    }

    private void drawAcross(Canvas c, float p) {
        if (transformer.horizontal) {
            c.drawLine(p, viewPortHandler.contentTop(), p, viewPortHandler.contentBottom(), linePaint);
        } else {
            c.drawLine(viewPortHandler.contentLeft(), p, viewPortHandler.contentRight(), p, linePaint);
        }
    }

    public void renderAxisLabels(Canvas c) {
        if (!yAxis.enabled) return;
        // The axis line is drawn as part of this label pass; the library draws it in its own
        // renderAxisLine call.
        if (yAxis.drawAxisLine) {
            linePaint.setColor(yAxis.axisLineColor);
            linePaint.setStrokeWidth(yAxis.getAxisLineWidth());
            linePaint.setPathEffect(null);
            boolean left = yAxis.axisDependency == YAxis.AxisDependency.LEFT;
            // A horizontal chart gets no axis line here; the library draws one along the content
            // top or bottom.
            if (!transformer.horizontal) {
                float x = left ? viewPortHandler.contentLeft() : viewPortHandler.contentRight();
                c.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), linePaint);
            }
        }
        if (!yAxis.drawLabels) return;
        labelPaint.setTextSize(yAxis.getTextSize());
        labelPaint.setColor(yAxis.textColor);
        labelPaint.setTypeface(yAxis.typeface);
        // The gap is fixed at 5dp here; the library takes it from the axis's x offset.
        float offset = Utils.convertDpToPixel(5f);
        boolean left = yAxis.axisDependency == YAxis.AxisDependency.LEFT;
        boolean outside = yAxis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        for (float v : yAxis.computeEntries()) {
            String label = yAxis.getValueFormatter().formatValue(v);
            float p = positionOf(v);
            if (transformer.horizontal) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(label, p, left ? viewPortHandler.contentTop() - offset
                        : viewPortHandler.contentBottom() + offset + labelPaint.getTextSize(), labelPaint);
            } else {
                boolean alignRight = left == outside;
                labelPaint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? viewPortHandler.contentLeft() + (outside ? -offset : offset)
                        : viewPortHandler.contentRight() + (outside ? offset : -offset);
                c.drawText(label, x, p + labelPaint.getTextSize() / 3f, labelPaint);
            }
        }
    }
}
