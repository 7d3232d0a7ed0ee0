/*
 * Immutable pair of an on/off flag and a float threshold.
 */
package unnamed;

/** One alarm threshold (mg/dL) and whether its alarm is on. */
public final class ReadingValue {
    public final boolean enabled;
    public final float value;

    public ReadingValue(boolean enabled, float value) {
        this.enabled = enabled;
        this.value = value;
    }
}
