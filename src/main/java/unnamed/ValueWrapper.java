package unnamed;

/** Same as {@link Provider2}: the provider object itself, kept to read a fresh value later. */
public interface ValueWrapper<T> extends Provider2<T> {
}
