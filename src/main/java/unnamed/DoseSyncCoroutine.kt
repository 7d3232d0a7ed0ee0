package unnamed

import com.torvodor.app.core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Start-up pen sync: a dose sync cut off by the app being stopped is no longer pending, and the
 * stored pens are loaded once so every observer shows them.
 */
class DoseSyncCoroutine(private val store: DoseRepository?, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        App.isPendingDoseSync = false
        val repository = store ?: return
        val count = withContext(Dispatchers.IO) { repository.pens().size }
        Logger2.debug("Pen sync at start: %d pens", count)
        repository.changed()
    }
}
