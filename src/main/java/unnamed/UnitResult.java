/*
 * Holds the very same object as kotlin.Unit.INSTANCE, so identity comparisons match.
 */
package unnamed;

/** The Kotlin Unit value under the name some callers use. */
public final class UnitResult {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitResult() {
    }
}
