/*
 * A thin subclass of MPAndroidChart's Entry that exposes three of its constructors: coordinates
 * only, coordinates with a data object, and coordinates with an icon plus data.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/** A chart point, optionally with an icon and the reading it was made from (the name the report pages use). */
public class ChartEntry extends Entry {
    public ChartEntry(float x, float y) {
        super(x, y);
    }

    public ChartEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public ChartEntry(float x, float y, Drawable icon, Object data) {
        super(x, y, icon, data);
    }
}
