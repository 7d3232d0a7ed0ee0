// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis line, its grid lines and labels. In a horizontal chart the axis runs up the
 * left side and labels are drawn to its left.
 */
public class XAxisRenderer {
    public final ViewPortHandler viewPortHandler;
    public final XAxis xAxis;
    public final Transformer transformer;
    public final Paint axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.transformer = transformer;
        axisLabelPaint.setTextSize(xAxis.getTextSize());
        axisLabelPaint.setColor(xAxis.textColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public Paint getPaintAxisLabels() {
        return axisLabelPaint;
    }

    /** The x values that get a grid line and a label. */
    public float[] getEntries() {
        return xAxis.computeEntries();
    }

    /** Pixel position of x value v along the axis direction. */
    public float positionOf(float v) {
        return transformer.horizontal ? transformer.yToPixel(v, 0f) : transformer.xToPixel(v, 0f);
    }

    public void renderAxisLabels(Canvas c) {
        if (!xAxis.enabled || !xAxis.drawLabels) return;
        axisLabelPaint.setTypeface(xAxis.typeface);
        axisLabelPaint.setTextSize(xAxis.getTextSize());
        axisLabelPaint.setColor(xAxis.textColor);
        // The gap is fixed at 5dp here; the library takes it from the axis's y offset.
        float offset = Utils.convertDpToPixel(5f);
        if (transformer.horizontal) {
            renderLabels(c, viewPortHandler.contentLeft() - offset, MPPointF.getInstance(1f, 0.5f));
        } else if (xAxis.position == XAxis.XAxisPosition.TOP || xAxis.position == XAxis.XAxisPosition.TOP_INSIDE) {
            renderLabels(c, viewPortHandler.contentTop() - offset, MPPointF.getInstance(0.5f, 1f));
        } else {
            renderLabels(c, viewPortHandler.contentBottom() + offset, MPPointF.getInstance(0.5f, 0f));
        }
    }

    /**
     * Draws each label at its value's pixel. pos is the edge the labels line up on; anchor tells
     * which side of the text touches it (x 1 = text ends there, y 0 = text hangs below it).
     */
    public void renderLabels(Canvas c, float pos, MPPointF anchor) {
        float textHeight = axisLabelPaint.getTextSize();
        for (float v : getEntries()) {
            String label = xAxis.getValueFormatter().formatValue(v);
            if (label == null || label.isEmpty()) continue;
            float p = positionOf(v);
            if (transformer.horizontal) {
                axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, pos, p + textHeight / 3f, axisLabelPaint);
            } else {
                axisLabelPaint.setTextAlign(Paint.Align.CENTER);
                // Labels are never rotated here; the library turns them by the axis's label
                // rotation angle.
                c.drawText(label, p, anchor.y == 0f ? pos + textHeight : pos, axisLabelPaint);
            }
        }
    }

    public void renderGridLines(Canvas c) {
        if (!xAxis.enabled || !xAxis.drawGridLines) return;
        gridPaint.setColor(xAxis.gridColor);
        gridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        gridPaint.setPathEffect(xAxis.gridDashPathEffect);
        for (float v : getEntries()) {
            float p = positionOf(v);
            if (transformer.horizontal) {
                c.drawLine(viewPortHandler.contentLeft(), p, viewPortHandler.contentRight(), p, gridPaint);
            } else {
                c.drawLine(p, viewPortHandler.contentTop(), p, viewPortHandler.contentBottom(), gridPaint);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!xAxis.enabled || !xAxis.drawAxisLine) return;
        axisLinePaint.setColor(xAxis.axisLineColor);
        axisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());
        if (transformer.horizontal) {
            c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), axisLinePaint);
        } else if (xAxis.position == XAxis.XAxisPosition.TOP) {
            c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), viewPortHandler.contentRight(), viewPortHandler.contentTop(), axisLinePaint);
        } else {
            c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), viewPortHandler.contentRight(), viewPortHandler.contentBottom(), axisLinePaint);
        }
    }
}
