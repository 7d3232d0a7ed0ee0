/*
 * Reads pen flow state back from preferences; the scan result is JSON decoded with unknown keys
 * ignored, so extra fields don't stop it from loading.
 */
package unnamed

import android.content.Context
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import kotlinx.serialization.json.Json

/** Reads back the pen flow state the pen screens keep in the preferences. */
object PenFlowHelper {
    private val json = Json { ignoreUnknownKeys = true }

    /** The last pen scan saved with AppSettingsManager.savePenScanResult, or null. */
    @JvmStatic
    fun getPenScanResult(context: Context?): PenScanResults? {
        val stored = CommonUtils2.openPreferences(context, false)?.getString("pen_scan_result", null)
        // A stored "null" text also counts as none, and a value that fails to decode gives null
        // instead of throwing.
        if (stored.isNullOrEmpty() || stored == "null") return null
        return runCatching { json.decodeFromString(PenScanResults.serializer(), stored) }.getOrNull()
    }

    @JvmStatic
    fun getEditFlow(context: Context?): Int = if (context == null) 0 else AppHelper.getEditFlow(context)
}
