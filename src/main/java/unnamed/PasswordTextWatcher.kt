/*
 * Only onTextChanged acts: any non-empty text, even spaces, enables the activity's submit button
 * and clearing disables it; nothing happens when the activity has no button.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.torvodor.app.ui.account.ParentPasswordActivity

/** Enables the guardian password submit button while the password field holds text. */
class PasswordTextWatcher(private val activity: ParentPasswordActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.submitButton?.isEnabled = !s.isNullOrEmpty()
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
