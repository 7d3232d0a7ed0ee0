package unnamed;

import java.util.concurrent.ExecutorService;

// Stands in for the services library's default executor (not available here).
/** The default executor of background tasks. */
public final class TaskExecutors {
    public static final ExecutorService DEFAULT = TaskUtils.EXECUTOR;

    private TaskExecutors() {
    }
}
