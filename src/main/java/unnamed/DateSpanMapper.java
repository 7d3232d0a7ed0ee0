/*
 * Maps a date to a request for the calendar day that contains it, running from that day's first
 * moment to the next day's, in local time.
 */
package unnamed;

import io.reactivex.functions.Function;

import org.joda.time.DateTime;
import org.joda.time.Period;

/** Kind 5: a logbook date becomes the request for that whole day, read in local time. */
public final class DateSpanMapper implements Function<DateTime, DataRequest> {
    public final int kind;

    public DateSpanMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public DataRequest apply(DateTime date) {
        DateTime start = date.withTimeAtStartOfDay();
        // The end is the next day's start, not a fixed 24 hours later: on a day when clocks go
        // forward the span is 23 hours, while the period stays one day.
        return new DataRequest(start, start.plusDays(1), Period.days(1), kind, TimeZoneMode.LOCAL);
    }
}
