/*
 * Logs chart statistics failures handed to a stream's error callback. accept casts its argument to
 * Throwable, so any other object throws ClassCastException.
 */
package unnamed;

/** A stream callback for errors. */
public interface ErrorConsumer extends io.reactivex.functions.Consumer<Object> {
    /** Kind 2: a failed chart statistics update is only logged. */
    final class Logging implements ErrorConsumer {
        public final int kind;

        public Logging(int kind) {
            this.kind = kind;
        }

        @Override
        public void accept(Object error) {
            Logger2.error((Throwable) error, "Error updating chart statistics");
        }
    }
}
