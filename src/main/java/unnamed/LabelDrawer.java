/*
 * Draws each label with the renderer's axis label paint, on the canvas given at construction.
 */
package unnamed;

import android.graphics.Canvas;

/** Drawing pass: draws each label centred on its x, hanging below pos. */
public final class LabelDrawer implements LabelHandler {
    public final TimeAxisRenderer renderer;
    public final Canvas canvas;
    public final float pos;

    public LabelDrawer(TimeAxisRenderer renderer, Canvas canvas, float pos) {
        this.renderer = renderer;
        this.canvas = canvas;
        this.pos = pos;
    }

    @Override
    public void handle(String label, float x) {
        // drawText takes the baseline, so adding the text size puts the label's top near pos; pos
        // 200 with size 30 gives baseline 230.
        canvas.drawText(label, x, pos + renderer.axisLabelPaint.getTextSize(), renderer.axisLabelPaint);
    }
}
