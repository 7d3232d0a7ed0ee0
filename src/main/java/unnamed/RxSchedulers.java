/*
 * mainThread wraps the scheduler from SchedulerProvider.mainThread in a new MainThread holder on
 * each call. The holder only carries that Scheduler for ar2's observeOn overload.
 */
package unnamed;

import io.reactivex.Scheduler;

/** Where a settings page's save result is delivered. */
public final class RxSchedulers {
    private RxSchedulers() {
    }

    /** The main thread as a delivery target (see {@link ar2#observeOn(MainThread)}). */
    public static final class MainThread {
        public final Scheduler scheduler;

        public MainThread(Scheduler scheduler) {
            this.scheduler = scheduler;
        }
    }

    public static MainThread mainThread() {
        return new MainThread(SchedulerProvider.mainThread());
    }
}
