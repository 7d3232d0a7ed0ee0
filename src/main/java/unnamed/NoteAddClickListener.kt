/*
 * Opens the note editor from a glucose popup, started by either a click or a touch. Both paths run
 * startNoteEntry, which sends an analytics event, empties and hides the popup's balloon views, and
 * then starts the editor activity for a result. The intent is built from the current reading when
 * one was given, and from the real-time reading otherwise.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.freestylelibre.app.br.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.notes.NotesEntryActivity
import org.joda.time.DateTime

class NoteAddClickListener(
    private val note: NoteEntity?,
    private val realTimeGlucose: RealTimeGlucose<DateTime>?,
    private val currentGlucose: CurrentGlucose<DateTime>?,
    private val context: Context,
    private val analytics: SettingsStore,
) : View.OnClickListener, View.OnTouchListener {
    fun startNoteEntry(view: View) {
        analytics.event("didPress_addNote_editFromPopup").send()
        val rootView = view.rootView
        // The balloon views are looked up from the root view, so the clicked view need not sit
        // inside the balloon; an id that is not found makes the non-null cast throw.
        val balloonScroll = rootView.findViewById<View>(R.id.balloon_scroll) as ScrollView
        val balloonContents = balloonScroll.findViewById<View>(R.id.balloon_contents) as LinearLayout
        balloonContents.removeAllViews()
        balloonContents.visibility = View.GONE
        balloonScroll.visibility = View.GONE

        // The current-glucose intent is preferred; the real-time one is built only when
        // currentGlucose is null or newEditIntent returns null.
        val logEntryIntent = (if (currentGlucose != null) NotesEntryActivity.newEditIntent(context, note, currentGlucose, currentGlucose.timestampUTC) else null)
            ?: NotesEntryActivity.newEditIntentRealtime(context, note, realTimeGlucose)

        // The context must be an Activity because the start call below casts it; the result
        // returns to that activity under request code 102.
        Logger2.debug("StartingActivity: %s", logEntryIntent)
        (context as Activity).startActivityForResult(logEntryIntent, 102)
    }

    override fun onClick(v: View) {
        startNoteEntry(v)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only these two actions start the editor and report the event as consumed; every other
        // action returns false so normal touch handling goes on.
        val pressed = event.action == MotionEvent.ACTION_DOWN ||
            event.action == 9
        if (pressed) {
            startNoteEntry(v)
        }
        return pressed
    }
}
