package unnamed;

// Stands in for the event-transport library's scheduled work item (not available here).
/** One piece of scheduled upload work. */
public class WorkItem {
}
