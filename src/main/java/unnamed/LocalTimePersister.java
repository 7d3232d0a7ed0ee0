/*
 * Stores a Joda LocalTime as a long through getMillisOfDay and restores it with fromMillisOfDay.
 * For example, 08:30 is stored as 30,600,000, and every stored value lies from 0 to 86,399,999.
 */
package unnamed;

import org.joda.time.LocalTime;

/** LocalTime as milliseconds of the day (the alarm time column). */
public final class LocalTimePersister extends JodaLongPersister {
    private static final LocalTimePersister SINGLETON = new LocalTimePersister();

    private LocalTimePersister() {
        super(LocalTime.class);
    }

    public static LocalTimePersister getSingleton() {
        return SINGLETON;
    }

    @Override
    protected long toLong(Object value) {
        return ((LocalTime) value).getMillisOfDay();
    }

    @Override
    protected Object fromLong(long value) {
        return LocalTime.fromMillisOfDay(value);
    }
}
