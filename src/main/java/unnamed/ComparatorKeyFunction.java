/*
 * Maps a value to a sort key picked by kind: kind 0 casts the value to EventItem and returns its
 * date, kind 1 returns the value's index in StatsActivity.REPORT_TYPES, and any other kind throws.
 */
package unnamed;

import java.util.function.Function;

/** Sort keys by kind. Kind 0: an event-log row sorts by its time. Kind 1: a report's position in the stats pager. */
@SuppressWarnings("rawtypes")
public final class ComparatorKeyFunction implements Function<Object, Comparable> {
    public final int kind;

    public ComparatorKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Comparable apply(Object value) {
        switch (kind) {
            case 0:
                return ((EventItem) value).date;
            case 1:
                // A value that is not in REPORT_TYPES gets indexOf's -1, so it sorts ahead of
                // every listed report.
                return com.torvodor.app.ui.stats.StatsActivity.REPORT_TYPES.indexOf(value);
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
