/*
 * An immutable pair of a percentile value and the time it is charted at.
 */
package unnamed;

/** A percentile value (mg/dL; 0 = too few readings) at a chart time. */
public class PercentilePoint {
    public final int value;
    public final long time;

    public PercentilePoint(int value, long time) {
        this.value = value;
        this.time = time;
    }
}
