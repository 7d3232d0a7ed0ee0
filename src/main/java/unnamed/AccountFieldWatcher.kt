/*
 * After every edit, tells AccountActivity whether one form field holds non-blank text.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.torvodor.app.ui.account.AccountActivity

/** Counts one field of an account form as filled while it holds text. */
class AccountFieldWatcher(private val activity: AccountActivity, private val field: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only text and a null Editable both count as empty. The activity is told on
        // every change, even when the state stays the same.
        activity.setFieldFilled(field, !s.isNullOrBlank())
    }
}
