/*
 * Thin wrappers around string concatenation and StringBuilder construction; most of the builder
 * methods are the same single call under different names.
 */
package unnamed;

/** String building helpers under the names the app's files use. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static String concat(String first, Object second) {
        // Plain concatenation, so a null second argument appends "null".
        return first + second;
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startWith(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startingWith(char start) {
        // This appends instead of calling new StringBuilder(start), because a char passed to that
        // constructor widens to int and sets the capacity rather than the text.
        return new StringBuilder().append(start);
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
