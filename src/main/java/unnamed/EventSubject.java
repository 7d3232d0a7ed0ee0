package unnamed;

/** A stored flag a tutorial page sets once the page has been seen. */
public interface EventSubject<T> extends ObservableValue<T> {
}
