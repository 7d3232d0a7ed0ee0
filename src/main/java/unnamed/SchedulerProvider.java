/*
 * mainThread returns whatever MainScheduler.get supplies and adds nothing of its own.
 */
package unnamed;

import io.reactivex.Scheduler;

/** The Rx schedulers the screens deliver results on. */
public final class SchedulerProvider {
    private SchedulerProvider() {
    }

    public static Scheduler mainThread() {
        return MainScheduler.get();
    }
}
