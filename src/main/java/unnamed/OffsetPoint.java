/*
 * A static factory that builds a chart point from x and y through MPPointF.getInstance. The class
 * cannot be instantiated.
 */
package unnamed;

import com.github.mikephil.charting.utils.MPPointF;

/** Chart offsets and sizes as x/y points (the charts' {@link MPPointF}). */
public final class OffsetPoint {
    private OffsetPoint() {
    }

    public static MPPointF of(float x, float y) {
        return MPPointF.getInstance(x, y);
    }
}
