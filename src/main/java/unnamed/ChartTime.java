/*
 * Converts durations and hours of the day into the report charts' x unit, which is seconds
 * relative to REFERENCE_SECONDS. The hour conversion depends on the device time zone, so the same
 * hour maps to different axis values in different zones.
 */
package unnamed;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

/**
 * Positions on the report charts' time axis: seconds since 2019-01-01 00:00 UTC (the reference
 * TimeAxisFormatter labels from). Hours of the day are placed on 2019-01-01 in the device zone, so
 * their labels show that hour.
 */
public final class ChartTime {
    public static final long REFERENCE_SECONDS = 1546329600L;
    public static final Companion Companion = new Companion();

    private ChartTime() {
    }

    /** A duration as an axis length in seconds. */
    public static long toAxisLength(Duration duration) {
        // Integer division drops sub-second parts; for example, 1,500 ms gives 1.
        return duration.getMillis() / 1000;
    }

    public static final class Companion {
        /** The axis position of an hour of the day (fractions allowed; 24 is the next midnight). */
        public long hoursToMillis(float hours) {
            // Midnight of 2019-01-01 in the device zone. In a zone at UTC+1 this lies an hour
            // before the reference, so hour 1 gives axis 0.
            long start = new LocalDate(2019, 1, 1).toDateTimeAtStartOfDay(DateTimeZone.getDefault()).getMillis();
            // Hours are rounded to whole millis, then divided down to seconds. For example, 1.5
            // hours in a UTC zone gives 5400.
            return (start + Math.round(hours * 3600000.0)) / 1000 - REFERENCE_SECONDS;
        }
    }
}
