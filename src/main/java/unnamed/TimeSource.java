package unnamed;

/** The graph module that provides whether the phone takes its time from the network. */
public interface TimeSource {
}
