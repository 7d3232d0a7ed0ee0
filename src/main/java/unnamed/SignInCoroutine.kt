/*
 * Sign-in steps for the login screen. SignInCoroutine.run marks bad fields first. It then either
 * reports being offline or, when loginAction holds a SignInAction, shows the progress dialog and
 * runs that action on the IO dispatcher. SignInAction turns a missing validator or stream into
 * false, and run turns false into an exception so every failure takes one path.
 */
package unnamed

import android.app.AlertDialog
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.account.AccountLoginActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The sign-in that is not sent: the entries failed the checks or the network is down. */
class SignInJob(@Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?)

/** Signs in with the checked credentials; true when a token came back. */
class SignInAction(
    private val activity: AccountLoginActivity,
    private val validation: AccountLoginActivity.LoginValidation,
    private val setDevice: Boolean,
    private val hasConsent: Boolean,
    private val forceSync: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) {
    /**
     * Blocks until the login stream's first value, so it must run off the main thread.
     * blockingFirst throws if the stream fails or ends empty.
     */
    fun run(scope: CoroutineScope): Boolean =
        activity.passwordValidator?.login(scope, activity, validation.trimmedEmail, validation.trimmedPassword,
            setDevice, activity.userChangedFlag, hasConsent, forceSync)?.blockingFirst() ?: false
}

/**
 * Runs one sign-in attempt: field errors for bad entries, the not-connected dialog when offline,
 * else the sign-in with its progress dialog; success completes the sign-in, a failure goes to
 * [LoginErrorHandler].
 */
class SignInCoroutine(
    private val activity: AccountLoginActivity,
    private val validation: AccountLoginActivity.LoginValidation,
    private val loginAction: Ref.ObjectRef<Any?>,
    private val topText: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) {
    suspend fun run(scope: CoroutineScope) {
        if (!validation.isEmailOkay) {
            activity.emailField?.error = activity.getString(R.string.invalidEmailAddressErrorMessage)
        }
        if (!validation.isPasswordOkay) {
            activity.passwordField?.error = activity.getString(R.string.invalidPasswordErrorMessage)
        }
        val action = loginAction.element as? SignInAction
        if (action == null) {
            // The offline error appears only when both entries are valid, so it never joins field
            // errors; with a bad entry the method simply returns.
            if (validation.isEmailOkay && validation.isPasswordOkay && !validation.isNetworkReachable) {
                LoginErrorHandler(activity, validation, topText).invoke(ErrorCodes(ErrorCodes.ErrorCode.NETWORK_UNREACHABLE))
            }
            return
        }
        val dialog: AlertDialog? = validation.signInDialog
        dialog?.show()
        try {
            // The dialog and the completion steps run back on the caller's dispatcher once this
            // returns.
            val signedIn = withContext(Dispatchers.IO) { action.run(scope) }
            if (!signedIn) throw IllegalStateException("No token returned")
            dialog?.let { DialogUtils.dismiss(it, "signed in") }
            AccountLoginActivity.completeSignIn(activity)
        } catch (error: Throwable) {
            // The no-token case lands here too, so any dialog is closed before the error handler
            // runs.
            dialog?.let { DialogUtils.dismiss(it, "sign-in failed") }
            LoginErrorHandler(activity, validation, topText).invoke(error)
        }
    }
}
