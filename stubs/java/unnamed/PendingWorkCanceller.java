package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stands in for the event-transport library's work initializer (not available here): it holds the
// pending upload work and cancels it through its tracker.
/** Cancels every pending upload work item. */
public class PendingWorkCanceller {
    /** Work run while the store is locked. */
    public interface CriticalSection {
        Object cancelAll();
    }

    public static class Repository {
        public final List<WorkItem> items = new ArrayList<>();

        public List<WorkItem> getItems() {
            return items;
        }
    }

    public static class Tracker {
        public final List<WorkItem> cancelled = new ArrayList<>();

        /**
         * Only records the item; the attempt is ignored and no scheduled work is cancelled.
         */
        public void cancel(WorkItem item, int attempt) {
            cancelled.add(item);
        }
    }

    public final Repository repository = new Repository();
    public final Tracker tracker = new Tracker();
}
