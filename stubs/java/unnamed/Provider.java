package unnamed;

// Stands in for the dependency library's provider (not available here).
/** Provides a value on each call. */
public interface Provider {
    Object provide();
}
