/*
 * Fields start at zero, and nothing here checks or updates them.
 */
package unnamed;

/** Sum and count of the readings in one time slot. */
public class GlucoseBucket {
    public int count;
    public double total;
}
