/*
 * The value field is public and mutable, so everyone holding the same instance sees a later
 * change.
 */
package unnamed;

/** A text read when it is needed, so the holder can be given before the text is final. */
public class MessageHolder {
    public Object value;

    public MessageHolder(Object value) {
        this.value = value;
    }
}
