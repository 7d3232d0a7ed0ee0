package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Stands in for the services library's task executors (not available here).
/** The executor task continuations run on. */
public final class TaskUtils {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskUtils() {
    }
}
