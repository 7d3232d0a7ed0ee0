/*
 * A coroutine body written as a plain Function2 that starts the guardian password check and
 * returns Unit at once, without waiting for the result. The login runs on an IO thread and its
 * result is observed on the activity's main executor, so both branches update the activity on the
 * main thread.
 */
package unnamed

import android.app.Activity
import androidx.core.content.ContextCompat
import com.torvodor.app.ui.account.ParentPasswordActivity
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The guardian password gate: signs in again as the stored account with the entered password.
 * Success returns RESULT_OK to the caller; a failure shows the error dialog.
 */
class SignInTask(
    private val activity: ParentPasswordActivity,
    private val password: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : kotlin.jvm.functions.Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        // With no account API, nothing is sent and the activity stays open.
        val api = activity.accountApi ?: return Unit
        api.login(scope, activity, activity.passwordStore?.get(), password, false, false, true, true)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(activity)))
            .subscribe({
                activity.networkErrorDialog?.let { DialogUtils.dismissSafely(it) }
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }, { error ->
                activity.networkErrorDialog?.let { DialogUtils.dismissSafely(it) }
                // Clears the field's earlier error before the error dialog shows.
                activity.passwordInput?.error = null
                activity.showError(activity, error)
            })
        return Unit
    }
}
