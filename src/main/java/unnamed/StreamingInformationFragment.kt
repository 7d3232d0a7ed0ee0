/*
 * Shows the latest glucose banner (value, trend arrow and alarm availability) and records alarm
 * outcomes when the screen resumes. After initialize fills the services, onCreateView inflates the
 * binding and starts setUpStreamingViews, which hooks up the preference and alarm listeners and
 * the view model's click events and then calls refreshUI. refreshUI loads the stored sensor error
 * and the newest readings on the IO dispatcher, builds a GlucoseInformation, hands it to the view
 * model, turns and pads the arrow, and publishes the result to glucoseInfoLiveData. onDestroy
 * removes the listener hooks, and the loaders here return null when their service is missing.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.services.EventLogService
import java.lang.ref.WeakReference
import java.sql.SQLException
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

/**
 * Displays the current glucose reading with its trend arrow.
 */
class StreamingInformationFragment : FragmentContent() {
    /**
     * Assigned in onCreateView; rotateGlucoseArrow and updateArrowPadding read it, so they must
     * only run after the view exists.
     */
    lateinit var binding: FragmentStreamingInformationBinding

    /**
     * Built lazily through createInitializedFactory, so the view model holds the context only
     * through a WeakReference.
     */
    val viewModel by viewModels<GlucoseBannerViewModel> { createInitializedFactory() }

    /**
     * Receives every GlucoseInformation that refreshUI builds, including null when no glucose
     * could be loaded.
     */
    var glucoseInfoLiveData = MutableLiveData<GlucoseBannerState.GlucoseInformation?>()

    /**
     * Source for loadLatestGlucose; while it is null that loader returns null and the banner shows
     * nothing.
     */
    var glucoseRepository: SensorSession? = null

    var appDatabase: AppSession? = null

    /**
     * A null component leaves every field untouched. A component of any type other than
     * AppComponent makes the cast throw.
     */
    override fun initialize(component: ComponentHolder?) {
        if (component != null) {
            (component as AppComponent).also {
                settings = it.analyticsProvider.get()
                sessionStore = it.sensorSessionProvider.get()
                alarmScheduler = it.alarmSettingsProvider.get()
                glucoseThresholds = it.glucoseThresholdsProvider.get()
                glucoseFilter = it.glucoseFormatterProvider.get()
                sensorAccess = it.sensorSessionProvider.get()
                glucoseFormatter = it.appDatabaseProvider.get()
                currentGlucoseSource = it.currentGlucoseSourceProvider.get()
                alarmSource = it.alarmSettingsProvider.get()
                appDatabase = it.appDatabaseProvider.get()
                alarmsService = it.alarmSettingsProvider.get()
                glucoseRepository = it.sensorSessionProvider.get()
            }
        }
    }

    override fun getLayoutResource() = R.layout.fragment_streaming_information

    override fun getRangeDays() = 2

    var contentLayout: LinearLayout? = null

    /**
     * Null until onCreateView has stored the streaming content layout.
     */
    override val rootLayout: LinearLayout?
        get() = contentLayout

    var preferences: SharedPreferences? = null
    /**
     * Registered in setUpStreamingViews and unregistered in onDestroy; the same instance must be
     * used for both so that the removal matches.
     */
    val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
        PreferenceListenerImpl(this)

    /**
     * Added to the alarm service's listeners in setUpStreamingViews and removed in onDestroy.
     */
    val alarmsListener = AlarmsListenerImpl(this)

    /**
     * Dismissed in onDestroy if one is still held.
     */
    var dialog: AlertDialog? = null
    var alarmsService: AlarmSettings? = null

    /**
     * True only when the alarm service and its paired sensor both exist and the sensor is not
     * marked inactive; otherwise false.
     */
    fun isSensorActive(): Boolean {
        var inUse = false
        if (alarmsService != null) {
            val pairedSensor = alarmsService!!.pairedSensor()
            if (pairedSensor != null) {
                inUse = !pairedSensor.inactive
            }
        }
        return inUse
    }

    /**
     * The refresh time is stamped before the loading starts. The work runs in lifecycleScope, so
     * it is cancelled once the fragment's lifecycle is destroyed.
     */
    fun refreshUI() {
        setRefreshTime(DateTime(Date()))
        Logger.info("relevant preference changed for recent current glucose")
        lifecycleScope.launch {
            val lastSasException = loadLatestReading()
            val latestGlucose = loadLatestGlucose()

            // Stays NOT_DETERMINED when the chosen reading is missing.
            var latestTrendArrow = TrendArrow.NOT_DETERMINED
            // Picks the current reading when the glucose is a current one and the real-time
            // reading otherwise, taking its timestamp and arrow. A missing reading or timestamp
            // yields 0.
            val latestTimeStampLocal = with(latestGlucose) {
                if (latestGlucose == null) {
                    0L
                } else if (latestGlucose.isCurrentGlucose()) {
                    latestGlucose.lastCurrentReading?.let {
                        latestTrendArrow = it.trendArrow
                        it.timestampLocal?.millis
                    } ?: 0L
                } else {
                    latestGlucose.lastRealtimeReading?.let {
                        latestTrendArrow = it.trendArrow
                        it.timestampLocal?.millis
                    } ?: 0L
                }
            }
            Logger.info("latestGlucose=${latestGlucose?.glucoseValue}")
            Logger.info("latestTimeStampLocal=${DateTime(latestTimeStampLocal)}")
            Logger.info("latestTrendArrow=$latestTrendArrow")
            Logger.info("glucoseTimeStampLocal=${latestGlucose?.timestampLocal}")

            val alarmsAvailabilityStatus = computeAlarmsStatus()
            if (isSensorActive()) {
                BluetoothHelper.disabled = true
            }
            Logger.info("alarmsAvailabilityStatus=$alarmsAvailabilityStatus")


            // Data count as fresh when the chosen reading and the glucose timestamps lie within
            // 60000 ms of each other. Example: 30000 ms apart is fresh and keeps the reading's
            // arrow, while 90000 ms apart is stale. If both timestamps are missing, both sides are
            // 0 and the data count as fresh with NOT_DETERMINED.
            val info = if (latestGlucose == null) {
                Logger.error("glucose is null (no sensor) - not showing anything")
                null
            } else if (
                kotlin.math.abs(
                    latestTimeStampLocal - (latestGlucose.timestampLocal?.millis ?: 0L)
                ) <= TimeUnit.MINUTES.toMillis(1)
            ) {
                // Data are fresh - use trend arrow from last glucose
                Logger.info("data is within one minute - matches - pulling trend arrow from current")
                Logger.info("lastSasException=$lastSasException")
                GlucoseBannerState.GlucoseInformation(
                    current = latestGlucose,
                    trendArrow = latestTrendArrow,
                    lastSasException = lastSasException,
                    canShowNonActionableIcon = alarmsAvailabilityStatus
                )
            } else {
                // Data is stale
                Logger.warn("data is outside one minute - doesn't match - pulling trend arrow from calculation")
                // No trendArrow is passed here, so the constructor's default applies.
                GlucoseBannerState.GlucoseInformation(
                    current = latestGlucose,
                    lastSasException = lastSasException,
                    canShowNonActionableIcon = alarmsAvailabilityStatus
                )
            }

            // showArrow and displayColor are read only after updateUi has run with this info.
            info?.let {
                Logger.debug("Status for display ${it.displayStatus}")
                viewModel.updateUi(info, appDatabase, glucoseRepository, alarmsService)

                rotateGlucoseArrow(info.trendArrow)
                updateArrowPadding(info.trendArrow)

                if (viewModel.showArrow) {
                    if (glucoseArrowImage != null) {
                        glucoseArrowImage!!.imageTintList =
                            ColorStateList.valueOf(viewModel.displayColor)
                    } else {
                        Logger.error("No image")
                    }
                }
            } ?: Logger.error("No glucose info")
            // Assigning value is allowed here because lifecycleScope resumes on the main thread
            // after the withContext loaders return.
            glucoseInfoLiveData.value = info

            Logger.debug("ADCFSLLINK-11172 calling logSensorError")
            // Runs even when info is null, so a stored sensor error is still logged without any
            // glucose.
            logSensorError(lastSasException)
            Logger.info("pcl: trendArrow=${latestGlucose?.trendArrow()}, glucoseInfo=${info}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_streaming_information, container, false
        )
        binding.setViewModel(viewModel)
        // Ties the bound LiveData to the view's lifecycle, so binding updates stop when the view
        // is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        contentLayout = binding.streamingContent
        chartView = binding.glucoseLineChart

        // The preferences file is named after the package. It is the same file that
        // loadLatestReading reads the last sensor error from.
        val sharedPreferencesName = context?.packageName
        preferences = context?.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

        // The listener is only replaced when the parent fragment implements GlucoseListener.
        if (parentFragment is ReminderFragment.GlucoseListener) {
            listener = parentFragment as ReminderFragment.GlucoseListener
        }

        val view = binding.root

        glucoseArrowImage = binding.streamingGlucoseArrow
        // Listener registration and the first refresh run inside lifecycleScope rather than
        // inline.
        lifecycleScope.launch { setUpStreamingViews() }

        return view
    }

    override fun onDestroy() {
        if (alarmsService != null) {
            alarmsService!!.listeners.remove(alarmsListener)
        }
        preferences?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        dialog?.let {
            DialogUtils.dismiss(it, "StreamingInformationFragment's dialogNonActionableIcon in ::onDestroy")
        }
        super.onDestroy()
    }

    /**
     * Read only in onResume. When it is true, resuming either reopens the non-actionable icon
     * dialog or launches PenSyncCoroutine.
     */
    var refreshPending: Boolean = false
    var glucoseArrowImage: AppCompatImageView? = null

    /**
     * While streaming is active, the last alarm type is logged with the current time when its
     * stored state qualifies. For low, fix-low and high this means the episode is ongoing, the
     * alarm was presented and the service's alarm time is 0. Signal loss is always logged and then
     * marked as user-dismissed. Unknown types, a failed state query or a missing currentState
     * record nothing.
     */
    override fun onResume() {
        super.onResume()
        if (refreshPending) {
            if (viewModel.showNonActionableIcon.value == true) {
                showNonActionableIconDialog(this)
            } else {
                lifecycleScope.launch(block = PenSyncCoroutine(this, this, null))
            }
        }

        if (App.streamingActive && alarmsService != null) {
            val alarmParam = AlarmSettings.currentState

            val lastAlarmType = alarmsService!!.lastAlarmType()
            val status = try {
                alarmsService!!.alarmsStateDao.queryState()
            } catch (e: SQLException) {
                e.printStackTrace()
                null
            }
            Logger.debug("ADCFSLLINK-11250 lastAlarmType is %s --", lastAlarmType)
            if (lastAlarmType != null && status != null && alarmParam != null) {
                // One timestamp is taken up front and shared by every branch.
                val timeStamp = Clock.now().time
                Logger.debug(
                    "ADCFSLLINK-11369 prior to switch block and isOngoing is: %s --",
                    status.isHighEpisodeOngoing
                )
                when (lastAlarmType) {
                    "fix_low" -> if (status.isFixLowEpisodeOngoing &&
                        status.isFixLowAlarmPresented &&
                        alarmsService!!.fixLowAlarmTime() == 0L
                    ) {
                        alarmsService!!.alarmLog.record(AlarmType.FIX_LOW_GLUCOSE, timeStamp)
                    }
                    "low" -> if (status.isLowEpisodeOngoing &&
                        status.isLowAlarmPresented &&
                        alarmsService!!.lowAlarmTime() == 0L
                    ) {
                        alarmsService!!.alarmLog.record(AlarmType.LOW_GLUCOSE, timeStamp)
                    }
                    "high" -> if (status.isHighEpisodeOngoing &&
                        status.isHighAlarmPresented &&
                        alarmsService!!.highAlarmTime() == 0L
                    ) {
                        alarmsService!!.alarmLog.record(AlarmType.HIGH_GLUCOSE, timeStamp)
                    }
                    "signal_loss" -> {
                        alarmsService!!.alarmLog.record(AlarmType.SIGNAL_LOSS, timeStamp)
                        AlarmSettings.currentState.isSignalLossAlarmUserDismissed = true
                    }
                }
            }
        }
    }

    /**
     * Collects all the prerequisites of alarms availability and condenses them to one status.
     * Note: This method does not update any UI.
     */
    private fun computeAlarmsStatus(): StreamingErrorType {
        // The checks run in order and the first match wins. Example: with an inactive sensor and
        // Bluetooth already reported disabled, BLUETOOTH_IS_DISABLED returns without a refresh. If
        // Bluetooth reports enabled, the helper is refreshed and its flag is checked again.
        alarmsService?.refreshAlarmState()

        if (isSensorActive().not() && BluetoothHelper.isDisabled()) {
            return StreamingErrorType.BLUETOOTH_IS_DISABLED
        }

        if (isSensorActive().not()) {
            BluetoothHelper.refresh()
            if (BluetoothHelper.disabled) {
                return StreamingErrorType.BLUETOOTH_IS_DISABLED
            }
        }

        val pairedSensor = alarmsService?.pairedSensor()
        // Also reached when alarmsService is null, since the paired sensor is then null as well.
        if (pairedSensor == null || !pairedSensor.connectEnabled) return StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED

        // Overly long signal loss is reported only while Bluetooth also reads as disabled;
        // otherwise the status is AVAILABLE.
        if ((alarmsService?.pairedSensor()?.signalLossTooLong ?: false) &&
            BluetoothHelper.isDisabled()
        ) return StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG

        return StreamingErrorType.AVAILABLE
    }

    /**
     * The unrotated image stands for RISING_QUICKLY, and each step toward falling adds 45 degrees
     * up to 180. NOT_DETERMINED shares the 0 angle. A duration of 0 makes the turn immediate.
     */
    private fun rotateGlucoseArrow(arrow: TrendArrow) {
        val glucoseArrow = binding.streamingGlucoseArrow

        Logger.info("arrow=$arrow")
        val angleDegrees = when (arrow) {
            TrendArrow.RISING_QUICKLY -> 0f   // Not rotated
            TrendArrow.RISING -> 45f
            TrendArrow.STABLE -> 90f
            TrendArrow.FALLING -> 135f
            TrendArrow.FALLING_QUICKLY -> 180f
            TrendArrow.NOT_DETERMINED -> 0f    // Not rotated
        }
        Logger.info("angle=$angleDegrees; duration=0")
        glucoseArrow.animate()
            .rotation(angleDegrees)
            .setDuration(0)
            .start()

    }

    /**
     * Only RISING and FALLING get a negative start padding; every other arrow resets it to 0. The
     * shift is -6 dp rounded to pixels: density 2.0 gives -12, and 2.625 gives -15.75, which
     * rounds to -16. Returns without change when the fragment has no context.
     */
    private fun updateArrowPadding(arrow: TrendArrow) {
        // Move rising and falling arrows closer to the glucose value
        val fragmentContext = context ?: return
        val resources = fragmentContext.resources
        val displayMetrics = resources.displayMetrics
        val paddingMove = (displayMetrics.density * -6.0f).roundToInt()

        val isRisingOrFalling = arrow == TrendArrow.RISING || arrow == TrendArrow.FALLING
        val paddingStart = if (isRisingOrFalling) paddingMove else 0

        val glucoseValueView = binding.streamingGlucoseValue
        val currentTop = glucoseValueView.paddingTop
        val currentEnd = glucoseValueView.paddingEnd
        val currentBottom = glucoseValueView.paddingBottom
        glucoseValueView.setPaddingRelative(paddingStart, currentTop, currentEnd, currentBottom)
    }

    /** Listens to preferences and alarm changes, forwards the banner's clicks, then shows the newest reading. */
    private fun setUpStreamingViews() {
        preferences?.registerOnSharedPreferenceChangeListener(preferenceListener)
        alarmsService?.listeners?.add(alarmsListener)
        viewModel.centerViews.observe(viewLifecycleOwner) { event ->
            if (!event.handled) {
                event.handled = true
                launchNoteEntry()
            }
        }
        viewModel.leftViews.observe(viewLifecycleOwner) { event ->
            if (!event.handled) {
                event.handled = true
                refreshUI()
            }
        }
        refreshUI()
    }

    /**
     * Every requested class is answered with a GlucoseBannerViewModel, so asking for any other
     * class makes the cast throw.
     */
    private fun createInitializedFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.cast(GlucoseBannerViewModel(WeakReference(context)))!!
    }

    /** The newest streamed reading of the last day and the newest scan of the selected sensor. */
    private suspend fun loadLatestGlucose(): GlucoseData? = withContext(Dispatchers.IO) {
        val sas = glucoseRepository ?: return@withContext null
        val sensor = sas.activeSensor ?: return@withContext null
        val now = DateTime.now(DateTimeZone.UTC)
        val current = sas.getCurrentGlucoses(sas.user, now.minusDays(1), now, TimestampType.UTC).lastOrNull()
        val realTime = sas.getLatestRealTimeGlucoseReading(sensor)
        if (current == null && realTime == null) null else GlucoseData(current, realTime)
    }

    /** The reason the last sensor read gave no reading, as stored after each read. */
    private suspend fun loadLatestReading(): AlarmReason.Occurrence? = withContext(Dispatchers.IO) {
        val ctx = context ?: return@withContext null
        val json = ctx.getSharedPreferences(ctx.packageName, Context.MODE_PRIVATE).getString("last_sas_exception", null)
            ?: return@withContext null
        val stored = JSONObject(json)
        AlarmReason.Occurrence(AlarmReason.values()[stored.getInt("last_sas_exception_type")],
            stored.getLong("last_sas_exception_time"), stored.optLong("last_sas_exception_extra"))
    }

    /**
     * Logs only while the fragment is resumed and the app is in the foreground. A null occurrence
     * falls through to the else branch.
     */
    private fun logSensorError(exception: AlarmReason.Occurrence?) {
        Logger.debug("ADCFSLLINK-11172 got to logging method in streaminginformationfragment")
        if (lifecycle.currentState != Lifecycle.State.RESUMED || !App.isForeground) {
            return
        }
        // 8 and 9 are the sensor hot and cold kinds
        when (exception?.reason) {
            AlarmReason.TEMP_HIGH -> {
                Logger.debug("ADCFSLLINK-11172 logging app error SAS_SENSOR_HOT")
                EventLogService.logAppError(context, 374)
            }
            AlarmReason.TEMP_LOW -> {
                Logger.debug("ADCFSLLINK-11172 logging app error SAS_SENSOR_COLD")
                EventLogService.logAppError(context, 375)
            }
            AlarmReason.TEMPORARY_PROBLEM -> {
                EventLogService.logAppError(context, 373)
            }
            else -> {
                Logger.info("We don't log ${exception?.reason}")
            }
        }
    }

    companion object
}
