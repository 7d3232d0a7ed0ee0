/*
 * Forwards alarm clears and alarm triggers to GlucoseAlarmService by enqueuing an intent. The
 * intent's action names the event, and its extras carry the alarm type code. Both methods do
 * nothing when app is null.
 */
package unnamed

import android.content.Intent
import com.torvodor.app.core.App
import com.torvodor.app.services.GlucoseAlarmService

class GlucoseAlarmNotifier : AlarmNotifier {
    override fun clearAlarm(app: App?, alarmType: AlarmType) {
        app?.apply {
            val alarmIntent = Intent(this, GlucoseAlarmService::class.java).apply {
                action = "com.freestylelibre.app.br.action.ALARM_CLEARED"
                // On this path the user-cleared extra is always false.
                putExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", false)
                putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code)
            }

            GlucoseAlarmService.enqueueWork(this, alarmIntent)
        }
    }

    override fun triggerAlarm(app: App?, alarmType: AlarmType, glucoseInformation: GlucoseConstants.GlucoseInformation?) {
        app?.apply {
            Logger2.log("ADCFSLLINK-11670 calling enqueueWork with type %s", alarmType)
            // Signal-loss alarms only get an extra log line; the intent is built the same way for
            // every alarm type.
            if (alarmType == AlarmType.SIGNAL_LOSS) {
                Logger2.log("ADCFSLLINK-11670 type was signal_loss")
            }
            val alarmIntent =
                Intent(this, GlucoseAlarmService::class.java).setAction("com.freestylelibre.app.br.action.ALARM_TRIGGERED")
            alarmIntent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code)
            // glucoseInformation may be null and is put on the intent unchanged.
            alarmIntent.putExtra("glucose_state_calculator::glucose_information", glucoseInformation)
            GlucoseAlarmService.enqueueWork(this, alarmIntent)
        }
    }
}
