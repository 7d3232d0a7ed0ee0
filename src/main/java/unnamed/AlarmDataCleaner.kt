/*
 * Static helpers that clear alarm state. resetAlarms switches alarms off through AlarmSettings;
 * clearAlarmData deletes stored records through the app database and does nothing when the
 * database is not an AppDatabaseImpl.
 */
package unnamed

import android.content.Context
import com.torvodor.app.core.App
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.database.AppDatabaseImpl
import org.joda.time.DateTime

/** Removes the previous user's glucose alarm setup when another user signs in. */
class AlarmDataCleaner {
    companion object {
        /** Turns the low, high and signal-loss alarms off. */
        @JvmStatic
        fun resetAlarms(context: Context, alarms: AlarmSettings) {
            Logger2.debug("Resetting alarms for %s", context.packageName)
            // Each alarm is disabled by its code, and refreshAlarmState runs once after all three
            // rather than once per alarm.
            listOf(AlarmType.LOW_GLUCOSE, AlarmType.HIGH_GLUCOSE, AlarmType.SIGNAL_LOSS).forEach {
                alarms.setAlarmEnabled(it.code, false)
            }
            alarms.refreshAlarmState()
        }

        /** Deletes the stored alarm settings records. */
        @JvmStatic
        fun clearAlarmData(context: Context) {
            (App.from(context).appDatabase as? AppDatabaseImpl)?.deleteOldAlarmSettings(DateTime.now())
        }
    }
}
