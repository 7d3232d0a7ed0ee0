// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    /** Density-independent pixels to screen pixels. */
    public static float convertDpToPixel(float dp) {
        // Reads the system density; the library returns dp unchanged until Utils.init has been
        // called.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
