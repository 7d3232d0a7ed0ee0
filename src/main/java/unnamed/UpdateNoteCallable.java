/*
 * Database job that replaces a note in one call: it stamps both rows with the same time from the
 * database's time functions, updates the old row, records it as deleted and then creates the new
 * row.
 */
package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.DeletedNoteEntity;
import com.torvodor.app.database.NoteEntity;

import java.util.concurrent.Callable;

/**
 * Replaces a note: the old row is flagged deleted and recorded for the upload, and the new note
 * (if any) is stored as a new row, so the change is uploaded as delete plus insert.
 */
public final class UpdateNoteCallable implements Callable<Void> {
    public final AppDatabaseImpl database;
    public final NoteEntity newNote;
    public final NoteEntity oldNote;

    public UpdateNoteCallable(AppDatabaseImpl database, NoteEntity newNote, NoteEntity oldNote) {
        this.database = database;
        this.newNote = newNote;
        this.oldNote = oldNote;
    }

    @Override
    public Void call() throws Exception {
        long now = TimeUtilsKt.toDateTime(database.timeFunctions).getMillis();
        oldNote.deleted = true;
        oldNote.lastModifiedTime = now;
        database.noteDao.update(oldNote);
        // The deleted-note record is built from oldNote after its flag and timestamp are set.
        database.deletedNoteDao.create(new DeletedNoteEntity(oldNote));
        if (newNote != null) {
            // Resetting noteId keeps a new note that copies the old one from carrying the old id;
            // a null newNote makes the whole call a plain delete.
            newNote.noteId = 0;
            newNote.lastModifiedTime = now;
            database.noteDao.create(newNote);
        }
        return null;
    }
}
