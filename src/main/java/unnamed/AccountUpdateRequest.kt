/*
 * Builds an AccountData from the edited fields, sends it through the activity's account API and
 * waits for the first answer.
 */
package unnamed

import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.ui.account.AccountProfileUpdateActivity
import kotlinx.coroutines.CoroutineScope

/** Sends the edited profile with the selected date of birth, confirmed by the current password. */
class AccountUpdateRequest(
    private val activity: AccountProfileUpdateActivity,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    private val firstName: String,
    private val lastName: String,
    private val parentLastName: String?,
    private val parentFirstName: String?,
    private val email: String,
    private val password: String,
) {
    /**
     * Blocks the calling thread until the stream emits. Returns null when the activity has no
     * account API.
     */
    fun run(): PasswordValidator.RequestStatus? {
        val data = PasswordValidator.AccountData()
        data.firstName = firstName
        data.lastName = lastName
        data.parentFirstName = parentFirstName
        data.parentLastName = parentLastName
        data.email = email
        // Country is not edited here; it is copied from the loaded account, or null if none is
        // loaded.
        data.country = activity.accountData?.country
        // A date picked on the screen wins; otherwise the loaded date of birth is kept.
        data.dateOfBirth = activity.selectedDate ?: activity.accountData?.dateOfBirth
        return activity.accountApi?.updateProfile(data, password)?.blockingFirst()
    }
}
