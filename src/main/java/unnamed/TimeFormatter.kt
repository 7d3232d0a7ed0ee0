/*
 * Formats the time of day of a Joda DateTime in its own zone. Forced or system 24-hour mode gives
 * "HH:mm"; otherwise a 12-hour form with a lowercase am/pm marker is built, placed before or after
 * the time as the locale's short pattern does. When the locale's markers exceed two characters, a
 * literal am or pm is appended instead.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import org.joda.time.DateTime
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class TimeFormatter {
    companion object {

        /**
         * False when the locale's formatter is not a SimpleDateFormat or its pattern does not
         * begin with the marker.
         */
        fun usesAmPmPattern(): Boolean {
            val timeInstance = DateFormat.getTimeInstance(
                DateFormat.SHORT,
                Locale.getDefault()
            ) as? SimpleDateFormat
            val localizedPattern = timeInstance?.toLocalizedPattern()

            // true when the locale's short time pattern starts with the am/pm marker
            return localizedPattern?.firstOrNull() == 'a'
        }

        fun formatTime(context: Context, date: DateTime): String {
            // Only allow am and pm format if 12 hour time is expected by the user
            // and the am/pm markers at the start and end of the day are at most
            // 2 characters long.
            return if (context.resources.getBoolean(R.bool.force24HourTimes) ||
                android.text.format.DateFormat.is24HourFormat(context)
            ) {
                val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
                formatter.timeZone = date.zone.toTimeZone()
                formatter.format(date.toDate())
            } else {
                val sdfCheck = SimpleDateFormat("a", Locale.getDefault())
                sdfCheck.timeZone = date.zone.toTimeZone()

                val startOfDay = date.withTimeAtStartOfDay()
                val endOfDay = ValueUtils.endOfDay(date)

                // Both the marker at start of day and the one at ValueUtils.endOfDay must be two
                // characters or fewer.
                if (sdfCheck.format(startOfDay.toDate()).length <= 2 &&
                    sdfCheck.format(endOfDay.toDate()).length <= 2
                ) {

                    // A locale with pattern "h:mm a" gives "h:mma", so 3:05 PM prints "3:05pm".
                    val amPmPattern = if (usesAmPmPattern()) "ah:mm" else "h:mma"
                    val format = SimpleDateFormat(amPmPattern, Locale.getDefault())
                    format.timeZone = date.zone.toTimeZone()
                    format.format(date.toDate()).lowercase(Locale.ROOT)
                } else {
                    val hourMinuteFormat = SimpleDateFormat("h:mm", Locale.getDefault())
                    hourMinuteFormat.timeZone = date.zone.toTimeZone()
                    val text = hourMinuteFormat.format(date.toDate())

                    // Hour 12 counts as pm, so 12:30 prints "12:30pm" and 00:15 prints "12:15am".
                    val amPm = if (date.hourOfDay < 12) "am" else "pm"

                    text + amPm
                }
            }
        }

    }
}
