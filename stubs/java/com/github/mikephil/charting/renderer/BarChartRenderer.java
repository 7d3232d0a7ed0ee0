// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Bars from zero to each entry's value, bar width taken from the bar data. */
public class BarChartRenderer extends DataRenderer {
    public final BarChart chart;

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
        renderPaint.setStyle(Paint.Style.FILL);
    }

    /** The pixel rectangle of one bar. */
    public RectF barRect(BarData data, BarDataSet set, BarEntry e) {
        Transformer t = chart.getTransformer(set.axisDependency);
        float half = data.getBarWidth() / 2f;
        float[] pts = {e.getX() - half, 0f, e.getX() + half, e.getY() * animator.getPhaseY()};
        t.pointsToPixels(pts);
        RectF rect = new RectF(pts[0], pts[1], pts[2], pts[3]);
        rect.sort();
        return rect;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = chart.getBarData();
        if (data == null) return;
        for (BarDataSet set : data.dataSets) {
            if (!set.visible) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                renderPaint.setColor(set.getColor(i));
                c.drawRect(barRect(data, set, set.getEntryForIndex(i)), renderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = chart.getBarData();
        if (data == null || data.getEntryCount() > chart.getMaxVisibleCount()) return;
        float offset = Utils.convertDpToPixel(4f);
        for (BarDataSet set : data.dataSets) {
            if (!set.visible || !set.drawValues) continue;
            applyValueStyle(set);
            for (BarEntry e : set.values) {
                drawValue(c, set.getValueFormatter().getPointLabel(e), barRect(data, set, e), e.getY() < 0, offset);
            }
        }
    }

    /** A value label above the bar's top edge (below it for negative values). */
    protected void drawValue(Canvas c, String text, RectF bar, boolean negative, float offset) {
        valuePaint.setTextAlign(Paint.Align.CENTER);
        float y = negative ? bar.bottom + offset + valuePaint.getTextSize()
                : (chart.drawValueAboveBar ? bar.top - offset : bar.top + offset + valuePaint.getTextSize());
        c.drawText(text, bar.centerX(), y, valuePaint);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        BarData data = chart.getBarData();
        if (data == null || highlights == null) return;
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x78000000);
        for (Highlight h : highlights) {
            BarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.highlightEnabled) continue;
            // Every entry whose x equals the highlight's x is filled here; the library looks up
            // and fills only one entry for that x.
            for (BarEntry e : set.values) {
                if (e.getX() == h.getX()) c.drawRect(barRect(data, set, e), highlightPaint);
            }
        }
    }
}
