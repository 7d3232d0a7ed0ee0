/*
 * Runs the server sign-out on an IO thread and blocks until its first answer. A failure ends in
 * retry unless the job was queued with once. Only a sign-out that went through clears the
 * report_signout preference.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CommonUtils2
import unnamed.Logger2
import unnamed.WorkScheduler

/** Tells the server that the previous session ended; clears the pending-sign-out flag when it did. */
class SignOutUploadJob(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            App.appComponent.accountRepositoryProvider.get().signOut().blockingFirst()
        } catch (e: Exception) {
            Logger2.error(e, "Sign-out upload failed")
            // The flag defaults to true, so a request queued without input data keeps retrying.
            // enqueue(context, true) stores false, and the first failure then ends the work.
            return@withContext if (inputData.getBoolean(KEY_RETRY, true)) Result.retry() else Result.failure()
        }
        CommonUtils2.getEditor(applicationContext, false)?.putBoolean("report_signout", false)?.apply()
        Result.success()
    }

    companion object {
        const val TAG = "signout_upload_tag"
        private const val KEY_RETRY = "retry"

        /** [once]: a failed sign-out is not tried again. */
        @JvmStatic
        fun enqueue(context: Context, once: Boolean) {
            WorkScheduler.schedule(context, SignOutUploadJob::class.java, TAG, "SignOutUpload failure",
                Data.Builder().putBoolean(KEY_RETRY, !once).build())
        }
    }
}
