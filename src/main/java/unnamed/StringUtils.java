package unnamed;

/** String building. */
public final class StringUtils {
    private StringUtils() {
    }

    /** A builder that starts with the two texts. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
