/*
 * Static entry point that forwards to Disposables.dispose, so null or already disposed
 * subscriptions are left alone.
 */
package unnamed;

/** Ends a subscription. */
public final class Disposer {
    private Disposer() {
    }

    public static void dispose(io.reactivex.disposables.Disposable disposable) {
        Disposables.dispose(disposable);
    }
}
