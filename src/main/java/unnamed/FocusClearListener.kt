/*
 * Clears the view's focus once, then hides the soft keyboard whenever focus leaves it.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/** Takes the focus off [view] and closes the keyboard when the name edit ends. */
class FocusClearListener(private val fragment: Fragment, private val view: View) : View.OnFocusChangeListener {
    init {
        // Posted, so the focus is cleared after construction returns rather than during it.
        view.post { view.clearFocus() }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // A detached fragment has no context, so the safe calls skip hiding the keyboard.
        if (!hasFocus) {
            (fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}
