package unnamed;

// Stands in for the crash-reporting library's breadcrumb receiver (not available here).
/** Passes breadcrumbs to the current handler. */
public class BreadcrumbReceiver {
    public BreadcrumbSink handler;
}
