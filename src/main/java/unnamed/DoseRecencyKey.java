/*
 * Sort key that negates an event's time in milliseconds, so ascending order lists the newest
 * first. Events at 1000 and 2000 ms get -1000 and -2000, which puts the 2000 one ahead.
 */
package unnamed;

import java.util.function.Function;

/** Kind 0: a key that is smallest for the most recent event. */
public final class DoseRecencyKey implements Function<Object, Long> {
    public final int kind;

    public DoseRecencyKey(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(Object value) {
        return -((EventItem) value).date.getMillis();
    }
}
