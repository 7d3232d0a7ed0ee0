/*
 * Immutable value holding one chart slot's position, event count and label, all set once by the
 * constructor.
 */
package unnamed;

/** Low glucose events in one slot: the slot's chart position, the count and its label. */
public class EventBucket {
    public final long position;
    public final int count;
    public final String label;

    public EventBucket(long position, int count, String label) {
        this.position = position;
        this.count = count;
        this.label = label;
    }
}
