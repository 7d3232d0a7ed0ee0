/*
 * ORMLite persister for Joda Duration, reached through its getSingleton. The JodaLongPersister
 * base stores the long from toLong and rebuilds the value with fromLong. Here that long is the
 * duration in milliseconds, so 90 seconds is stored as 90000.
 */
package unnamed;

import org.joda.time.Duration;

/** Duration as milliseconds. */
public final class DurationPersister extends JodaLongPersister {
    private static final DurationPersister SINGLETON = new DurationPersister();

    private DurationPersister() {
        super(Duration.class);
    }

    public static DurationPersister getSingleton() {
        return SINGLETON;
    }

    @Override
    protected long toLong(Object value) {
        return ((Duration) value).getMillis();
    }

    @Override
    protected Object fromLong(long value) {
        return new Duration(value);
    }
}
