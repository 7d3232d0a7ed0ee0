/*
 * A Predicate over notes that matches on the reading's record number; the result depends only on
 * the glucose, never on kind.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.torvodor.app.database.NoteEntity;

import java.util.function.Predicate;

/** Kind 0: the note written for this streamed reading. */
public final class CurrentGlucosePredicate implements Predicate<NoteEntity> {
    public final int kind;
    public final CurrentGlucose<?> glucose;

    public CurrentGlucosePredicate(int kind, CurrentGlucose<?> glucose) {
        this.kind = kind;
        this.glucose = glucose;
    }

    @Override
    public boolean test(NoteEntity note) {
        // The null check comes first, so notes with no linked reading never match.
        return note.currentGlucoseRecordId != null && note.currentGlucoseRecordId == glucose.getRecordNumber();
    }
}
