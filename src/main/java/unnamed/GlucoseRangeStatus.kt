/*
 * Classifies a glucose reading into a range status, each carrying a severity used as colour type
 * and a label resource. All entry points funnel into the four-argument classify. It checks bands
 * in order from lowest to highest, so the first matching band wins.
 */
package unnamed

import androidx.annotation.StringRes
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App

enum class GlucoseRangeStatus(val severity: Int, @StringRes val labelRes: Int) {
    LOW(3, R.string.glucoseBelowRangeClean),
    DANGER_LOW(3, R.string.glucoseLow),
    BELOW_TARGET(4, R.string.blank),
    NORMAL(5, R.string.glucoseInRange),
    ABOVE_TARGET(6, R.string.blank),
    DANGER_HIGH(7, R.string.glucoseHigh),
    HIGH(7, R.string.glucoseAboveRangeClean),
    NONE(1, R.string.blank);

    /**
     * True only for LOW and HIGH; isOffScale and isOutOfRange both return it.
     */
    val isExtreme: Boolean
        get() = this == LOW || this == HIGH

    /** The banner header for this status, its colour code and whether it is beyond the measurable range. */
    val headerTextRes: Int
        get() = labelRes
    val colorType: Int
        get() = severity

    fun isOffScale(): Boolean = isExtreme

    fun isOutOfRange(): Boolean = isExtreme

    companion object {
        @JvmStatic
        fun fromReadingWithRange(reading: Double, targetRange: RangeValues<Float>, glucoseUnit: GlucoseUnit): GlucoseRangeStatus {
            // Widens the Float range bounds to Double and delegates to the four-argument classify.
            return classify(reading, targetRange.low.toDouble(), targetRange.high.toDouble(), glucoseUnit)
        }

        /** Same as [fromReadingWithRange]; the name the scan screen uses. */
        @JvmStatic
        fun classify(reading: Double, targetRange: RangeValues<Float>, glucoseUnit: GlucoseUnit): GlucoseRangeStatus =
            fromReadingWithRange(reading, targetRange, glucoseUnit)

        /** Same as [fromReading]; the name the scan result screen uses. */
        @JvmStatic
        fun fromGlucose(reading: Double, lowTarget: Double, highTarget: Double, glucoseUnit: GlucoseUnit): GlucoseRangeStatus =
            fromReading(reading, lowTarget, highTarget, glucoseUnit)

        /** Same as [classify] with whole-number targets; the name the upload factory uses. */
        @JvmStatic
        fun fromValue(reading: Double, lowTarget: Int, highTarget: Int, glucoseUnit: GlucoseUnit): GlucoseRangeStatus =
            classify(reading, lowTarget.toDouble(), highTarget.toDouble(), glucoseUnit)

        @JvmStatic
        fun fromReading(reading: Double, lowTarget: Double, highTarget: Double, glucoseUnit: GlucoseUnit): GlucoseRangeStatus {
            return classify(reading, lowTarget, highTarget, glucoseUnit)
        }

        @JvmStatic
        fun classify(reading: Double, lowTarget: Double, highTarget: Double, glucoseUnit: GlucoseUnit): GlucoseRangeStatus {
            // The target bounds and the reading go through the same conversion and rounding, so a
            // reading equal to highTarget yields equal values and counts as NORMAL if no earlier
            // band caught it.
            val convertedLow = A1cCalculator.round(glucoseUnit.convert(lowTarget, null), 1)
            val convertedHigh = A1cCalculator.round(glucoseUnit.convert(highTarget, null), 1)
            val convertedValue = A1cCalculator.round(glucoseUnit.convert(reading, null), 1)
            return when {
                // The outer bands compare the raw reading: zero or below gives NONE, then the
                // values App.featureToggles returns for 53 and 54 and the fixed 70.0 and 240.0
                // bound the others. Only the target comparison uses converted values, so a reading
                // of 65 that is not below the value for 53 is DANGER_LOW whatever the targets are.
                reading <= 0.0 -> NONE
                reading < App.featureToggles.getDouble(53) -> LOW
                reading < 70.0 -> DANGER_LOW
                convertedValue < convertedLow -> BELOW_TARGET
                convertedValue <= convertedHigh -> NORMAL
                reading <= 240.0 -> ABOVE_TARGET
                reading <= App.featureToggles.getDouble(54) -> DANGER_HIGH
                else -> HIGH
            }
        }
    }
}
