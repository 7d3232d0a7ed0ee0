package unnamed;

// Stands in for the crash-reporting library's breadcrumb handler (not available here).
/** Takes breadcrumbs. */
public interface BreadcrumbSink {
}
