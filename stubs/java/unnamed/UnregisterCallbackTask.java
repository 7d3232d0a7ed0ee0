package unnamed;

import android.app.Application;

// Stands in for the support library's recreate helper task (kept private there).
/** Removes the relaunch callbacks once the relaunch is over. */
public final class UnregisterCallbackTask implements Runnable {
    public final Application application;
    public final RecreateWorkaround.ActivityCallbacks callbacks;

    public UnregisterCallbackTask(Application application, RecreateWorkaround.ActivityCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
