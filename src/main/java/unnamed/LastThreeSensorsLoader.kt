/*
 * Fills the About screen's sensor text with the last three sensors. loadLastThreeSensors runs on
 * the IO dispatcher, asks the session for three sensors and maps each sensor's state at the
 * current clock to a status string. setLastThreeSensors joins each serial number and its status
 * into sensorsText, or shows a no-sensor message when the list is empty.
 */
package unnamed

import android.content.Context
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.help.AboutActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/** The three most recently started sensors, newest first, each with its life-stage text. */
suspend fun AboutActivity.loadLastThreeSensors(): List<Pair<Sensor<DateTime>, String>> = withContext(Dispatchers.IO) {
    val session = App.appComponent.sensorSessionProvider.get()
    val clock = App.appComponent.timeFunctionsProvider.get()
    session.getLastSensors(3).map { sensor ->
        val stage = when (SensorState.fromSensor(sensor, clock)) {
            SensorState.IN_WARMUP -> R.string.sensorWarmingUp
            SensorState.READY -> R.string.sensorReady
            else -> R.string.sensorExpired
        }
        Pair(sensor, getString(stage))
    }
}

suspend fun AboutActivity.setLastThreeSensors() {
    // withContext resumes on the caller's dispatcher, so the view write below runs there and not
    // on IO.
    val lastThreeSensors = loadLastThreeSensors()
    val lastThreeSensorsText =
            if (!lastThreeSensors.isEmpty()) {
                val context: Context = this
                val noLineBreak = 0
                buildString {
                    for (index in 0 until lastThreeSensors.size) {
                        // Each entry is the serial, a newline and the status text, with a blank
                        // line before every entry after the first.
                        if (index > noLineBreak) {
                            append("\n\n")
                        }

                        append(lastThreeSensors[index].first.serialNumber)
                        append("\n")
                        append(context.getString(R.string.sensorStatus, lastThreeSensors[index].second))
                    }
                }

            } else { getString(R.string.sensorNotPresent) }

    binding.sensorsText.text = lastThreeSensorsText
}
