/*
 * Turns chart x values into hour labels for a time axis in the given time zone. Each value is
 * rounded to the nearest hour, and only hours divisible by three get a label; every other hour
 * gets an empty string. Labels are 24-hour when the app resource forces it or the device uses
 * 24-hour time, and lowercase 12-hour otherwise.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import com.freestylelibre.app.br.R
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TimeAxisFormatter(private val context: Context,
                        private val timeZone: DateTimeZone) : ValueFormatter {
    private val timeFormat24Hr = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * The order of hour and am/pm marker follows TimeFormatter.usesAmPmPattern.
     */
    private val timeFormat12Hr = SimpleDateFormat(if (TimeFormatter.usesAmPmPattern()) "ah" else "ha", Locale.getDefault())
    private val hourOnlyFormat = SimpleDateFormat("h", Locale.getDefault())
    private val amPmFormat = SimpleDateFormat("a", Locale.getDefault())

    /**
     * All four formatters use the chart's zone, so labels agree with the DateTime arithmetic in
     * formatValue.
     */
    init {
        timeFormat24Hr.timeZone = timeZone.toTimeZone()
        timeFormat12Hr.timeZone = timeZone.toTimeZone()
        amPmFormat.timeZone = timeZone.toTimeZone()
        hourOnlyFormat.timeZone = timeZone.toTimeZone()
    }

    override fun formatValue(entryTimestamp: Float): String {

        // x values are seconds counted from epoch second 1546329600
        var entryTime = DateTime((entryTimestamp.toLong() + 1546329600L) * 1000, timeZone)
        val minutes = entryTime.minuteOfHour
        // Minutes above 30 round up and 30 or below round down: 14:31 becomes 15:00, while 14:30
        // becomes 14:00.
        if (minutes > 30) {
            entryTime = entryTime.plusMinutes(60 - minutes)
        }
        entryTime = entryTime.withMinuteOfHour(0)
        entryTime = entryTime.withSecondOfMinute(0)

        // For example 15:00 passes on, while 16:00 returns an empty label.
        if (entryTime.hourOfDay % 3 != 0) {
            // only populate hours being divisible by 3 evenly
            return ""
        }

        // In 12-hour mode the am/pm markers at the start and end of the day are checked; if either
        // is longer than two characters, the label is the bare hour plus a fixed am or pm,
        // otherwise the pattern's output is used.
        return if (context.resources.getBoolean(R.bool.force24HourTimes) || DateFormat.is24HourFormat(context)) {
            timeFormat24Hr.format(entryTime.toDate())
        } else {
            // use a fixed am/pm suffix when the locale's marker is longer than two characters
            if (amPmFormat.format(entryTime.withTimeAtStartOfDay().toDate()).length > 2
                    || amPmFormat.format(entryTime.withTimeAtStartOfDay().plusDays(1).minusMillis(1).toDate()).length > 2) {
                "${hourOnlyFormat.format(entryTime.toDate())}" + if (entryTime.hourOfDay < 12) "am" else "pm"
            } else {
                // Lowercasing with Locale.ROOT keeps the result independent of the default
                // locale's case rules, so "3PM" becomes "3pm".
                timeFormat12Hr.format(entryTime.toDate()).lowercase(Locale.ROOT)
            }
        }
    }
}
