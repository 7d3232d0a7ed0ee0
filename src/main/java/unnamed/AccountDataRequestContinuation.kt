/*
 * Loads the user's profile for the profile update screen and fills that screen with it. invoke()
 * runs the request on the IO dispatcher, blocking there for the first value the profile call
 * emits, and dismisses any progress dialog once the request is over. It then either hands the
 * caught error to the failure dispatcher, or writes the account data, minor flag and required
 * field count back into the activity. It must run inside a coroutine, and the activity's views
 * must already exist because it writes to them directly.
 */
package unnamed

import android.app.AlertDialog
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.ui.account.AccountActivity
import com.torvodor.app.ui.account.AccountProfileUpdateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class `AccountDataRequestContinuation`(
        private val activity: AccountProfileUpdateActivity,
        private val dialog: AlertDialog?
) {

    suspend fun invoke() {
        // Built before the request so the failure path can receive the caught error; that error is
        // null when the request returned nothing without throwing, for example when accountApi is
        // null.
        val onFailure = ClickDispatcher2(0, activity)

        val tag = "performNetworkRequest"
        Logger.forTag(tag).log("----------")
        Logger.forTag(tag).log("About to perform a network request")
        Logger.forTag(tag).log("\t\tLocation: ${activity.localClassName}")
        Logger.forTag(tag).log("\t\tName: Retrieve account data")

        var error: Throwable? = null

        // Any Throwable from the request, including an error emitted by the profile stream, is
        // caught here and kept in error, so the coroutine itself does not fail.
        val result: Any? = try {
            withContext(Dispatchers.IO) {
                activity.accountApi?.getProfile()?.blockingFirst()
            }
        } catch (wrappedError: Throwable) {
            error = wrappedError
            null
        }

        Logger.forTag(tag).log("Network request result: $result")

        // Dismiss the dialog
        dialog?.let {
            DialogUtils.dismiss(it, "CoroutineUtils.$tag()")
        }
        Logger.forTag(tag).log("Dismissed the progress dialog")

        // Check the result
        // Note: "The result equals null" means "the request was not successful"
        val isSuccessful = result is Boolean && result
        Logger.forTag(tag).log("The result as a boolean: $isSuccessful")

        // Only a null result takes this branch, since a null result can never make isSuccessful
        // true.
        if (result == null && !isSuccessful) {
            // If the request was not successful
            // or if some error has occurred
            Logger.forTag(tag).log("Request was NOT successful; invoking onFailure() or handling error")
            onFailure(error)
        } else {
            // If the request was successful
            Logger.forTag(tag).log("Request was successful; invoking onSuccess()")
            // A non-null result is taken to be a ProfileResponse; any other type makes this cast
            // throw.
            val resultCast = result as PasswordValidator.ProfileResponse?
            val accountData: PasswordValidator.`AccountData`? =
                resultCast?.accountData() as PasswordValidator.`AccountData`?
            val isMinor: Boolean? = resultCast?.isMinor() as Boolean?

            activity.accountData = accountData
            // A missing minor flag counts as not a minor.
            activity.isMinor = isMinor ?: false

            activity.setupViews(0, 0)

            accountData?.let {
                with(activity) {
                    (binding().topText as TextView).setText(R.string.profileUpdateTopText)
                    firstName?.setText(it.firstName)
                    lastName?.setText(it.lastName)
                    email?.setText(it.email)
                    setDateOfBirth(it.dateOfBirth)
                    // A Locale with an empty language turns the stored country code into its
                    // display name in the default locale, for example BR into Brazil on an English
                    // device.
                    country?.setText(java.util.Locale("", it.country ?: "").displayCountry)
                    // Parent names are written only when both parent views exist.
                    parentFirstName?.let { parentName ->
                        parentLastName?.let { parentSurname ->
                            parentName.setText(it.parentFirstName)
                            parentSurname.setText(it.parentLastName)
                        }
                    }
                }
            }
            // Five fields are always required, and a minor also needs both parent name fields, so
            // the count is 5 for an adult and 7 for a minor.
            val fields = AccountActivity.Field.values().filter {
                it == AccountActivity.Field.FIRST_NAME ||
                        it == AccountActivity.Field.LAST_NAME ||
                        it == AccountActivity.Field.DATE_OF_BIRTH ||
                        it == AccountActivity.Field.EMAIL ||
                        it == AccountActivity.Field.PASSWORD
            }.toSet()

            activity.requiredFieldCount = if (activity.isMinor) {
                fields + AccountActivity.Field.FIRST_NAME_PARENT + AccountActivity.Field.LAST_NAME_PARENT
            } else {
                fields
            }.size
        }

        Logger.forTag(tag).log("Done with performNetworkRequest()")
        Logger.forTag(tag).log("----------")
    }
}
