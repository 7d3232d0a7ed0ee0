/*
 * Joins three strings with +, so a null part appears as "null".
 */
package unnamed;

/** Joins text parts. */
public final class TextConcat {
    private TextConcat() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
