/*
 * INSTANCE is the same object as Unit.INSTANCE, so == comparisons between them hold.
 */
package unnamed;

/** The Kotlin Unit value under the name some callers use. */
public final class NoResult {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private NoResult() {
    }
}
