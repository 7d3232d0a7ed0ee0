package unnamed;

// Stands in for a library list source whose lambda was merged into ActivityRecreateTask.
/** A source of list items. */
public interface ListSource {
}
