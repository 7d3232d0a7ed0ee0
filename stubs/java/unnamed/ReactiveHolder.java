package unnamed;

// Stands in for a library holder whose (always failing) lambda was merged into DispatchRunnable.
/** A holder of a reactive value. */
public interface ReactiveHolder {
}
