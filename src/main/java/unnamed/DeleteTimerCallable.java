/*
 * Wraps one timer write as a Callable, so the write happens only when something calls it.
 */
package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.TimerEntity;

import java.util.concurrent.Callable;

/** Kind 0: stores (creates or updates) a timer. */
public final class DeleteTimerCallable implements Callable<Void> {
    public final int kind;
    public final AppDatabaseImpl database;
    public final TimerEntity timer;

    public DeleteTimerCallable(int kind, AppDatabaseImpl database, TimerEntity timer) {
        this.kind = kind;
        this.database = database;
        this.timer = timer;
    }

    @Override
    public Void call() throws Exception {
        // createOrUpdate inserts a new row or updates the row with the same id; any exception
        // propagates out of call.
        database.timerDao.createOrUpdate(timer);
        // A Callable of Void has to return null.
        return null;
    }
}
