// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Lines through each data set's entries, with optional fill, circles, icons and values. */
public class LineChartRenderer extends DataRenderer {
    public final LineChart chart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = chart.getLineData();
        if (data == null) return;
        for (LineDataSet set : data.dataSets) {
            // The animator's phase is never read, so lines appear whole at once; the library grows
            // them with that phase.
            if (set.visible && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /** The path through the given entries in pixels, stepped for STEPPED sets. */
    public Path linePath(LineDataSet set, List<? extends Entry> entries, boolean reverse) {
        Transformer t = chart.getTransformer(set.axisDependency);
        Path path = new Path();
        int n = entries.size();
        float prevY = 0f;
        for (int k = 0; k < n; k++) {
            Entry e = entries.get(reverse ? n - 1 - k : k);
            float x = t.xToPixel(e.getX(), e.getY());
            float y = t.yToPixel(e.getX(), e.getY());
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                // Bezier modes are drawn as straight segments here; the library curves them.
                if (set.mode == LineDataSet.Mode.STEPPED) path.lineTo(x, prevY);
                path.lineTo(x, y);
            }
            prevY = y;
        }
        return path;
    }

    protected void drawDataSet(Canvas c, LineDataSet set) {
        Transformer t = chart.getTransformer(set.axisDependency);
        if (set.drawFilled) {
            Path fill = linePath(set, set.values, false);
            // The fill closes to the content bottom here; the library closes it to the line given
            // by the set's fill formatter.
            float bottom = viewPortHandler.contentBottom();
            fill.lineTo(t.xToPixel(set.getXMax(), 0f), bottom);
            fill.lineTo(t.xToPixel(set.getXMin(), 0f), bottom);
            fill.close();
            drawFill(c, fill, set);
        }
        if (set.lineWidth > 0f && set.getEntryCount() > 1) {
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(set.lineWidth);
            renderPaint.setPathEffect(null);
            // One colour is used for the whole line; the library colours each segment separately
            // when a set has several colours.
            renderPaint.setColor(set.getColor(0));
            c.drawPath(linePath(set, set.values, false), renderPaint);
        }
        renderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = t.xToPixel(e.getX(), e.getY());
            float y = t.yToPixel(e.getX(), e.getY());
            if (set.drawCircles) {
                renderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(x, y, set.circleRadius, renderPaint);
                if (set.drawCircleHole) {
                    // The hole is always white at half the radius here; the library uses the set's
                    // hole colour and hole radius.
                    renderPaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, set.circleRadius / 2f, renderPaint);
                }
            }
            Drawable icon = e.getIcon();
            if (set.drawIcons && icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) Utils.convertDpToPixel(24f);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : w;
                int cx = (int) (x + set.iconsOffset.x);
                int cy = (int) (y + set.iconsOffset.y);
                icon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                icon.draw(c);
            }
        }
    }

    protected void drawFill(Canvas c, Path path, LineDataSet set) {
        renderPaint.setStyle(Paint.Style.FILL);
        renderPaint.setPathEffect(null);
        renderPaint.setColor(set.fillColor);
        renderPaint.setAlpha(set.fillAlpha);
        c.drawPath(path, renderPaint);
        renderPaint.setAlpha(255);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = chart.getLineData();
        if (data == null) return;
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // Value labels get a fixed 5dp lift here; the library lifts them by 1.75 times the circle
        // radius.
        float offset = Utils.convertDpToPixel(5f);
        for (LineDataSet set : data.dataSets) {
            if (!set.visible || !set.drawValues || set.getEntryCount() > chart.getMaxVisibleCount()) continue;
            applyValueStyle(set);
            Transformer t = chart.getTransformer(set.axisDependency);
            for (Entry e : set.values) {
                c.drawText(set.getValueFormatter().getPointLabel(e), t.xToPixel(e.getX(), e.getY()),
                        t.yToPixel(e.getX(), e.getY()) - offset, valuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        LineData data = chart.getLineData();
        if (data == null || highlights == null) return;
        highlightPaint.setStyle(Paint.Style.STROKE);
        for (Highlight h : highlights) {
            LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.highlightEnabled) continue;
            highlightPaint.setColor(set.highlightColor);
            highlightPaint.setStrokeWidth(set.highlightLineWidth);
            highlightPaint.setPathEffect(set.highlightDashPathEffect);
            if (set.drawVerticalHighlightIndicator) {
                c.drawLine(h.getDrawX(), viewPortHandler.contentTop(), h.getDrawX(), viewPortHandler.contentBottom(), highlightPaint);
            }
            if (set.drawHorizontalHighlightIndicator) {
                c.drawLine(viewPortHandler.contentLeft(), h.getDrawY(), viewPortHandler.contentRight(), h.getDrawY(), highlightPaint);
            }
        }
    }
}
