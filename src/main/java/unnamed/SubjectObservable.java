package unnamed;

import io.reactivex.ObservableSource;

/** A read-only view of a subject (or any stream): subscribers see its values, never its input side. */
public class SubjectObservable<T> extends Observable<T> {
    public SubjectObservable(ObservableSource<T> subject) {
        super(subject);
    }
}
