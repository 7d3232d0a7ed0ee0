/*
 * Listeners on the registration form that report a radio choice or a change of the agreement box
 * to the activity.
 */
package unnamed

import android.widget.CompoundButton
import android.widget.RadioGroup
import com.torvodor.app.ui.account.AccountActivity
import com.torvodor.app.ui.account.RegistrationActivity

/** Counts the contact opt-in question as answered once a choice is made. */
class ContactOptInChangeListener(private val activity: RegistrationActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // RadioGroup reports -1 when the selection is cleared, which marks the field as unfilled
        // again.
        activity.setFieldFilled(AccountActivity.AccountField.RADIO_GROUP, checkedId != -1)
    }
}

/** Re-checks the submit button when the agreement box changes. */
class AgreementCheckedChangeListener(private val activity: RegistrationActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isChecked is not passed along; only refreshState is called.
        activity.refreshState()
    }
}
