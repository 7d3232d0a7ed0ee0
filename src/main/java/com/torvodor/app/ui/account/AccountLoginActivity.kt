/*
 * Shows the sign-in screen for an existing account and carries a sign-in through to the next
 * screen. onCreate wires the email field, the password field and an optional agreement checkbox to
 * a submit button through watchers that call updateSubmitButton. The sign-in path goes through
 * performLogin, which trims and checks the input, reads the network status, and hands a
 * LoginValidation plus the chosen action to SignInCoroutine. completeSignIn then wipes the
 * previous user's data when userChanged is set and picks the next screen from the app state.
 * savedEmail, filled by injectDependencies, is read in onCreate to prefill the email field.
 */
package com.torvodor.app.ui.account

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.jobs.ActiveSensorUploadJob
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.services.AlarmBLEService
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity
import com.torvodor.app.ui.apptour.AppTourActivity
import kotlin.jvm.internal.Ref
import unnamed.Action
import unnamed.AgreementCheckListener
import unnamed.AgreementType
import unnamed.AlarmDataCleaner
import unnamed.AlertDialogs
import unnamed.AppComponent
import unnamed.AppHelper
import unnamed.AppSettingsManager
import unnamed.AppTourSource
import unnamed.CommonHelpers
import unnamed.CommonUtils
import unnamed.ComponentInjector
import unnamed.CoroutineLauncher
import unnamed.DialogUtils
import unnamed.EmailWatcher
import unnamed.EventType
import unnamed.HelpClickListener
import unnamed.JobCanceller
import unnamed.LateJoinCloseListener
import unnamed.LateJoinInfoListener
import unnamed.Logger
import unnamed.NetworkStatus
import unnamed.ObservableValue
import unnamed.PasswordWatcher
import unnamed.SensorHolder
import unnamed.SensorSheetClickListener
import unnamed.SignInAction
import unnamed.SignInCoroutine
import unnamed.SignInJob
import unnamed.TextLinkUtils
import unnamed.ValueProvider
import unnamed.ViewClickRouter
import unnamed.ViewUtils
import unnamed.AccountPreference
import unnamed.ActivityType
import unnamed.ProvidedValue
import unnamed.getState
import unnamed.lifecycleScope
import unnamed.putSource
import unnamed.setActive
import unnamed.setupLinks
import unnamed.launch
import unnamed.EmailValidity
import unnamed.PasswordValidity

class AccountLoginActivity : AccountActivity() {

    /**
     * Returned by getLogTag and passed to logTagCleanup when the activity is destroyed.
     */
    var activityTag = "AccountLoginActivity"

    /**
     * Read from the launch intent in onCreate; onBackPressed compares it to decide whether back
     * returns to the app tour.
     */
    @JvmField var activitySource: AppTourSource = AppTourSource.NONE
    /**
     * onCreate resets this to false and registerActiveDevice sets it. When true, completeSignIn
     * wipes local data, leaves App.scanReady false and, in the accountless state, shows the
     * agreements instead of the next screen.
     */
    @JvmField var userChanged: Boolean = false

    var isEmailValid: Boolean by EmailValidity(false, this)
    var isPasswordValid: Boolean by PasswordValidity(false, this)

    lateinit var alarmsManager: AlarmSettings

    /**
     * This is a constant true, so logDebug writes every message it receives.
     */
    private val debugLogging: Boolean = true

    /**
     * This is an extra wipe step that wipeData runs; while it is null the step is skipped.
     */
    var dataWiper: Action<Unit>? = null

    var sessionFlow: ObservableValue<SensorHolder>? = null

    @JvmField var savedEmail: ValueProvider<String>? = null

    @JvmField var accountlessFlow: ObservableValue<Boolean>? = null

    @JvmField var passwordValidator: PasswordValidator? = null

    var networkStatusFlow: ObservableValue<NetworkStatus>? = null

    var lastErrorStamp: ValueProvider<Long>? = null

    var lastUploadStamp: ValueProvider<Long>? = null

    var nextIntentProvider: ObservableValue<Intent>? = null

    /**
     * Casts the component to AppComponent and pulls each dependency from its providers. A null
     * component leaves every nullable field null and alarmsManager uninitialized.
     */
    override fun injectDependencies(component: ComponentInjector?) {
        if (component != null) {
            val appComponent = component as AppComponent
            alarmsManager = appComponent.alarmSettingsProvider.get()
            sessionFlow = ProvidedValue { SensorHolder.of(appComponent.sensorSessionProvider.get()) }
            savedEmail = appComponent.accountRepositoryProvider.get().userName
            accountlessFlow = ProvidedValue(appComponent.networkAvailableProvider)
            passwordValidator = appComponent.accountRepositoryProvider.get()
            networkStatusFlow = ProvidedValue(appComponent.networkStatusProvider)
            // This preference uses the same key that registerActiveDevice resets to 0, and it
            // defaults to 0.
            lastErrorStamp = AccountPreference(App.appPreferences, "last_newyu_error_stamp", Long::class.javaObjectType, 0L)
            lastUploadStamp = appComponent.accountRepositoryProvider.get().lastUploadTime
            nextIntentProvider = ProvidedValue(appComponent.launchIntentProvider)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The string is the default title, which the topText extra can replace below.
        setupLayout(R.string.normal_user_login_text, R.layout.account_login_activity)

        submitButton = findViewById(R.id.submit)
        emailField = findViewById(R.id.email)
        passwordField = findViewById(R.id.password)
        createAccountButton = findViewById(R.id.createAccount)
        forgotPasswordButton = findViewById(R.id.forgotPassword)
        agreementCheckBox = findViewById(R.id.agreementCheckBox)
        agreementCheckBoxLayout = findViewById(R.id.agreementCheckBoxLayout)
        agreementCheckBoxText = findViewById(R.id.agreementCheckBoxText)

        // With feature 87 the user has to tick the agreement checkbox before signing in
        if (App.featureToggles.isEnabled(87)){
            // The row is shown only under the toggle; otherwise it keeps the visibility the layout
            // gives it.
            agreementCheckBoxLayout?.setVisibility(View.VISIBLE)

            agreementCheckBoxText?.let{ view ->
                TextLinkUtils.setupLinks(view, this, ViewClickRouter(1, this), SensorSheetClickListener(1, this))
            }
        }

        userChanged = false
        activitySource = AppTourSource.fromIntent(intent)
        // createIntent puts the topText extra; an intent without it shows the default login text.
        headerBinding.titleView.setText(intent.getIntExtra("topText", R.string.normal_user_login_text))

        // The field is prefilled only on a fresh start; after recreation the EditText restores its
        // own text, and overwriting it would drop what the user typed.
        if (savedInstanceState == null) {
            emailField?.setText(if (savedEmail?.isSet() == true) savedEmail?.get() else null)
        }

        // Submit starts disabled; refreshState at the end re-enables it when the prefilled email
        // and the other inputs allow.
        submitButton?.let { ViewUtils.disable(it) }
        submitButton?.setOnClickListener(HelpClickListener(0, this))
        createAccountButton?.setOnClickListener(LateJoinCloseListener(1, this))
        forgotPasswordButton?.setOnClickListener(LateJoinInfoListener(3, this))

        emailField?.addTextChangedListener(EmailWatcher(this))
        passwordField?.addTextChangedListener(PasswordWatcher(this))
        agreementCheckBox?.setOnCheckedChangeListener(AgreementCheckListener(this))

        // This runs after the prefill and the listeners, so the button state matches whatever the
        // fields already hold.
        refreshState()
    }

    override fun onDestroy() {
        logDebug(null, "destroying")
        // Each open dialog is dismissed so it does not outlive the activity's window.
        signInDialog?.let { DialogUtils.dismiss(it, "destroying dialogSignIn") }
        forgotPasswordDialog?.let { DialogUtils.dismiss(it, "destroying dialogForgotPassword") }
        changeUserDialog?.let { DialogUtils.dismiss(it, "destroying dialogChangeUser") }
        registerDeviceDialog?.let { DialogUtils.dismiss(it, "destroying dialogRegisterDevice") }
        DialogUtils.dismiss(wipeDataDialog, "destroying dialogWipeData")
        logTagCleanup(activityTag)
        super.onDestroy()
    }

    /**
     * If the source matches the app tour, back opens a new app tour screen with the stored report
     * flag. Otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        val source = activitySource

        var handled: Unit? = null
        val intent: Intent? = when (source) {
            ActivityType.APP_TOUR_ACTIVITY -> AppTourActivity.createIntent(this, App.appPreferences.getBoolean("report_newyu_auth", false))
            else -> null
        }
        if (intent != null) {
            CommonUtils.startActivityLogged(intent, this, 2)
            handled = Unit
        }
        if (handled == null) {
            super.onBackPressed()
        }
    }

    /**
     * Each message gets the "ALA: " prefix; a non-null object adds its class name and string form.
     */
    fun logDebug(o: Any?, s: String) {
        if (debugLogging) {
            if (o != null) {
                Logger.info("ALA: $s - type = ${o.javaClass.getName()}; obj = $o")
            } else {
                Logger.info("ALA: $s")
            }
        }
    }

    var signInDialog: AlertDialog? = null

    @JvmField var forgotPasswordDialog: AlertDialog? = null

    @JvmField
    var changeUserDialog: AlertDialog? = null


    /**
     * Clears the previous user's local state in order: it stops AlarmBLEService, shows a progress
     * dialog, runs dataWiper, resets the tooltip and tutorial flags, and resets alarms. It then
     * clears alarm data when passwordValidator is set, cancels sensor notifications and dismisses
     * the dialog. completeSignIn calls it only when userChanged is true.
     */
    suspend fun wipeData() {

        val context = App.from(this)
        context.stopService(Intent(context, AlarmBLEService::class.java))
        // The dialog is kept in wipeDataDialog so onDestroy can dismiss it if the activity goes
        // away mid-wipe.
        wipeDataDialog = AlertDialogs.createProgressDialogWithDefaults(this, R.string.loading, 24).build()

        val cleaner = AlarmDataCleaner.Companion
        dataWiper?.execute()

        AppSettingsManager.setDidUserViewPenTooltip(this, false)
        AppSettingsManager.setAlarmTutorialCompleted(this, false)

        AlarmDataCleaner.resetAlarms(this, alarmsManager)

        if (passwordValidator != null) {
            cleaner.clearAlarmData(this)
        }

        // "notification" is the value of Context.NOTIFICATION_SERVICE, which is why the result can
        // be cast to NotificationManager.
        val systemService = getSystemService("notification")
        val notificationManager = systemService as NotificationManager
        AppHelper.cancelSensorNotifications(notificationManager)
        wipeDataDialog?.let { DialogUtils.dismiss(it, "destroying dialogWipeData; finished") }
    }

    override fun getLogTag(): String {
        return activityTag
    }


    @JvmField

    var registerDeviceDialog: AlertDialog? = null

    var wipeDataDialog: AlertDialog? = null

    /**
     * Zeroes the stored error stamp and marks the user as changed unless the app is in the
     * accountless state. It then signs in with the profile-update text and all three flags set to
     * true.
     */
    fun registerActiveDevice() {
        logDebug(null, "register active device")
        val editor = App.appPreferences.edit()
        editor.putLong("last_newyu_error_stamp", 0L)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()

        Logger.debug("Clear timestamp when registering")

        // Accountless sign-ins keep userChanged false, so completeSignIn keeps local data and
        // reschedules the uploads instead of wiping.
        if (App.statusMonitor.getState() != EventType.SIGNIN_ACCOUNTLESS) {
            this.userChanged = true
        }
        performLogin(R.string.networkNotConnectedProfileUpdate, true, true, true)
    }

    /**
     * Always launches SignInCoroutine; only the action it gets differs. SignInAction replaces the
     * default SignInJob only when the validator returns 1, the email is valid and the network is
     * reachable. For example, valid input while offline keeps SignInJob and logs "network is
     * unreachable".
     */
    fun performLogin(topText: Int, updateTokens: Boolean, asyncUpdate: Boolean, asyncUploadReport: Boolean) {
        Logger.debug("perform login")
        // The ObjectRef lets the coroutine read whichever action is stored below, starting from
        // SignInJob(null).
        val loginAction = Ref.ObjectRef<Any?>()

        loginAction.element = SignInJob(null)
        // The progress dialog is built before validation so it can travel inside LoginValidation
        // to the coroutine.
        signInDialog = AlertDialogs.createProgressDialogWithDefaults(this, R.string.signingIn, 24).build()

        // Trimmed text is written back so the field shows exactly what is sent; a missing field
        // yields an empty string.
        val email: String = emailField?.let { field ->
            val sequence = field.text.trim()
            field.setText(sequence)
            sequence.toString()
        } ?: ""

        val password: String = passwordField?.let { field ->
            val sequence = field.text.trim()
            field.setText(sequence)
            sequence.toString()
        } ?: ""

        // Only a result of exactly 1 counts as valid; a null validator makes this false.
        val passwordOkay = passwordValidator?.validate(password) == 1
        val emailOkay = CommonUtils.isValidEmail(email)


        this.logDebug(passwordOkay, "is password okay")
        this.logDebug(emailOkay, "is email okay")

        var networkReachable: Boolean = false
        // Any status other than NETWORK_REACHABLE, including a null flow, counts as unreachable.
        networkReachable = networkStatusFlow?.get() == NetworkStatus.NETWORK_REACHABLE

        val validation = LoginValidation(passwordOkay, emailOkay, networkReachable, email, password, signInDialog)

        if (passwordOkay && emailOkay) {
            logDebug(networkStatusFlow?.get(), "network status")
            if (networkReachable) {
                loginAction.element = SignInAction(this, validation, updateTokens, asyncUpdate, asyncUploadReport, null)
            } else logDebug(null, "network is unreachable")
        } else logDebug(null, "email and/or password are wrong")

        // The coroutine gets the activity, the validation snapshot, the action reference and the
        // title text to use.
        CoroutineLauncher.launch(CommonHelpers.lifecycleScope(this), null, SignInCoroutine(this, validation, loginAction, topText, null), 3)
    }

    var submitButton: Button? = null

    @JvmField var emailField: EditText? = null

    @JvmField var passwordField: EditText? = null

    var createAccountButton: Button? = null

    var forgotPasswordButton: Button? = null

    var agreementCheckBox: CheckBox? = null

    var agreementCheckBoxLayout: LinearLayout? = null

    var agreementCheckBoxText: TextView? = null

    /** Whether a different user than the previous one is signing in; read by the sign-in job. */
    val userChangedFlag: Boolean
        get() = userChanged

    /** On this screen submit follows the two fields and the agreement box, see [updateSubmitButton]. */
    override fun refreshState() = updateSubmitButton(emailField?.text, passwordField)

    /**
     * Enables submit only when the email text and the password field are both non-empty and, under
     * toggle 87, the agreement box is ticked. For example, email "a" with an empty password
     * disables it. Lengths are of the untrimmed text, so a field of only spaces counts as filled.
     */
    fun updateSubmitButton(sequence: CharSequence?, text: EditText?) {
        val s: String = text?.text?.toString() ?: ""
        val featureEnabled = App.featureToggles.isEnabled(87)
        val agreed = if (featureEnabled) agreementCheckBox?.isChecked == true else true
        if (sequence != null && sequence.length > 0 && s.length > 0 && agreed) {
            submitButton?.let { ViewUtils.enable(it) }
        } else {
            submitButton?.let { ViewUtils.disable(it) }
        }
    }

    /**
     * Snapshot of one login attempt: the three check results, the trimmed credentials and the
     * progress dialog, given to SignInAction and SignInCoroutine.
     */
    data class LoginValidation (val isPasswordOkay: Boolean, val isEmailOkay: Boolean, val isNetworkReachable: Boolean, val trimmedEmail: String, val trimmedPassword: String, val signInDialog: AlertDialog?)

    /** The companion's factory under the name the navigation drawer calls it by. */
    object AccountLoginCompanion {
        @JvmStatic
        fun newIntent(context: Context?, topText: Int, activitySource: ActivityType): Intent =
            AccountLoginActivity.newIntent(context, topText, activitySource)
    }

    companion object {
        /**
         * Puts the topText extra that onCreate reads for the title, and records the source with
         * putSource so fromIntent can read it back in onCreate.
         */
        fun createIntent(context: Context?, topText: Int, activitySource: AppTourSource): Intent {
            val intent = Intent(context, AccountLoginActivity::class.java).putExtra("topText", topText)
            return AppTourSource.putSource(intent, activitySource)
        }

        /** Same as [createIntent]. */
        @JvmStatic
        fun newIntent(context: Context?, topText: Int, activitySource: ActivityType): Intent =
            createIntent(context, topText, activitySource)

        /**
         * Finishes a sign-in and opens the next screen. The order matters: the wipe and
         * configuration download come before App.scanReady is set and before the next screen
         * starts.
         */
        @JvmStatic suspend fun completeSignIn(activity: AccountLoginActivity) {
            var intent: Intent? = null
            App.statusMonitor.setActive(false)
            // A sign-out report that is still pending is dropped: its upload job is cancelled and
            // the flag is cleared.
            if (AppHelper.isSignoutReported(activity)) {
                Logger.debug("Cancel signout upload job")
                JobCanceller.cancel(activity, "signout_upload_tag")
                AppSettingsManager.setReportSignout(activity, false)
            }
            if (activity.userChanged) {
                Logger.debug("User changed - about to wipe data")
                activity.wipeData()
            }
            // The configuration download opens first, so the next screen comes up over it.
            activity.downloadConfigurationIfMissing()
            // Scanning stays blocked after a user change and is allowed otherwise.
            App.scanReady = !activity.userChanged
            // In the accountless state, a changed user must accept the terms of use and privacy
            // notice first, and a same-user sign-in resumes the uploads.
            if (App.statusMonitor.getState() == EventType.SIGNIN_ACCOUNTLESS) {
                Logger.info("current app state: ${App.statusMonitor.getState()}")
                if (activity.userChanged) {
                    Logger.debug("User changed")
                    val arrayList = ArrayList<AgreementModel>()
                    App.agreementManager.findAgreement(AgreementType.TERMS_OF_USE)?.let { arrayList.add(it) }
                    App.agreementManager.findAgreement(AgreementType.PRIVACY_NOTICE)?.let { arrayList.add(it) }
                    // If neither agreement is found, intent stays null and that null is passed to
                    // startActivityLogged.
                    if (arrayList.isNotEmpty()) {
                        intent = AgreementBottomSheetActivity.newIntent(activity, true, true, false, false, arrayList)
                    }
                } else {
                    Logger.debug("Consent, new account or signing in with same account")
                    Logger.debug("Rescheduling DataUploadJob and ActiveSensorUploadJob to finish uploading data the user had while accontless.")
                    DataUploadJob.schedule(activity)
                    ActiveSensorUploadJob.schedule(activity)
                    intent = activity.nextIntentProvider?.get()
                }
            } else {
                Logger.info("current app state: ${App.statusMonitor.getState()}")
                // Any other state goes straight to the screen from nextIntentProvider, which is
                // null when injection did not run.
                intent = activity.nextIntentProvider?.get()
            }
            activity.trackEvent("account_signin")
            App.agreementManager.refresh()
            // The login is marked as in progress before the next screen is started.
            AppSettingsManager.setInProgressLogin(activity, true)
            CommonUtils.startActivityLogged(intent, activity, 1)
        }
    }
}
