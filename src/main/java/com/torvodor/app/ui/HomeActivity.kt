/*
 * Runs the home screen: it chooses which sensor fragment fills the main content area and which
 * bottom sheet type to show. The choice rests on the injected sensor session, its latest glucose
 * readings, the late-join and device-transition state, and stored preferences. Local broadcasts
 * open or close the sensor-ended and sensor-terminated dialogs and refresh the bottom sheet; their
 * receivers are registered in onCreate and unregistered in onDestroy. Each onResume rebuilds the
 * screen through showCurrentFragment, which resolves the bottom sheet first. onResumeFragments
 * then runs the network-time and agreements check.
 */
package com.torvodor.app.ui

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.Tag
import android.nfc.tech.NfcV
import android.os.Build
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.services.SensorAlarmService
import com.torvodor.app.ui.common.BaseActivity

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.base.AbstractInstant

import unnamed.ActivityType
import unnamed.AgreementCallback
import unnamed.AlarmScheduler
import unnamed.AlertDialogs
import unnamed.AppComponent
import unnamed.AppHelper
import unnamed.AppSettingsManager
import unnamed.AppUtil
import unnamed.BackgroundScanErrorListener
import unnamed.BaseNavigationActivity
import unnamed.BottomSheetController
import unnamed.BottomSheetTypes
import unnamed.CommonUtils2
import unnamed.ComponentHolder
import unnamed.ConfirmListener
import unnamed.CoroutineLauncher
import unnamed.DialogClickHandler
import unnamed.DialogClickHandler3
import unnamed.DialogUtils
import unnamed.DispatcherProvider
import unnamed.EnumIndexLookup
import unnamed.FragmentPair
import unnamed.InsufficientSpaceListener
import unnamed.InsufficientStorageException
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.Logger2
import unnamed.LongPreference
import unnamed.NetworkTimeErrorListener
import unnamed.NewSensorStartFragment
import unnamed.NotificationHelper
import unnamed.ObservableValue
import unnamed.SensorNotificationType
import unnamed.SensorSession
import unnamed.SensorState
import unnamed.SensorStatusFragment
import unnamed.SensorWarmupFragment
import unnamed.TimeUtils

/**
 * Most values assigned in injectDependencies go to properties this class does not declare, so they
 * are inherited; only the fields below are owned here.
 */
@BaseActivity.NfcRequired
class HomeActivity : BaseNavigationActivity() {

    /**
     * Set only when the launching intent asks for the vitamin C warning; onDestroy closes it.
     */
    private var vitaminCDialog: AlertDialog? = null
    /**
     * Holds the open sensor-ended dialog; the dismiss broadcast closes it through this reference.
     */
    @JvmField var sensorEndedDialog: AlertDialog? = null
    /**
     * Guards showSensorEndedDialog, so repeated broadcasts or resumes do not stack dialogs; only
     * the ended-dismiss receiver resets it to false.
     */
    @JvmField var sensorEndedDialogShown: Boolean = false
    /**
     * Holds the open sensor-terminated dialog so dismissSensorTerminatedDialog can close it.
     */
    @JvmField var sensorTerminatedDialog: AlertDialog? = null
    /**
     * Guards showSensorTerminatedDialog in the same way; dismissSensorTerminatedDialog resets it.
     */
    @JvmField var sensorTerminatedDialogShown: Boolean = false
    /**
     * Built in onCreate before any receiver is registered, because bottomSheetReceiver and
     * showCurrentFragment both call it.
     */
    private lateinit var bottomSheetManager: BottomSheetController
    /**
     * While true, checkNetworkTimeAndAgreements skips the agreement check and user notifications;
     * it comes from the sensor_ended extra or is set when onResume opens either sensor dialog.
     */
    @JvmField var sensorEndedExtra: Boolean = false
    /**
     * When true, showCurrentFragment reruns the network-time and agreements check after it has
     * placed the fragment.
     */
    @JvmField var networkTimeCheckPending: Boolean = false
    /**
     * Set when the launching intent carries show_bottom_sheet. While set, resolveBottomSheetType
     * returns TYPE_REQUESTED. showCurrentFragment clears it after one pass, so the request affects
     * only that pass and any bottom-sheet broadcast received before it.
     */
    private var bottomSheetForced: Boolean = false

    /**
     * The sensor session behind every sensor decision in this class. When it is null,
     * resolveBottomSheetType keeps the default type and checkNetworkTimeAndAgreements returns
     * before scheduling notifications.
     */
    var generateNewIntent: SensorSession? = null
    /** The sensor session, read by the scan screen when it closes. */
    @JvmField var sensorSession: SensorSession? = null
    /**
     * Passed to ensureNotificationChannels on every resume.
     */
    var notificationManager: NotificationManager? = null
    /**
     * Receives the notification type decoded from an intent extra in handleSensorNotification.
     */
    var packageListLatestHashValue: ObservableValue<SensorNotificationType>? = null
    /**
     * A non-null value is one of the three conditions isDeviceTransition needs.
     */
    var afterTransitionListener: ObservableValue<String>? = null
    /**
     * The third condition for isDeviceTransition, read once at injection.
     */
    var deviceSwitchEnabled: Boolean = false

    /**
     * Casts the holder to AppComponent and pulls each dependency from its provider; a null holder
     * leaves every field unassigned. Some fields keep the provider itself so they can read it
     * later, rather than a value fetched now.
     */
    override fun injectDependencies(injection: ComponentHolder?) {
        if (injection != null) {
            val d = injection as AppComponent
            appPreferences = d.appPreferencesProvider.get()
            analytics = d.analyticsProvider.get()
            database = d.databaseProvider.get()
            mTimeFunctions = d.timeFunctionsProvider.get()
            sensorRepository = d.sensorRepositoryProvider.get()
            glucoseUnitsProvider = d.glucoseUnitsProvider
            userRepository = d.userRepositoryProvider.get()
            noteRepository = d.noteRepositoryProvider.get()
            reminderManager = d.reminderManagerProvider.get()
            uploadManager = d.uploadManagerProvider.get()
            termsAcceptedProvider = d.termsAcceptedProvider
            countryProvider = d.countryProvider
            languageProvider = d.languageProvider
            networkMonitor = d.networkMonitorProvider.get()
            resumeFlag = d.resumeFlagProvider
            accountManager = d.accountManagerProvider.get()
            cloudService = d.cloudServiceProvider.get()
            regionProvider = d.regionProvider
            activeSensorSession = d.sensorSessionProvider.get()
            sensorSession = d.sensorSessionProvider.get()
            val alarmManager: AlarmManager = d.alarmManagerProvider.get()
            eventBus = d.eventBusProvider.get()
            deviceInfo = d.deviceInfoProvider.get()
            scanManager = d.scanManagerProvider.get()
            detunerConfigSyncMutableLiveData = d.lateJoinStateProvider.get()
            nfcScanManager = d.scanManagerProvider.get()
            alarmRepository = d.alarmRepositoryProvider.get()
            alarmSoundPlayer = d.alarmSoundPlayerProvider.get()
            navigationTermsProvider = d.termsAcceptedProvider
            generateNewIntent = d.sensorSessionProvider.get()
            notificationManager = d.notificationManagerProvider.get()
            packageListLatestHashValue = d.sensorNotificationTypePreference()
            afterTransitionListener = d.afterTransitionListenerProvider.get()
            deviceSwitchEnabled = d.isDeviceSwitchEnabled()
        }
    }

    override fun getActivityType(): ActivityType = ActivityType.HOME_ACTIVITY

    /**
     * Order matters: the bottom sheet controller must exist before the receivers that use it are
     * registered. The launching intent's extras are handled only after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        bottomSheetManager = BottomSheetController(this, generateNewIntent)
        // Restores the shared expanded flag; on a fresh start with no saved state it becomes
        // false.
        App.newInfoBottomSheetExpanded = savedInstanceState != null && savedInstanceState.getBoolean(
            "isNewInfoBottomSheetExpanded",
            false
        )
        // Read once per creation; onResume may later turn it on, but nothing in this class turns
        // it back off.
        sensorEndedExtra = intent.getBooleanExtra("sensor_ended", false)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            sensorEndedReceiver,
            IntentFilter("show_sensor_ended_modal")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            sensorEndedDismissReceiver,
            IntentFilter("dismiss_sensor_ended_modal")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            sensorTerminatedReceiver,
            IntentFilter("show_sensor_terminated_modal")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            sensorTerminatedDismissReceiver,
            IntentFilter("dismiss_sensor_terminated_modal")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            bottomSheetReceiver,
            IntentFilter("update_bottom_sheet")
        )
        Logger2.debug("[NFC] HomeActivity onCreateStarted")
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            if (AlarmScheduler.useAlternateLogo(this)) {
                actionBar.setLogo(R.drawable.logo_action_fsl2)
            } else {
                actionBar.setLogo(R.drawable.logo_action)
            }
        }
        val intent2 = intent
        // Only one branch runs. Intents carrying notification_id, show_vitamin_c_modal or
        // show_bottom_sheet skip onNewIntent, so no NFC tag handling or fragment removal happens
        // for them. For example, notification_id 7 cancels notification 7 and nothing more; -1
        // means no id and cancels nothing.
        bottomSheetForced = false
        if (intent2.hasExtra("notification_id")) {
            val intExtra = intent2.getIntExtra("notification_id", -1)
            if (intExtra != -1) {
                NotificationHelper(this).notificationManager.cancel(null, intExtra)
            }
        } else if (intent2.hasExtra("show_vitamin_c_modal")) {
            if (intent2.getBooleanExtra("show_vitamin_c_modal", false)) {
                vitaminCDialog = AlertDialogs.createDialogFromResources(
                    this,
                    R.string.vitaminC_warning_title,
                    R.string.vitaminC_warning_message,
                    0,
                    AppUtil.dismissListener
                ).show()
            }
        } else if (intent2.hasExtra("show_bottom_sheet")) {
            bottomSheetForced = true
        } else {
            onNewIntent(intent2)
        }
    }

    /**
     * Closes both dialogs, marks the NFC scan closed, and unregisters exactly the five receivers
     * that onCreate registered.
     */
    override fun onDestroy() {
        vitaminCDialog?.let(DialogUtils::safeDismiss)
        errorDialog?.let(DialogUtils::safeDismiss)
        Logger2.debug("[NFC] enable nfc scanning")
        App.nfcScanOpen = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sensorEndedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sensorEndedDismissReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sensorTerminatedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sensorTerminatedDismissReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomSheetReceiver)
        super.onDestroy()
    }

    /**
     * Handles a tag delivered while the activity is running, then removes the current fragment so
     * the next showCurrentFragment pass adds a fresh one.
     */
    override fun onNewIntent(intent2: Intent) {
        super.onNewIntent(intent2)
        val str = "android.nfc.extra.TAG"
        val scanBundle = intent2.extras
        if (scanBundle != null) {
            // A missing extra reads as false, so a bundle without it marks the intent as
            // foreground dispatch; an intent with no extras leaves the field unchanged.
            isForegroundDispatch = !scanBundle.getBoolean("from_background_sensor_scan")
        }
        // On API 33 and above the typed overload is used; older levels use the untyped call.
        val pType = if (Build.VERSION.SDK_INT >= 33) {
            intent2.getParcelableExtra(str, Tag::class.java)
        } else {
            intent2.getParcelableExtra<Tag?>(str)
        }
        // Shows the error only if all of these hold: the tag supports NfcV, the intent came from a
        // background scan, no scan is active, and no progress dialog is showing.
        if (pType?.techList?.contains(NfcV::class.java.name) == true && intent2.getBooleanExtra("from_background_sensor_scan", false) && !isNfcScanActive()) {
            if (!isProgressDialogShowing()) {
                Logger2.debug("[NFC] Trying to activate sensor in the background")
                errorDialog =
                    AlertDialogs.createDialogFromResources(
                        this@HomeActivity,
                        R.string.error_sensor_not_active_background_title,
                        R.string.errorScanAgain,
                        0,
                        BackgroundScanErrorListener(1)
                    ).show()
            }
        }
        handleSensorNotification(intent2)

        val supportFragmentManager = supportFragmentManager
        val requestfragment = supportFragmentManager.findFragmentById(R.id.main_content)
        val offset = supportFragmentManager.beginTransaction()
        // Committed with state loss allowed, so the removal still goes through if it arrives after
        // state has been saved.
        if (requestfragment != null) {
            offset.remove(requestfragment)
            offset.commitAllowingStateLoss()
        }
    }

    /**
     * The stored sensor-ended flag takes priority over the terminated check, so at most one dialog
     * opens per resume. Either one sets sensorEndedExtra, which suppresses the later agreements
     * step. The fragment is rebuilt on every resume.
     */
    override fun onResume() {
        super.onResume()
        AppHelper.ensureNotificationChannels(this, notificationManager)
        if (CommonUtils2.openPreferences(this, false)
                ?.getBoolean("need_sensor_ended_notification_on_home_activity", false) == true
        ) {
            sensorEndedExtra = true
            showSensorEndedDialog()
        } else if (AppHelper.isSensorTerminatedNotificationNeeded(this)) {
            sensorEndedExtra = true
            showSensorTerminatedDialog()
        }
        showCurrentFragment()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isNewInfoBottomSheetExpanded", App.newInfoBottomSheetExpanded)
        Logger2.debug("App.newInfoBottomSheetExpanded saved as ${App.newInfoBottomSheetExpanded}")
    }

    /**
     * Re-applies any notification type carried by the activity's current intent each time it
     * becomes visible.
     */
    override fun onStart() {
        super.onStart()
        handleSensorNotification(intent)
    }

    override fun onStop() {
        DialogUtils.dismissWithTag(errorDialog, "rescanPenError")
        super.onStop()
    }

    /**
     * Runs after the fragments have resumed, so the agreements and time check follows the fragment
     * chosen in onResume.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        Logger2.info("Resuming fragments")
        checkNetworkTimeAndAgreements()
    }

    override fun getDrawerLayoutRes(): Int =
        R.layout.home_activity

    override fun getCheckedNavItemId(): Int =
        R.id.navigation_item_home

    private val sensorTerminatedDismissReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissSensorTerminatedDialog()
        }
    }

    /**
     * Besides closing the dialog, it clears the flag so a later broadcast can show it again. It
     * also clears the terminated-on-home setting and sends the alarm service a terminated-cleared
     * intent.
     */
    private fun dismissSensorTerminatedDialog() {
        Logger2.info("Dismiss terminated dialog")
        sensorTerminatedDialog?.dismiss()
        sensorTerminatedDialogShown = false
        AppSettingsManager.setSensorTerminatedNotificationOnHome(this, false)
        SensorAlarmService.startSensorAlarmService(
            this,
            SensorAlarmService.createTerminatedClearedIntent(this, true)
        )
    }

    /**
     * After the base class handles the pen tag, any error dialog still open is closed.
     */
    override fun processPenScan(tag: Tag?) {
        super.processPenScan(tag)
        errorDialog?.dismiss()
    }

    /**
     * Returns silently when the session's sensor ended early; with no session or no sensor the
     * dialog still shows. The new dialog becomes bannerErrorDialog, and the previous banner dialog
     * is closed first.
     */
    private fun showSensorEndedDialog() {
        Logger2.debug("Show ended dialog if sensor was not ended early")
        val decoratorArgument = generateNewIntent?.getSensor()
        if (decoratorArgument != null && decoratorArgument.endedEarly) {
            return
        }

        if (!sensorEndedDialogShown) {
            sensorEndedDialog = AlertDialogs.createDialogFromResources(
                this,
                R.string.sensorExpired,
                R.string.sensorExpiredContent,
                R.drawable.ic_dialog_warning,
                DialogClickHandler(1, this)
            ).show()
            sensorEndedDialogShown = true

            (bannerErrorDialog)?.let { previousError ->
                DialogUtils.dismissWithTag(previousError, "dialogBannerError")
            }
            bannerErrorDialog = sensorEndedDialog
        }
    }

    private val sensorEndedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showSensorEndedDialog()
        }
    }

    /**
     * Closes and resets only the ended dialog and its stored setting; bannerErrorDialog keeps its
     * reference.
     */
    private val sensorEndedDismissReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            sensorEndedDialog?.dismiss()
            sensorEndedDialogShown = false
            AppSettingsManager.setSensorEndedNotificationOnHome(this@HomeActivity, false)
        }
    }

    private val sensorTerminatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showSensorTerminatedDialog()
        }
    }

    /**
     * Recomputes and shows only the bottom sheet; the main fragment is left as it is.
     */
    private val bottomSheetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.info("Update the bottom sheet via intent")
            val bottomSheetType = resolveBottomSheetType()
            bottomSheetManager.showBottomSheet(context, bottomSheetType)
        }
    }

    /**
     * Mirrors showSensorEndedDialog but has no ended-early check, so it always shows when not
     * already shown.
     */
    private fun showSensorTerminatedDialog() {
        if (!sensorTerminatedDialogShown) {
            Logger2.info("Show the terminated dialog")
            sensorTerminatedDialog = AlertDialogs.createDialogFromResources(
                this,
                R.string.error_sensor_terminated_title,
                R.string.error_sensor_terminated_msg,
                R.drawable.ic_dialog_warning,
                DialogClickHandler3(0, this)
            ).show()
            sensorTerminatedDialogShown = true

            (bannerErrorDialog)?.let { previousError ->
                DialogUtils.dismissWithTag(
                    previousError,
                    "dialogBannerError"
                )
            }
            bannerErrorDialog = sensorTerminatedDialog
        }
    }

    /** Shows the fragment for the current sensor state again; the scan screen calls it when it closes. */
    fun refreshNavigation() = showCurrentFragment()

    /**
     * Gathers the sensor, its state and whether any reading arrived in the last day, and shows the
     * bottom sheet. It then picks one fragment by an ordered chain of conditions. It replaces the
     * current fragment only when needed and clears the forced bottom-sheet flag.
     */
    private fun showCurrentFragment() {
        val supportFragmentManager = supportFragmentManager
        val fragment = supportFragmentManager.findFragmentById(R.id.main_content)
        val timeNow = TimeUtils.toDateTime(mTimeFunctions)
        val generateNewIntent = generateNewIntent
        val sensor = generateNewIntent?.getSensor()
        val dateTime = TimeUtils.toDateTime(mTimeFunctions)
        // Readings are requested in UTC, so their timestamps compare directly with one another.
        val timeOsFunctions = dateTime?.withZone(DateTimeZone.UTC)
        // Asks for at most one selected real-time reading, the latest one up to now.
        val realtimeReadings = generateNewIntent?.getRealTimeGlucose(
            timeOsFunctions,
            TimestampType.UTC,
            1,
            ResultFilter.ONLY_SELECTED
        )
        // With no session or no reading, the epoch stands in, so that source can never count as
        // recent.
        val realtimeUTCTimestamp: AbstractInstant =
            realtimeReadings
                ?.map { it.timestampUTC as DateTime }
                ?.firstOrNull() ?: DateTime(0L)
        val historicReadings = generateNewIntent?.getHistoricGlucose(
            timeOsFunctions,
            TimestampType.UTC,
            1,
            ResultFilter.ONLY_SELECTED
        )
        val historicUTCTimestamp: AbstractInstant =
            historicReadings
                ?.map { it.timestampUTC as DateTime }
                ?.firstOrNull() ?: DateTime(0L)
        Logger2.info("Last realtime $realtimeUTCTimestamp, historic $historicUTCTimestamp")
        // Takes the newer of the two sources. For example, a real-time reading at 09:00 and a
        // historic one at 08:45 give 09:00.
        val latestUTC = if (realtimeUTCTimestamp.isAfter(historicUTCTimestamp)) realtimeUTCTimestamp else historicUTCTimestamp
        // True when the newest reading is within 24 hours. With now at 10:00 on day 2, a reading
        // at 11:00 on day 1 is 23 hours old and counts; an epoch fallback never does.
        val hasRecentData = latestUTC.isAfter(timeNow?.minusDays(1))

        var endedEarly = false
        if (sensor != null) {
            Logger2.info("Working on sensor number [" + sensor.serialNumber + ']')
            if (sensor.endedEarly) {
                Logger2.info("Sensor is dead, ended early? " + sensor.endedEarly)
                endedEarly = true
            }
        }
        // State is derived from the sensor and the time source; a null sensor is handled inside
        // the lookup.
        val sensorState = SensorState.from(sensor, mTimeFunctions)
        val lateJoinEnabled = detunerConfigSyncMutableLiveData.isLateJoin()
        Logger2.debug(
            "Selecting next fragment sensor: state " + sensorState + ", terminated early [" + endedEarly + "], latejoin [" + lateJoinEnabled + "], transition [" + isDeviceTransition() + "], hasRecentData [" + hasRecentData + "], streaming [" + App.streamingActive + ']'
        )

        // Resolved before the fragment choice, while bottomSheetForced still holds the launch
        // request.
        val forcedType = resolveBottomSheetType()
        bottomSheetManager.showBottomSheet(baseContext, forcedType)
        Logger2.debug("Screen bottom sheet type [" + BottomSheetTypes.debugName(forcedType) + "]")

        // The first match wins. Warmup while streaming without late join gives warmup. Ended early
        // without transition gives new-sensor start. Not streaming, a state other than NONE, and
        // recent data or READY give status. Streaming and READY give status. Any other warmup
        // gives warmup. Otherwise a transition gives new-sensor start with the switch flag, else
        // plain new-sensor start.
        val componentInfo = if (sensorState == SensorState.IN_WARMUP && App.streamingActive && !lateJoinEnabled) {
            val warmupEndTime = sensor?.warmupEndTime
            val sensorWarmupFragment: Fragment = SensorWarmupFragment()
            val bundle = Bundle()
            // The warmup end is passed as epoch milliseconds.
            bundle.putLong("sensorWarmupEndTime", warmupEndTime!!.time)
            sensorWarmupFragment.arguments = bundle
            FragmentPair(SensorWarmupFragment::class.java, sensorWarmupFragment)
        } else if (endedEarly && !isDeviceTransition()) {
            FragmentPair(NewSensorStartFragment::class.java, NewSensorStartFragment())
        } else if (!App.streamingActive && (sensorState != SensorState.NONE) &&
            (hasRecentData || (sensorState == SensorState.READY))
        ) {
            // The status fragment shares this activity's bottom sheet controller. The sensor is
            // added only when present, so the fragment must cope with no "sensor" argument.
            val sensorStatusFragment: Fragment = SensorStatusFragment(bottomSheetManager)
            val bundle = Bundle()
            sensor?.let { bundle.putParcelable("sensor", it) }
            bundle.putBoolean("hasRecentData", hasRecentData)
            sensorStatusFragment.arguments = bundle
            // Void marks the status choice. No fragment's class equals Void, so diffClass is
            // always true for it and a status fragment is replaced on every pass.
            FragmentPair(Void::class.java, sensorStatusFragment)
        } else if (App.streamingActive && (sensorState == SensorState.READY)) {
            val sensorStatusFragment: Fragment = SensorStatusFragment(bottomSheetManager)
            val bundle = Bundle()
            sensor?.let { bundle.putParcelable("sensor", it) }
            bundle.putBoolean("hasRecentData", hasRecentData)
            sensorStatusFragment.arguments = bundle
            FragmentPair(Void::class.java, sensorStatusFragment)
        } else if (sensorState == SensorState.IN_WARMUP) {
            val warmupEndTime = sensor?.warmupEndTime
            val sensorWarmupFragment: Fragment = SensorWarmupFragment()
            val bundle = Bundle()
            bundle.putLong("sensorWarmupEndTime", warmupEndTime!!.time)
            sensorWarmupFragment.arguments = bundle
            FragmentPair(SensorWarmupFragment::class.java, sensorWarmupFragment)
        } else if (isDeviceTransition()) {
            val newSensorStartFragment: Fragment = NewSensorStartFragment()
            val bundle = Bundle()
            bundle.putBoolean("switchTorvoDorDevice", true)
            newSensorStartFragment.arguments = bundle
            FragmentPair(NewSensorStartFragment::class.java, newSensorStartFragment)
        } else {
            FragmentPair(NewSensorStartFragment::class.java, NewSensorStartFragment())
        }
        Logger2.debug("Next fragment is " + (componentInfo.fragmentClass as Class<*>).name)
        // The forced request is consumed here, so later passes and broadcasts fall back to the
        // computed type.
        bottomSheetForced = false

        val requestfragment = fragment

        val hasNoCurrent = requestfragment == null
        val notVisible = requestfragment?.isVisible == false
        val currentIsNew = requestfragment is NewSensorStartFragment
        val diffClass = (requestfragment?.javaClass as Any?) != componentInfo.fragmentClass
        // Replaces when there is no fragment, when it is hidden, when it is the new-sensor start
        // screen, or when its class differs from the choice. For example, a visible warmup
        // fragment kept as the choice stays; a new-sensor start screen is always swapped, even for
        // another one.
        if (hasNoCurrent || notVisible || currentIsNew || diffClass) {
            val fragment2 = componentInfo.fragment as Fragment
            val offset = supportFragmentManager.beginTransaction()
            Logger2.debug("Navigating to fragment $fragment2")
            offset.replace(R.id.main_content, fragment2, null)
            offset.commitAllowingStateLoss()
        }
        if (networkTimeCheckPending) {
            checkNetworkTimeAndAgreements()
        }
    }

    /**
     * Builds the type in three layers, with each later layer overriding the earlier ones: a base
     * type from late join, feature toggle 82 and the sensor; then the sticky new-info type; then
     * the forced request from the launch intent.
     */
    private fun resolveBottomSheetType(): Int {
        val decoratorArgument = generateNewIntent?.getSensor()

        val indoRainbowEnabled = App.featureToggles.isEnabled(82)
        val lateJoinEnabled = detunerConfigSyncMutableLiveData.isLateJoin()
        var bottomSheetType: Int
        // With late join and the toggle, a sensor whose serial starts with "3" and differs from
        // last_late_join_serial gets the late-join sheet. For example, serial "3ABC" against a
        // stored "3XYZ" gives late join, and "3ABC" against "3ABC" gives default.
        if (lateJoinEnabled && indoRainbowEnabled) {
            bottomSheetType = if (decoratorArgument != null) {
                val sharedPreferences = CommonUtils2.openPreferences(baseContext, false)
                val str = sharedPreferences?.getString("last_late_join_serial", "")
                Logger2.info("Show late join info if ${decoratorArgument.serialNumber} != $str and show completed $bottomSheetForced == false")
                if (decoratorArgument.serialNumber.startsWith("3", false) &&
                    decoratorArgument.serialNumber != str
                ) {
                    TYPE_LATE_JOIN
                } else {
                    TYPE_DEFAULT
                }
            } else {
                TYPE_DEFAULT
            }
        } else {
            // Without late join but with the toggle, the activation sheet is offered once. A
            // sensor that streams gets it and has its serial stored. The same serial keeps getting
            // it on later passes. When a different serial appears, the sheet is marked displayed,
            // and the preference check above then gives default.
            bottomSheetType = if (!lateJoinEnabled && indoRainbowEnabled) {
                val sharedPreferences = CommonUtils2.openPreferences(baseContext, false)
                if (sharedPreferences != null && sharedPreferences.getBoolean("has_displayed_sensor_activation_bottom_sheet", false)) {
                    TYPE_DEFAULT
                } else if (decoratorArgument != null && decoratorArgument.serialNumber != CommonUtils2.openPreferences(this, false)?.getString("upgrade_sensor_serial", "")) {
                    val sharedPreferences2 = CommonUtils2.openPreferences(baseContext, false)
                    val str = sharedPreferences2?.getString("serial_number_to_display_sensor_activation_bottom_sheet", "") ?: ""
                    if (str.isNotEmpty() && str != decoratorArgument.serialNumber) {
                        AppSettingsManager.setSensorActivationBottomSheetDisplayed(baseContext)
                        TYPE_DEFAULT
                    } else if (decoratorArgument.streamingAvailable && decoratorArgument.isOperatingInStreamingMode) {
                        Logger2.warn("Show bottom sheet for first time streaming sensor activation (once per app)")
                        val editor = CommonUtils2.openPreferencesEditor(baseContext, false)
                        if (editor != null) {
                            editor.putString("serial_number_to_display_sensor_activation_bottom_sheet", decoratorArgument.serialNumber)
                            editor.apply()
                        }
                        TYPE_STREAMING_ACTIVATION
                    } else {
                        TYPE_DEFAULT
                    }
                } else {
                    decoratorArgument?.let {
                        Logger2.info("Not a new sensor yet, still working on  [" + it.serialNumber + ']')
                    }
                    TYPE_DEFAULT
                }
            } else {
                TYPE_DEFAULT
            }
        }

        // The new-info flag is sticky: once written true, every call returns TYPE_NEW_INFO, and
        // nothing in this class clears it.
        val sharedPreferences = CommonUtils2.openPreferences(baseContext, false)
        if (sharedPreferences != null && sharedPreferences.getBoolean("display_new_info_bottom_sheet", false)) {
            Logger2.info("Still forced to display new info bottom sheet")
            bottomSheetType = TYPE_NEW_INFO
        } else {
            val sensorSession = generateNewIntent
            if (sensorSession != null) {
                val sharedPreferences3 = CommonUtils2.openPreferences(baseContext, false)
                val wasStreaming = sharedPreferences3?.getBoolean("previous_app_sensor_streaming", false) ?: false
                val isUpgrade = App.isUpgrade
                // The flag is set only when all four hold: the app is an upgrade, the previous app
                // was not streaming, the sensor state is not active, and toggle 82 is on.
                if (isUpgrade
                        && !wasStreaming
                        && !BaseActivity.isSensorStateActive(sensorSession)
                        && App.featureToggles.isEnabled(82)) {
                    val editor = CommonUtils2.openPreferencesEditor(baseContext, false)
                    if (editor != null) {
                        editor.putBoolean("display_new_info_bottom_sheet", true)
                        editor.apply()
                    }
                    bottomSheetType = TYPE_NEW_INFO
                }
                Logger2.info("Bottom sheet type " + BottomSheetTypes.debugName(bottomSheetType) + ", is upgrade [" + App.isUpgrade + "], previous streaming [" + wasStreaming + "], between [" + BaseActivity.isSensorStateActive(sensorSession) + ']')
            }
        }

        // Applied last, so a forced request outranks even the sticky new-info type.
        if (bottomSheetForced) {
            bottomSheetType = TYPE_REQUESTED
        }
        Logger2.info("Bottom sheet type: " + BottomSheetTypes.displayName(bottomSheetType))
        return bottomSheetType
    }

    /**
     * When resumeFlag is off, it only shows the network-time dialog and logs. When it is on and no
     * sensor-ended flag or background state blocks it, it checks for new agreements once the
     * configured interval has passed. It then schedules user notifications for the current sensor
     * on the main scope.
     */
    fun checkNetworkTimeAndAgreements() {
        var timeCheckSuccessful = false
        if (resumeFlag.get()) {
            timeCheckSuccessful = true
        } else {
            var override = false
            CommonUtils2.openPreferences(applicationContext, false)?.let {
                override = it.getBoolean("override_network_time_check", false)
            }
            AlertDialogs.createYesNoDialogFromResources(
                this,
                R.string.error_networktime_disabled,
                R.string.enableNetworkTime,
                R.drawable.ic_dialog_warning,
                ConfirmListener(this, 1),
                NetworkTimeErrorListener(this, 0)
            ).show()
        }

        // All three must hold: the time check passed, the home screen is in the foreground, and no
        // sensor-ended dialog was raised.
        val showUserNotifications = timeCheckSuccessful && isHomeActivityForeground() && !sensorEndedExtra
        if (showUserNotifications) {
            // Only an insufficient-storage failure reaches the user, as an OK dialog; other
            // failures are logged and dropped, and completion needs no action.
            val agreementCallback = object : AgreementCallback {
                override fun onError(throwable: Throwable) {
                    if (throwable is InsufficientStorageException) {
                        val errorMessage = this@HomeActivity.getString(R.string.insufficientSpaceMessage)
                        AlertDialogs.createOkDialog(
                            this@HomeActivity,
                            "",
                            errorMessage,
                            0,
                            InsufficientSpaceListener(1, this@HomeActivity)
                        ).show()
                    } else {
                        Logger2.warn("[Agreements] Update check failed due to " + throwable.message + ", however this is an update check so we are suppressing this modal")
                    }
                }

                override fun onComplete() {}
            }
            val agreementsChecker = App.agreementManager
            val currentTimeMillis = System.currentTimeMillis()
            val previousTimestamp = (agreementsChecker.preferences.lastCheckTime as LongPreference).read()
            // Elapsed milliseconds since the stored last check; a never-written preference returns
            // whatever read() gives for it.
            val elapsed = currentTimeMillis - previousTimestamp
            agreementsChecker.logger.debug(
                "Previous Timestamp = " + previousTimestamp + ", Current Timestamp = " + currentTimeMillis + ", Calculated time = " + elapsed + ", "
            )
            // Check interval is configured in hours
            val intervalMillis = 3600000 * agreementsChecker.checkIntervalHours
            // For example, a 24-hour interval is 86,400,000 ms and 1,440 minutes. An elapsed time
            // of 90,000,000 ms triggers a check, while 80,000,000 ms waits.
            val intervalMinutes = intervalMillis / 60 / 1000
            if (elapsed > intervalMillis) {
                agreementsChecker.logger.info("Time to check for new agreements")
                agreementsChecker.checkForNewAgreements(agreementCallback)
            } else {
                agreementsChecker.logger.info("It's not time to check for agreements yet, next check is in " + intervalMinutes + " minutes...")
            }
            // Without a session, the method ends after the agreement step and schedules no
            // notifications.
            val sensorSession = generateNewIntent ?: return
            // The sensor state is captured now, so the delayed coroutine uses the state from the
            // time of scheduling, not from when it runs.
            val sensorActive = BaseActivity.isSensorStateActive(sensorSession)
            CoroutineLauncher.launch(
                DispatcherProvider.mainScope(),
                null,
                {
                    showUserNotifications(sensorActive)
                },
                3
            )
        } else {
            Logger2.info("No agreements to show because active sensor")
        }
    }

    /**
     * Reads the notification type as an index into SensorNotificationType and stores the matching
     * value. A missing key or a null lookup result leaves the stored value unchanged.
     */
    private fun handleSensorNotification(intent2: Intent?) {
        intent2?.extras?.let { bundle ->
            if (bundle.containsKey("com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE")) {
                (EnumIndexLookup
                    .instance
                    .fromIndex(
                        bundle.getInt("com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE"),
                        SensorNotificationType.values()
                    ) as SensorNotificationType?)
                    ?.also { sensorNotificationType ->
                        packageListLatestHashValue?.set(sensorNotificationType)
                    }
            }
        }
    }

    /**
     * True only when a transition value is stored, feature toggle 13 is on, and device switching
     * is enabled.
     */
    private fun isDeviceTransition(): Boolean {
        val transitionSerial = afterTransitionListener?.get()
        val transitionEnabled = App.featureToggles.isEnabled(13)
        return transitionSerial != null && transitionEnabled && deviceSwitchEnabled
    }

    /**
     * These values are passed to showBottomSheet and to the debug-name helpers for logging.
     */
    companion object {
        // Bottom sheet types passed to BottomSheetController
        private const val TYPE_DEFAULT = 1
        private const val TYPE_REQUESTED = 2
        private const val TYPE_STREAMING_ACTIVATION = 3
        private const val TYPE_LATE_JOIN = 4
        private const val TYPE_NEW_INFO = 5

        /** Same as [getHomeIntent]; the name the scan screen uses. */
        @JvmStatic
        fun createIntent(context: Context): Intent = getHomeIntent(context)

        /** Same as [getHomeIntent]; the name the pen, account and help screens use. */
        @JvmStatic
        fun createHomeIntent(context: Context): Intent = getHomeIntent(context)

        /**
         * Both aliases above delegate here, so intent flags for home navigation need changing only
         * in this one place.
         */
        @JvmStatic
        fun getHomeIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
                .addFlags(32768)
        }
    }
}
