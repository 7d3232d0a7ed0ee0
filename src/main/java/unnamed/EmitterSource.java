/*
 * Groups two thin wrappers over ResultSource.Emitter that push results into an RxJava
 * ObservableEmitter. Emitter adds nothing of its own; TaskResult adds emit and complete, which map
 * straight to onNext and onComplete.
 */
package unnamed;

import io.reactivex.ObservableEmitter;

/** A stream source that emits its result through an {@link Emitter} or a {@link TaskResult}. */
public interface EmitterSource {
    /** The receiving end of a stream: values, then completion. */
    final class Emitter extends ResultSource.Emitter {
        public Emitter(ObservableEmitter<Object> emitter) {
            super(emitter);
        }
    }

    /** The same receiving end with the emit/complete names. */
    final class TaskResult extends ResultSource.Emitter {
        public TaskResult(ObservableEmitter<Object> emitter) {
            super(emitter);
        }

        public void emit(Object value) {
            onNext(value);
        }

        public void complete() {
            onComplete();
        }
    }
}
