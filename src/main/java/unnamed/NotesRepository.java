/*
 * Holds one pending change from the note editor and writes it to the session only when commit is
 * called. saveNote can therefore be called several times, and only the last call is written.
 */
package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.sql.SQLException;

/**
 * The note editor's access to the store: saveNote keeps the change, commit writes it (a new note
 * is saved; an edited or deleted note replaces the old one).
 */
public final class NotesRepository {
    public final AppSession session;
    private NoteEntity pendingNote;
    private NoteEntity pendingOldNote;
    private boolean pending;

    public NotesRepository(AppSession session) {
        this.session = session;
    }

    /** newNote null with an oldNote deletes it. */
    public void saveNote(NoteEntity newNote, NoteEntity oldNote) {
        pendingNote = newNote;
        pendingOldNote = oldNote;
        pending = true;
    }

    public void commit() throws SQLException {
        if (!pending) {
            return;
        }
        // The flag is cleared before the write, so a second commit without a new saveNote does
        // nothing.
        pending = false;
        // With no old note, the change is an insert through saveNote. Otherwise updateNote
        // receives both the old note and the new one.
        if (pendingOldNote == null) {
            session.saveNote(pendingNote);
        } else {
            session.updateNote(pendingOldNote, pendingNote);
        }
        // The pending references are cleared after the write so that the repository stops holding
        // the notes.
        pendingNote = null;
        pendingOldNote = null;
    }
}
