/*
 * A Callable that requests the migration data through the stored binder, passes that data to the
 * callback and returns the same object to whoever ran the task.
 */
package unnamed;

import android.os.IBinder;

import com.torvodor.app.ui.common.DataMigrationActivity;

import java.util.concurrent.Callable;

/** Kind 1: reads the migration data from the bound service and hands it to the copy step. */
public final class ServiceCallTask implements Callable<MigrationData> {
    public final int kind;
    public final DataMigrationActivity.MigrationCallback callback;
    public final IBinder service;

    public ServiceCallTask(int kind, DataMigrationActivity.MigrationCallback callback, IBinder service) {
        this.kind = kind;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public MigrationData call() throws Exception {
        // If request throws, the callback is skipped and the exception leaves call.
        MigrationData data = MigrationData.request(service);
        callback.onMigrationResult(data);
        return data;
    }
}
