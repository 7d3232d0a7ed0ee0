/*
 * The complement of ListFilterPredicate kind 2: kind 1 keeps EventItems with a non-null type, and
 * other kinds throw on test.
 */
package unnamed;

import java.util.function.Predicate;

/** List filters by kind. Kind 1: event-log rows that are pen-dose errors (they carry a type). */
public final class ListFilterPredicate2 implements Predicate<Object> {
    public final int kind;

    public ListFilterPredicate2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 1:
                // A value that is not an EventItem makes the cast throw ClassCastException.
                return ((EventItem) value).type != null;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
