/*
 * Accepts only a String when built; later writes to value are not restricted.
 */
package unnamed;

/** The primary message of a dialog, kept to switch back to it. */
public final class MessageRef extends MessageHolder {
    public MessageRef(String value) {
        super(value);
    }
}
