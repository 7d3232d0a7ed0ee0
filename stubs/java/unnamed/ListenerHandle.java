package unnamed;

// Stands in for the analytics library's listener registration (not available here).
/** A registered analytics listener. */
public interface ListenerHandle {
}
