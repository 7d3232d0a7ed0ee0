/*
 * Sort key for event items: apply casts its argument to EventItem and returns its date, so
 * ascending order runs from oldest to newest.
 */
package unnamed;

import java.util.function.Function;

import org.joda.time.DateTime;

/** Kind 0: the time of an event, for sorting. */
public final class DoseKeyFunction implements Function<Object, DateTime> {
    public final int kind;

    public DoseKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public DateTime apply(Object value) {
        return ((EventItem) value).date;
    }
}
