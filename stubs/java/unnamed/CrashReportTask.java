package unnamed;

// Stands in for the crash-reporting library's deferred provider (not available here).
/** The loaded crash-report component. */
public interface CrashReportTask {
    Object get();
}
