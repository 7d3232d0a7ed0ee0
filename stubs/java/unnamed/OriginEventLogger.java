package unnamed;

// Stands in for the crash-reporting library's analytics event logger (not available here).
/** Logs events to the analytics connection. */
public class OriginEventLogger {
    public final AnalyticsConnection connection;

    /**
     * Nothing is logged; only the connection is kept.
     */
    public OriginEventLogger(AnalyticsConnection connection) {
        this.connection = connection;
    }
}
