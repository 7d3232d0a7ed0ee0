/*
 * A Predicate that matches a note whose timestampUTC equals the target DateTime's epoch
 * milliseconds exactly, so a note one millisecond off fails; kind is not consulted.
 */
package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.util.function.Predicate;

import org.joda.time.DateTime;

/** Kind 0: the note stamped at exactly the given moment. */
public final class SettingsClickAction implements Predicate<NoteEntity> {
    public final int kind;
    public final Object target;

    public SettingsClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(NoteEntity note) {
        return note.timestampUTC == ((DateTime) target).getMillis();
    }
}
