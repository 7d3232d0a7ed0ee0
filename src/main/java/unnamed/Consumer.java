package unnamed;

/** A stream callback for each value (or error). */
public interface Consumer extends io.reactivex.functions.Consumer<Object> {
}
