/*
 * Supplies one shared Rx Scheduler that runs tasks by posting them to a Handler on the main
 * Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The Rx scheduler that runs work on the Android main thread. */
public final class MainScheduler {
    /**
     * Created once when the class loads. Schedulers.from uses the handler's post as its Executor,
     * so tasks queue on the main thread in posting order.
     */
    private static final Scheduler MAIN = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    private MainScheduler() {
    }

    public static Scheduler get() {
        return MAIN;
    }
}
