package unnamed;

/** Marker for the object graph that screens inject themselves from. */
public interface ComponentHolder {
}
