/*
 * A mutable holder of three flags, all false until set.
 */
package unnamed;

/** Which glucose alarms are on, as reported to analytics. */
public final class AlarmDefaults {
    public boolean lowGlucose;
    public boolean highGlucose;
    public boolean signalLoss;
}
