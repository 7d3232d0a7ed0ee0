/*
 * Handles the confirm button of a note delete. The note is saved through the activity's repository
 * and committed, and only then is the note sent back and the screen closed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.sql.SQLException;

/**
 * Confirmed delete: the note is flagged deleted (and recorded for the upload), the caller gets
 * result 100 with the note, and the screen closes.
 */
public final class DeleteNoteAction implements DialogInterface.OnClickListener {
    public final NotesEntryActivity activity;
    public final NoteEntity note;

    public DeleteNoteAction(NotesEntryActivity activity, NoteEntity note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.notesRepository.saveNote(null, note);
            activity.notesRepository.commit();
        } catch (SQLException e) {
            Logger2.error(e, "Deleting the note failed");
            return;
        }
        activity.setResult(100, new Intent().putExtra("com.freestylelibre.app.br.extras.NOTE", note));
        activity.finish();
    }
}
