/*
 * Records in the app's private preferences the UTC time of the newest current glucose shown, and
 * logs each new one.
 */
package unnamed

import android.content.Context
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import org.joda.time.DateTime

/** Remembers the newest streamed reading the user has seen on the home screen. */
class GlucoseViewReporter(private val session: AppSession?) {
    fun reportViewed(context: Context, glucose: CurrentGlucose<DateTime>) {
        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val at = glucose.timestampUTC.millis
        // Only a strictly newer time is written and logged, so re-viewing the same or an older
        // reading changes nothing. With nothing stored, the default 0 lets the first reading
        // through.
        if (at > prefs.getLong(KEY, 0L)) {
            // apply writes to disk asynchronously.
            prefs.edit().putLong(KEY, at).apply()
            Logger.info("Current glucose of %s viewed", glucose.timestampUTC)
        }
    }

    companion object {
        const val KEY = "last_viewed_current_glucose_utc"
    }
}
