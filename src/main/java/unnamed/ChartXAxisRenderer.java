/*
 * Feeds the x axis the timestamps of the given AxisTick list through getEntries, instead of
 * entries the axis computes itself. renderLabels draws text only for ticks marked labeled,
 * centered on each tick's position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** X axis with fixed ticks: grid lines at every tick, text only at labeled ticks. */
public class ChartXAxisRenderer extends XAxisRenderer {
    /**
     * Held as given rather than copied, so changes to the list show on the next draw.
     */
    public final List<AxisTick> labels;

    public ChartXAxisRenderer(List<AxisTick> labels, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        super(viewPortHandler, xAxis, transformer);
        this.labels = labels;
    }

    @Override
    public float[] getEntries() {
        float[] entries = new float[labels.size()];
        // Copied in list order, so the entries follow the order of the list.
        for (int i = 0; i < entries.length; i++) entries[i] = labels.get(i).timestamp;
        return entries;
    }

    @Override
    public void renderLabels(Canvas c, float pos, MPPointF anchor) {
        // Set once on the shared paint before the loop, so every label is centered on its tick.
        axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (AxisTick tick : labels) {
            if (!tick.labeled) continue;
            String text = xAxis.getValueFormatter().formatValue(tick.timestamp);
            // The baseline is pos plus the text size, so the text hangs below pos.
            c.drawText(text, positionOf(tick.timestamp), pos + axisLabelPaint.getTextSize(), axisLabelPaint);
        }
    }
}
