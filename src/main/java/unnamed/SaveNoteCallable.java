/*
 * A Callable that stamps the note's lastModifiedTime from the database's time functions and then
 * hands the note to the note DAO's createOrUpdate.
 */
package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.NoteEntity;

import java.util.concurrent.Callable;

/** Stores a new note, stamped with the time of the change. */
public final class SaveNoteCallable implements Callable<Void> {
    public final AppDatabaseImpl database;
    public final NoteEntity note;

    public SaveNoteCallable(AppDatabaseImpl database, NoteEntity note) {
        this.database = database;
        this.note = note;
    }

    @Override
    public Void call() throws Exception {
        // The stamp is written onto the passed note object, so the caller's instance carries it
        // too.
        note.lastModifiedTime = TimeUtilsKt.toDateTime(database.timeFunctions).getMillis();
        database.noteDao.createOrUpdate(note);
        return null;
    }
}
