package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.help.AboutActivity

/**
 * Fills the sensors text with each sensor's serial number and status, or with the sensorNotPresent
 * string when the list is empty.
 */
private suspend fun AboutActivity.setLastThreeSensors() {
    val lastThreeSensors = loadLastThreeSensors()
    val lastThreeSensorsText =
            if (!lastThreeSensors.isEmpty()) {
                val context: Context = this
                val noLineBreak = 0
                buildString {
                    for (index in 0 until lastThreeSensors.size) {
                        // Entries are separated by a blank line, with none before the first. For
                        // two sensors this gives "A\nstatus\n\nB\nstatus".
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
