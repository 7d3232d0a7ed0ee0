package unnamed;

// Stands in for the crash-reporting library's deferred analytics hook (not available here).
/** A value that arrives later; the listener gets it when it does. */
public interface LazyValue {
    interface Listener {
        void onCrashReportsLoaded(CrashReportTask task);
    }
}
