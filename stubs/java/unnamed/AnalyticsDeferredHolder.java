package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stands in for the crash-reporting library's deferred analytics holder (not available here).
/** Holds breadcrumb handlers until analytics is connected. */
public class AnalyticsDeferredHolder {
    public final List<BreadcrumbSink> pendingHandlers = new ArrayList<>();
    public BreadcrumbReceiver breadcrumbSource;
    public BlockingEventLogger eventLogger;
}
