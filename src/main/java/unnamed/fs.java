/*
 * Keeps its latest value in a BehaviorSubject and is itself an ar2 over that subject. Each
 * subscriber therefore first receives the current value and then every later one.
 */
package unnamed;

import io.reactivex.subjects.BehaviorSubject;

/**
 * A value holder that streams its latest value to subscribers (a behaviour subject), under the
 * short names the chart screens use: C creates one with a first value, d sets a new value.
 */
public class fs<T> extends ar2<T> {
    public final BehaviorSubject<T> subject;

    /** A null first value leaves the holder empty until the first d call. */
    public fs(T initial) {
        // BehaviorSubject.createDefault rejects null, so a null first value takes the empty create
        // path instead.
        this(initial == null ? BehaviorSubject.<T>create() : BehaviorSubject.createDefault(initial));
    }

    private fs(BehaviorSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> fs<T> C(T initial) {
        return new fs<>(initial);
    }

    public final void d(T value) {
        subject.onNext(value);
    }

    public final void onNext(T value) {
        d(value);
    }

    public final T getValue() {
        // Null until a value has been set.
        return subject.getValue();
    }
}
