package unnamed;

// Stands in for a library's subscription handle merged into the dispatchers (not available here).
/** A subscription that can be released. */
public interface DisposableHandle {
    void dispose();
}
