/*
 * Chooses and starts the note-entry screen from the streaming fragment, based on the current
 * banner reading. It starts with an insert intent at the current time. When a reading is present
 * and new-note-only is off, it replaces that with an insert intent for the reading. If a note
 * already exists for the reading, it replaces that in turn with an edit intent. Database errors
 * are reported and treated as no note found.
 */
package unnamed

import android.content.Intent
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.notes.NotesEntryActivity
import java.sql.SQLException
import org.joda.time.DateTime

// The banner state, reading and fragment members under the names this launcher reads.
private val GlucoseBannerState.GlucoseInformation.reading: GlucoseData
    get() = current
private val GlucoseData.realtimeGlucose
    get() = realTime
private val GlucoseData.currentGlucose
    get() = current
private fun StreamingInformationFragment.getViewModel() = viewModel
private val StreamingInformationFragment.dataStore
    get() = appDatabase

internal fun StreamingInformationFragment.launchNoteEntry() {
    Logger.debug("Time to edit or add note")

    // intent is reassigned step by step, and whatever it holds at the end is started.
    var intent: Intent?
    val glucoseState = glucoseInfoLiveData.value
    val currentReading = glucoseState?.reading
    var res = false

    // A null newNoteOnly counts as false.
    res = getViewModel().newNoteOnly.value ?: false

    // launch the entry for a note with the current time
    intent = NotesEntryActivity.newInsertIntentAt(requireContext(), DateTime.now())

    // New-note-only mode or a missing reading keeps the insert intent at the current time.
    if (res || currentReading == null) {
        Logger.debug("Displaying a new note")
    } else {
        intent = NotesEntryActivity.newInsertIntent(requireContext(), currentReading.realtimeGlucose)

        // Current readings look up their note through the glucose record; other readings look it
        // up by timestamp.
        if (currentReading.isCurrent()) {
            Logger.debug("Current glucose is the newest reading to associate with a note")

            // Check for the existence of a note associated with this glucose time
            var note: NoteEntity? = null

            val currentGlucose = currentReading.currentGlucose
            if (currentGlucose != null) {
                val myIntent: Intent?
                val context = requireContext()
                val timestampUTC = currentReading.timestampUTC

                // This insert intent replaces the realtime one, carrying the current glucose cast
                // to Parcelable and the reading's UTC time under the extras keys.
                intent = if (context == null) null else Intent(context, NotesEntryActivity::class.java).apply {
                    action = Intent.ACTION_INSERT
                    putExtra("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE", currentGlucose as android.os.Parcelable)
                    putExtra("com.freestylelibre.app.br.extras.DATE_TIME", timestampUTC)
                }

                try {
                    val dataStore2 = dataStore
                    // A null dataStore leaves note null, the same as no note found.
                    note = dataStore2?.findNoteForCurrentGlucose(currentGlucose)
                } catch (ex: SQLException) {
                    Logger.report(ex)
                }

                if (note == null) {
                    Logger.debug("Displaying a new note to be associated with current glucose")

                    // nothing new to do here, the intent is already set up
                } else {
                    // The edit intent replaces the insert intent only when newEditIntent returns
                    // non-null.
                    myIntent = NotesEntryActivity.newEditIntent(requireContext(), note, currentGlucose, currentReading.timestampUTC)

                    if (myIntent != null) {
                        Logger.debug("Displaying an existing note to associated with current glucose")

                        intent = myIntent
                    }
                }
            }
        } else {
            var note: NoteEntity? = null
            try
            {
                val timestampUTC = currentReading.timestampUTC
                // Without a timestamp, no lookup is made and the realtime insert intent stays.
                if (timestampUTC != null)
                {
                    val dataStore2 = dataStore
                    note = dataStore2?.getNoteAt(timestampUTC)
                }
            }
            catch (ex: SQLException)
            {
                Logger.report(ex)
            }

            if (note == null) {
                Logger.debug("Displaying a new note to be associated with realtime glucose")

                // nothing new to do here, the intent is already set up
            } else {
                val myIntent = NotesEntryActivity.newEditIntentRealtime(requireContext(),
                        note,
                        currentReading.realtimeGlucose)
                if (myIntent != null) {
                    Logger.debug("Displaying an existing note to associated with realtime glucose")

                    intent = myIntent
                }
            }
        }
    }

    // Request code 0 identifies this launch when its result comes back.
    startActivityForResult(intent, 0)
}
