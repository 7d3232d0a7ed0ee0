/*
 * A java.util.function Predicate chosen by kind. Only kind 2 is handled, and other kinds throw on
 * test.
 */
package unnamed;

import java.util.function.Predicate;

/** List filters by kind. Kind 2: event-log rows that are app errors (no pen-dose error type). */
public final class ListFilterPredicate implements Predicate<Object> {
    public final int kind;

    public ListFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 2:
                // value must be an EventItem, or the cast throws.
                return ((EventItem) value).type == null;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
