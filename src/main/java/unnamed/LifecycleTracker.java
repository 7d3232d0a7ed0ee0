/*
 * Used as activity lifecycle callbacks, it keeps a weak reference to the resumed activity and a
 * count of started activities, which callers read through the getters.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Follows the app's screens: logs each step and remembers the screen in front. */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak, so a finished activity can be collected while the tracker still points at it;
     * getResumedActivity can therefore return null.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    /**
     * Rises on start and falls on stop, so it is briefly 2 while a new screen starts over one that
     * has not yet stopped.
     */
    private int started;

    public Activity getResumedActivity() {
        return resumed.get();
    }

    public int getStartedCount() {
        return started;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.debug("[Lifecycle] created %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
        Logger2.debug("[Lifecycle] resumed %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing only on a match means a late pause of an older activity does not wipe a newer
        // one that has already resumed.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.debug("[Lifecycle] destroyed %s", activity.getClass().getSimpleName());
    }
}
