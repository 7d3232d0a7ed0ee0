package unnamed;

/** A stream callback for each value (or error). */
public interface ValueConsumer extends io.reactivex.functions.Consumer<Object> {
}
