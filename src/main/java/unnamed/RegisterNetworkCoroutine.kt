/*
 * Submits the registration form through networkClient and reduces the result to a Boolean. A yes
 * choice in the opt-in radio group is sent as validatePassword, and parent names are sent only
 * when isMinor is true. The first emitted value is read with blockingFirst, which holds the
 * calling thread. The result is false when there is no client, when register returns null, or when
 * the observable completes empty.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.account.RegistrationActivity

suspend fun RegistrationActivity.registerNetwork(): Boolean {

    // This is false when the group is missing or nothing is checked, because the id then cannot
    // equal R.id.yes.
    val validatePassword = contactOptInGroup?.checkedRadioButtonId == R.id.yes
    val isMinor = isMinor

    return when (val network = networkClient) {
        null -> null
        else -> {
            network.register(
                lifecycleScope,
                this,
                firstName,
                lastName,
                if (isMinor) firstNameParentInput?.text?.toString() else null,
                if (isMinor) lastNameParentInput?.text?.toString() else null,
                passwordInput?.text?.toString(),
                emailInput?.text?.toString(),
                dateOfBirth,
                countryCode,
                validatePassword
            )
        }
    }?.let { observable ->
            observable.blockingFirst(false) as Boolean
        } ?: run {
            false // Return false if there is no network client or no result
        }
}
