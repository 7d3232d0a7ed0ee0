/*
 * Declares ListenerCallback, an ObservableOnSubscribe whose subscribe method fans out to three
 * narrower hooks. This lets one callback type stand behind several kinds of stream source.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** Holder of the multi-purpose stream callback declared by the dispatcher classes. */
public interface Listener {
    /**
     * A stream source: each dispatcher overrides the one form it serves (a one-value result
     * source, an emitter source or a library event); the others do nothing.
     */
    interface ListenerCallback extends ObservableOnSubscribe<Object> {
        default void subscribe(ResultSource.Emitter emitter) {
        }

        default void onSuccess(EmitterSource.Emitter emitter) {
        }

        default Object handle(Event2 event) {
            return null;
        }

        default void onResult(EmitterSource.TaskResult result) {
        }

        @Override
        default void subscribe(ObservableEmitter<Object> emitter) {
            subscribe(new ResultSource.Emitter(emitter));
            onSuccess(new EmitterSource.Emitter(emitter));
            onResult(new EmitterSource.TaskResult(emitter));
        }
    }
}
