/*
 * Logs every error passed to it with the message "Unhandled error" and never rethrows it, whatever
 * kind number it was built with.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/** Kind 0: an error no one handled is written to the log; the app keeps running. */
public final class DefaultErrorHandler implements Consumer<Throwable> {
    public final int kind;

    public DefaultErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Logger2.error(error, "Unhandled error");
    }
}
