/*
 * Turns a view's detach events into an Observable. The listener emits the view on every detach,
 * ignores attaches and never completes on its own.
 */
package unnamed;

import android.view.View;

import io.reactivex.Observable;

/** View events as streams: i emits once when the view leaves its window. */
public final class ab {
    private ab() {
    }

    public static Observable<Object> i(View view) {
        return Observable.create(emitter -> {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    emitter.onNext(v);
                }
            };
            view.addOnAttachStateChangeListener(listener);
            // Disposing the subscription removes the listener, so the view stops holding the
            // emitter.
            emitter.setCancellable(() -> view.removeOnAttachStateChangeListener(listener));
        });
    }
}
