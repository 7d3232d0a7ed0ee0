/*
 * Runs the read and the repository checks on the IO dispatcher and hands the outcome to the UI
 * thread. The activity's progress dialog closes as soon as the read ends, whichever way it went.
 */
package unnamed

import android.nfc.Tag
import com.freestylelibre.penabstractionservice.nfc.PenReadException
import com.torvodor.app.ui.common.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Reads the pen on [tag] (null: the mock pen). A known pen goes to the dose sync; a new pen or a
 * failed read goes to [PenScanResultTask] (add prompt, limit reached, scan failed).
 */
class PenScanTask(
    private val repository: ChartConfig,
    private val activity: BaseActivity,
    private val tag: Tag?,
    private val callbacks: PenScanCallbacks,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val results = withContext(Dispatchers.IO) {
            try {
                repository.readPen(tag)
            } catch (e: PenReadException) {
                // A read failure becomes a null result, which is then reported as a failed scan
                // instead of ending the coroutine.
                Logger2.warn("Pen read failed: %s", e.message)
                null
            }
        }
        activity.progressDialog?.dismiss()
        if (results != null && !withContext(Dispatchers.IO) { repository.isNewPen(results) }) {
            activity.startDoseSync(results)
            return
        }
        // Only a new pen's result is saved, so the set-up screens can read it back; a failed read
        // leaves the saved result untouched.
        if (results != null) {
            AppSettingsManager.savePenScanResult(activity, results)
        }
        val penCount = withContext(Dispatchers.IO) { repository.activePenCount() }
        activity.runOnUiThread(PenScanResultTask(activity, penCount, results != null))
    }
}
