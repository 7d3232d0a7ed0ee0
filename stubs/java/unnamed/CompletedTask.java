package unnamed;

// Stands in for the services library's finished task (not available here).
/** A finished background task: its result, or the exception it failed with. */
public interface CompletedTask {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
