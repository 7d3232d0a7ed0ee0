/*
 * Suspending start-up task. With a repository, it counts the stored pens on the IO dispatcher,
 * logs the count and signals a change, so every current observer reloads the pens. Without one it
 * ends at once.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Start-up pen sync: the stored pens are loaded once so every observer shows them.
 */
class DoseSyncCoroutine(private val store: DoseRepository?, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = store ?: return
        val count = withContext(Dispatchers.IO) { repository.pens().size }
        Logger2.debug("Pen sync at start: %d pens", count)
        repository.changed()
    }
}
