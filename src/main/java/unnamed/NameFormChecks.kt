/*
 * Helpers for the name and birth date form. The three check classes turn field text into a
 * filled-in flag. RxValidation combines such boolean streams into one, and the focus listener
 * opens the date picker.
 */
package unnamed

import android.view.View
import com.torvodor.app.ui.setup.NameAndBirthDateActivity
import io.reactivex.Observable
import io.reactivex.functions.Function

/** Combines form checks: true while every check is true. */
object RxValidation {
    @JvmStatic
    fun allTrue(checks: Array<Observable<Boolean>>): Observable<Boolean> =
        Observable.combineLatest(checks.toList()) { values -> values.all { it == true } }

    /** Same as the Observable version, for the short-named streams. */
    @JvmStatic
    fun allTrue(checks: Array<ar2<Boolean>>): ar2<Boolean> =
        ar2.of(allTrue(Array<Observable<Boolean>>(checks.size) { checks[it] }))
}

/** A first name is given. */
class FirstNameCheck(@Suppress("UNUSED_PARAMETER") kind: Int) : Function<CharSequence, Boolean> {
    /**
     * isNotBlank means text made only of whitespace fails, e.g. "  ".
     */
    override fun apply(text: CharSequence): Boolean = text.isNotBlank()
}

/** A last name is given. */
class LastNameCheck(@Suppress("UNUSED_PARAMETER") kind: Int) : Function<CharSequence, Boolean> {
    override fun apply(text: CharSequence): Boolean = text.isNotBlank()
}

/** A date of birth is chosen. */
class BirthDateCheck(@Suppress("UNUSED_PARAMETER") kind: Int) : Function<CharSequence, Boolean> {
    override fun apply(text: CharSequence): Boolean = text.isNotBlank()
}

/** Opens the date picker when the date-of-birth field gets focus. */
class DateFocusListener(private val activity: NameAndBirthDateActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Losing focus does nothing; the picker opens each time the field gains focus.
        if (hasFocus) activity.showDatePicker()
    }
}
