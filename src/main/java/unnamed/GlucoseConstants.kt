/*
 * Holds a glucose reading together with the display settings and sensor alarm state needed to show
 * it, and the state of the alarm banner. GlucoseInformation classifies the reading against the
 * target range, turns it into styled text, and decides whether to show an error placeholder
 * instead. AlarmInformation carries the banner's icon, header and dialog state. Its companion
 * decides whether a sensor alarm occurrence is worth reporting.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.Spanned
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.scanresult.ScanResultDetailFragment
import java.text.DecimalFormatSymbols
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import unnamed.AlarmReason.EARLY_ATTENUATION
import unnamed.AlarmReason.IN_WARMUP
import unnamed.AlarmReason.NONE
import unnamed.AlarmReason.NOT_ACTIVE
import unnamed.AlarmReason.RESPONSE_CORRUPT
import unnamed.AlarmReason.TEMPORARY_PROBLEM
import unnamed.AlarmReason.TEMP_HIGH
import unnamed.AlarmReason.TEMP_LOW
import unnamed.AlarmReason.TRANSMISSION_ERROR
import unnamed.GlucoseFormatter.formatGlucose
import unnamed.GlucoseRangeStatus.HIGH
import unnamed.GlucoseRangeStatus.LOW
import unnamed.GlucoseUnit.MG_PER_DECILITER
import unnamed.StreamingErrorType.AVAILABLE

object GlucoseConstants {

    const val ZERO = 0
    /**
     * Read from the feature toggles once, when this object is first loaded, and used whenever a
     * profile gives no minimum target.
     */
    @JvmField
    val DEFAULT_TARGET_MIN = App.featureToggles.getDouble(53)
    @JvmField
    val DEFAULT_TARGET_MAX = App.featureToggles.getDouble(54)

    @Parcelize
    data class GlucoseInformation @JvmOverloads constructor(
            var sensorGlucose: GlucoseReading,
            @IgnoredOnParcel
            val userProfile: UserProfile? = null,
            val trendArrow: TrendArrow = sensorGlucose.trendArrow(),
            var lastSasException: @RawValue AlarmReason.Occurrence? = null,
            val alarmsAvailabilityStatus: StreamingErrorType = AVAILABLE,
            var glucoseUnit: GlucoseUnit = userProfile?.glucoseUnits() ?: MG_PER_DECILITER,
            var glucoseTargetMin: Double = userProfile?.targetMin?.get()?.toDouble() ?: DEFAULT_TARGET_MIN,
            var glucoseTargetMax: Double = userProfile?.targetMax?.get()?.toDouble() ?: DEFAULT_TARGET_MAX,
            var forceErrorCondition: Boolean = false
    ) : Parcelable {

        // LOW and HIGH show fixed strings, whatever the number or error state. For any other
        // status the error placeholder wins. Otherwise the fraction is shrunk: "5.4" with '.' as
        // the locale separator gives start=1 and "5<small>.4</small>".
        fun formatGlucoseText(context: Context, glucoseStatus: GlucoseRangeStatus): Spanned {
            val glucoseText = when (glucoseStatus) {
                LOW -> Html.fromHtml(context.getString(R.string.low), FROM_HTML_MODE_LEGACY)
                HIGH -> Html.fromHtml(context.getString(R.string.high), FROM_HTML_MODE_LEGACY)
                else -> {
                    if (isErrorState()) {
                        Html.fromHtml(context.getString(R.string.streaming_glucose_error_placeholder), FROM_HTML_MODE_LEGACY)
                    } else {
                        val displayGlucose = formatGlucose(sensorGlucose.glucoseValue, glucoseUnit)
                        // This is the separator of the default locale, so the fraction is only
                        // found if the formatter used that same separator. Otherwise the whole
                        // number is shown unchanged.
                        val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
                        val start = displayGlucose.indexOf(decimalSeparator)
                        if (start >= 0) {
                            Html.fromHtml(String.format("%s<small>%s</small>",
                                    displayGlucose.subSequence(0, start).toString(),
                                    displayGlucose.subSequence(start, displayGlucose.length).toString()), FROM_HTML_MODE_LEGACY)
                        } else {
                            Html.fromHtml(displayGlucose.toString(), FROM_HTML_MODE_LEGACY)
                        }
                    }
                }
            }
            Logger.debug("Glucose string [$glucoseText]")
            return glucoseText
        }

        // The reasons excluded here are transmission error, corrupt response, not active, warmup
        // and NONE. For example, TEMP_HIGH counts as an error, but IN_WARMUP does not. A
        // dialog-type availability status counts only while Bluetooth is enabled.
        fun isErrorState(): Boolean {
            return when {
                alarmsAvailabilityStatus.isDialogAlert() && BluetoothHelper.isEnabled() -> true
                forceErrorCondition -> true
                lastSasException?.reason.run {
                    this != null && this != NONE &&
                            this != TRANSMISSION_ERROR &&
                            this != RESPONSE_CORRUPT &&
                            this != NOT_ACTIVE &&
                            this != IN_WARMUP
                } -> true
                else -> false
            }
        }

        fun getRangeStatus(): GlucoseRangeStatus = evaluateAlarm()

        fun getStatusText(context: Context, glucoseStatus: GlucoseRangeStatus): Spanned =
                formatGlucoseText(context, glucoseStatus)

        // Recomputed on every call from the current value, targets and unit, so changes made by
        // updateFromUserProfile take effect at once.
        fun evaluateAlarm(): GlucoseRangeStatus =
                GlucoseRangeStatus.classify(sensorGlucose.glucoseValue, glucoseTargetMin, glucoseTargetMax, glucoseUnit)

        fun updateFromUserProfile(userProfile: UserProfile) {
            glucoseUnit = userProfile.glucoseUnits()
            // A missing target falls back to its default on its own, so one target can come from
            // the profile and the other from the default.
            glucoseTargetMax = userProfile.targetMax?.get()?.toDouble() ?: DEFAULT_TARGET_MAX
            glucoseTargetMin = userProfile.targetMin?.get()?.toDouble() ?: DEFAULT_TARGET_MIN
        }

        companion object
    }

    data class AlarmInformation constructor(
            var shouldShowIcon: Boolean = false,
            var infoIcon: Drawable? = null,
            var lastSasException: AlarmReason.Occurrence? = null,
            val alarmsAvailabilityStatus: StreamingErrorType = AVAILABLE,
            var headerText: Int = R.string.blank,
            var dialogType: ScanResultDetailFragment.DialogType? = null,
            var warmupCondition: StreamingErrorType? = null
    ) {
        /** The glucose alert the banner shows, if any. */
        var alert: ScanResultDetailFragment.GlucoseAlert? = null

        /** The banner reads its state under these names. */
        constructor(unused: Int) : this()

        /**
         * Each of these properties writes through to a constructor property, so equality and
         * copies see the change.
         */
        var isAlarm: Boolean
            get() = shouldShowIcon
            set(value) { shouldShowIcon = value }
        var headerTextRes: Int
            get() = headerText
            set(value) { headerText = value }
        var icon: Drawable?
            get() = infoIcon
            set(value) { infoIcon = value }
        var errorType: StreamingErrorType?
            get() = warmupCondition
            set(value) { warmupCondition = value }

        fun describe(context: Context): String = toDisplayString(context)

        /**
         * headerText must be a valid string resource, or getString throws.
         */
        fun toDisplayString(context: Context): String =
                "AlarmInformation(shouldShowIcon=$shouldShowIcon, infoIcon=$infoIcon, " +
                        "errorCondition=$lastSasException, alarmsAvailabilityStatus=$alarmsAvailabilityStatus, " +
                        "headerText=${context.getString(headerText)}, dialogType=$dialogType)"

        companion object {
            @JvmStatic
            fun shouldReportError(checkAge: Boolean, sx: AlarmReason.Occurrence?): Boolean {
                val reason = sx?.reason ?: NONE
                if (reason == NONE) {
                    return false
                }
                if (sx != null) {
                    if (checkAge) {
                        if (sx.reason == TEMPORARY_PROBLEM || sx.reason == TEMP_HIGH || sx.reason == TEMP_LOW || sx.reason == EARLY_ATTENUATION) {
                            if (sx.timestamp < Clock.nowLegacyEpochMillisecond() - 300000L) { // only report it if it's 5 minutes or less old
                                Logger.debug("Error is to old to report " + sx.reason)
                                return false
                            }
                        } else {
                            return false
                        }
                    } else {
                        val errReason = sx.reason
                        if (errReason == TRANSMISSION_ERROR || errReason == RESPONSE_CORRUPT || errReason == IN_WARMUP) {
                            return false
                        }
                    }
                }
                return true
            }
        }
    }
}
