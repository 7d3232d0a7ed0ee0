/*
 * Turns a pen dose value into display text, using the unavailable string when the dose is flagged,
 * and wraps that text in a SpannableString for dose note headers.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R

/**
 * Formatting with Locale.getDefault() makes the decimal separator follow the phone's language, so
 * 4.5 shows as 4,5 in a comma locale. The formatted number is then placed into the
 * insulinDoseUnits string.
 */
object NoteHelpers {
    /** A pen dose in units, e.g. "4.5 U"; "--" when the pen reported it could not deliver the dose. */
    @JvmStatic
    fun formatInsulinDose(units: Float, context: Context, unusable: Boolean): String =
        if (unusable) context.getString(R.string.doseUnavailable)
        else context.getString(R.string.insulinDoseUnits, String.format(java.util.Locale.getDefault(), "%.1f", units))
}

/**
 * The result is a SpannableString so that callers can attach spans to it. Its text is exactly what
 * NoteHelpers.formatInsulinDose returns.
 */
object DoseTextFormatter {
    /** The header of a pen dose note: the dose in units ("--" when the dose has an error). */
    @JvmStatic
    fun formatDoseHeader(units: Float, context: Context, hasError: Boolean): android.text.SpannableString =
        android.text.SpannableString(NoteHelpers.formatInsulinDose(units, context, hasError))
}
