package unnamed;

// Stands in for the services library's event object (not available here).
/** An event delivered to a listener. */
public class Event2 {
}
