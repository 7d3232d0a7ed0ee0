package unnamed;

/** Work a screen hands to a view to run later, e.g. the retry of a failed load. */
public interface Task extends Runnable {
}
