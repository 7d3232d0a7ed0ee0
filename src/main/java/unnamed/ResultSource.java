/*
 * Emitter wraps an RxJava ObservableEmitter typed to Object and forwards onNext and onComplete
 * unchanged. It offers no error method, so users of the wrapper cannot signal failure through it.
 */
package unnamed;

import io.reactivex.ObservableEmitter;

/** A stream source that emits its result through an {@link Emitter}. */
public interface ResultSource {
    /** The receiving end of a stream: values, then completion. */
    class Emitter {
        private final ObservableEmitter<Object> emitter;

        public Emitter(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        public void onNext(Object value) {
            emitter.onNext(value);
        }

        public void onComplete() {
            emitter.onComplete();
        }
    }
}
