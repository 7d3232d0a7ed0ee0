package unnamed;

// Stands in for the dependency library's lazy supplier (not available here).
/** Supplies a value on each call. */
public interface Supplier {
    Object get();
}
