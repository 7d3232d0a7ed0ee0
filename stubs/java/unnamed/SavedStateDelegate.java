package unnamed;

// Stands in for a library's saved-state holder merged into the dispatchers (not available here).
/** Passes the save request to its callback. */
public class SavedStateDelegate {
    public SavedStateCallback callback;
}
