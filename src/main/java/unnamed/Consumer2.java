package unnamed;

/** A stream mapping from one value to another (the second callback form of the dispatchers). */
public interface Consumer2 extends io.reactivex.functions.Function<Object, Object> {
}
