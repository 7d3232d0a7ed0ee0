/*
 * An immutable axis tick: a position in time or value, and whether it carries a label.
 */
package unnamed;

/** A tick at one axis position (a time or a value); labeled ticks get text. */
public class AxisTick {
    public final long timestamp;
    public final boolean labeled;

    public AxisTick(long timestamp, boolean labeled) {
        this.timestamp = timestamp;
        this.labeled = labeled;
    }
}
