/*
 * Sets up the reset dialog's views each time it is shown. The email field's text decides whether
 * the accept button is enabled and how it is coloured. A ResetPasswordDialogClickListener built
 * from the same inputs sends the request, and accept calls it directly with BUTTON_POSITIVE rather
 * than through the dialog's own button handling.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.freestylelibre.app.br.R
import com.torvodor.app.network.PasswordValidator
import kotlinx.coroutines.CoroutineScope

/**
 * Show listener of the password reset dialog: fills in the last email, enables accept once an email
 * is typed, opens the keyboard and sends the request on accept. The dialog stays open on accept;
 * the request closes it through its cancel button.
 */
class PasswordResetListener(
    private val view: View,
    private val emailState: ObservableValue<String>?,
    private val inputMethodManager: InputMethodManager?,
    private val networkAvailable: Provider2<Boolean>?,
    private val activity: Activity,
    private val scope: CoroutineScope?,
    private val api: PasswordValidator?,
) : (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        val email = view.findViewById<EditText>(R.id.ll_alertDialog_email)
        val accept = view.findViewById<Button>(R.id.ll_alertDialog_accept)
        // The cancel button's colours serve as accept's enabled look, so both buttons match; the
        // disabled look is the grey resource.
        val enabledColors = view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.textColors
        email?.doAfterTextChanged { text ->
            val enabled = !text.isNullOrBlank()
            accept?.isEnabled = enabled
            if (enabled && enabledColors != null) accept?.setTextColor(enabledColors)
            else accept?.setTextColor(view.context.getColor(R.color.bg_grey_button_disabled))
        }
        // The watcher is attached before the saved email is filled in, so setting the text also
        // runs it and enables accept when an email is stored.
        emailState?.get()?.let { email?.setText(it) }
        val send = ResetPasswordDialogClickListener(view, emailState, networkAvailable, activity, scope, api)
        accept?.setOnClickListener { send.invoke(dialog, DialogInterface.BUTTON_POSITIVE) }
        UiHelpers.setNegativeAction(dialog, null)
        if (email != null && email.requestFocus()) inputMethodManager?.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT)
    }
}
