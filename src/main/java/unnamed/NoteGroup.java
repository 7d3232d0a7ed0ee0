/*
 * A plain holder that pairs a chart time with the notes sharing its marker. The list reference is
 * stored exactly as passed in.
 */
package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.util.List;

/** Notes drawn as one marker at chart time {@link #time}. */
public class NoteGroup {
    public final long time;
    public final List<NoteEntity> notes;

    public NoteGroup(long time, List<NoteEntity> notes) {
        this.time = time;
        this.notes = notes;
    }
}
