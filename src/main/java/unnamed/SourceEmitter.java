package unnamed;

/** Hands values to the subscriber of a {@link ReactiveSource}. */
public interface SourceEmitter<T> {
    void emit(T value);

    void complete();

    void fail(Throwable error);
}
