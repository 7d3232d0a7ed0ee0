/*
 * Builds a note's display text by collecting one string for each part the note contains and
 * joining them. It also provides the meal and exercise labels that the spinners share. Numbers go
 * through AppUtil.formatOneDecimal. The comment is HTML-escaped before its line breaks are
 * converted, so the user's text cannot add markup of its own.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.freestylelibre.app.br.R
import com.torvodor.app.database.NoteEntity

/** The text of a note for balloons and the logbook detail, as simple HTML. */
object NoteTextUtils {
    /**
     * A null or unlisted meal type falls back to the generic food label, so a food note without a
     * meal still has text.
     */
    @JvmStatic
    fun foodLabel(context: Context, type: FoodType?): String = context.getString(
        when (type) {
            FoodType.BREAKFAST -> R.string.breakfast
            FoodType.LUNCH -> R.string.lunch
            FoodType.DINNER -> R.string.dinner
            FoodType.SNACK -> R.string.snack
            else -> R.string.food
        })

    /**
     * Same fallback as for food: a null intensity gives the plain exercise label.
     */
    @JvmStatic
    fun exerciseLabel(context: Context, intensity: ExerciseIntensity?): String = context.getString(
        when (intensity) {
            ExerciseIntensity.LOW -> R.string.exerciseLow
            ExerciseIntensity.MEDIUM -> R.string.exerciseMedium
            ExerciseIntensity.HIGH -> R.string.exerciseHigh
            else -> R.string.exercise
        })

    /**
     * One line per part the note has (food, insulin, pen dose, exercise, comment), joined by the
     * separator string; in a balloon (compact) the comment is kept on one line.
     */
    @JvmStatic
    fun buildNoteText(separatorRes: Int, context: Context, note: NoteEntity, compact: Boolean): String {
        val parts = ArrayList<String>()
        if (note.hasFood()) {
            // Without carbs, only the meal label is shown. With carbs, the carb unit decides
            // between the servings and grams wording, and the string is filled with the meal label
            // and the formatted carb value.
            val carbs = note.foodCarbs
            parts.add(if (carbs == null) foodLabel(context, note.foodType)
            else context.getString(if (note.carbUnit == CarbUnit.SERVINGS) R.string.noteFoodServings else R.string.noteFoodGrams,
                foodLabel(context, note.foodType), AppUtil.formatOneDecimal(carbs)))
        }
        note.fastInsulinDose?.let { parts.add(context.getString(R.string.noteRapidInsulin, AppUtil.formatOneDecimal(it))) }
        note.slowInsulinDose?.let { parts.add(context.getString(R.string.noteLongInsulin, AppUtil.formatOneDecimal(it))) }
        // A prime is shown as the prime label with no amount. Any other dose is formatted with the
        // note's dose-error flag, which switches it to the unavailable text.
        note.penDoseEntity?.let { dose ->
            parts.add(if (dose.prime) context.getString(R.string.novo_injection_prime)
            else NoteHelpers.formatInsulinDose(dose.value, context, note.hasDoseError()))
        }
        if (note.hasExercise()) {
            val label = exerciseLabel(context, note.exerciseIntensity)
            // The duration is added only for a positive minute count. Zero or negative minutes
            // leave just the intensity label.
            parts.add(if (note.exerciseMinutes > 0) context.getString(R.string.noteExercise, label,
                formatDuration(context, org.joda.time.Duration.standardMinutes(note.exerciseMinutes.toLong()))) else label)
        }
        if (note.hasComment()) {
            // Escaping runs before the newlines are handled, so the br tags added here stay real
            // markup while anything the user typed stays plain text.
            val text = TextUtils.htmlEncode(note.comment)
            parts.add(if (compact) text.replace('\n', ' ') else text.replace("\n", "<br>"))
        }
        // An empty list gives an empty string, for example when a note has none of these parts.
        return parts.joinToString(context.getString(separatorRes))
    }
}
