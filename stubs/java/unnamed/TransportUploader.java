package unnamed;

// Stands in for the event-transport library's uploader (not available here).
/** Uploads stored events; it owns the store it cleans. */
public class TransportUploader {
    public final EventStore eventStore = new EventStore();
}
