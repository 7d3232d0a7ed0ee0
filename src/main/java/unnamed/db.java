/*
 * Supplies one shared RxJava scheduler that runs every task by posting it to a Handler on the main
 * looper, in the order the tasks were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The main (UI) thread as a stream scheduler. */
public final class db {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    private db() {
    }

    public static Scheduler a() {
        return MAIN_THREAD;
    }
}
