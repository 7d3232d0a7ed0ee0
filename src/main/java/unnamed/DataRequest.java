/*
 * Describes one report's time window. getStart derives the start from end and period when none is
 * given, and the alias getters give report pages their own names. toDateTime and getTimestampType
 * adjust time comparisons to the timeZoneMode.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * What a report asks for: the period ending at {@link #end} (start null = end minus the period),
 * a label code and how times are read.
 */
public class DataRequest {
    public final DateTime start;
    public final DateTime end;
    public final Period period;
    public final int label;
    public final TimeZoneMode timeZoneMode;

    public DataRequest(DateTime start, DateTime end, Period period, int label, TimeZoneMode timeZoneMode) {
        this.start = start;
        this.end = end;
        this.period = period;
        this.label = label;
        this.timeZoneMode = timeZoneMode;
    }

    public DateTime getStart() {
        // Joda subtracts the period field by field in end's zone: a 14-day period from an end at
        // 12:00 gives 12:00 fourteen days earlier, even across a daylight saving change.
        return start != null ? start : end.minus(period);
    }

    public DateTime getStartDate() {
        return getStart();
    }

    /** Same as {@link #getEnd}; the name some report pages use. */
    public DateTime getEndTime() {
        return getEnd();
    }

    public DateTime getEnd() {
        return end;
    }

    public int getLabel() {
        return label;
    }

    /** A bound of this request as stored times are compared with it: UTC times read as local keep their fields. */
    public DateTime toDateTime(DateTime time) {
        // Null, and any mode other than UTC_AS_LOCAL, pass through unchanged.
        if (time == null || timeZoneMode != TimeZoneMode.UTC_AS_LOCAL) {
            return time;
        }
        // Keeps the clock fields and moves the instant: 08:00 at +02:00 becomes 08:00 UTC, two
        // hours later.
        return time.withZoneRetainFields(org.joda.time.DateTimeZone.UTC);
    }

    /** Which stored time the notes are looked up by: local times, or UTC times read as local. */
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType getTimestampType() {
        // Any mode other than UTC_AS_LOCAL, including a null mode, gives LOCAL.
        return timeZoneMode == TimeZoneMode.UTC_AS_LOCAL
                ? com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType.UTC
                : com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType.LOCAL;
    }
}
