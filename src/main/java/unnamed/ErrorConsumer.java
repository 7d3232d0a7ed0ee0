package unnamed;

/** A stream callback for errors. */
public interface ErrorConsumer extends io.reactivex.functions.Consumer<Object> {
}
