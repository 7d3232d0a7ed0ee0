/*
 * Three spinner adapters for the note editor. Each one lists every constant of one enum through
 * EnumSpinnerAdapter and only supplies the text for each constant. Dose labels come from
 * NotesEntryLabelProvider, and food and exercise labels come from NoteTextUtils, so the spinners
 * and the note text use the same wording.
 */
package unnamed

import com.torvodor.app.ui.notes.NotesEntryActivity

/** Dose / prime choice of a pen dose note, labelled by [NotesEntryLabelProvider]. */
class DoseTypeAdapter(activity: NotesEntryActivity, private val host: NotesEntryActivity) :
    EnumSpinnerAdapter<DoseType>(activity, DoseType::class.java) {
    /**
     * Created together with the adapter and reused for every label lookup.
     */
    private val labels = NotesEntryLabelProvider(host, activity)
    override fun getLabel(enumValue: DoseType): String = labels.getLabel(enumValue)
}

/** Meal of a food note. */
class FoodTypeAdapter(activity: NotesEntryActivity, private val host: NotesEntryActivity) :
    EnumSpinnerAdapter<FoodType>(activity, FoodType::class.java) {
    override fun getLabel(enumValue: FoodType): String = NoteTextUtils.foodLabel(host, enumValue)
}

/** Intensity of an exercise note. */
class ExerciseIntensityAdapter(activity: NotesEntryActivity, private val host: NotesEntryActivity) :
    EnumSpinnerAdapter<ExerciseIntensity>(activity, ExerciseIntensity::class.java) {
    override fun getLabel(enumValue: ExerciseIntensity): String = NoteTextUtils.exerciseLabel(host, enumValue)
}
