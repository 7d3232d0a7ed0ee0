/*
 * Converts density-independent pixels to screen pixels through the chart library's Utils; toPixels
 * is the same call under a second name.
 */
package unnamed;

import com.github.mikephil.charting.utils.Utils;

/** Density-independent pixels to screen pixels for chart drawing (see {@link Utils#convertDpToPixel}). */
public final class DpConverter {
    private DpConverter() {
    }

    public static float toPx(float dp) {
        return Utils.convertDpToPixel(dp);
    }

    public static float toPixels(float dp) {
        return toPx(dp);
    }
}
