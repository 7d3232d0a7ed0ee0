/*
 * A coroutine body, written as a Function2 of scope and continuation, that never suspends and
 * returns Unit: it clears all of the app's notifications, cancels the two upload work tags and
 * sets the active-sensor upload job state.
 */
package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.torvodor.app.jobs.ActiveSensorUploadJob;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs when another user signs in over a stored account: the previous user's notifications and
 * pending uploads go with the data that AccountRepository.clearUserData already removed.
 */
public final class UserChangeCleanup implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;

    public UserChangeCleanup(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // A null context skips all of the cleanup, but the call still completes with Unit.
        if (context != null) {
            NotificationManagerCompat.from(context).cancelAll();
            // These tag strings must match the ones used when the work was scheduled.
            WorkScheduler.cancel(context, "data_upload_tag");
            WorkScheduler.cancel(context, "active_sensor_upload_tag");
            // A cancelled retry never reaches JOB_DONE, so the upload state is cleared here.
            ActiveSensorUploadJob.Companion.updateJobState(ActiveSensorUploadJob.JobState.JOB_DONE, context);
        }
        return Unit.INSTANCE;
    }
}
