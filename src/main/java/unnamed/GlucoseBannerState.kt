package unnamed

import android.content.Context
import android.text.Spanned
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.torvodor.app.core.App

/** What the streaming home banner shows for the newest reading. */
object GlucoseBannerState {

    class GlucoseInformation(
        val current: GlucoseData,
        val trendArrow: TrendArrow = current.trendArrow(),
        val lastSasException: AlarmReason.Occurrence? = null,
        /** Whether alarms can reach the user now (AVAILABLE or the reason they cannot). */
        val canShowNonActionableIcon: StreamingErrorType = StreamingErrorType.AVAILABLE,
        val userProfile: UserProfile? = App.appComponent?.userProfileProvider?.get()
    ) {
        var isSignalLoss = false

        /** The same values under the names the banner's view model reads. */
        val glucoseData: GlucoseData
            get() = current
        val streamingError: StreamingErrorType
            get() = canShowNonActionableIcon
        val errorStatus: AlarmReason.Occurrence?
            get() = lastSasException

        val glucoseUnit: GlucoseUnit
            get() = userProfile?.glucoseUnits ?: GlucoseUnit.MG_PER_DECILITER

        /** The reading in the form the value and colour code of the banner use. */
        private val information: GlucoseConstants.GlucoseInformation
            get() = GlucoseConstants.GlucoseInformation(
                sensorGlucose = GlucoseReading(current.glucoseValue, trendArrow, current.isNonActionable()),
                userProfile = userProfile,
                lastSasException = lastSasException,
                alarmsAvailabilityStatus = canShowNonActionableIcon
            ).also { info -> userProfile?.let { info.updateFromUserProfile(it) } }

        fun rangeStatus(): GlucoseRangeStatus = information.evaluateAlarm()

        fun isError(): Boolean = information.isErrorState()

        fun formatGlucoseValue(context: Context, state: GlucoseRangeStatus): Spanned =
            information.formatGlucoseText(context, state)

        val displayStatus: String
            get() = "${rangeStatus()} ${current.glucoseValue} $trendArrow error=${isError()} alarms=$canShowNonActionableIcon"

        override fun toString(): String = "GlucoseInformation($displayStatus)"
    }
}
