/*
 * Both methods return Joda's default zone, looked up at each call and never stored here;
 * getDefault only forwards to current.
 */
package unnamed;

import org.joda.time.DateTimeZone;

/** The time zone the report pages lay their days out in: the device's current one. */
public final class TimeZoneProvider {
    private TimeZoneProvider() {
    }

    public static DateTimeZone current() {
        return DateTimeZone.getDefault();
    }

    public static DateTimeZone getDefault() {
        return current();
    }
}
