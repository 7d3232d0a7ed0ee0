/*
 * Four names for the same RxJava io() scheduler, whose thread pool grows as needed, so the names
 * are interchangeable.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The background schedulers for disk and database work. */
public final class EventLogKeys {
    public static final Scheduler io = Schedulers.io();
    public static final Scheduler BACKGROUND = io;
    public static final Scheduler backgroundScheduler = io;
    public static final Scheduler DEFAULT_SCHEDULER = io;

    private EventLogKeys() {
    }
}
