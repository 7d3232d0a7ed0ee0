/*
 * Bar renderer that overrides only value drawing: each percentage is left-aligned after its bar
 * and vertically centred on it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Time-in-target bars: the percentage sits after each bar's end, pulled back inside the chart
 * when a long bar would push it past the right edge.
 */
public class TimeInTargetRenderer extends HorizontalBarChartRenderer {
    public TimeInTargetRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawValue(Canvas c, String text, RectF bar, boolean negative, float offset) {
        valuePaint.setTextAlign(Paint.Align.LEFT);
        float width = valuePaint.measureText(text);
        // Clamps x so the text still ends inside the chart width: with width 1000, text width 60,
        // bar end 980 and offset 5, x is min(985, 940) = 940.
        float x = Math.min(bar.right + offset, viewPortHandler.getChartWidth() - width);
        // A third of the text size lowers the baseline to about the bar's centre.
        c.drawText(text, x, bar.centerY() + valuePaint.getTextSize() / 3f, valuePaint);
    }
}
