/*
 * Coroutine block and dialog listener for a password reset. invoke sends the request on an IO
 * thread and handles its outcome on the main thread. Either way it dismisses the given dialog,
 * then shows the reset-sent dialog or a network error.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.core.content.ContextCompat
import com.torvodor.app.network.PasswordValidator
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the server to send a password reset to [email]; then closes the progress [dialog] and shows
 * "reset sent" (closing the reset dialog) or the error dialog.
 */
class ResetPasswordRequestBlock(
    private val activity: Activity?,
    private val api: PasswordValidator?,
    private val email: String?,
    private val view: View,
    private val dialog: AlertDialog?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : kotlin.jvm.functions.Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        // Any missing argument ends the block at once, with no request and no change to any
        // dialog.
        if (activity == null || api == null || email == null) return Unit
        api.resetPassword(email)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(activity)))
            .subscribe({
                dialog?.let { DialogUtils.dismissSafely(it, "reset sent") }
                // A null dialog ends here, after nothing was dismissed, without the reset-sent
                // dialog.
                showPasswordResetDialog(view, activity, dialog ?: return@subscribe)
            }, { error ->
                dialog?.let { DialogUtils.dismissSafely(it, "reset failed") }
                // The error dialog is shown whether or not a progress dialog was given.
                AppSettingsManager.showDefaultNetworkErrorDialog(activity, error, null)
            })
        return Unit
    }
}

/** OK on "reset sent": closes [dialog] too. */
class PasswordResetDismissListener(private val dialog: AlertDialog) : (android.content.DialogInterface, Int) -> Unit {
    override fun invoke(dialogInterface: android.content.DialogInterface, which: Int) {
        DialogUtils.dismissSafely(dialog, "reset dialog closed")
    }
}
