/*
 * Dispatches on id to one small action on target, cast to the type that action expects. For id 0
 * it recreates an activity: directly on API 28 and up, and on older levels it reads the activity's
 * token and main thread by reflection, registers lifecycle callbacks, queues a register task,
 * relaunches (hidden method on API 26 and 27, recreate otherwise) and queues an unregister task.
 * Any path that does not complete the reflective route ends in a plain recreate.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.common.BaseActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.util.Collections;

/**
 * Runs one of several small tasks selected by {@code id}. Task 0 calls recreate on an activity,
 * relaunching it through the framework's hidden API on API 26 and 27 and registering a callback
 * that waits for the activity to be destroyed.
 */
public final class ActivityRecreateTask implements Runnable {

    /**
     * Selects the action in run; any value not matched by cases 0 to 4 goes to the default branch.
     */
    public final int id;
    /**
     * Cast in run to the type the chosen action needs, so a target that does not match id throws
     * ClassCastException.
     */
    public final Object target;

    public ActivityRecreateTask(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override public void run() {
        switch (id) {
            case 0: {
                Activity activity = (Activity) target;
                // An activity already finishing is left alone, so no callbacks are registered for
                // it.
                if (activity.isFinishing()) {
                    return;
                }
                // Starts true so that every early exit from the reflective route below, such as a
                // null token or a caught Throwable, still ends in the plain recreate at the end.
                boolean useFallback = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // For API level 28+, we can use Activity's public api.
                    activity.recreate();
                    useFallback = false;
                } else {
                    boolean isApi27Or26 = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                            || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
                    // On API 26 and 27 without handleRelaunchMethod the else branch keeps the
                    // fallback; every other level continues here.
                    if (!isApi27Or26 || RecreateWorkaround.handleRelaunchMethod != null) {
                        // At least one relaunch method must also be resolved; if both are null,
                        // useFallback stays true.
                        if (RecreateWorkaround.relaunchMethodFallback != null
                                || RecreateWorkaround.relaunchMethod != null) {
                            try {
                                // The activity token and main thread are read with reflection.
                                // The token is needed in order to wait for the callback.
                                Object activityToken = RecreateWorkaround.tokenField.get(activity);
                                if (activityToken != null) {
                                    Object activityThread = RecreateWorkaround.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        RecreateWorkaround.ActivityCallbacks callbacks =
                                                new RecreateWorkaround.ActivityCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        // Posted rather than run in place; the unregister task
                                        // below is posted later to the same handler, so it runs
                                        // after this one.
                                        RecreateWorkaround.mainHandler.post(
                                                new RegisterCallbackTask(callbacks, activityToken));
                                        // Same test as isApi27Or26; below API 26 it is false and
                                        // the else branch calls recreate.
                                        boolean isApi27Or26ReleaseOrDebug = Build.VERSION.SDK_INT
                                                == Build.VERSION_CODES.O
                                                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
                                        try {
                                            if (isApi27Or26ReleaseOrDebug) {
                                                // On API 26 and 27 the activity is relaunched
                                                // through the hidden framework method.
                                                RecreateWorkaround.handleRelaunchMethod.invoke(
                                                        activityThread, activityToken,
                                                        null,
                                                        null,
                                                        0,
                                                        false,
                                                        null,
                                                        null,
                                                        false,
                                                        false);
                                            } else {
                                                activity.recreate();
                                            }
                                            // Reached only when the relaunch call returns
                                            // normally; if it throws, this is skipped and the
                                            // recreate at the end runs.
                                            useFallback = false;
                                        } finally {
                                            // In case an exception is thrown in the try block, we need
                                            // to make sure that the callbacks are correctly unregistered.
                                            RecreateWorkaround.mainHandler.post(
                                                    new UnregisterCallbackTask(application, callbacks));
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } else {
                        useFallback = true;
                    }
                }
                // True for API 26 and 27 without the hidden method, missing relaunch methods, a
                // null token or thread, or any Throwable from the route.
                if (useFallback) {
                    activity.recreate();
                }
                return;
            }
            case 1: {
                ListSource source = (ListSource) target;
                Collections.emptyList();
                throw null;
            }
            case 2: {
                BaseActivity activity = (BaseActivity) target;
                // Shows the pen-scan progress dialog and keeps it in the activity's progressDialog
                // field.
                activity.progressDialog = Dialogs.progressDialog(activity,
                        R.string.novo_insulinPenScan_progress, 24).show();
                return;
            }
            case 3:
                return;
            case 4:
                return;
            // Every id not matched above lands here and redraws the picker layout.
            default: {
                RadialPickerLayout layout = (RadialPickerLayout) target;
                layout.invalidate();

                return;
            }
        }
    }

}
