/*
 * Handles the time picked in the logbook's picker. The fragment turns the hour and minute into a
 * DateTime, and a note entry screen is opened for that moment.
 */
package unnamed;

import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;

/** Kind 3: the time picked in the logbook opens a new note at that time of the shown day. */
public final class LogbookAction implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final LogbookListFragment fragment;

    public LogbookAction(int kind, LogbookListFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The seconds value from the picker is not used, so notes start on a whole minute.
        DateTime time = fragment.resolveTime(hourOfDay, minute);
        // The result comes back to the fragment's onActivityResult with request code 102.
        fragment.startActivityForResult(NotesEntryActivity.newInsertIntentAt(fragment.requireContext(), time), 102);
    }
}
