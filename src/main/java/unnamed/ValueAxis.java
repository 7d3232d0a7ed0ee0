/*
 * Holds a graph's value range, its tick list and a header flag; the three-argument constructor
 * starts the range at 0.
 */
package unnamed;

import java.util.List;

/** A value range from 0 to max, its ticks, and whether the graph keeps room for a header. */
public class ValueAxis {
    public final float min;
    public final float max;
    public final List<AxisTick> glucosePoints;
    public final boolean hasHeader;

    public ValueAxis(float max, List<AxisTick> glucosePoints, boolean hasHeader) {
        this(0f, max, glucosePoints, hasHeader);
    }

    public ValueAxis(float min, float max, List<AxisTick> glucosePoints, boolean hasHeader) {
        this.min = min;
        this.max = max;
        // The list is kept as passed, not copied, so later changes by the caller show through.
        this.glucosePoints = glucosePoints;
        this.hasHeader = hasHeader;
    }
}
