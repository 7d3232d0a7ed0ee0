/*
 * Turns one glucose reading, plus streaming and sensor state, into the values a glucose banner
 * shows. updateUi first picks a header, an alert and an icon through an ordered chain of error,
 * Bluetooth, signal-loss, sensor-alarm and warm-up cases. It may then refine the alert from the
 * glucose range alone, and finally derives colours, arrow and unit visibility and the note button.
 * The results are passed to the holder fields through their k calls; some holders are also exposed
 * under second names for the binding, and a copy of the reading is kept in plain fields. The
 * context is held weakly, so once onCleared clears it, updateUi changes nothing.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.core.content.res.ResourcesCompat

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Alarm
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import com.torvodor.app.core.alarms.AlarmsManager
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

class GlucoseBannerViewModel(
    @JvmField
    val contextRef: WeakReference<Context?>,
) : bf4() {
    /**
     * Cancels the coroutine scope and drops the context; any later updateUi call finds a null
     * context, logs, and returns without touching the holders.
     */
    public override fun onCleared() {
        scope.cancel("calling onCleared()")
        contextRef.clear()
    }

    @JvmField
    val hasNote: oi2<Boolean?> = oi2<Boolean?>(false)
    @JvmField
    val dataLoaded: oi2<Boolean?> = oi2<Boolean?>(false)
    @JvmField
    val isStale: oi2<Boolean?> = oi2<Boolean?>(false)
    @JvmField
    val headerText: oi2<String?> = oi2<String?>("")
    /**
     * The starting icon is built from whatever contextRef holds at construction, before any update
     * has run.
     */
    @JvmField
    val icon: oi2<Drawable?> = oi2<Drawable?>(
        DialogUtils.getDrawable(
            contextRef.get(),
            R.drawable.ic_info_grey
        )
    )
    @JvmField
    val iconVisible: oi2<Boolean?> = oi2<Boolean?>(true)
    @JvmField
    val defaultTrendIcon: oi2<Drawable?> = oi2<Drawable?>(
        DialogUtils.getDrawable(
            contextRef.get(),
            R.drawable.ic_trend_arrow_high
        )
    )

    init {
        // trend arrow holder, created but not kept
        oi2<TrendArrow?>(TrendArrow.NOT_DETERMINED)
    }

    @JvmField
    val arrowVisible: oi2<Boolean?> = oi2<Boolean?>(true)
    @JvmField
    val unitsVisible: oi2<Boolean?> = oi2<Boolean?>(true)
    @JvmField
    val backgroundColor: oi2<ColorDrawable?> = oi2<ColorDrawable?>(
        ColorDrawable(DialogUtils.getColor(contextRef.get(), R.color.orange_100))
    )
    @JvmField
    val glucoseValueText: oi2<Spanned?> = oi2<Spanned?>(
        Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY)
    )
    @JvmField
    val unitText: oi2<String?> = oi2<String?>("")
    @JvmField
    val textColor: oi2<Int?> = oi2<Int?>(R.color.black)
    @JvmField
    val accentColor: oi2<Int?> = oi2<Int?>(R.color.yellow_200)
    @JvmField
    val noteButtonText: oi2<Int?> = oi2<Int?>(
        R.string.addNote
    )
    @JvmField
    val isError: oi2<Boolean?> = oi2<Boolean?>(false)
    @JvmField
    val showAdditionalInfo: oi2<Boolean?> = oi2<Boolean?>(true)
    @JvmField
    val leftViews: oi2<Event<View>> = oi2<Event<View>>()
    @JvmField
    val centerViews: oi2<Event<View>> = oi2<Event<View>>()
    @JvmField
    val rightViews: oi2<Event<View>> = oi2<Event<View>>()

    init {
        oi2<Any?>()
    }

    @JvmField
    val bannerStatus: oi2<ScanResultDetailFragment.GlucoseAlert?> = oi2<ScanResultDetailFragment.GlucoseAlert?>(
        null
    )

    /** The reading shown cannot be used for treatment decisions (check with a meter). */
    val showNonActionableIcon: oi2<Boolean?> = oi2<Boolean?>(false)
    /** The banner shows no reading a note could belong to, so a note is always a new one. */
    val newNoteOnly: oi2<Boolean?> = oi2<Boolean?>(false)

    // The banner binding reads some of the holders above under these names.
    @JvmField
    val expandVisible = showAdditionalInfo
    /**
     * Each alias is the same holder object, not a copy, so titleText carries the unit label,
     * unitsIconVisible follows isError and noteButtonClicks is centerViews.
     */
    @JvmField
    val noteVisible = hasNote
    @JvmField
    val scanVisible = iconVisible
    @JvmField
    val titleText = unitText
    @JvmField
    val trendDrawable = defaultTrendIcon
    @JvmField
    val trendVisible = arrowVisible
    @JvmField
    val unitsIconVisible = isError
    @JvmField
    val scanDrawable = icon
    @JvmField
    val noteButtonClicks = centerViews

    /**
     * Needs non-null glucoseInfo and alarmsManager, or it logs and returns with nothing changed;
     * with a null context it also changes nothing. Otherwise every holder listed at the end gets a
     * fresh value on each call, and dataLoaded is set last.
     */
    fun updateUi(
        glucoseInfo: GlucoseBannerState.GlucoseInformation?, session: AppSession?, sas: SensorSession?,
        alarmsManager: AlarmsManager?
    ) {
        Logger.info("glucoseInfo=$glucoseInfo")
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
            // The range status supplies the default header and the colour type; the later branches
            // overwrite the header only when they match.
            val glucoseState: GlucoseRangeStatus = glucoseInfo.rangeStatus()
            val alarmInfo: GlucoseConstants.AlarmInformation =
                GlucoseConstants.AlarmInformation(0)
            val currentGlucose: GlucoseData = glucoseInfo.glucoseData
            val alarmStatus: StreamingErrorType = glucoseInfo.streamingError
            val error = glucoseInfo.errorStatus
            // Signal loss is reset on each call and set back to true only by the signal-loss
            // branch, so an old flag never carries over.
            glucoseInfo.isSignalLoss = false
            alarmInfo.headerTextRes = (glucoseState.headerTextRes)
            Logger.info("Figuring out what to display in the banner for " + alarmStatus)
            val alarmStatusError: Boolean = (alarmStatus
                    === StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG)

            // Starts from shouldReportError on the signal-loss flag and the error; a NOT_ACTIVE
            // reason below can still force it to false.
            var showError: Boolean =
                GlucoseConstants.AlarmInformation.Companion.shouldReportError(
                    alarmStatusError,
                    error
                )
            var alarmReason: AlarmReason = AlarmReason.NONE
            if (error != null) {
                var reason: AlarmReason? = error.reason
                // NOT_ACTIVE becomes NONE, so hasErrorReason stays false and the range-based pass
                // further down may still set an alert.
                if (reason === AlarmReason.NOT_ACTIVE) {
                    Logger.info("Don't display NOT_ACTIVE on banner")
                    reason = AlarmReason.NONE
                    showError = false
                }
                alarmReason = reason ?: AlarmReason.NONE
            }
            // Read before refresh and used only in the log line; each branch below asks
            // isOutsideFiveMinutes again.
            val outsideFiveMinutes: Boolean = StreamingStatus.isOutsideFiveMinutes()
            StreamingStatus.refresh()
            Logger.info(
                "Error condition [" + showError + "], outside 5 min [" + outsideFiveMinutes +
                        "], ble disabled and sigloss [" + StreamingStatus.bleDisabledAndSignalLoss +
                        "], alarms status [" + alarmStatus + "]"
            )
            // Fixed here, before any branch runs, and read only by the range pass further down.
            val hasErrorReason: Boolean = alarmReason !== AlarmReason.NONE
            // starts out with the icon of the current error reason
            var iconInt: Int = alarmReason.iconRes
            // The branches are tried in order and only the first match applies. Here an error
            // reported within five minutes wins unless Bluetooth is off together with signal loss;
            // refresh runs just before that flag is read, so the check sees current state.
            if (showError && !StreamingStatus.isOutsideFiveMinutes() && run {
                    StreamingStatus.refresh()
                    !StreamingStatus.bleDisabledAndSignalLoss
                }
            ) {
                Logger.info("current banner is an error condition [" + context.getString(alarmReason.messageRes) + "]")
                alarmInfo.isAlarm = (true)
                alarmInfo.headerTextRes = (alarmReason.messageRes)
            } else if ((showError && alarmStatus === StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED
                        && !StreamingStatus.isOutsideFiveMinutes())
                || (showError && alarmStatus === StreamingErrorType.AVAILABLE)
                || (showError && alarmStatus === StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG
                        && !StreamingStatus.isOutsideFiveMinutes())
            ) {
                Logger.info("current banner is an error condition [" + context.getString(alarmReason.messageRes) + "]")
                alarmInfo.isAlarm = (true)
                alarmInfo.headerTextRes = (alarmReason.messageRes)
            } else if (alarmStatus === StreamingErrorType.BLUETOOTH_IS_DISABLED
                && StreamingStatus.isOutsideFiveMinutes()
            ) {
                Logger.info("current banner is for disabled ble")
                alarmInfo.isAlarm = (true)
                alarmInfo.headerTextRes = (R.string.streaming_error_bluetooth_off)

                iconInt = R.drawable.ic_info_grey
            } else if (alarmStatus === StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED
                && StreamingStatus.isOutsideFiveMinutes()
            ) {
                Logger.info("current banner is for ble connect permission")
                alarmInfo.isAlarm = (true)
                alarmInfo.headerTextRes = (R.string.streaming_error_bluetooth_connect_disabled)

                iconInt = R.drawable.ic_info_grey
            } else if (alarmStatusError) {
                // Only this branch sets signal loss, and it records the streaming error type,
                // which later makes isAnError true.
                glucoseInfo.isSignalLoss = true
                Logger.info(
                    "Current banner is for signal loss "
                            + alarmStatusError
                )
                alarmInfo.isAlarm = (true)
                alarmInfo.headerTextRes = (R.string.signal_loss_title)
                alarmInfo.errorType = (alarmStatus)
                iconInt = R.drawable.ic_info_grey
            } else if (currentGlucose.alarm() !== Alarm.NOT_DETERMINED) {
                Logger.info("glucoseState currentGlucose is RealTimeGlucose [" + currentGlucose.alarm() + "]")
                when (currentGlucose.alarm()) {
                    Alarm.LOW_GLUCOSE -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.headerTextRes = (glucoseState.headerTextRes)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LOW)
                    }

                    Alarm.PROJECTED_LOW_GLUCOSE -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.headerTextRes = (R.string.glucoseGoingLow)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.GOING_LOW)
                    }

                    Alarm.PROJECTED_HIGH_GLUCOSE -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.headerTextRes = (R.string.glucoseGoingHigh)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.GOING_HIGH)
                    }

                    Alarm.HIGH_GLUCOSE -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.headerTextRes = (glucoseState.headerTextRes)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HIGH)
                    }

                    Alarm.GLUCOSE_OK, Alarm.NOT_DETERMINED -> if (glucoseState === GlucoseRangeStatus.NORMAL) {
                        alarmInfo.isAlarm = (false)
                        alarmInfo.headerTextRes = (R.string.glucoseInRange)
                    }

                    else -> {}
                }
            } else if (sas != null) {
                // With an active sensor but neither a current nor a real-time reading, the banner
                // shows the warm-up message and records the warm-up error type.
                if (sas.activeSensor != null) {
                    if (currentGlucose.current == null && currentGlucose.realTime == null) {
                        Logger.info("No data so [" + context.getString(AlarmReason.IN_WARMUP.messageRes) + "]")
                        glucoseInfo.isSignalLoss = false
                        alarmInfo.isAlarm = (true)
                        alarmInfo.headerTextRes = (AlarmReason.IN_WARMUP.messageRes)
                        alarmInfo.errorType = (StreamingErrorType.WARMUP_TRANSITION)
                        iconInt = R.drawable.ic_info_grey
                    }
                } else {
                    Logger.error("No sensor")
                }
            } else {
                Logger.error("SAS is missing")
            }

            // Runs only without an error reason and with a non-error streaming status, and can
            // replace the alert from the chain. For example, a LOW_GLUCOSE alarm with range status
            // LOW ends with alert LO. A NORMAL range clears isAlarm unless a sensor alarm other
            // than GLUCOSE_OK is active, so a projected alarm keeps its alert.
            if (!hasErrorReason && !alarmStatus.isError()) {
                Logger.info("Glucose state to display %s", glucoseState.toString())
                when (glucoseState) {
                    GlucoseRangeStatus.LOW -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LO)
                    }

                    GlucoseRangeStatus.DANGER_LOW -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.LOW)
                    }

                    GlucoseRangeStatus.NORMAL -> if (currentGlucose.alarm() !== Alarm.NOT_DETERMINED) {
                        if (currentGlucose.alarm() === Alarm.GLUCOSE_OK) {
                            alarmInfo.isAlarm = (false)
                        }
                    } else {
                        alarmInfo.isAlarm = (false)
                    }

                    GlucoseRangeStatus.DANGER_HIGH -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HIGH)
                    }

                    GlucoseRangeStatus.HIGH -> {
                        alarmInfo.isAlarm = (true)
                        alarmInfo.alert = (ScanResultDetailFragment.GlucoseAlert.HI)
                    }

                    else -> {}
                }
            }

            // An icon is built only for an alarm with a non-zero resource; otherwise it stays
            // null, and iconVisible becomes false further down.
            if (alarmInfo.isAlarm && iconInt != 0) {
                alarmInfo.icon =
                    ResourcesCompat.getDrawable(context.resources, iconInt, context.theme)
            } else {
                alarmInfo.icon = null
                Logger.debug("Should not show icon")
            }
            currentAlarmInfo = alarmInfo

            Logger.info("glucoseState=$glucoseState")
            Logger.info("alarmInfo=" + alarmInfo.describe(context))
            Logger.info("isAnError=" + glucoseInfo.isError())
            val bannerStatusType: ScanResultDetailFragment.GlucoseAlert? = alarmInfo.alert
            // True if the reading itself is an error or a branch recorded an error type (signal
            // loss or warm-up). It picks the error background, black text, hidden arrow and units,
            // and the add-note button text.
            val isAnError: Boolean = (glucoseInfo.isError() || alarmInfo.errorType != null)
            val bgColor: ColorDrawable
            if (isAnError) {
                bgColor = ColorDrawable(
                    DialogUtils.getColor(context, R.color.streaming_background_error)
                )
            } else {
                bgColor = ColorDrawable(
                    DialogUtils.getColor(context, ColorMapper.colorForSeverity(glucoseState.colorType))
                )
            }

            val glucoseValue: Spanned = glucoseInfo.formatGlucoseValue(context, glucoseState)
            val glucoseUnit: String = glucoseInfo.glucoseUnit.getUnitLabel(context)

            val content: String = context.getString(alarmInfo.headerTextRes)
            // Line breaks in the header string become spaces and the text is upper-cased in the
            // default locale; for example "Glucose\nin range" becomes "GLUCOSE IN RANGE".
            val header: String = content.replace('\n', ' ').uppercase(Locale.getDefault())

            // txtColor is conditionally transparent, we can't do it in xml
            val txtColor: Int
            if (isAnError) {
                txtColor = DialogUtils.getColor(context, R.color.black)
            } else {
                val colorType: Int = glucoseState.colorType
                // Colour types 3 and 7 give white text and every other type gives black, except
                // that type 1 gives 0, a fully transparent colour. So type 7 gives white and type
                // 1 hides the value.
                val txtColorRes: Int = if (colorType == 3 || colorType == 7) R.color.white else R.color.black
                // the first colour type leaves the value transparent
                txtColor = if (colorType == 1) 0 else DialogUtils.getColor(context, txtColorRes)
            }

            val shouldShowArrow: Boolean
            val shouldShowUnits: Boolean
            if (!isAnError) {
                // The arrow needs a determined trend, an on-scale value and no reading error;
                // units need only the last two.
                shouldShowArrow =
                    (glucoseInfo.trendArrow !== TrendArrow.NOT_DETERMINED) && !glucoseState.isOffScale() && !glucoseInfo.isError()
                shouldShowUnits = !glucoseState.isOffScale() && !glucoseInfo.isError()
            } else {
                shouldShowArrow = false
                shouldShowUnits = false
            }
            var logEvent: NoteEntity? = null
            // The note is looked up for the current reading when the data is current, or for the
            // real-time reading otherwise. session must be non-null whenever the chosen reading
            // exists, because of the !! calls.
            if (glucoseInfo.glucoseData.isCurrent()) {
                val histData: CurrentGlucose<DateTime>? = glucoseInfo.glucoseData.current
                if (histData != null) {
                    logEvent = session!!.findCurrentGlucoseNote(histData)
                }
            } else {
                val realData: RealTimeGlucose<DateTime>? = glucoseInfo.glucoseData.realTime
                if (realData != null) {
                    logEvent = session!!.findRealTimeGlucoseNote(realData)
                }
            }

            val hasNote: Boolean = logEvent != null
            val noteButtonText: Int
            // Edit Note appears only when a note exists and no error is shown; in an error state
            // the button always offers Add Note.
            if (hasNote && !isAnError) {
                noteButtonText = R.string.editNote
            } else {
                noteButtonText = R.string.addNote
            }

            Logger.info("Do we have an associated note $hasNote or error $isAnError")
            Logger.info(
                "log:\n" + (
                    "\nglucoseState=$glucoseState" +
                    "\nalarmInfo=${alarmInfo.describe(context)}" +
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
            // The reading is stored twice, in the raw fields and in the fields the speak button
            // reads; both count the reading as current when it is not stale.
            timestamp = glucoseInfo.glucoseData.timestampUTC
            glucoseValueRaw = glucoseInfo.glucoseData.glucoseValue
            glucoseUnits = glucoseInfo.glucoseUnit
            arrowDetermined = glucoseInfo.trendArrow
            isCurrentGlucose = !glucoseInfo.glucoseData.isStale()
            this.isCurrent = isCurrentGlucose
            this.glucoseValue = glucoseValueRaw
            this.glucoseUnit = glucoseUnits
            this.trendArrow = arrowDetermined
            // Only on the screen named HomeActivity, and only for a current reading shown without
            // error, is the view reported through GlucoseViewReporter.
            if (BaseActivity.currentScreenName.equals("HomeActivity")) {
                Logger.info("Perhaps time to report it was viewed")
                val data: CurrentGlucose<DateTime>? = glucoseInfo.glucoseData.current
                if (data != null && !isAnError) {
                    Logger.info("Well give it a shot ${data.timestampUTC}")
                    GlucoseViewReporter(session).reportViewed(context, data)
                }
            }

            displayColor = txtColor
            this.showArrow = shouldShowArrow

            isStale.k(glucoseInfo.glucoseData.isStale())
            headerText.k(header)
            if (alarmInfo.icon == null) {
                iconVisible.k(false)
            } else {
                iconVisible.k(true)
            }
            icon.k(alarmInfo.icon)
            bannerStatus.k(bannerStatusType)
            arrowVisible.k(shouldShowArrow)
            // The accent holder gets the same text colour, so it can be 0 as well.
            accentColor.k(txtColor)
            unitsVisible.k(shouldShowUnits)
            backgroundColor.k(bgColor)
            glucoseValueText.k(glucoseValue)
            unitText.k(glucoseUnit)
            textColor.k(txtColor)
            this.hasNote.k(hasNote)
            this.noteButtonText.k(noteButtonText)
            isError.k(isAnError)
            // The non-actionable icon is never shown together with an error state.
            showNonActionableIcon.k(glucoseInfo.current.isNonActionable() && !isAnError)
            // In an error state the banner offers only a new note, matching the Add Note text
            // chosen above.
            newNoteOnly.k(isAnError)
            // if we are only showing text, no need to show the banner's additional info
            if (!shouldShowArrow && !shouldShowUnits) {
                Logger.info("Don't show additional info on the banner")
                showAdditionalInfo.k(false)
            } else {
                showAdditionalInfo.k(true)
            }

            dataLoaded.k(true)
        } else {
            Logger.error("Not updating UI since context is null")
        }
    }

    /** The reading the banner shows, as the speak button reads it. */
    @JvmField
    var isCurrent: Boolean? = null
    @JvmField
    var glucoseValue: Double? = null
    @JvmField
    var glucoseUnit: GlucoseUnit? = null
    @JvmField
    var trendArrow: TrendArrow? = null
    @JvmField
    var glucoseUnits: GlucoseUnit? = null
    @JvmField
    var arrowDetermined: TrendArrow? = null
    @JvmField
    var isCurrentGlucose: Boolean? = null
    /**
     * Replaced on every update that gets past the context check, with the alarm info after the
     * icon is set.
     */
    var currentAlarmInfo: GlucoseConstants.AlarmInformation? = null
    @JvmField
    var timestamp: DateTime? = null
    @JvmField
    var glucoseValueRaw: Double? = null
    var displayColor: Int = 0
    var showArrow: Boolean = false

    /**
     * Runs on the main dispatcher with its own Job, and is cancelled in onCleared.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
}
