/*
 * Lets the signed-in user change their password; the user-name field is prefilled from the account
 * repository and watched together with the new password and its confirmation. Dependencies come
 * from the AppComponent in injectDependencies. The validator is the account repository itself, the
 * token is read fresh from AppHelper on each get, and network availability is the component's own
 * provider.
 */
package com.torvodor.app.ui.account

import android.os.Bundle
import android.widget.EditText
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.network.PasswordValidator
import unnamed.AppComponent
import unnamed.AppHelper
import unnamed.ClickRouter
import unnamed.ComponentHolder
import unnamed.Provider2

/** Change password: new password twice, sent with the signed-in account's token (ClickRouter 0). */
class AccountChangePasswordActivity : AccountActivity() {
    @JvmField var userNameInput: EditText? = null
    @JvmField var passwordInput: EditText? = null
    @JvmField var confirmPasswordInput: EditText? = null
    @JvmField var tokenProvider: Provider2<String>? = null
    @JvmField var passwordValidator: PasswordValidator? = null
    @JvmField var networkAvailable: Provider2<Boolean>? = null

    override fun injectDependencies(componentHolder: ComponentHolder?) {
        super.injectDependencies(componentHolder)
        // Any other holder returns early and leaves all three providers null.
        val component = componentHolder as? AppComponent ?: return
        passwordValidator = component.accountRepositoryProvider.get()
        // The token is read at each get rather than once, so a token that changes after injection
        // is still the one used.
        tokenProvider = Provider2 { AppHelper.getUserToken(this) }
        networkAvailable = component.networkAvailableProvider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews(R.string.changePassword, R.layout.account_change_password_activity)
        setupActionBar()
        userNameInput = findViewById(R.id.userName)
        passwordInput = findViewById(R.id.password)
        confirmPasswordInput = findViewById(R.id.confirm)
        // listOfNotNull drops any view the layout lacks, and each remaining field is watched under
        // its own view id.
        listOfNotNull(userNameInput, passwordInput, confirmPasswordInput).forEach { watchField(it, it.id) }
        userNameInput?.setText(App.appComponent.accountRepositoryProvider.get().userName.get())
        // Matches the three watched fields; it is set after the prefill and before refreshState,
        // so the first state already counts the prefilled user name.
        requiredFieldCount = 3
        refreshState()
        findViewById<android.view.View>(R.id.submit).setOnClickListener(ClickRouter(0, this))
    }

    override fun onDestroy() {
        // Runs the base cleanup under this screen's log tag before the activity is torn down.
        cleanUp(getLogTag())
        super.onDestroy()
    }

    companion object
}
