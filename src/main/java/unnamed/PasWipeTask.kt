/*
 * Wipes the repository on the IO dispatcher and, once that finishes, clears the saved pen scan
 * result; without a repository only the scan result is cleared.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Removes every stored pen and dose (on logout). */
class PasWipeTask(private val repository: ChartConfig?, private val context: Context?, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { repository?.wipe() }
        AppSettingsManager.savePenScanResult(context, null)
    }
}
