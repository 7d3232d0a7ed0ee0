/*
 * Hands out date formats built from a pattern, an optional zone and an optional locale, through
 * one shared instance.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Date formats by pattern, zone and locale (the scan screen's log stamp). */
public final class DateFormatter2 {
    /**
     * The only instance, since the constructor is private.
     */
    public static final DateFormatter2 CACHE = new DateFormatter2();

    private DateFormatter2() {
    }

    /** A new format for the pattern in {@code zone} (the default zone when null); a null locale means no locale rules. */
    public SimpleDateFormat getFormatter(String pattern, TimeZone zone, Locale locale) {
        // Each call builds a new SimpleDateFormat, so no format object is shared between callers;
        // Locale.ROOT is used when no locale is given.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale != null ? locale : Locale.ROOT);
        // With no zone given, the format keeps the default zone it was created with.
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format;
    }
}
