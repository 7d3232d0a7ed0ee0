/*
 * Maps a value for the notes entry screen, with the behaviour picked by the mode given at
 * construction: mode 0 wraps a note result in a new reactive source driven by a note entry action
 * handler, and any other mode maps a validity flag to the no-error marker or the dose error text.
 */
package unnamed;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

public final class ApplyNotesResult implements ValueMapper {
    public final int mode;
    public final NotesEntryActivity host;

    public ApplyNotesResult(NotesEntryActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.mode) {
            case 0: {
                NoteResult result = (NoteResult) input;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                NotesEntryActivity activityInstance = this.host;
                // Calling getClass() throws a NullPointerException right away if the host is null,
                // before the handler captures it.
                activityInstance.getClass();
                // Each call builds a fresh source and handler that hold both this activity and the
                // given result.
                return new ReactiveSourceCreate<>(new NoteEntryActionHandler(activityInstance, result));
            }
            default: {
                Boolean isValid = (Boolean) input;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                if (isValid.booleanValue()) {
                    return "_no_error_";
                }
                return this.host.getString(com.freestylelibre.app.br.R.string.insulinDoseError, Integer.valueOf(200));
            }
        }
    }
}
