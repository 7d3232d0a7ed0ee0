/*
 * Shows the sign-out screen. Dependencies are copied in from the app component, and a forced
 * logout can run at start. The layout is inflated and checked for its four required views before a
 * binding is built. The sign-out button gets signOutListener and the toolbar gets its own click
 * dispatcher. onDestroy dismisses any dialog still held in logoutDialog.
 */
package com.torvodor.app.ui.common

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.freestylelibre.app.br.R
import com.torvodor.app.network.PasswordValidator
import unnamed.Action
import unnamed.AlarmSettingsBase
import unnamed.AppComponent
import unnamed.AppHelpers
import unnamed.ClickDispatcher
import unnamed.ClickHandler
import unnamed.CommonHelpers
import unnamed.ComponentInjector
import unnamed.DialogUtils
import unnamed.LogoutBinding
import unnamed.ObservableValue
import unnamed.Provider2
import unnamed.ToolbarConfig

class LogoutActivity : AlarmSettingsBase() {
    var network: PasswordValidator? = null
    var sessionManager: Action<Unit>? = null
    var logoutIntentProvider: Provider2<Intent>? = null

    lateinit var binding: LogoutBinding
    @JvmField var logoutDialog: AlertDialog? = null

    /**
     * Created once per instance and attached to the sign-out button at the end of onCreate.
     */
    val signOutListener = ClickHandler(4, this)

    /**
     * Copies each provider or instance from the AppComponent into the base class fields and this
     * class's own fields; a null injector leaves them all unset, including the sessionManager that
     * a forced logout uses.
     */
    override fun injectDependencies(injector: ComponentInjector?) {
        if (injector != null) {
            val component = injector as AppComponent
            this.primaryPreferences = component.primaryPreferencesProvider.get()
            this.secondaryPreferences = component.secondaryPreferencesProvider.get()
            this.analytics = component.analyticsProvider.get()
            this.appState = component.appStateProvider.get()
            this.userRepository = component.userRepositoryProvider.get()
            this.termsProvider = component.termsProvider
            this.mLabelingService = component.labelingServiceProvider.get()
            this.timeManager = component.timeManagerProvider.get()
            this.notificationCenter = component.notificationCenterProvider.get()
            this.sensorRepository = component.sensorRepositoryProvider.get()
            this.mainIntentProvider = component.mainIntentProvider
            this.loginIntentProvider = component.loginIntentProvider
            this.alarmsProvider = component.alarmsProvider
            this.networkMonitor = component.networkMonitorProvider.get()
            this.resetProvider = component.resetProvider
            this.glucoseRepository = component.glucoseRepositoryProvider.get()
            this.noteRepository = component.noteRepositoryProvider.get()
            this.uploadProvider = component.uploadProvider
            this.appLifecycle = component.appLifecycleProvider.get()
            val alarmManager: AlarmManager = component.alarmManagerProvider.get()
            this.dateFormatter = component.dateFormatterProvider.get()
            this.scanController = component.scanControllerProvider.get()
            this.alarmController = component.alarmControllerProvider.get()
            this.alarmSettings = component.alarmSettingsProvider.get()
            this.alarmScheduler = component.alarmControllerProvider.get()
            this.network = component.passwordValidatorProvider.get()
            this.sessionManager = component.sessionManagerProvider.get()
            // logoutIntentProvider receives the same provider that is stored in
            // mainIntentProvider.
            this.logoutIntentProvider = component.mainIntentProvider
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A force_logout extra set to true runs the logout with sessionManager before any view is
        // built; the screen is still inflated and shown afterward.
        if (intent.getBooleanExtra("force_logout", false)) AppHelpers.performLogout(this, sessionManager)
        val inflate = layoutInflater.inflate(R.layout.activity_logout, null as ViewGroup?, false)
        // missingId always names the view about to be checked, so when a lookup fails it holds
        // that view's id; for example, if the sign-out button exists but logout_subText does not,
        // the exception below names logout_subText.
        var missingId = R.id.logout_button_signOut
        val signOutButton = CommonHelpers.findChildView(R.id.logout_button_signOut, inflate) as Button?
        if (signOutButton != null) {
            missingId = R.id.logout_subText
            if ((CommonHelpers.findChildView(R.id.logout_subText, inflate) as TextView?) != null) {
                missingId = R.id.logout_text_mainText
                if ((CommonHelpers.findChildView(R.id.logout_text_mainText, inflate) as TextView?) != null) {
                    missingId = R.id.logout_text_topText
                    if ((CommonHelpers.findChildView(R.id.logout_text_topText, inflate) as TextView?) != null) {
                        val layout = inflate as ConstraintLayout
                        // Only the root layout and the sign-out button go into the binding; the
                        // three text views are checked for presence but not kept.
                        binding = LogoutBinding(layout, signOutButton)
                        setContentView(layout)
                        ToolbarConfig(this, R.string.signOut, false, ClickDispatcher(3, this)).apply()
                        setupToolbar()
                        binding.logoutButtonSignOut.setOnClickListener(signOutListener)
                        // This return is the only way out of onCreate that skips the exception
                        // below.
                        return
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; the resource name makes the
        // message identify which view the layout lacks.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Dismisses a dialog still held in logoutDialog before the activity is torn down; the
        // field itself is not cleared.
        val dialog = logoutDialog
        if (dialog != null) {
            DialogUtils.dismiss(dialog, "Called onDestroy()")
        }
        super.onDestroy()
    }

    companion object {


    }


}
