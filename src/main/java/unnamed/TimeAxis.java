/*
 * Immutable holder of an axis range and its ticks; the constructor takes max before min, so
 * swapped arguments invert the range.
 */
package unnamed;

import java.util.List;

/** An x range given from its end (max) to its start (min), with its ticks. */
public class TimeAxis {
    public final float max;
    public final float min;
    public final List<AxisTick> labels;

    public TimeAxis(float max, float min, List<AxisTick> labels) {
        this.max = max;
        this.min = min;
        this.labels = labels;
    }
}
