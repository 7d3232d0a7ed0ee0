/*
 * Draws each tick as a vertical line in the axis-line paint, from the content bottom downward by
 * length dp converted to pixels.
 */
package unnamed;

import android.graphics.Canvas;

import com.github.mikephil.charting.utils.Utils;

/** Drawing pass: a tick of the given length (dp) down from the content bottom at positions[0]. */
public final class TickDrawer implements TickHandler {
    public final TimeAxisRenderer renderer;
    public final Canvas canvas;
    public final float[] positions;

    public TickDrawer(TimeAxisRenderer renderer, Canvas canvas, float[] positions) {
        this.renderer = renderer;
        this.canvas = canvas;
        this.positions = positions;
    }

    @Override
    public void draw(Object time, int length, int index) {
        float bottom = renderer.viewPortHandler.contentBottom();
        // x comes only from positions[0], read at each call, while time and index are ignored, so
        // each tick's x is whatever the shared array holds when draw runs.
        canvas.drawLine(positions[0], bottom, positions[0], bottom + Utils.convertDpToPixel(length), renderer.axisLinePaint);
    }
}
