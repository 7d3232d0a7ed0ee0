/*
 * Serves three callbacks of the notes entry screen through one consumer class, chosen by the
 * selector: 0 copies the serving-size setting into the activity, 1 closes out an entry by hiding
 * the keyboard and setting the activity result with the note, and any other value applies a
 * slow-insulin validation message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;

import io.reactivex.functions.Consumer;

public final class NotesEntryResultHandler implements Consumer<Object> {

    public final NotesEntryActivity activity;

    public final int selector;

    public NotesEntryResultHandler(NotesEntryActivity notesEntryActivity, int n) {
        this.selector = n;
        this.activity = notesEntryActivity;
    }

    @Override
    public final void accept(Object object) {
        int n = 0;
        switch (this.selector) {
            case 0: {
                this.activity.servingSize = this.activity.servingSizeSetting.get().floatValue();
                return;
            }
            case 1: {
                NoteResult noteResult = (NoteResult) object;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                Window window = this.activity.getWindow();
                Context context = window.getContext();
                InputMethodManager inputMethodManager = ContextCompat.getSystemService(context, InputMethodManager.class);
                if (inputMethodManager != null) {
                    // The keyboard is hidden using the decor view's window token; a missing
                    // InputMethodManager just skips this.
                    inputMethodManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
                }
                // A null code leaves the result code at 0, which Android treats as
                // RESULT_CANCELED.
                if (noteResult.code != null) {
                    n = (Integer) noteResult.code;
                }
                this.activity.setResult(n, new Intent().putExtra("com.freestylelibre.app.br.extras.NOTE", (Parcelable) noteResult.note));
                return;
            }
            default: {
                String result = (String) object;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                // The "_no_error_" string marks valid input; any other string is shown as the
                // field's error text and marks it invalid.
                if (result.equals("_no_error_")) {
                    this.activity.slowInsulinField.setError(null);
                    this.activity.slowInsulinValid = true;
                } else {
                    this.activity.slowInsulinField.setError(result);
                    this.activity.slowInsulinValid = false;
                }
                // Runs after the valid flag changes so the done button reflects the new state.
                this.activity.updateDoneButton();
                return;
            }
        }
    }
}
