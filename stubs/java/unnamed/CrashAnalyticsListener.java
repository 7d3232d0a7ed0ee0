package unnamed;

// Stands in for the crash-reporting library's analytics listener (not available here).
/** Receives analytics events for crash breadcrumbs. */
public class CrashAnalyticsListener {
    public BreadcrumbReceiver breadcrumbReceiver;
    public BlockingEventLogger eventLogger;
}
