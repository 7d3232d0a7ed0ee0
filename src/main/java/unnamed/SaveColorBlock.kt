/*
 * A suspend block that reads the picked colour and the pen serial from the fragment, saves them
 * off the main thread and logs the outcome. It schedules an upload only on success.
 */
package unnamed

import android.view.View
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsColorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Stores the colour picked on the pen settings colour screen for that pen and, when it was saved,
 * schedules the data upload. [label] is the colour's shown name, written to the log.
 */
class SaveColorBlock(
    private val fragment: IPSettingsColorFragment,
    private val label: String?,
    private val view: View?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If no colour is picked, nothing is saved, logged or uploaded.
        val color = fragment.selectedPen2 ?: return
        val serial = fragment.penArgsLazy.penSerialNumber
        // A missing repository yields null, which == true turns into false, the same as a failed
        // save.
        val saved = withContext(Dispatchers.IO) { App.cacheRepository?.saveColor(serial, color.key) } == true
        Logger2.info("Pen colour $label saved: $saved")
        // Prefers the view's context and falls back to the fragment's; with neither, the upload is
        // skipped.
        if (saved) (view?.context ?: fragment.context)?.let { DataUploadJob.scheduleUpload(it) }
    }
}
