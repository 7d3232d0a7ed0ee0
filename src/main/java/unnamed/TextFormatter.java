/*
 * Caps a text at MAX_LENGTH characters: a text of 6000 characters comes back as its first 5120,
 * while shorter text and null come back unchanged.
 */
package unnamed;

/** Notification texts are cut at 5120 characters, as the system does. */
public final class TextFormatter {
    public static final int MAX_LENGTH = 5 * 1024;

    private TextFormatter() {
    }

    public static CharSequence format(CharSequence text) {
        if (text != null && text.length() > MAX_LENGTH) {
            return text.subSequence(0, MAX_LENGTH);
        }
        return text;
    }
}
