/*
 * An immutable wrapper around one chart step length in milliseconds.
 */
package unnamed;

/** Time covered by one x step of a time chart. */
public class ChartResolution {
    public final long millis;

    public ChartResolution(long millis) {
        this.millis = millis;
    }
}
