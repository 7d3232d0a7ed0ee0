package unnamed;

// Stands in for the support library's recreate helper task (kept private there).
/** Keeps the activity token with its callbacks until the relaunch is done. */
public final class RegisterCallbackTask implements Runnable {
    public final RecreateWorkaround.ActivityCallbacks callbacks;
    public final Object token;

    public RegisterCallbackTask(RecreateWorkaround.ActivityCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.token = token;
    }
}
