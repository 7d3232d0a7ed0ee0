/*
 * Runs as a coroutine body but does its work with RxJava. It checks the token, logs the user name
 * and subscribes to passwordValidator.changePassword on the io scheduler, with results delivered
 * on the activity's main executor. invoke returns Unit at once without suspending, so the outcome
 * arrives later through the subscribe callbacks. Both callbacks close the progress dialog before
 * showing their own dialog.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.account.AccountChangePasswordActivity
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the new password of the signed-in account; on success a confirmation that closes the
 * screen, else the error dialog. The progress dialog is closed either way.
 */
class ChangePasswordRequest(
    private val activity: AccountChangePasswordActivity,
    private val token: String?,
    private val userName: String,
    private val password: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : kotlin.jvm.functions.Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        // Without a validator the call ends before any request is sent or any dialog is touched.
        val validator = activity.passwordValidator ?: return Unit
        // A null or empty token fails before any network call, showing the invalid-token error
        // after the progress dialog is closed.
        if (token.isNullOrEmpty()) {
            activity.progressDialog?.let { DialogUtils.dismissSafely(it, "ChangePasswordRequest") }
            activity.showError(activity, ErrorCodes(ErrorCodes.ErrorCode.NS_INVALID_TOKEN))
            return Unit
        }
        Logger2.tag("ChangePasswordRequest").log("Changing the password of %s", userName)
        validator.changePassword(password)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(activity)))
            .subscribe({
                activity.progressDialog?.let { DialogUtils.dismissSafely(it, "ChangePasswordRequest") }
                // The confirmation is kept in errorDialog, and its button finishes the activity.
                activity.errorDialog = AlertDialogs.createInfoDialog(activity, 0, R.string.changePasswordSuccess) { _, _ ->
                    activity.finish()
                }.show()
            }, { error ->
                activity.progressDialog?.let { DialogUtils.dismissSafely(it, "ChangePasswordRequest") }
                // The throwable goes to showError unchanged, so showError decides the message.
                activity.showError(activity, error)
            })
        return Unit
    }
}
