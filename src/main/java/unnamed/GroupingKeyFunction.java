/*
 * A java.util.function.Function that builds string keys for grouping events. Kinds 0 and 2 share
 * one rule, and any other kind fails on apply.
 */
package unnamed;

import java.util.function.Function;

/** Grouping keys for event lists. Kind 0: the same error of the same pen. */
public final class GroupingKeyFunction implements Function<Object, Object> {
    public final int kind;

    public GroupingKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            // Kind 2 is the event log's grouping: the same error of the same pen.
            case 0:
            case 2: {
                EventItem event = (EventItem) value;

                // Example: code 5 with detail "A" gives "5/A". A null detail becomes the text
                // "null" and still forms a key.
                return event.code + "/" + event.secondaryDetail;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
