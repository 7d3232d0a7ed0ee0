package unnamed;

/** Text checks under the names the app's files use. */
public final class StringUtilsKt {
    private StringUtilsKt() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
