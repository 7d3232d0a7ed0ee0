/*
 * Flattens a sensor reading into a small Parcelable snapshot; @Parcelize generates the parcel code
 * from the three constructor properties. The secondary constructor picks the arrow and the flag by
 * runtime type, because only real-time and current readings carry them. isNonActionable is the
 * negation of isActionable, and false for any other kind, so a historic reading counts as
 * actionable with NOT_DETERMINED as its arrow.
 */
package unnamed

import android.os.Parcelable
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import kotlinx.parcelize.Parcelize

/** The parts of a sensor reading the glucose views and alarms show: value (mg/dL), arrow, actionable or not. */
@Parcelize
class GlucoseReading(
    val glucoseValue: Double,
    val trendArrow: TrendArrow,
    val isNonActionable: Boolean
) : Parcelable {

    /** A scanned or streamed reading; other kinds carry no arrow. */
    constructor(glucose: SensorGlucose<*>) : this(
        glucose.glucoseValue,
        when (glucose) {
            is RealTimeGlucose<*> -> glucose.trendArrow
            is CurrentGlucose<*> -> glucose.trendArrow
            else -> TrendArrow.NOT_DETERMINED
        },
        when (glucose) {
            is RealTimeGlucose<*> -> !glucose.isActionable
            is CurrentGlucose<*> -> !glucose.isActionable
            else -> false
        }
    )

    /**
     * Gives Java and Kotlin callers a plain trendArrow() call beside the property getter.
     */
    fun trendArrow(): TrendArrow = trendArrow
}
