package unnamed;

// Stands in for a library's list configuration whose read was merged into TaskRunnable.
/** Version of the list configuration. */
public final class ListConfig {
    public static int version;

    private ListConfig() {
    }
}
