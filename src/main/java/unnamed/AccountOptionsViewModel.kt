/*
 * Builds the account options menu once, at construction, and chooses its rows by whether feature
 * toggle 63 is enabled: enabled gives a sign-out row then a delete-account row, disabled gives
 * only a delete-account row.
 */
package unnamed

import android.app.Application
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import java.util.ArrayList

class AccountOptionsViewModel(application: Application) :
    BaseViewModel(application, SettingsRepository()) {

    /**
     * Assigned once in init on both branches, so it is set after construction; every row passes 8,
     * the value of View.GONE, as value visibility.
     */
    val menuItems: ArrayList<SimpleListItem>

    init {
        Logger2.log("Creating list")
        if (App.featureToggles.isEnabled(63)) {
            menuItems = arrayListOf(
                SimpleListItem(
                    application.getString(R.string.signOut),
                    valueVisibility = 8,
                    action = InsulinActionListener(3, this)),
                SimpleListItem(
                    application.getString(R.string.deleteAccountTitle),
                    valueVisibility = 8,
                    action = ActionHandler(3, this)),
            )
        } else {
            menuItems = arrayListOf(
                SimpleListItem(
                    application.getString(R.string.deleteAccountTitle),
                    valueVisibility = 8,
                    action = SwitchingFunction(4, this)),
            )
        }

    }

    companion object {}
}
