// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Bars running to the right; value labels sit after the bar's end. */
public class HorizontalBarChartRenderer extends BarChartRenderer {
    public HorizontalBarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawValue(Canvas c, String text, RectF bar, boolean negative, float offset) {
        valuePaint.setTextAlign(negative ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = negative ? bar.left - offset : bar.right + offset;
        // The text is lowered by a third of its size; the library instead measures the text height
        // and uses half of it.
        c.drawText(text, x, bar.centerY() + valuePaint.getTextSize() / 3f, valuePaint);
    }
}
