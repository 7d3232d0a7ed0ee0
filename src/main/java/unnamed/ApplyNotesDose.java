/*
 * Maps a value for the notes entry screen, with the behaviour picked by the mode fixed at
 * construction: mode 0 ignores its unit input and returns a note entity built by the activity, and
 * any other mode maps a validity flag to an error text.
 */
package unnamed;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

public final class ApplyNotesDose implements ValueMapper {
    public final int mode;
    public final NotesEntryActivity host;

    public ApplyNotesDose(NotesEntryActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.mode) {
            case 0: {
                NoResult unit = (NoResult) input;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                return this.host.buildNoteEntity();
            }
            default: {
                Boolean isValid = (Boolean) input;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                // A true flag gives the fixed marker "_no_error_", while false gives the dose
                // error string formatted with 200 as its argument.
                if (isValid.booleanValue()) {
                    return "_no_error_";
                }
                return this.host.getString(com.freestylelibre.app.br.R.string.insulinDoseError, Integer.valueOf(200));
            }
        }
    }
}
