/*
 * Joins the given parts into a new StringBuilder through append(Object), so begin("id=", 5) starts
 * "id=5" and a null part adds "null".
 */
package unnamed;

/** Starts a log line from its parts, to be continued with {@code append}. */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder begin(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(part);
        }
        return line;
    }
}
