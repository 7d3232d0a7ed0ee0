/*
 * Routes RxJava errors that reach no subscriber to a replaceable handler, and also serves as a
 * logging error callback.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Where errors that no subscriber takes end up: the current handler (each new screen installs a
 * fresh one) gets every such Rx error.
 */
public final class ErrorHandlers implements Consumer<Object> {
    public static volatile Consumer<Throwable> handler = new DefaultErrorHandler(0);

    /** As a stream's error callback (kind 1: the notes screen's streams), the error is only logged. */
    public final int kind;

    public ErrorHandlers(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object error) {
        Logger2.error((Throwable) error, "note entry stream failed");
    }

    static {
        // Registered once, when the class initializes. The lambda reads the volatile handler on
        // every error, so assigning a new handler takes effect without registering again.
        RxJavaPlugins.setErrorHandler(error -> handler.accept(error));
    }
}
