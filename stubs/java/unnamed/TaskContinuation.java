package unnamed;

// Stands in for the services library's task continuation (not available here).
/** Runs after a background task finishes. */
public interface TaskContinuation {
    Object onTaskComplete(CompletedTask task);
}
