/*
 * Drives the account registration screen: it reads the details gathered on earlier screens from
 * intent extras, binds and shows the fields that apply to an adult or a minor, and counts how many
 * fields must be filled. Field watchers, the opt-in radio group, the agreement checkbox and the
 * submit button are wired to helper listener objects that receive this activity. performRegister
 * shows a progress dialog and runs the registration call on the IO dispatcher inside the lifecycle
 * scope. On a true result it either wipes local data through wipeLocalData or reschedules the
 * upload jobs, then marks the account created and starts the next screen. The inputs
 * performRegister reads are bound in onCreate, and emailState is set in injectComponent.
 */
package com.torvodor.app.ui.account

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.freestylelibre.app.br.R
import com.google.android.material.textfield.TextInputLayout
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ActiveSensorUploadJob
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.services.AlarmBLEService
import com.torvodor.app.ui.HomeActivity

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.LocalDate

import com.torvodor.app.core.alarms.AlarmSettings
import unnamed.Action
import unnamed.ActivityType
import unnamed.AlarmDataCleaner
import unnamed.CommonUtils
import unnamed.ComponentHolder
import unnamed.ObservableValue
import unnamed.registerNetwork
import unnamed.AgreementCheckedChangeListener
import unnamed.AlertDialogs
import unnamed.AppComponent
import unnamed.AppHelpers
import unnamed.AppSettingsManager
import unnamed.ClickHandler
import unnamed.ClickRouter
import unnamed.ContactOptInChangeListener
import unnamed.DialogUtils
import unnamed.Logger
import unnamed.Provider2
import unnamed.TextLinkUtils
import unnamed.ViewUtils
import unnamed.ComponentInjector
import unnamed.linkify
import unnamed.progress
import unnamed.setAccountless
import unnamed.setAccountCreated
import unnamed.setOnboardingComplete
import unnamed.setDataSharingEnabled
import unnamed.ViewClickRouter

class RegistrationActivity : AccountActivity() {
    private var submitButton: Button? = null
    @JvmField var emailInput: EditText? = null
    @JvmField var passwordInput: EditText? = null
    private var topText: TextView? = null
    private var radioButtonsLayout: LinearLayout? = null
    @JvmField var contactOptInGroup: RadioGroup? = null
    private var minorTopText: TextView? = null
    private var adultTopText: TextView? = null
    private var firstNameParentLayout: TextInputLayout? = null
    private var lastNameParentLayout: TextInputLayout? = null
    @JvmField var firstNameParentInput: EditText? = null
    @JvmField var lastNameParentInput: EditText? = null
    private var emailLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmLayout: TextInputLayout? = null
    @JvmField var confirmInput: EditText? = null
    /**
     * Read once registration succeeds: true makes performRegister clear local data and sets
     * App.keepLocalData to false, while false keeps the data and reschedules the upload jobs
     * instead.
     */
    @JvmField var shouldWipeData = false
    private var agreementCheckBox: CheckBox? = null
    private var agreementCheckBoxLayout: LinearLayout? = null
    private var agreementCheckBoxText: TextView? = null

    @JvmField var pendingDialog: AlertDialog? = null
    private var registeringDialog: AlertDialog? = null
    /**
     * Shown and dismissed by wipeLocalData around its clearing steps.
     */
    @JvmField var wipeDataDialog: AlertDialog? = null

    @JvmField var networkClient: com.torvodor.app.network.PasswordValidator? = null

    /**
     * Set from feature toggle 59 in onCreate; when true, the opt-in radio group is hidden,
     * prechecked and left out of the required field count.
     */
    private var contactOptInEnabled = false
    /**
     * Whether a contact opt-in was already recorded; used only to precheck yes or no when the
     * radio group is hidden.
     */
    private var optedInPreviously = false
    // static variables from previous screens
    @JvmField var isMinor = false
    /**
     * Filled from intent extras in onCreate; a missing string extra becomes empty, and so does
     * lastName despite its nullable type.
     */
    @JvmField var countryCode = ""
    @JvmField var firstName = ""
    @JvmField var lastName: String? = null
    @JvmField var dateOfBirth: LocalDate? = null

    /**
     * Supplies the intent for the screen after registration; when it is null or yields null, the
     * home intent is used instead.
     */
    @JvmField var nextIntentSource: Provider2<Intent>? = null
    /**
     * Receives the trimmed email in performRegister before the request runs.
     */
    private var emailState: ObservableValue<String>? = null
    @JvmField var passwordState: ObservableValue<String>? = null
    @JvmField var boolFlow: Provider2<Boolean>? = null
    @JvmField var wipeCompleteSignal: Action<Unit>? = null
    @JvmField var mAlarmsManager: AlarmSettings? = null

    private var logTag = "RegistrationActivity"

    override fun getLogTag(): String {
        return logTag
    }
    /**
     * Ignores both arguments: the layout is always registration_activity and only the header
     * string depends on isMinor, so isMinor must already hold its value when this is called.
     */
    override fun setTitleAndLayout(title: Int, layout: Int) {
        if(isMinor) {
            super.setTitleAndLayout(R.string.minorRegistrationHeader, R.layout.registration_activity)
        }
        else {
            super.setTitleAndLayout(R.string.enter_numera_data, R.layout.registration_activity)
        }
    }

    /**
     * A null injector leaves every injected field null, and the later ?.let calls then skip their
     * work; a non-null injector must be an AppComponent or the cast throws ClassCastException.
     */
    override fun injectComponent(injector: ComponentInjector?) {
        if (injector != null) {
            val component = injector as AppComponent
        mAlarmsManager = component.alarmSettingsProvider.get()
        networkClient = component.accountRepositoryProvider.get()
        nextIntentSource = component.launchIntentProvider
        emailState = component.accountRepositoryProvider.get().userName
        passwordState = component.accountRepositoryProvider.get().userName
        boolFlow = component.networkAvailableProvider
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactOptInEnabled = App.featureToggles.isEnabled(59)
        optedInPreviously = AppHelpers.hasContactOptIn(this)
        initialize()
        // The extras are read after initialize(), so any code run from initialize() sees the field
        // defaults rather than these values.
        isMinor = intent.getBooleanExtra("isMinor", false)
        countryCode = intent.getStringExtra("countryCode") ?: ""
        firstName = intent.getStringExtra("firstName") ?: ""
        lastName = intent.getStringExtra("lastName") ?: ""
        // From API 33 the typed lookup leaves dateOfBirth unchanged when the extra is missing;
        // below that, the cast to non-null LocalDate throws if the extra is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // java.io.Serializable: use type specific extras and avoid casts
            intent.getSerializableExtra("dateOfBirth", LocalDate::class.java)?.let { dateOfBirth = it }
        } else {
            dateOfBirth = @Suppress("DEPRECATION") (intent.getSerializableExtra("dateOfBirth") as LocalDate)
        }

        AccountActivity.setUpViews(this)
        submitButton = findViewById(R.id.submit)
        emailInput = findViewById(R.id.email)
        passwordInput = findViewById(R.id.password)
        topText = findViewById(R.id.topTextAccountActivity)
        radioButtonsLayout = findViewById(R.id.accountRegistrationRadioButtons)
        contactOptInGroup = findViewById(R.id.accountContactOptIn)
        minorTopText = findViewById(R.id.topTextMinor)
        adultTopText = findViewById(R.id.topTextAdult)
        firstNameParentLayout = findViewById(R.id.firstNameParentField)
        lastNameParentLayout = findViewById(R.id.lastNameParentField)
        firstNameParentInput = findViewById(R.id.firstNameParent)
        lastNameParentInput = findViewById(R.id.lastNameParent)
        emailLayout = findViewById(R.id.emailField)
        passwordLayout = findViewById(R.id.passwordField)
        confirmLayout = findViewById(R.id.confirmField)
        confirmInput = findViewById(R.id.confirm)
        agreementCheckBox = findViewById(R.id.agreementCheckBox)
        agreementCheckBoxLayout = findViewById(R.id.agreementCheckBoxLayout)
        agreementCheckBoxText = findViewById(R.id.agreementCheckBoxText)

        // Toggle 87 shows the agreement checkbox and turns its text into clickable links;
        // otherwise the layout keeps its visibility as inflated.
        if (App.featureToggles.isEnabled(87)) {
            agreementCheckBoxLayout?.visibility = View.VISIBLE
            agreementCheckBoxText?.let {
                TextLinkUtils.linkify(
                    it,
                    this,
                    ClickHandler(2, this),
                    ViewClickRouter(2, this)
                )
            }
        }
        // Starts disabled; nothing in this class enables it again.
        submitButton?.let { ViewUtils.disable(it) }
        topText?.visibility = View.GONE
        // Builds the required field set: EMAIL, PASSWORD and CONFIRM_PASSWORD always, RADIO_GROUP
        // only when the opt-in toggle is off, plus FIRST_NAME and LAST_NAME for a minor. An adult
        // with the toggle off gives 4; a minor with the toggle on gives 3 + 2 = 5.
        val types = AccountActivity.AccountField.values()
        val list = ArrayList<AccountActivity.AccountField>()
        for (type in types) {
            val required = type == AccountActivity.AccountField.EMAIL ||
                    type == AccountActivity.AccountField.PASSWORD ||
                    type == AccountActivity.AccountField.CONFIRM_PASSWORD
            // the radio group only counts when the contact opt-in is not preset
            if (!(required || (!contactOptInEnabled && type == AccountActivity.AccountField.RADIO_GROUP))) {
                continue
            }
            list.add(type)
        }
        // As a set, the name fields added for a minor can never be counted twice.
        val components = list.toMutableSet()
        if (isMinor) {
            components.add(AccountActivity.AccountField.FIRST_NAME)
            components.add(AccountActivity.AccountField.LAST_NAME)
        }
        requiredFieldCount = components.size
        if (contactOptInEnabled) {
            radioButtonsLayout?.visibility = View.GONE
            // This check runs before the change listener is attached at the end of onCreate, so
            // the preset does not reach ContactOptInChangeListener.
            contactOptInGroup?.check(if (optedInPreviously) R.id.yes else R.id.no)
        } else {
            radioButtonsLayout?.visibility = View.VISIBLE
        }
        if (isMinor) {
            title = getString(R.string.minorRegistrationTitle)
            minorTopText?.visibility = View.VISIBLE
            adultTopText?.visibility = View.GONE
            firstNameParentLayout?.visibility = View.VISIBLE
            lastNameParentLayout?.visibility = View.VISIBLE
            firstNameParentInput?.visibility = View.VISIBLE
            lastNameParentInput?.visibility = View.VISIBLE
        } else {
            title = getString(R.string.adultRegistrationTitle)
            minorTopText?.visibility = View.GONE
            adultTopText?.visibility = View.VISIBLE
            firstNameParentLayout?.visibility = View.GONE
            lastNameParentLayout?.visibility = View.GONE
            firstNameParentInput?.visibility = View.GONE
            lastNameParentInput?.visibility = View.GONE
        }
        submitButton?.setOnClickListener(
            ClickRouter(
                2,
                this
            )
        )
        // Parent name watchers are attached only for minors, matching the FIRST_NAME and LAST_NAME
        // entries added to the required set.
        if (isMinor) {
            firstNameParentLayout?.editText?.let { watchField(it, AccountActivity.AccountField.FIRST_NAME) }
        }
        if (isMinor) {
            lastNameParentLayout?.editText?.let { watchField(it, AccountActivity.AccountField.LAST_NAME) }
        }
        emailLayout?.editText?.let { watchField(it, AccountActivity.AccountField.EMAIL) }
        passwordLayout?.editText?.let { watchField(it, AccountActivity.AccountField.PASSWORD) }
        confirmLayout?.editText?.let { watchField(it, AccountActivity.AccountField.CONFIRM_PASSWORD) }
        contactOptInGroup?.setOnCheckedChangeListener(ContactOptInChangeListener(this))
        agreementCheckBox?.setOnCheckedChangeListener(AgreementCheckedChangeListener(this))
    }

    override fun onDestroy() {
        // Each dialog is dismissed before super.onDestroy so none outlives the window.
        registeringDialog?.let { DialogUtils.dismissQuietly(it) }
        pendingDialog?.let { DialogUtils.dismissQuietly(it) }
        errorDialog?.let { DialogUtils.dismissQuietly(it) }
        cleanUp(getLogTag())
        super.onDestroy()
    }

    /**
     * The progress dialog and the email value are set on the calling thread before launching; the
     * coroutine belongs to lifecycleScope and is cancelled if the activity is destroyed.
     */
    fun performRegister() {
        registeringDialog =
            AlertDialogs.progress(this, R.string.accountRegisteringProgressMessage, 24).show()

        emailState?.let { it.set(emailInput?.text?.toString()?.trim() ?: "") }

        lifecycleScope.launch {
            val tag = "performNetworkRequest"
            var dialog: AlertDialog? = registeringDialog
            val activity = this@RegistrationActivity
            Logger.tag(tag).log("----------")
            Logger.tag(tag).log("About to perform a network request")
            Logger.tag(tag).log("\t\tLocation: ${activity.localClassName}")
            Logger.tag(tag).log("\t\tName: ${"Register a new account"}")
            var error: Throwable? = null
            // Any Throwable from registerNetwork is kept in error and turns result into null,
            // which selects the failure branch.
            var result: Any? = try {
                // the registration request runs on the IO dispatcher
                withContext(Dispatchers.IO) { activity.registerNetwork() }
            } catch (t: Throwable) {
                error = t
                null
            }
            Logger.tag(tag).log("Network request result: $result")
            dialog?.let { DialogUtils.dismissWithReason(it, "CoroutineUtils.performNetworkRequest()") }
            Logger.tag(tag).log("Dismissed the progress dialog")
            // A null or non-Boolean result counts as false here.
            val booleanValue = result as? Boolean ?: false
            Logger.tag(tag).log("The result as a boolean: $booleanValue")
            // booleanValue can only be true when result is non-null, so this branch is taken for
            // any non-null result. Example: a result of false enters it, then returns at the next
            // check with no navigation and no error shown; a null result shows the error, which is
            // itself null when registerNetwork returned null without throwing.
            if (result != null || booleanValue) {
                Logger.tag(tag).log("Request was successful; invoking onSuccess()")
                if (result != true) {
                    Logger.tag(tag).log("Done with performNetworkRequest()")
                    Logger.tag(tag).log("----------")
                    return@launch
                }
                App.statusMonitor.setAccountless(false)
                // Local data is kept exactly when the user chose not to wipe it.
                App.keepLocalData = !activity.shouldWipeData
                if (activity.shouldWipeData) {
                    // wipeLocalData suspends on the coroutine's main-thread context, so its dialog
                    // and clearing steps finish before the account flags below are set.
                    wipeLocalData(activity)
                } else {
                    Logger.log("Rescheduling DataUploadJob and ActiveSensorUploadJob to finish uploading data the user had while accontless.")
                    DataUploadJob.schedule(activity)
                    ActiveSensorUploadJob.schedule(activity)
                }
                App.statusMonitor.setAccountless(false)
                // The login screen is chosen only if the status monitor still reports accountless
                // after being set to false twice; otherwise the app tour follows.
                val nextActivity = if (App.statusMonitor.isAccountless) {
                    ActivityType.ACCOUNT_LOGIN_ACTIVITY
                } else {
                    ActivityType.APP_TOUR_ACTIVITY
                }
                AppSettingsManager.setAccountless(activity, false)
                AppSettingsManager.setAccountCreated(activity, true)
                activity.logEvent("account_created")
                App.dataStore.reload()
                var intent: Intent? = activity.nextIntentSource?.get()
                if (intent == null) {
                    intent = HomeActivity.createHomeIntent(activity)
                }
                // The configuration download opens first, so the next screen comes up over it.
                activity.downloadConfigurationIfMissing()
                // The chosen ActivityType is attached to the intent before the activity is
                // started.
                CommonUtils.startActivityLogged(ActivityType.withNextActivity(intent, nextActivity), activity, 1)
                Logger.tag(tag).log("Done with performNetworkRequest()")
                Logger.tag(tag).log("----------")
            } else {
                Logger.tag(tag).log("Request was NOT successful; invoking onFailure() or handling error")
                AppSettingsManager.showError(activity, error, null)
                Logger.tag(tag).log("Done with performNetworkRequest()")
                Logger.tag(tag).log("----------")
            }
        }
    }

    companion object {
        // Removes the data kept on this device before the new account is used.
        suspend fun wipeLocalData(activity: RegistrationActivity) {
            // Stops the alarm Bluetooth service first, then shows a progress dialog while the data
            // store, the onboarding and data sharing flags, alarms, alarm data and the database
            // are cleared, and finally cancels every notification of the app.
            val context = App.from(activity)
            context.stopService(Intent(context, AlarmBLEService::class.java))
            activity.wipeDataDialog = AlertDialogs.progress(activity, R.string.loading, 24).show()
            App.dataStore.clear()
            AppSettingsManager.setOnboardingComplete(activity, false)
            AppSettingsManager.setDataSharingEnabled(activity, false)
            // Alarms are reset only when mAlarmsManager was injected, and alarm data and the
            // database are cleared only when networkClient was injected; with a null injector
            // neither step runs.
            activity.mAlarmsManager?.let { AlarmDataCleaner.resetAlarms(activity, it) }
            activity.networkClient?.let {
                AlarmDataCleaner.clearAlarmData(activity)
                App.appComponent.appDatabaseProvider.get().clearAll()
            }
            // "notification" is the key Context.NOTIFICATION_SERVICE uses; a null service throws
            // NullPointerException, and a value that is not a NotificationManager makes cast throw
            // ClassCastException.
            val systemService = activity.getSystemService("notification")
                ?: throw NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")
            NotificationManager::class.java.cast(systemService)?.cancelAll()
            // The dialog closes only after every clearing step has returned.
            activity.wipeDataDialog?.let { DialogUtils.dismissWithReason(it, "destroying dialogWipeData; finished") }
        }
    }
}
