package unnamed

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Alarm
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import org.joda.time.DateTime

/**
 * The newest glucose the home banner can show: the last streamed reading ([current]) and the last
 * scanned one ([realTime]). The newer of the two is the one shown.
 */
class GlucoseData(
    val current: CurrentGlucose<DateTime>?,
    val realTime: RealTimeGlucose<DateTime>?
) {
    /** True when the streamed reading is the one shown. */
    fun isCurrent(): Boolean =
        current != null && (realTime == null || !current.timestampUTC.isBefore(realTime.timestampUTC))

    fun isCurrentGlucose(): Boolean = isCurrent()

    val lastCurrentReading: CurrentGlucose<DateTime>?
        get() = current
    val lastRealtimeReading: RealTimeGlucose<DateTime>?
        get() = realTime

    private val shown: SensorGlucose<DateTime>?
        get() = if (isCurrent()) current else realTime

    val glucoseValue: Double
        get() = shown?.glucoseValue ?: 0.0

    val timestampUTC: DateTime?
        get() = shown?.timestampUTC

    val timestampLocal: DateTime?
        get() = shown?.timestampLocal

    fun trendArrow(): TrendArrow =
        if (isCurrent()) current!!.trendArrow else realTime?.trendArrow ?: TrendArrow.NOT_DETERMINED

    /** Whether the shown reading is marked non-actionable. */
    fun isNonActionable(): Boolean =
        (if (isCurrent()) current?.isActionable else realTime?.isActionable) == false

    /** Streamed readings carry no alarm of their own; a scan gives its alarm state. */
    fun alarm(): Alarm = if (isCurrent()) Alarm.NOT_DETERMINED else realTime?.alarm ?: Alarm.NOT_DETERMINED

    /** Older than [STALE_MILLIS]: the banner greys the value. */
    fun isStale(): Boolean {
        val at = timestampUTC ?: return true
        return Clock.now().time - at.millis > STALE_MILLIS
    }

    companion object {
        const val STALE_MILLIS = 5 * 60_000L
    }
}
