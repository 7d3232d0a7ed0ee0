/*
 * Gives Java callers the Kotlin Unit instance to return from callbacks.
 */
package unnamed;

/** The "no result" value a callback returns. */
public final class VoidResult {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private VoidResult() {
    }
}
