/*
 * Stores a Joda LocalDateTime as a long by reading its fields as a UTC time, and reads it back
 * with the same zone, so the fields come back unchanged. Two values one hour apart on the wall
 * clock are stored 3,600,000 ms apart, whatever zone the device is in.
 */
package unnamed;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/** LocalDateTime as the milliseconds of the same wall-clock time in UTC, so it sorts by wall clock. */
public final class LocalDateTimePersister extends JodaLongPersister {
    /**
     * One shared instance; the constructor is private, so getSingleton is the only way to get it.
     */
    private static final LocalDateTimePersister SINGLETON = new LocalDateTimePersister();

    private LocalDateTimePersister() {
        super(LocalDateTime.class);
    }

    public static LocalDateTimePersister getSingleton() {
        return SINGLETON;
    }

    @Override
    protected long toLong(Object value) {
        return ((LocalDateTime) value).toDateTime(DateTimeZone.UTC).getMillis();
    }

    @Override
    protected Object fromLong(long value) {
        return new LocalDateTime(value, DateTimeZone.UTC);
    }
}
