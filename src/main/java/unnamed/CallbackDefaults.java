/*
 * Holds one shared RxJava error consumer that rethrows any error it receives, wrapped in an
 * IllegalStateException.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/** Default stream callbacks. */
public final class CallbackDefaults {
    private CallbackDefaults() {
    }

    /** Fails loudly: a stream that should never fail did. */
    public static final Consumer<Throwable> MISSING_ERROR_HANDLER = error -> {
        throw new IllegalStateException("Stream without an error handler failed", error);
    };
}
