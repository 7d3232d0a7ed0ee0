/*
 * Keeps the sign-in button in step with the form. The text watchers set the activity's filled
 * flags and re-check the button on every edit. The agreement box re-checks it on every tick, and
 * the two ObservableProperty classes re-check it only when a flag actually flips. Each call passes
 * one field's current text first and the other field second.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import com.torvodor.app.ui.account.AccountLoginActivity
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/** Re-checks the sign-in button when the email text changes. */
class EmailWatcher(private val activity: AccountLoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filled means non-empty only: "" gives false, while a single space gives true.
        activity.isEmailValid = !s.isNullOrEmpty()
        // The just-changed text is passed straight in, with the password field as the other side.
        activity.updateSubmitButton(s, activity.passwordField)
    }

    override fun afterTextChanged(s: Editable?) = Unit
}

/** Re-checks the sign-in button when the password text changes. */
class PasswordWatcher(private val activity: AccountLoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The same rule as the email field: any non-empty text counts as filled.
        activity.isPasswordValid = !s.isNullOrEmpty()
        activity.updateSubmitButton(s, activity.emailField)
    }

    override fun afterTextChanged(s: Editable?) = Unit
}

/** Re-checks the sign-in button when the agreement box is ticked or cleared. */
class AgreementCheckListener(private val activity: AccountLoginActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The box's state is not passed in; updateSubmitButton gets the two fields, as on every
        // other path.
        activity.updateSubmitButton(activity.emailField?.text, activity.passwordField)
    }
}

/** Email-filled flag of the sign-in form; a change re-checks the sign-in button. */
class EmailValidity(initial: Boolean, private val activity: AccountLoginActivity) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Setting the same value again does nothing, so an unchanged flag never re-checks the
        // button.
        if (oldValue != newValue) activity.updateSubmitButton(activity.emailField?.text, activity.passwordField)
    }
}

/** Password-filled flag of the sign-in form; a change re-checks the sign-in button. */
class PasswordValidity(initial: Boolean, private val activity: AccountLoginActivity) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Here the order is swapped: the password text comes first and the email field second.
        if (oldValue != newValue) activity.updateSubmitButton(activity.passwordField?.text, activity.emailField)
    }
}
