/*
 * Turns the agreement manager's callback-based readiness into a suspending wait, then calls
 * onResult exactly once with the agreements it reports, from the coroutine after the wait ends.
 */
package unnamed

import android.app.Activity
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Waits until the agreements are read from the agreement host, then hands the terms of use and
 * privacy notice the user has not accepted in their current version to [onResult] (an empty list
 * when the read failed or there is no agreement store).
 */
class ProcessAgreementsAction(
    @JvmField val activity: Activity,
    @JvmField val onResult: SwitchingFunctionWithArgs,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val checker = App.agreementManager
        // Both callbacks resume with a list, so the wait never ends in an exception; if the
        // coroutine is cancelled first, it stops waiting and a later resume is ignored.
        val pending: List<AgreementModel> = if (checker == null) emptyList() else
            suspendCancellableCoroutine { continuation ->
                checker.runWhenReady(object : AgreementCallback {
                    override fun onSuccess() {
                        continuation.resume(checker.unUpdatedAgreements)
                    }

                    override fun onError(e: Throwable) {
                        Logger2.error(e, "Agreements could not be read")
                        continuation.resume(emptyList())
                    }
                })
            }
        onResult.invoke(pending)
    }
}
