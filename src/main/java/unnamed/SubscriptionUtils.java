package unnamed;

import io.reactivex.disposables.Disposable;

/** Ends a subscription if there is one. */
public final class SubscriptionUtils {
    private SubscriptionUtils() {
    }

    public static void dispose(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
