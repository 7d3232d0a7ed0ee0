package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.view.View

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Alarm
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.common.BaseActivity
import com.torvodor.app.ui.scanresult.ScanResultDetailFragment

import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import org.joda.time.DateTime

/**
 * Holds the glucose banner state as observable holders. The context is held weakly, so the view
 * model does not keep an activity alive. updateUi is the only method that fills the holders.
 */
class GlucoseBannerViewModel(
    val contextRef: WeakReference<Context?>,
) : ViewModel() {
    /**
     * Cancels the scope and drops the context. After this, contextRef.get() returns null, so
     * updateUi only logs and leaves every holder unchanged.
     */
    public override fun onCleared() {
        scope.cancel("calling onCleared()")
        contextRef.clear()
    }

    val hasNote: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val dataLoaded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val isStale: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val headerText: MutableLiveData<String?> = MutableLiveData<String?>("")
    val icon: MutableLiveData<Drawable?> = MutableLiveData<Drawable?>(
        DialogUtils.getDrawable(
            contextRef.get(),
            R.drawable.ic_info_grey
        )
    )
    val iconVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)
    val defaultTrendIcon: MutableLiveData<Drawable?> = MutableLiveData<Drawable?>(
        DialogUtils.getDrawable(
            contextRef.get(),
            R.drawable.ic_trend_arrow_high
        )
    )

    init {
        // trend arrow holder, created but not kept
        MutableLiveData<TrendArrow?>(TrendArrow.NOT_DETERMINED)
    }

    val arrowVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)
    val unitsVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)
    val backgroundColor: MutableLiveData<ColorDrawable?> = MutableLiveData<ColorDrawable?>(
        ColorDrawable(DialogUtils.getColor(contextRef.get(), R.color.orange_100))
    )
    val glucoseValueText: MutableLiveData<Spanned?> = MutableLiveData<Spanned?>(
        Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY)
    )
    val unitText: MutableLiveData<String?> = MutableLiveData<String?>("")
    val textColor: MutableLiveData<Int?> = MutableLiveData<Int?>(R.color.black)
    val accentColor: MutableLiveData<Int?> = MutableLiveData<Int?>(R.color.yellow_200)
    val noteButtonText: MutableLiveData<Int?> = MutableLiveData<Int?>(
        R.string.addNote
    )
    val isError: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val showAdditionalInfo: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)
    val leftViews: MutableLiveData<Event<View>> = MutableLiveData<Event<View>>()
    val centerViews: MutableLiveData<Event<View>> = MutableLiveData<Event<View>>()
    val rightViews: MutableLiveData<Event<View>> = MutableLiveData<Event<View>>()

    init {
        MutableLiveData<Any?>()
    }

    /** The reading shown cannot be used for treatment decisions (check with a meter). */
    val showNonActionableIcon: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    /** The banner shows no reading a note could belong to, so a note is always a new one. */
    val newNoteOnly: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)

    val bannerStatus: MutableLiveData<ScanResultDetailFragment.GlucoseAlert?> = MutableLiveData<ScanResultDetailFragment.GlucoseAlert?>(
        null
    )

    fun updateUi(
        glucoseInfo: GlucoseBannerState.GlucoseInformation?, session: AppSession?, sas: SensorSession?,
        alarmsManager: AlarmSettings?
    ) {
        Logger.info("glucoseInfo=$glucoseInfo")
        // A null glucoseInfo or alarmsManager leaves every holder as it was, including dataLoaded.
        if (glucoseInfo == null) {
            Logger.error("glucoseInformation is null - not updating UI")
            return
        }
        if (alarmsManager == null) {
            Logger.error("alarmsManager is null - not updating UI")
            return
        }
        val context: Context? = contextRef.get()
        if (context != null) {
            val glucoseState: GlucoseRangeStatus = glucoseInfo.rangeStatus()
            // The header starts as the range status header. If no branch below sets one, the
            // banner falls back to it.
            val alarmInfo: GlucoseConstants.AlarmInformation =
                GlucoseConstants.AlarmInformation()
            val currentGlucose: GlucoseData = glucoseInfo.current
            val alarmStatus: StreamingErrorType = glucoseInfo.canShowNonActionableIcon
            val error = glucoseInfo.lastSasException
            // This is reset on each update and set to true only in the signal-loss branch, so a
            // previous signal loss does not carry over.
            glucoseInfo.isSignalLoss = false
            alarmInfo.headerText = (glucoseState.labelRes)
            Logger.info("Figuring out what to display in the banner for " + alarmStatus)
            val alarmStatusError: Boolean = (alarmStatus
                    === StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG)

            var showError: Boolean =
                GlucoseConstants.AlarmInformation.Companion.shouldReportError(
                    alarmStatusError,
                    error
                )
            var alarmReason: AlarmReason = AlarmReason.NONE
            // NOT_ACTIVE is turned into NONE before hasErrorReason is computed. That lets the
            // range status pass further down still run for it.
            if (error != null) {
                var reason: AlarmReason? = error.reason
                if (reason === AlarmReason.NOT_ACTIVE) {
                    Logger.info("Don't display NOT_ACTIVE on banner")
                    reason = AlarmReason.NONE
                    showError = false
                }
                alarmReason = reason ?: AlarmReason.NONE
            }
            // This value is read before refresh() and is only used in the log line. The branch
            // conditions below query the status again.
            val outsideFiveMinutes: Boolean = StreamingStatus.isOutsideFiveMinutes()
            StreamingStatus.refresh()
            Logger.info(
                "Error condition [" + showError + "], outside 5 min [" + outsideFiveMinutes +
                        "], ble disabled and sigloss [" + StreamingStatus.bleDisabledAndSignalLoss +
                        "], alarms status [" + alarmStatus + "]"
            )
            val hasErrorReason: Boolean = alarmReason !== AlarmReason.NONE
            // starts out with the icon of the current error reason
            var iconInt: Int = alarmReason.iconRes
            // The branches are checked in order and the first match wins. The refresh inside run()
            // happens only when the two earlier conditions hold, so bleDisabledAndSignalLoss is
            // fresh at that point.
            if (showError && !StreamingStatus.isOutsideFiveMinutes() && run {
                    StreamingStatus.refresh()
                    !StreamingStatus.bleDisabledAndSignalLoss
                }
            ) {
                Logger.info("current banner is an error condition [" + context.getString(alarmReason.messageRes) + "]")
                alarmInfo.shouldShowIcon = (true)
                alarmInfo.headerText = (alarmReason.messageRes)
            } else if ((showError && alarmStatus === StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED
                        && !StreamingStatus.isOutsideFiveMinutes())
                || (showError && alarmStatus === StreamingErrorType.AVAILABLE)
                || (showError && alarmStatus === StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG
                        && !StreamingStatus.isOutsideFiveMinutes())
            ) {
                Logger.info("current banner is an error condition [" + context.getString(alarmReason.messageRes) + "]")
                alarmInfo.shouldShowIcon = (true)
                alarmInfo.headerText = (alarmReason.messageRes)
            } else if (alarmStatus === StreamingErrorType.BLUETOOTH_IS_DISABLED
                && StreamingStatus.isOutsideFiveMinutes()
            ) {
                Logger.info("current banner is for disabled ble")
                alarmInfo.shouldShowIcon = (true)
                alarmInfo.headerText = (R.string.streaming_error_bluetooth_off)

                iconInt = R.drawable.ic_info_grey
            } else if (alarmStatus === StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED
                && StreamingStatus.isOutsideFiveMinutes()
            ) {
                Logger.info("current banner is for ble connect permission")
                alarmInfo.shouldShowIcon = (true)
                alarmInfo.headerText = (R.string.streaming_error_bluetooth_connect_disabled)

                iconInt = R.drawable.ic_info_grey
            } else if (alarmStatusError) {
                glucoseInfo.isSignalLoss = true
                Logger.info(
                    "Current banner is for signal loss "
                            + alarmStatusError
                )
                alarmInfo.shouldShowIcon = (true)
                alarmInfo.headerText = (R.string.signal_loss_title)
                alarmInfo.warmupCondition = (alarmStatus)
                iconInt = R.drawable.ic_info_grey
            } else if (currentGlucose.alarm() !== Alarm.NOT_DETERMINED) {
                Logger.info("glucoseState currentGlucose is RealTimeGlucose [" + currentGlucose.alarm() + "]")
                when (currentGlucose.alarm()) {
                    Alarm.LOW_GLUCOSE -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.headerText = (glucoseState.labelRes)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LOW)
                    }

                    Alarm.PROJECTED_LOW_GLUCOSE -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.headerText = (R.string.glucoseGoingLow)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.GOING_LOW)
                    }

                    Alarm.PROJECTED_HIGH_GLUCOSE -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.headerText = (R.string.glucoseGoingHigh)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.GOING_HIGH)
                    }

                    Alarm.HIGH_GLUCOSE -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.headerText = (glucoseState.labelRes)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HIGH)
                    }

                    // isAlarm is cleared only when the range status is NORMAL. Otherwise the alarm
                    // state from construction stays as it is.
                    Alarm.GLUCOSE_OK, Alarm.NOT_DETERMINED -> if (glucoseState === GlucoseRangeStatus.NORMAL) {
                        alarmInfo.shouldShowIcon = (false)
                        alarmInfo.headerText = (R.string.glucoseInRange)
                    }

                    else -> {}
                }
            } else if (sas != null) {
                if (sas.activeSensor != null) {
                    // A sensor with neither a current nor a real-time reading is shown as warm-up.
                    // This sets errorType, which later makes the banner count as an error.
                    if (currentGlucose.current == null && currentGlucose.realTime == null) {
                        Logger.info("No data so [" + context.getString(AlarmReason.IN_WARMUP.messageRes) + "]")
                        glucoseInfo.isSignalLoss = false
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.headerText = (AlarmReason.IN_WARMUP.messageRes)
                        alarmInfo.warmupCondition = (StreamingErrorType.WARMUP_TRANSITION)
                        iconInt = R.drawable.ic_info_grey
                    }
                } else {
                    Logger.error("No sensor")
                }
            } else {
                Logger.error("SAS is missing")
            }

            // This pass runs after the chain above and can override its alert and isAlarm, but
            // never its header. For example, a GOING_LOW alarm with LOW range status keeps the
            // "going low" header but ends with alert LOW.
            if (!hasErrorReason && !alarmStatus.isError()) {
                Logger.info("Glucose state to display %s", glucoseState.toString())
                when (glucoseState) {
                    GlucoseRangeStatus.LOW -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LO)
                    }

                    GlucoseRangeStatus.DANGER_LOW -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LOW)
                    }

                    // With NORMAL range status, a GOING_HIGH or GOING_LOW alarm keeps isAlarm
                    // true. Only GLUCOSE_OK or an undetermined alarm clears it.
                    GlucoseRangeStatus.NORMAL -> if (currentGlucose.alarm() !== Alarm.NOT_DETERMINED) {
                        if (currentGlucose.alarm() === Alarm.GLUCOSE_OK) {
                            alarmInfo.shouldShowIcon = (false)
                        }
                    } else {
                        alarmInfo.shouldShowIcon = (false)
                    }

                    GlucoseRangeStatus.DANGER_HIGH -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HIGH)
                    }

                    GlucoseRangeStatus.HIGH -> {
                        alarmInfo.shouldShowIcon = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HI)
                    }

                    else -> {}
                }
            }

            // An icon is built only for an alarm with a non-zero drawable id. Otherwise icon is
            // null, and iconVisible becomes false further down.
            if (alarmInfo.shouldShowIcon && iconInt != 0) {
                alarmInfo.infoIcon =
                    ResourcesCompat.getDrawable(context.resources, iconInt, context.theme)
            } else {
                alarmInfo.infoIcon = null
                Logger.debug("Should not show icon")
            }
            currentAlarmInfo = alarmInfo

            Logger.info("glucoseState=$glucoseState")
            Logger.info("alarmInfo=" + alarmInfo.toDisplayString(context))
            Logger.info("isAnError=" + glucoseInfo.isError())
            val bannerStatusType: ScanResultDetailFragment.GlucoseAlert? = alarmInfo.alert
            // errorType is set only by the signal-loss and warm-up branches. Either of those turns
            // the banner into an error even when glucoseInfo reports no error.
            val isAnError: Boolean = (glucoseInfo.isError() || alarmInfo.warmupCondition != null)
            val bgColor: ColorDrawable
            if (isAnError) {
                bgColor = ColorDrawable(
                    DialogUtils.getColor(context, R.color.streaming_background_error)
                )
            } else {
                bgColor = ColorDrawable(
                    DialogUtils.getColor(context, ColorMapper.colorForSeverity(glucoseState.severity))
                )
            }

            val glucoseValue: Spanned = glucoseInfo.formatGlucoseValue(context, glucoseState)
            val glucoseUnit: String = glucoseInfo.glucoseUnit.getUnitLabel(context)

            val content: String = context.getString(alarmInfo.headerText)
            // Line breaks in the string resource become spaces, and the text is uppercased in the
            // default locale. For example, "Glucose\nGoing Low" becomes "GLUCOSE GOING LOW".
            val header: String = content.replace('\n', ' ').uppercase(Locale.getDefault())

            // txtColor is conditionally transparent, we can't do it in xml
            val txtColor: Int
            if (isAnError) {
                txtColor = DialogUtils.getColor(context, R.color.black)
            } else {
                val colorType: Int = glucoseState.severity
                // Low and high backgrounds are dark, so their text is white.
                val txtColorRes: Int = if (colorType == 3 || colorType == 7) R.color.white else R.color.black
                // the first colour type leaves the value transparent
                txtColor = if (colorType == 1) 0 else DialogUtils.getColor(context, txtColorRes)
            }

            val shouldShowArrow: Boolean
            val shouldShowUnits: Boolean
            if (!isAnError) {
                // The arrow needs a determined trend, an on-scale value and no error. Units need
                // the same conditions except the trend.
                shouldShowArrow =
                    (glucoseInfo.trendArrow !== TrendArrow.NOT_DETERMINED) && !glucoseState.isExtreme && !glucoseInfo.isError()
                shouldShowUnits = !glucoseState.isExtreme && !glucoseInfo.isError()
            } else {
                shouldShowArrow = false
                shouldShowUnits = false
            }
            var logEvent: NoteEntity? = null
            // session must be non-null whenever a reading is present, because the !! throws a
            // NullPointerException otherwise. Whether the current or the real-time reading is
            // looked up depends on isCurrent().
            if (glucoseInfo.current.isCurrent()) {
                val histData: CurrentGlucose<DateTime>? = glucoseInfo.current.current
                if (histData != null) {
                    logEvent = session!!.findCurrentGlucoseNote(histData)
                }
            } else {
                val realData: RealTimeGlucose<DateTime>? = glucoseInfo.current.realTime
                if (realData != null) {
                    logEvent = session!!.findRealTimeGlucoseNote(realData)
                }
            }

            val hasNote: Boolean = logEvent != null
            val noteButtonText: Int
            // An error banner always offers "add note", even when a note exists for the reading.
            if (hasNote && !isAnError) {
                noteButtonText = R.string.editNote
            } else {
                noteButtonText = R.string.addNote
            }

            Logger.info("Do we have an associated note $hasNote or error $isAnError")
            Logger.info(
                "log:\n" + (
                    "\nglucoseState=$glucoseState" +
                    "\nalarmInfo=${alarmInfo.toDisplayString(context)}" +
                    "\nbgColor=$bgColor" +
                    "\nglucoseValue=${glucoseValue.toString()}" +
                    "\nglucoseUnit=$glucoseUnit" +
                    "\nheader=${header}" +
                    "\ntextColor=${txtColor} (white -1, black -16777216, transparent 0)" +
                    "\narrow=${glucoseInfo.trendArrow}" +
                    "\nshouldShowArrow=${shouldShowArrow}" +
                    "\nshouldShowUnits=${shouldShowUnits}" +
                    "\nisAnError=$isAnError" +
                    "\n            "
                ).trimIndent()
            )
            // These raw values are stored for readers of the view model, alongside the observable
            // holders.
            timestamp = glucoseInfo.current.timestampUTC
            glucoseValueRaw = glucoseInfo.current.glucoseValue
            glucoseUnits = glucoseInfo.glucoseUnit
            arrowDetermined = glucoseInfo.trendArrow
            isCurrentGlucose = !glucoseInfo.current.isStale()
            // A view is reported only on the home screen, for a current reading that is not shown
            // as an error. Real-time readings are never reported here.
            if (BaseActivity.currentScreenName.equals("HomeActivity")) {
                Logger.info("Perhaps time to report it was viewed")
                val data: CurrentGlucose<DateTime>? = glucoseInfo.current.current
                if (data != null && !isAnError) {
                    Logger.info("Well give it a shot ${data.timestampUTC}")
                    GlucoseViewReporter().reportViewed(context, data)
                }
            }

            displayColor = txtColor
            this.showArrow = shouldShowArrow

            // The holders are set one by one, and dataLoaded is set last, after every other holder
            // has its new value.
            isStale.setValue(glucoseInfo.current.isStale())
            headerText.setValue(header)
            if (alarmInfo.infoIcon == null) {
                iconVisible.setValue(false)
            } else {
                iconVisible.setValue(true)
            }
            icon.setValue(alarmInfo.infoIcon)
            bannerStatus.setValue(bannerStatusType)
            arrowVisible.setValue(shouldShowArrow)
            // accentColor gets the same resolved colour as the text, including 0 when the text is
            // transparent.
            accentColor.setValue(txtColor)
            unitsVisible.setValue(shouldShowUnits)
            backgroundColor.setValue(bgColor)
            glucoseValueText.setValue(glucoseValue)
            unitText.setValue(glucoseUnit)
            textColor.setValue(txtColor)
            this.hasNote.setValue(hasNote)
            this.noteButtonText.setValue(noteButtonText)
            isError.setValue(isAnError)
            showNonActionableIcon.setValue(glucoseInfo.current.current?.isActionable == false && !isAnError)
            newNoteOnly.setValue(isAnError)
            // if we are only showing text, no need to show the banner's additional info
            if (!shouldShowArrow && !shouldShowUnits) {
                Logger.info("Don't show additional info on the banner")
                showAdditionalInfo.setValue(false)
            } else {
                showAdditionalInfo.setValue(true)
            }

            dataLoaded.setValue(true)
        } else {
            Logger.error("Not updating UI since context is null")
        }
    }

    var glucoseUnits: GlucoseUnit? = null
    var arrowDetermined: TrendArrow? = null
    var isCurrentGlucose: Boolean? = null
    var currentAlarmInfo: GlucoseConstants.AlarmInformation? = null
    var timestamp: DateTime? = null
    var glucoseValueRaw: Double? = null
    var displayColor: Int = 0
    var showArrow: Boolean = false

    /**
     * Runs on the main dispatcher and is cancelled in c().
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
}
