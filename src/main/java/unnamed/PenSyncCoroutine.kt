/*
 * The coroutine body only calls the fragment's refreshUI, in whatever context the caller's
 * coroutine runs, and it leaves the scope untouched.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The refresh the home glucose view runs when it comes back while a refresh is pending: it loads
 * and shows the newest reading again.
 */
class PenSyncCoroutine(
    private val fragment: StreamingInformationFragment,
    @Suppress("unused") private val owner: Any?,
    @Suppress("unused") private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.refreshUI()
    }
}
