/*
 * Exposes shared, stateless RxJava callbacks as static fields, so subscribers reuse the same
 * instances instead of writing empty lambdas.
 */
package unnamed;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

/** Shared stream callbacks: c does nothing on completion, d ignores a value, e reports an unhandled error. */
public final class j51 {
    public static final Action c = Functions.EMPTY_ACTION;
    public static final Consumer<Object> d = Functions.emptyConsumer();
    public static final l e = new l();

    private j51() {
    }

    /** Passes an error nobody handles to the global error handler. */
    public static final class l implements Consumer<Throwable> {
        @Override
        public void accept(Throwable error) {
            // Wraps the error in OnErrorNotImplementedException and hands it to
            // RxJavaPlugins.onError. That uses the installed error handler or, if there is none,
            // the thread's uncaught-exception handler.
            RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
        }
    }
}
