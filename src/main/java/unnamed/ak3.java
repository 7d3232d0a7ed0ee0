package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The background scheduler the chart streams build their models on. */
public final class ak3 {
    public static final Scheduler b_3 = Schedulers.io();

    private ak3() {
    }
}
