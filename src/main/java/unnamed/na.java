/*
 * Marks the reference disposed and disposes whatever it held. Returns false for a null or already
 * disposed reference, and true otherwise.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/** Ends a subscription held in a reference. */
public final class na {
    private na() {
    }

    public static boolean p(AtomicReference<Disposable> subscription) {
        return subscription != null && DisposableHelper.dispose(subscription);
    }
}
