/*
 * Returns a new list of the notes sorted by timestampUTC, earliest first, and leaves the caller's
 * list unchanged.
 */
package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.util.ArrayList;
import java.util.List;

/** Notes of one marker in time order. */
public final class NoteSetUtils {
    private NoteSetUtils() {
    }

    public static List<NoteEntity> sortedNotes(List<NoteEntity> notes) {
        List<NoteEntity> sorted = new ArrayList<>(notes);
        // List.sort is stable, so notes with equal timestamps keep their original relative order.
        sorted.sort((a, b) -> Long.compare(a.timestampUTC, b.timestampUTC));
        return sorted;
    }
}
