/*
 * Enqueues one-shot background jobs on WorkManager and cancels them by tag. All calls go through
 * workManager, which initializes WorkManager with a default configuration the first time it is
 * needed. schedule is scheduleWithDelay with a zero delay. Each request carries a tag, an initial
 * delay in seconds and, optionally, input data.
 */
package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/** Puts the app's background jobs on WorkManager, tagged so they can be cancelled by tag. */
object WorkScheduler {
    /** WorkManager, set up with the default configuration on first use. */
    @JvmStatic
    @Synchronized
    fun workManager(context: Context): WorkManager {
        // Synchronized, so two threads cannot both find WorkManager uninitialized and both
        // initialize it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        }
        return WorkManager.getInstance(context)
    }

    @JvmStatic
    fun cancel(context: Context, tag: String) {
        workManager(context).cancelAllWorkByTag(tag)
    }

    @JvmStatic
    @JvmOverloads
    fun schedule(context: Context, job: Class<out ListenableWorker>, tag: String, failMessage: String, data: Data?,
                 cause: Throwable? = null) = scheduleWithDelay(context, job, tag, failMessage, cause, 0L, data)

    @JvmStatic
    @JvmOverloads
    fun scheduleWithDelay(context: Context, job: Class<out ListenableWorker>, tag: String, failMessage: String,
                          cause: Throwable?, delaySeconds: Long, data: Data? = null) {
        val request = OneTimeWorkRequest.Builder(job).addTag(tag).setInitialDelay(delaySeconds, TimeUnit.SECONDS)
        if (data != null) request.setInputData(data)
        try {
            // A plain enqueue adds this request beside any earlier work with the same tag; it does
            // not replace that work.
            workManager(context).enqueue(request.build())
        } catch (e: IllegalStateException) {
            // A refused enqueue is logged, not thrown. For example, failMessage Upload failed with
            // a cause whose message is timeout logs Upload failed (timeout), and a null cause
            // leaves the brackets empty.
            Logger2.error(e, "%s (%s)", failMessage, cause?.message ?: "")
        }
    }
}
