/*
 * Each part goes through StringBuilder.append(Object), so null parts add "null" and no separator
 * goes between parts: concat("a", 1, null) gives "a1null".
 */
package unnamed;

/** Joins the text forms of its parts into one string. */
public final class HashUtils {
    private HashUtils() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
