package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Where errors that no subscriber takes end up: the current handler (each new screen installs a
 * fresh one) gets every such Rx error.
 */
public final class ErrorHandlers {
    public static volatile Consumer<Throwable> handler = new DefaultErrorHandler(0);

    static {
        RxJavaPlugins.setErrorHandler(error -> handler.accept(error));
    }

    private ErrorHandlers() {
    }
}
