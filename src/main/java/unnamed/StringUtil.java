package unnamed;

/** Small string helpers under the names the screens and the account code call. */
public final class StringUtil {
    private StringUtil() {
    }

    /** A builder that starts with text. */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** "label: value", for log lines. */
    public static String describe(Object value, String label) {
        return label + ": " + value;
    }
}
