/*
 * Records that a sensor has ended, once per serial number, and queues the record for upload.
 * reportSensorTerminated runs in a fixed order. It first notes the serial and clears new-info
 * state, then may flag and raise an early-termination alert. It then checks the serial last stored
 * in shared preferences. For a new serial it adds a transient event to the database, stores the
 * serial and schedules DataUploadJob. The stored serial is what stops repeat calls for the same
 * sensor from adding a second event.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor
import com.torvodor.app.core.App
import com.torvodor.app.database.TransientEntity
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.services.SensorAlarmService
import com.torvodor.app.upload.SensorEndedEvent
import java.sql.SQLException

class SensorEndedReporter(appDataBase: AppSession) {
    /**
     * Used only to reach addTransientEvent. Each report call builds a new reporter around the
     * session it is given.
     */
    val database: AppSession = appDataBase

    companion object {
        @JvmStatic
        fun reportSensorEnded(context: Context, database: AppSession?, sensor: Sensor<*>?) {
            reportSensorTerminated(context, database, sensor, false, null)
        }

        /**
         * Returns at once if the sensor or session is null. An explicit isEarlyTerminatedRequest
         * overrides sensor.getEndedEarly(). notify only decides whether the alarm service is
         * started in the early branch.
         */
        @JvmStatic
        fun reportSensorTerminated(context: Context, appSession: AppSession?, sensor: Sensor<*>?, notify: Boolean, isEarlyTerminatedRequest: Boolean?) {
            if (sensor == null || appSession == null) {
                return
            }

            val reporter: SensorEndedReporter = SensorEndedReporter(appSession)
            synchronized(reporter) {
                val earlyTerminateEvent: Boolean = if (isEarlyTerminatedRequest != null) isEarlyTerminatedRequest else sensor.getEndedEarly()
                // These two calls run before the duplicate check, so they repeat on every call,
                // even for a serial already reported.
                AppSettingsManager.setLastLateJoinSerial(context, sensor.getSerialNumber())
                BottomSheetController.clearNewInfo(context, true)
                val prefs: SharedPreferences? = CommonUtils2.openPreferences(context, false)

                // If the key was never written, getString returns its given default. The literal
                // None is used only when the preferences cannot be opened.
                val lastEndedSerialNumber: String = (if (prefs != null) prefs.getString("last_logged_sensor_ended", "") else null) ?: "None"
                // The early alert needs the early flag, feature toggle 83, and either the BLE or
                // the scan early-termination flag on App. The log lines only differ in the
                // transport they name.
                if (earlyTerminateEvent && App.featureToggles.isEnabled(83) && (App.bleEarlyTerminated || App.scanEarlyTerminated)) {
                    Logger2.info("Might Report that a sensor terminated early (via BLE) if " + sensor.getSerialNumber() + " != [" + lastEndedSerialNumber + "]")
                    // The alert is skipped when this serial is already logged or a terminated
                    // notification is already pending. Otherwise the home screen flag is set,
                    // before any alarm is started.
                    if (lastEndedSerialNumber != sensor.getSerialNumber() && !AppHelper.isSensorTerminatedNotificationNeeded(context)) {
                        if (App.bleEarlyTerminated) {
                            Logger2.info("Report that a sensor terminated early (via BLE) generate dialog, notification [" + notify + "]")
                        } else {
                            Logger2.info("Report that a sensor terminated early (via NFC) generate dialog, notification [" + notify + "]")
                        }
                        AppSettingsManager.setSensorTerminatedNotificationOnHome(context, true)
                        if (notify) {
                            SensorAlarmService.startSensorAlarmService(context, Intent(context, SensorAlarmService::class.java).setAction("com.freestylelibre.app.br.action.SENSOR_TERMINATED"))
                            Logger2.info("sensorAlarmService " + "sensorIsExpired" + " intent was " +
                                    Intent(context, SensorAlarmService::class.java).setAction("com.freestylelibre.app.br.action.SENSOR_TERMINATED"))
                        }
                    }
                }
                // The match ignores case, so a stored abc123 also suppresses ABC123. The early
                // alert above may already have fired before this return.
                if (sensor.getSerialNumber().equals(lastEndedSerialNumber, ignoreCase = true)) {
                    Logger2.info("Already reported [" + lastEndedSerialNumber + "]")
                    return
                }
                try {
                    // The two flags are always opposite: an early end passes (false, true) and a
                    // normal end passes (true, false).
                    val entity: TransientEntity = SensorEndedEvent.createTransientEntity(!earlyTerminateEvent, earlyTerminateEvent, sensor.getUniqueId())
                    reporter.database.addTransientEvent(entity)
                    Logger2.info("Sensor Terminated Transient Entity " + sensor.getSerialNumber() + " Event" + if (sensor.getEndedEarly()) "Sensor Terminated Early" else "")
                    // The serial is saved only after the event is stored. If addTransientEvent
                    // throws, the serial stays unsaved and the next call tries again. apply writes
                    // asynchronously.
                    val editor: SharedPreferences.Editor? = CommonUtils2.getEditor(context, false)
                    if (editor != null) {
                        editor.putString("last_logged_sensor_ended", sensor.getSerialNumber())
                        editor.apply()
                    }
                    DataUploadJob.scheduleUpload(context)
                } catch (e: SQLException) {
                    Logger2.error("Error creating transient entity: " + e.message)
                }
            }
        }
    }
}
