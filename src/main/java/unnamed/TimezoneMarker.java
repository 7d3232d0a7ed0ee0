/*
 * Immutable record of a zone change on a chart; both zones are stored as given, with no check that
 * they differ or are non-null.
 */
package unnamed;

import org.joda.time.DateTimeZone;

/** A time-zone change at chart time {@link #position}. */
public class TimezoneMarker {
    public final float position;
    public final DateTimeZone fromZone;
    public final DateTimeZone toZone;

    public TimezoneMarker(float position, DateTimeZone fromZone, DateTimeZone toZone) {
        this.position = position;
        this.fromZone = fromZone;
        this.toZone = toZone;
    }
}
