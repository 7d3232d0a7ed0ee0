package unnamed;

// Stands in for the event-transport library's SQLite event store (not available here).
/** The local event store, which records events it had to drop. */
public class SQLiteEventStore extends EventStore {
    /** Work run while the store is locked. */
    public interface Function {
        Object execute();
    }

    public void recordLogEventDropped(int count, LogEventDropped.Reason reason, String logSource) {
        // Appends to a list, not the database.
        dropped.add(logSource + ":" + reason + ":" + count);
    }
}
