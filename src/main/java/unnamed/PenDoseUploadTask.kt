/*
 * Runs as a coroutine body: the repository write happens on the IO dispatcher, and the upload job
 * is scheduled with the store's context only after that write reports success.
 */
package unnamed

import com.freestylelibre.penabstractionservice.nfc.results.PenDose
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Uploads a pen dose changed in a note: the change is stored on the pen's dose (found by [serial])
 * and the data upload that carries the pen doses is scheduled. Nothing happens without a dose or a
 * pen service, or when the dose is not stored.
 */
class PenDoseUploadTask(
    private val dose: PenDose?,
    private val serial: String,
    private val logId: String?,
    private val requestId: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = App.cacheRepository
        // Both are needed for the write; the serial is still logged so the skipped upload can be
        // traced.
        if (dose == null || repository == null) {
            Logger2.warn("No pen dose or pen service; dose of %s not uploaded", serial)
            return
        }
        val stored = withContext(Dispatchers.IO) { repository.updateDose(serial, dose) }
        Logger2.debug("Pen dose %d of %s stored=%s (log %s, request %s)", dose.doseId, serial, stored, logId, requestId)
        // A false result leaves the upload unscheduled, so nothing is sent for a change that was
        // not kept.
        if (stored) DataUploadJob.scheduleUpload(repository.store.context)
    }
}
