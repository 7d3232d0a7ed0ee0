package unnamed;

/** A mapper over the values of a stream (TaskDispatcher's apply). */
public interface SavedStateCallback extends io.reactivex.functions.Function<Object, Object> {
}
