/*
 * Formats chart x values as short clock times in one fixed time zone, both for axis values and for
 * point labels.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** Labels a point with its time of day in a zone; x is seconds since TimeAxisFormatter's epoch. */
public class ZoneDateFormatter implements ValueFormatter {
    public final DateTimeZone zone;
    private final DateTimeFormatter format = DateTimeFormat.shortTime();

    public ZoneDateFormatter(DateTimeZone zone) {
        this.zone = zone;
    }

    @Override
    public String formatValue(float value) {
        // The cast drops the fraction of x, the fixed offset in seconds is added, and the sum
        // times 1000 gives the millisecond instant. For example, x = 90.7 becomes 90 s, a minute
        // and a half past the offset, printed in zone.
        return format.print(new DateTime(((long) value + 1546329600L) * 1000L, zone));
    }

    @Override
    public String getPointLabel(Entry entry) {
        return formatValue(entry.getX());
    }
}
