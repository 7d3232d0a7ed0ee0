/*
 * Small Rx functions and consumers for the note entry screen's streams. Each class picks its
 * behavior from its kind number. Field text is trimmed, its decimal separators become dots, and it
 * is parsed to Double, so a blank field passes the range checks through isNaN while unreadable
 * text fails them. Validity results become either the NO_ERROR marker or an error string, which
 * consumers turn into field errors and the Done button state. The leave-dialog listeners save
 * through NoteEntryActionHandler and NotesEntryResultHandler, or finish the screen.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.NumberPicker
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.notes.NotesEntryActivity
import com.torvodor.app.ui.notes.NotesEntryActivity.CarbInputFormat
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// The steps of the note screen's streams (see NotesEntryActivity.onCreate), numbered by kind.
// Numbers that are not set (blank field) travel as NaN; an unreadable number as -infinity.

private const val NO_ERROR = "_no_error_"

/**
 * Trims first, then turns every comma and every escaped separator character into a dot. Example: "
 * 1,5 " gives "1.5".
 */
private fun normalized(text: Any?): String = text.toString().trim().replace(',', '.').replace('\u066b', '.')

/**
 * A null result from CommonUtils.parseDouble becomes negative infinity. That fails the >= 0 and
 * range checks below, while the NaN of an empty text passes them through isNaN.
 */
private fun number(text: String): Double = if (text.isEmpty()) Double.NaN else CommonUtils.parseDouble(text) ?: Double.NEGATIVE_INFINITY

/**
 * unit must be a CarbUnit or null; any other object throws ClassCastException.
 */
private fun carbFormat(unit: Any?): CarbInputFormat = CarbInputFormat.forCarbUnit(unit as CarbUnit?)

/**
 * Uses GONE, not INVISIBLE, so a hidden group takes no layout space.
 */
private fun showIf(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** 7: spinner position to its dose type; 6: carb unit to its input format. */
class BoundFunctions(private val kind: Int, private val target: Any) : Function<Any?, Any?> {
    /**
     * Kind 7 treats the value as an adapter position and returns that item. Every other kind takes
     * the carb-format branch.
     */
    override fun apply(value: Any): Any = if (kind == 7) (target as BaseAdapter).getItem(value as Int) else carbFormat(value)
}

/** 6: carb unit to the field hint; 7: (carb text, pattern) to "matches"; 8: pattern check passed on. */
class CarbMapper(private val kind: Int) : Function<Any?, Any?>, BiFunction<Any?, Any?, Any?> {
    /**
     * Kind 6 picks the servings hint only for CarbUnit.SERVINGS and the grams hint for any other
     * unit. Every other kind returns whether the value is exactly true.
     */
    override fun apply(value: Any): Any =
        if (kind == 6) (if (value == CarbUnit.SERVINGS) R.string.servingsOfCarbs else R.string.gramsOfCarbs) else value == true

    /**
     * Empty text always passes. Otherwise Regex.matches tests the whole text, not a part of it.
     * The pattern is compiled again on every call.
     */
    override fun apply(text: Any, pattern: Any): Any = (text as String).isEmpty() || text.matches(Regex(pattern as String))
}

/** 5: carb unit to its allowed range; 6: a box's checked state to "not checked". */
class CheckedMappers(private val kind: Int) : Function<Any?, Any?> {
    /**
     * Kind 5 returns the format's parser, which SelectionMappers later uses as a range. Any other
     * kind negates exactly-true, so false gives true.
     */
    override fun apply(value: Any): Any = if (kind == 5) carbFormat(value).parser else value != true
}

/** 6: carb unit to its error text; 7: carbs not negative; 8: insulin units within 0 to 200. */
class RangeMappers(private val kind: Int) : Function<Any?, Any?> {
    /**
     * Each check lets NaN from a blank field pass. Example: negative infinity from unreadable text
     * fails both kind 7 and the insulin range, while NaN passes both.
     */
    override fun apply(value: Any): Any = when (kind) {
        6 -> carbFormat(value).errorRes
        // Zero passes; any negative number fails.
        7 -> (value as Double).isNaN() || value >= 0
        else -> (value as Double).isNaN() || InputRanges.insulinUnits.contains(value)
    }
}

/** 9: an intensity is chosen; 10: (carbs, range) within the unit's range. */
class SelectionMappers(private val kind: Int) : Function<Any?, Any?>, BiFunction<Any?, Any?, Any?> {
    /**
     * Every intensity except ExerciseIntensity.NONE counts as chosen.
     */
    override fun apply(value: Any): Any = value != ExerciseIntensity.NONE

    /**
     * NaN passes without a range check; otherwise the range decides. The cast is unchecked, so the
     * second value must really be a RangeValues of Double.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any, range: Any): Any = (value as Double).isNaN() || (range as RangeValues<Double>).contains(value)
}

/** 1: logs a stream error; 3: a meal is chosen; 4: carb unit to its pattern; 5: at most one decimal. */
class StreamCallbacks(private val kind: Int) : Function<Any?, Any?>, Consumer<Any?> {
    /**
     * The else branch (kind 5) is the one-decimal check: the value times ten must lie within 1e-6
     * of a whole number. Example: 2.5 gives 25 and passes, while 2.55 gives 25.5 and fails. The
     * tolerance absorbs floating error. Negative infinity produces NaN in the subtraction, so it
     * fails.
     */
    override fun apply(value: Any): Any = when (kind) {
        3 -> value != FoodType.NONE
        // Kind 4 supplies the pattern that CarbMapper's two-argument check matches against.
        4 -> carbFormat(value).pattern
        else -> (value as Double).let { it.isNaN() || Math.abs(it * 10 - Math.rint(it * 10)) < 1e-6 }
    }

    /**
     * accept logs whatever the kind; the error is cast and must be a Throwable.
     */
    override fun accept(error: Any?) = Logger2.error(error as Throwable, "note entry stream failed")
}

/** 6: carb unit to its label; 7: text trimmed; 8: "not shown" of the carb field; 13: any true. */
class StreamMappers(private val kind: Int) : Function<Any?, Any?> {
    override fun apply(value: Any): Any = when (kind) {
        6 -> if (value == CarbUnit.SERVINGS) R.string.servings else R.string.grams
        // toString turns any value into text before trimming.
        7 -> value.toString().trim()
        // Kind 8 negates exactly-true. The else branch expects an Array, the form combineLatest
        // passes, and is true when any element is exactly true.
        8 -> value != true
        else -> (value as Array<*>).any { it == true }
    }
}

/** Typed text with the decimal separator made a dot (6: from text, 7: from the field's characters). */
class TextMappers(private val kind: Int) : Function<Any?, Any?> {
    /**
     * Both kinds run the same normalization.
     */
    override fun apply(value: Any): Any = normalized(value)
}

/** 7, 8: text to its number; 6: (error text, valid) to the error to show. */
class ValidationMappers(private val kind: Int) : Function<Any?, Any?>, BiFunction<Any?, Any?, Any?> {
    /**
     * The value must be a String. Example: "" gives NaN, and "3.5" gives whatever
     * CommonUtils.parseDouble reads from it.
     */
    override fun apply(value: Any): Any = number(value as String)

    /**
     * Exactly true gives the NO_ERROR marker and anything else gives the error, so consumers
     * compare with NO_ERROR to clear a field error.
     */
    override fun apply(error: Any, valid: Any): Any = if (valid == true) NO_ERROR else error
}

/** 0: discard code (100 deletes a stored note, else cancel); 1: validity to the insulin error text. */
class NoteEntryFunctions(private val activity: NotesEntryActivity, private val kind: Int) : Function<Any?, Any?> {
    override fun apply(value: Any): Any = if (kind == 0) {
        // Returns 100 only when a stored note is shown and it has no pen dose. A new note, or one
        // with a pen dose, gets RESULT_CANCELED.
        if (activity.note != null && !activity.hasPenDose) 100 else Activity.RESULT_CANCELED
    } else {
        // Every kind other than 0 takes this branch: exactly true clears the error, and anything
        // else yields the insulin dose error text.
        if (value == true) NO_ERROR else activity.getString(R.string.insulinDoseError)
    }
}

/** 0: string resource to text; 1: built note to a save request. */
class NoteEntryMappers(private val activity: NotesEntryActivity, private val kind: Int) : Function<Any?, Any?> {
    /**
     * Kind 0 expects an Int resource id. Otherwise the value is wrapped in a NoteResult with code
     * 101, the same code NoteDialogActions uses to save.
     */
    override fun apply(value: Any): Any = if (kind == 0) activity.getString(value as Int) else NoteResult(101, value)
}

/** 0: a request to the stream of its handling; 1: validity to the insulin error text. */
class NoteEntryTransforms(private val activity: NotesEntryActivity, private val kind: Int) : Function<Any?, Any?> {
    /**
     * Kind 0 turns the request into a Maybe that NoteEntryActionHandler runs on subscription, then
     * converts it to an Observable. Other kinds reuse NoteEntryFunctions kind 1.
     */
    override fun apply(value: Any): Any = if (kind == 0) Maybe.create(NoteEntryActionHandler(activity, value as NoteResult)).toObservable()
    else NoteEntryFunctions(activity, 1).apply(value)
}

/** Done: the note as the fields now describe it. */
class DoneClickFunctions(private val kind: Int, private val activity: NotesEntryActivity) : Function<Any?, Any?> {
    /**
     * The click value is ignored; the note is built from the fields as they are at the moment of
     * the click.
     */
    override fun apply(value: Any): Any = activity.buildNoteEntity()
}

/** Discard: the request for the shown note. */
class DiscardClickFunctions(private val kind: Int, private val activity: NotesEntryActivity) : Function<Any?, Any?> {
    /**
     * The click value becomes NoteResult's first argument, paired with the shown note, which may
     * be null.
     */
    override fun apply(value: Any): Any = NoteResult(value, activity.note)
}

/** 1: the food box shows its fields; 2: the carb unit goes into the note. */
class EntityConsumers(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // Kind 2 casts the target to NoteEntity; any other kind casts it to the activity. A target
        // of the wrong type throws ClassCastException.
        if (kind == 2) {
            (target as NoteEntity).carbUnit = value as CarbUnit?
        } else {
            val activity = target as NotesEntryActivity
            showIf(activity.foodGroup, value == true)
            // Runs after the visibility change on every toggle of the food box.
            activity.checkFoodChanged()
        }
    }
}

class ErrorLogger(private val kind: Int) : Consumer<Any?> {
    override fun accept(error: Any?) = Logger2.error(error as Throwable, "note entry stream failed")
}

class HintConsumers(private val kind: Int, private val activity: NotesEntryActivity) : Consumer<Any?> {
    /**
     * The value must be a string resource id, such as the hint CarbMapper kind 6 gives.
     */
    override fun accept(value: Any?) = activity.foodCarbsField.setHint(value as Int)
}

/** 0: rapid insulin box; 1: exercise box; 2: logs a failed save. */
class NoteEntryCallbacks(private val activity: NotesEntryActivity, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // Every kind other than 0 and 1 logs the value as a failed save, so it must be a
        // Throwable.
        when (kind) {
            0 -> {
                showIf(activity.rapidInsulinGroup, value == true)
                // Example: a stored note with rapid insulin and the box unchecked gives true,
                // while a new note with the box unchecked gives false.
                activity.fastInsulinChanged = value == true || activity.note?.hasRapidInsulin() == true
                // Called after both the visibility and the flag are set.
                activity.updateDoneButton()
            }
            1 -> {
                showIf(activity.exerciseGroup, value == true)
                activity.checkExerciseChanged()
            }
            else -> Logger2.error(value as Throwable, "saving the note failed")
        }
    }
}

/** 0: carb field accepts the unit's characters; 1: carb field error; 2: dose type changed. */
class NoteEntryConsumers(private val activity: NotesEntryActivity, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            // Identity check on the parser: the grams format allows only digits, while any other
            // format also allows the separator characters from the string resource.
            0 -> activity.foodCarbsField.keyListener = DigitsKeyListener.getInstance(
                if ((value as CarbInputFormat).parser === InputRanges.Carbs.grams) "0123456789"
                else activity.getString(R.string.editTextDigitsDecimalSeparators))
            // NO_ERROR clears the error with null; any other value must be a String and is shown
            // as the error.
            1 -> activity.foodCarbsField.error = if (value == NO_ERROR) null else value as String
            else -> activity.checkPenChanged()
        }
    }
}

/** Kinds 0 to 2 of [NotesEntryResultHandler]. */
class NoteEntryHandlers(activity: NotesEntryActivity, kind: Int) : Consumer<Any?> {
    /**
     * One result handler is made per instance, with the same activity and kind, and every accept
     * reuses it.
     */
    private val handler = NotesEntryResultHandler(activity, kind)

    override fun accept(value: Any?) = handler.accept(value)
}

/** 0: text into a view (a string resource or text); 2: long insulin box. */
class TextConsumers(private val target: Any, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // Kind 0 casts the target to TextView; any other kind casts it to the activity.
        if (kind == 0) {
            val view = target as TextView
            // An Int is taken as a resource id and goes through setText(int); anything else must
            // be a CharSequence or null.
            if (value is Int) view.setText(value) else view.text = value as CharSequence?
        } else {
            val activity = target as NotesEntryActivity
            showIf(activity.slowInsulinGroup, value == true)
            // Same rule as the rapid insulin box: true while checked, or when the stored note has
            // long insulin.
            activity.slowInsulinChanged = value == true || activity.note?.hasLongInsulin() == true
            activity.updateDoneButton()
        }
    }
}

/** Rapid insulin field error and validity. */
class ValidityConsumers(private val kind: Int, private val activity: NotesEntryActivity) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // Only the NO_ERROR marker counts as valid; the same value decides whether the field shows
        // an error. updateDoneButton is called after both are set.
        activity.fastInsulinValid = value == NO_ERROR
        activity.rapidInsulinField.error = if (value == NO_ERROR) null else value as String
        activity.updateDoneButton()
    }
}

/** Shows the view for true, else gives it hiddenVisibility. */
class VisibilitySetter<T>(private val hiddenVisibility: Int, private val view: View) : Consumer<T> {
    override fun accept(value: T & Any) {
        // Only Boolean true shows the view. False, or any other value, gives hiddenVisibility.
        view.visibility = if (value == true) View.VISIBLE else hiddenVisibility
    }
}

class HoursPickerListener(private val activity: NotesEntryActivity) : NumberPicker.OnValueChangeListener {
    /**
     * Any change to the hours, even back to the starting value, re-runs checkExerciseChanged.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) = activity.checkExerciseChanged()
}

class MinutesPickerListener(private val activity: NotesEntryActivity) : NumberPicker.OnValueChangeListener {
    /**
     * Same as the hours picker, for minutes.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) = activity.checkExerciseChanged()
}

class FoodTypeSelectionListener(private val activity: NotesEntryActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Pushes the adapter item into the subject before the change check runs; the item must be
        // a FoodType or the cast throws.
        activity.foodTypeSubject.onNext(activity.foodTypeAdapter.getItem(position) as FoodType)
        activity.checkFoodChanged()
    }

    /**
     * Nothing is emitted when the selection clears.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {}
}

class ExerciseSelectionListener(private val activity: NotesEntryActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Pushes the selected intensity before the exercise change check runs; the item must be an
        // ExerciseIntensity.
        activity.exerciseIntensitySubject.onNext(activity.exerciseIntensityAdapter.getItem(position) as ExerciseIntensity)
        activity.checkExerciseChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}

/** "Save" in the leave dialog: the built note is saved as Done would. */
class NoteDialogActions(private val kind: Int, private val activity: NotesEntryActivity, private val note: NoteEntity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Builds the same request as Done, with code 101 and the given note, and subscribes at
        // once. Success goes to NotesEntryResultHandler kind 1, and an error is logged by
        // StreamCallbacks kind 1.
        Maybe.create(NoteEntryActionHandler(activity, NoteResult(101, note)))
            .subscribe(NotesEntryResultHandler(activity, 1), StreamCallbacks(1))
    }
}

/** "Discard" in the leave dialog: the screen closes without saving. */
class ActivityDialogActions(private val kind: Int, private val activity: Activity) : DialogInterface.OnClickListener {
    /**
     * Finishes at once; neither the dialog nor the button index is used.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = activity.finish()
}

/** The two buttons of a dialog: positive and the other one. */
class DialogButtons(private val positive: DialogInterface.OnClickListener, private val negative: DialogInterface.OnClickListener) :
    DialogInterface.OnClickListener {
    /**
     * Only BUTTON_POSITIVE goes to positive; the negative button, the neutral button and list item
     * indexes all go to negative.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) =
        if (which == DialogInterface.BUTTON_POSITIVE) positive.onClick(dialog, which) else negative.onClick(dialog, which)
}
