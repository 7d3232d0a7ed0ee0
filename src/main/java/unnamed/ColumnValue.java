/*
 * Holds one chart column in immutable fields. The formatted field is the exact label text that
 * ColumnValueFormatter shows for the column.
 */
package unnamed;

/** One average-glucose column: its chart time, height, label text and severity. */
public class ColumnValue {
    public final long time;
    public final int value;
    public final String formatted;
    public final int severity;

    public ColumnValue(long time, int value, String formatted, int severity) {
        this.time = time;
        this.value = value;
        this.formatted = formatted;
        this.severity = severity;
    }
}
