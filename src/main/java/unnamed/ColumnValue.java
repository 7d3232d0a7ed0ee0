package unnamed;

/** One average-glucose column: its chart time, height, label text and severity. */
public class ColumnValue {
    public final long time;
    public final double value;
    public final String formatted;
    public final int severity;

    public ColumnValue(long time, double value, String formatted, int severity) {
        this.time = time;
        this.value = value;
        this.formatted = formatted;
        this.severity = severity;
    }
}
