/*
 * Holds shared RxJava error consumers and a three-value combiner. Both default handlers log the
 * throwable with the same message. ArrayCombiner adapts a TriFunction to RxJava's Function over an
 * Object array.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/** Shared Rx callbacks. */
public final class RxErrorHandlers {
    private RxErrorHandlers() {
    }

    /** A stream's failure handler. */
    public interface ErrorHandlerFunction extends Consumer<Throwable> {
    }

    /** Logs a stream failure (as a handler of that name). */
    public static final ErrorHandlerFunction DEFAULT_HANDLER = error -> Logger2.error(error, "Unhandled stream error");

    /** Logs a stream failure. */
    public static final Consumer<Throwable> DEFAULT_ERROR_HANDLER = error -> Logger2.error(error, "Unhandled stream error");
    /**
     * The same instance as DEFAULT_ERROR_HANDLER, under a second name.
     */
    public static final Consumer<Throwable> defaultErrorHandler = DEFAULT_ERROR_HANDLER;

    /** Combines the latest values of three streams with a three-argument function. */
    public static final class ArrayCombiner<R> implements Function<Object[], R> {
        public final TriFunction<Object, Object, Object, R> function;

        @SuppressWarnings("unchecked")
        public ArrayCombiner(TriFunction function) {
            this.function = function;
        }

        @Override
        public R apply(Object[] values) {
            // Any other length is rejected up front. A two-element array fails with "got 2"
            // instead of an index error.
            if (values.length != 3) {
                throw new IllegalArgumentException("Array of size 3 expected but got " + values.length);
            }
            // Positions map directly: index 0, 1 and 2 become the first, second and third
            // argument, without type checks.
            return function.apply(values[0], values[1], values[2]);
        }
    }
}
