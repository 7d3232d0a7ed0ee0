/*
 * Stores Joda DateTime values as one long through the shared long-persister base, using a single
 * shared instance. The conversion keeps the instant but not the zone.
 */
package unnamed;

import org.joda.time.DateTime;

/** DateTime as UTC milliseconds; read back in the default zone. */
public final class DateTimePersister extends JodaLongPersister {
    private static final DateTimePersister SINGLETON = new DateTimePersister();

    private DateTimePersister() {
        super(DateTime.class);
    }

    public static DateTimePersister getSingleton() {
        return SINGLETON;
    }

    @Override
    protected long toLong(Object value) {
        return ((DateTime) value).getMillis();
    }

    @Override
    protected Object fromLong(long value) {
        // Only the instant survives: 12:00 at UTC+2 is stored as the millis of 10:00 UTC and read
        // back on a UTC-3 device as 07:00 in that zone.
        return new DateTime(value);
    }
}
