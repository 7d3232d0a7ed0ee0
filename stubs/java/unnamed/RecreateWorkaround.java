package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Stands in for the support library's hidden-API lookups behind its activity recreate (the
// library keeps them private). On the API levels this app runs on (28 and later) the plain
// recreate is used, so no hidden method is looked up: every lookup stays null.
/** Hidden framework members used to relaunch an activity on API 26 and 27. */
public final class RecreateWorkaround {
    public static final Method handleRelaunchMethod = null;
    public static final Method relaunchMethod = null;
    public static final Method relaunchMethodFallback = null;
    public static final Field tokenField = null;
    public static final Field mainThreadField = null;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecreateWorkaround() {
    }

    /** Waits for the relaunched activity to be destroyed. */
    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        public final Activity activity;
        public Object token;
        public boolean destroyed;

        public ActivityCallbacks(Activity activity) {
            this.activity = activity;
        }

        @Override public void onActivityCreated(Activity a, Bundle state) { }
        /**
         * Start and pause do nothing in this stub, and token is never set, whereas the support
         * library's callbacks record the start and may queue a stop on pause.
         */
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                // The library's callbacks also drop their activity reference here.
                destroyed = true;
            }
        }
    }
}
