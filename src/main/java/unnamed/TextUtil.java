/*
 * A whitespace check that stops at the first non-whitespace character; null and empty text both
 * give false.
 */
package unnamed;

/** Text checks. */
public final class TextUtil {
    private TextUtil() {
    }

    /** True when the text has at least one character that is not white space. */
    public static boolean hasText(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace excludes the no-break space, so a text made only of no-break
            // spaces counts as having text.
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
