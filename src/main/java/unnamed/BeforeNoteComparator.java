/*
 * Sorts NoteEntity objects by handing every comparison to TimeUtilsKt.compareNotes, so any sort
 * that uses it follows that function's order.
 */
package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.util.Comparator;

/** Kind 1: notes by local time, newest first. */
public final class BeforeNoteComparator implements Comparator<NoteEntity> {
    public final int kind;

    public BeforeNoteComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(NoteEntity a, NoteEntity b) {
        return TimeUtilsKt.compareNotes(a, b);
    }
}
