package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stands in for the event-transport library's local event store (not available here).
/** Counts events dropped from the local store and cleans old ones up. */
public class EventStore {
    /** Reads a query result. */
    public interface CursorFunction {
        Object transform(Object cursor);
    }

    public final List<String> dropped = new ArrayList<>();
    public int cleanUps;

    public void recordDroppedEvent(int count, DroppedEvent.Reason reason, String logSource) {
        dropped.add(logSource + ":" + reason + ":" + count);
    }

    /**
     * Only counts calls; no stored event is removed.
     */
    public void cleanUp() {
        cleanUps++;
    }
}
