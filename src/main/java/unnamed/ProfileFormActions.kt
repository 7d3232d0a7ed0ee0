/*
 * Listeners for the account profile form: one opens the date picker as the birth-date field gains
 * focus, and the other sends the profile update once the under-age warning is confirmed.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.torvodor.app.ui.account.AccountProfileUpdateActivity

/** Opens the date picker when the date-of-birth field gets focus. */
class DateOfBirthFocusListener(private val activity: AccountProfileUpdateActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Losing focus does nothing; the picker opens only on gaining it.
        if (hasFocus) activity.showDatePicker()
    }
}

/** "Under the minimum age" confirmed: the profile update is sent anyway. */
class ConfirmUnderAgeAction(
    private val activity: AccountProfileUpdateActivity,
    private val firstName: String,
    private val lastName: String,
    private val password: String,
    private val email: String,
    private val parentFirstName: String?,
    private val parentLastName: String?,
) : kotlin.jvm.functions.Function2<DialogInterface, Int, Unit> {
    /**
     * The form values were captured when the dialog was built, and which button was pressed is not
     * read.
     */
    override fun invoke(dialog: DialogInterface, which: Int) {
        activity.submitAccountUpdate(firstName, lastName, password, email, parentFirstName, parentLastName)
    }
}

/** Account rules of the country: the minimum age of an account holder. */
class SessionStore(@JvmField val minimumAge: Int)
