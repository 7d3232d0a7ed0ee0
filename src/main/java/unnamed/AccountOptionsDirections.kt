/*
 * Offers the navigation action from the account options screen to the delete account info screen.
 */
package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.freestylelibre.app.br.R

/** Navigation actions leaving the account options screen. */
class AccountOptionsDirections private constructor() {
    companion object {
        /**
         * Carries no arguments, only the action id from the navigation graph.
         */
        fun actionAccountOptionsFragmentToDeleteAccountInfoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountOptionsFragment_to_deleteAccountInfoFragment)
    }
}
