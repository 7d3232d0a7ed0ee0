/*
 * Turns Joda dates and times into localized strings with the platform's DateUtils. Each value is
 * first moved into the device's default zone and then converted to epoch milliseconds, so the
 * printed clock matches the value's own. Every overload returns null for a null value instead of
 * throwing. formatDate and formatTime only choose an overload by name.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Formats dates and times with the platform's localized styles (DateUtils flags). Values are
 * shown at their own wall-clock time, whatever the device's zone.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(Context context, DateTime dateTime, int flags) {
        // DateUtils prints millis in the device zone, so the wall time is rebuilt there: 10:00 at
        // UTC+2 on a device at UTC-3 becomes 10:00 UTC-3 and prints as 10:00, not 05:00.
        return dateTime == null ? null
                : DateUtils.formatDateTime(context, dateTime.toLocalDateTime().toDateTime().getMillis(), flags);
    }

    public static String format(Context context, LocalDate date, int flags) {
        // Midnight of that date in the default zone, so date flags print the date itself.
        return date == null ? null : DateUtils.formatDateTime(context, date.toDateTimeAtStartOfDay().getMillis(), flags);
    }

    public static String format(Context context, LocalTime time, int flags) {
        // The time is placed on today's date in the default zone, so only time flags give a
        // meaningful result.
        return time == null ? null : DateUtils.formatDateTime(context, time.toDateTimeToday().getMillis(), flags);
    }

    public static String formatDate(Context context, LocalDate date, int flags) {
        return format(context, date, flags);
    }

    public static String formatTime(Context context, LocalTime time, int flags) {
        return format(context, time, flags);
    }
}
