/*
 * An immutable record of four final fields. It has no equals or hashCode override, so two records
 * with the same values are still distinct keys.
 */
package unnamed;

/** One glucose reading handed to the alarm engine: time (UTC ms), value (mg/dL), record number, streamed or scanned. */
public final class GlucoseReadingRecord {
    public final long utcMillis;
    public final double value;
    public final int recordNumber;
    public final boolean streamed;

    public GlucoseReadingRecord(long utcMillis, double value, int recordNumber, boolean streamed) {
        this.utcMillis = utcMillis;
        this.value = value;
        this.recordNumber = recordNumber;
        this.streamed = streamed;
    }
}
