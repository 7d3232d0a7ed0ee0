package unnamed;

/** A stream mapping from one value to another. */
public interface ValueMapper extends io.reactivex.functions.Function<Object, Object> {
}
