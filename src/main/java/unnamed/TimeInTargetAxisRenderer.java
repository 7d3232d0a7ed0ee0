/*
 * Axis renderer for the time-in-target bar chart; it takes its positions from the bar entries' x
 * values and draws one label per entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Range labels of the time-in-target chart: one label per bar, drawn left of the bar in the bar's
 * own colour so each range reads with its colour.
 */
public class TimeInTargetAxisRenderer extends XAxisRenderer {
    public final Context context;
    public final BarDataSet dataSet;
    public final Object rangeConfig;

    public TimeInTargetAxisRenderer(Context context, BarDataSet dataSet, BarChart chart, Object rangeConfig) {
        // Reuses the chart's view port, x axis and x-axis transformer, so values map to the same
        // pixels as the chart's own axis.
        super(chart.getViewPortHandler(), chart.getXAxis(), chart.getRendererXAxis().getTransformer());
        this.context = context;
        this.dataSet = dataSet;
        this.rangeConfig = rangeConfig;
    }

    @Override
    public float[] getEntries() {
        float[] entries = new float[dataSet.getEntryCount()];
        for (int i = 0; i < entries.length; i++) entries[i] = dataSet.getEntryForIndex(i).getX();
        return entries;
    }

    @Override
    public void renderLabels(Canvas c, float pos, MPPointF anchor) {
        // Right alignment makes each label end at pos; the paint is shared, so afterwards it stays
        // right-aligned and keeps the last bar's colour.
        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float x = dataSet.getEntryForIndex(i).getX();
            axisLabelPaint.setColor(dataSet.getColor(i));
            // A third of the text size lowers the baseline toward the bar's centre, e.g. 10 px for
            // a 30 px font.
            c.drawText(xAxis.getValueFormatter().formatValue(x), pos, positionOf(x) + axisLabelPaint.getTextSize() / 3f, axisLabelPaint);
        }
    }
}
