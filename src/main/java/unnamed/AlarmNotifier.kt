/*
 * Raising passes the glucose information, which may be null; clearing needs only the app and the
 * alarm kind.
 */
package unnamed

import com.torvodor.app.core.App

/** Where the alarm engine sends the alarms it raises and clears. */
interface AlarmNotifier {
    fun triggerAlarm(app: App?, alarmType: AlarmType, glucoseInformation: GlucoseConstants.GlucoseInformation?)
    fun clearAlarm(app: App?, alarmType: AlarmType)
}
