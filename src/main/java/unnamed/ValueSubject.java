/*
 * Wraps an RxJava BehaviorSubject so it can be subscribed to as a stream, pushed into as an
 * observer or relay, and read for its latest value. push, accept and onNext all end in the
 * subject's onNext, and the date-named getters all read getValue.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;

/** A stream that holds its latest value: a new subscriber gets it first, then every later one. */
public class ValueSubject<T> extends ar2<T> implements Observer<T>, ValueRelay<T> {
    public final BehaviorSubject<T> subject;

    private ValueSubject(BehaviorSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    /** Holds {@code initial} first, or nothing yet when it is null. */
    public ValueSubject(T initial) {
        // A BehaviorSubject created without a default holds nothing, so getValue returns null
        // until the first push.
        this(initial == null ? BehaviorSubject.<T>create() : BehaviorSubject.createDefault(initial));
    }

    /** Same as {@link #of}; the name the report pages use. */
    public static <T> ValueSubject<T> withDefault(T initial) {
        return of(initial);
    }

    /** Same as {@link #onNext}; the name the report pages use. */
    public void push(T value) {
        onNext(value);
    }

    @Override
    public void accept(T value) {
        onNext(value);
    }

    public static <T> ValueSubject<T> of(T initial) {
        // Unlike the constructor, this passes initial straight to createDefault, which rejects
        // null; use the constructor when the start may be null.
        return new ValueSubject<>(BehaviorSubject.createDefault(initial));
    }

    public static <T> ValueSubject<T> create() {
        return new ValueSubject<>(BehaviorSubject.create());
    }

    public T getValue() {
        return subject.getValue();
    }

    /** Same as {@link #getValue}; the name the daily summary page reads its day by. */
    public T getDateTime() {
        return getValue();
    }

    /** Same as {@link #getValue}; the name the report day buttons read the day by. */
    public T getDate() {
        return getValue();
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // Forwarding lets this object subscribe to an upstream stream and relay what it emits.
        subject.onSubscribe(d);
    }

    @Override
    public void onNext(T value) {
        subject.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        // After onError or onComplete the subject is finished: later pushes are dropped and new
        // subscribers get only the terminal event.
        subject.onError(e);
    }

    @Override
    public void onComplete() {
        subject.onComplete();
    }
}
