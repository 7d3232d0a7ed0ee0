/*
 * Pairs a result code with the note it applies to. Both fields are untyped Object, so the receiver
 * has to cast them.
 */
package unnamed;

/** What the note screen does with a note: code 101 save, 100 delete, RESULT_CANCELED close. */
public final class NoteResult {
    public final Object code;
    public final Object note;

    public NoteResult(Object code, Object note) {
        this.code = code;
        this.note = note;
    }
}
