/*
 * Uploads the active sensor serial to the account server as a WorkManager coroutine worker. The
 * companion object keeps a shared in-progress flag and an exponential retry delay. Callers go
 * through scheduleUpload, which claims the flag through updateJobState before enqueueing the work.
 * doWork then checks config, login, sensor and network, runs a blocking upload, and either marks
 * the job done or schedules a delayed rerun. The flag and the delay are process-wide statics, so
 * they start over in each new process, and updateJobState is synchronized on the companion.
 */
package com.torvodor.app.jobs

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ActiveSensorUploadJob.JobState.JOB_DONE
import com.torvodor.app.jobs.ActiveSensorUploadJob.JobState.JOB_RETRY
import com.torvodor.app.jobs.ActiveSensorUploadJob.JobState.JOB_SCHEDULE_REQUESTED
import com.torvodor.app.jobs.ActiveSensorUploadJob.JobState.JOB_START
import com.torvodor.app.network.PasswordValidator
import kotlinx.coroutines.coroutineScope
import unnamed.ConfigStore
import unnamed.Logger
import unnamed.ObservableValue
import unnamed.Provider2
import unnamed.WorkScheduler

class ActiveSensorUploadJob(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * These fields are filled at the start of doWork from App.appComponent and stay null until
     * then.
     */
    private var apiProvider: Provider2<out PasswordValidator>? = null
    private var configStore: ConfigStore? = null
    private var sensorIdHolder: ObservableValue<String>? = null
    private var networkReachableProvider: Provider2<Boolean>? = null

    enum class JobState {
        JOB_START,
        JOB_RETRY,
        JOB_SCHEDULE_REQUESTED,
        JOB_DONE
    }

    companion object {
        /**
         * This is true from a claimed schedule request until JOB_DONE, and while it is true,
         * further scheduleUpload calls are skipped.
         */
        private var uploadInProgress: Boolean = false
        /**
         * A value of 0 means no retry is pending; otherwise it is the next retry delay in seconds,
         * from 60 to 3600.
         */
        private var retryDelaySeconds: Int = 0

        /**
         * Schedules the job that uploads the active sensor to the server,
         * unless account-less mode is on or an upload is already running.
         *
         * @param context Context
         */
        /** Same as [scheduleUpload]; the name the scan screen uses. */
        @JvmStatic
        fun enqueue(context: Context) = scheduleUpload(context)

        @JvmStatic
        fun schedule(context: Context) = scheduleUpload(context)

        @JvmStatic
        fun scheduleUpload(context: Context) {
            if (App.statusMonitor.isAccountless) {
                Logger.log("Skipping active sensor upload, in account-less mode")
                return
            }

            // JOB_SCHEDULE_REQUESTED returns false only for the caller that flips the flag from
            // false to true, so only that caller goes on to schedule.
            val uploadIsInProgress = updateJobState(JOB_SCHEDULE_REQUESTED, context)
            if (!uploadIsInProgress) {
                Logger.log("NewYu Scheduling active sensor upload job")
                updateJobState(JOB_START, context)
                WorkScheduler.cancel(context, "active_sensor_upload_tag")
                WorkScheduler.schedule(
                    context,
                    ActiveSensorUploadJob::class.java,
                    "active_sensor_upload_tag",
                    "ActiveSensorUpload failure",
                    null
                )
            } else {
                Logger.log("Skipping active sensor upload scheduling because job already running")
            }
        }

        /**
         * The return value means "already in progress" only for JOB_SCHEDULE_REQUESTED. Every
         * other state returns true, and the callers in this file ignore that value.
         */
        @Synchronized
        fun updateJobState(type: JobState, context: Context): Boolean {
            when (type) {
                JOB_SCHEDULE_REQUESTED -> {
                    if (!uploadInProgress) {
                        uploadInProgress = true
                        return false
                    } else {
                        Logger.warn("Job already in progress")
                        return true
                    }
                }
                JOB_START -> {
                    uploadInProgress = true
                    // A nonzero delay means a retry was announced to the UI, so the UI is told
                    // again when the upload starts over.
                    if (retryDelaySeconds != 0) {
                        Logger.log("Notify UI it may need to update icons")
                        context.sendBroadcast(Intent("com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE"))
                    }
                    retryDelaySeconds = 0
                    Logger.log("Clear retry count %d", retryDelaySeconds)
                    return true
                }
                JOB_DONE -> {
                    Logger.log("Job upload done")
                    uploadInProgress = false
                    retryDelaySeconds = 0
                    return true
                }
                JOB_RETRY -> {
                    if (retryDelaySeconds == 0) {
                        // This is the first time we are retrying the job
                        retryDelaySeconds = 60 // retry after 1 min
                        context.sendBroadcast(Intent("com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE"))
                    } else {
                        // The delays run 60, 120, 240, 480, 960, 1920, then 3840 is clamped to
                        // 3600, and it stays at 3600 because 7200 is clamped too.
                        retryDelaySeconds *= 2 // double the retry delay

                        if (retryDelaySeconds > 3600) {
                            retryDelaySeconds = 3600
                        }
                    }

                    Logger.log("NewYu Update retry count %d", retryDelaySeconds)
                    return true
                }
            }
        }
    }

    /**
     * This always returns success, even when the upload fails; reruns come from scheduleWithDelay,
     * not from Result.retry.
     */
    override suspend fun doWork(): Result = coroutineScope {

        Logger.info("NewYu starting method doWork()")

        val appComponent = App.appComponent
        apiProvider = appComponent.accountRepositoryProvider
        configStore = appComponent.configStoreProvider.get()
        // The serial the scan writes; it stays after the upload (About and the alarm tones read it).
        sensorIdHolder = appComponent.activeSerialNumberProvider.get()
        networkReachableProvider = appComponent.networkAvailableProvider
        // A missing provider or value counts as false, which skips the upload.
        val configFileIsPresent: Boolean = configStore?.isConfigFilePresent() ?: false
        val userIsLoggedIn: Boolean = apiProvider?.get()?.hasUserToken() ?: false
        val hasActiveSensor: Boolean = sensorIdHolder?.hasValue() ?: false
        val isNetworkReachable: Boolean = networkReachableProvider?.get() ?: false
        val accountlessMode: Boolean = App.statusMonitor.isAccountless

        Logger.log("configFilePresent: $configFileIsPresent")
        Logger.log("userIsLoggedIn: $userIsLoggedIn")
        Logger.log("hasActiveSensor: $hasActiveSensor")
        Logger.log("isNetworkReachable: $isNetworkReachable")
        Logger.log("Will perform upload: ${(configFileIsPresent && userIsLoggedIn && hasActiveSensor && isNetworkReachable && !accountlessMode)}")

        var retryScheduled = false
        if (configFileIsPresent && userIsLoggedIn && !accountlessMode) {
            if (!hasActiveSensor) {
                // This Result.success() is a discarded expression, so control falls through to the
                // JOB_DONE step at the end.
                Result.success()
            } else {
                Logger.log("[LV] Active sensor found")

                if (isNetworkReachable) {
                    Logger.log("[LV] Assigning disposable")

                    try {
                        // The upload is awaited with blockingFirst on the worker's coroutine. If
                        // the result is null, the state updates are skipped and the final JOB_DONE
                        // clears the flag.
                        val uploadCompletable = apiProvider?.get()?.updateActiveSensor(sensorIdHolder?.get())
                        if (uploadCompletable != null) {
                            uploadCompletable.blockingFirst()
                            Logger.log("NewYu successful upload of sensor")
                            // JOB_START zeroes the retry delay and broadcasts if a retry was
                            // pending.
                            updateJobState(JOB_START, applicationContext)
                            // The final JOB_DONE at the end also runs on this path; repeating it
                            // only logs again and sets the same values.
                            updateJobState(JOB_DONE, applicationContext)
                            App.statusMonitor.currentState = unnamed.EventType.ACTIVE_SENSOR_UPLOADED
                        }
                    } catch (t: Throwable) {
                        Logger.error(t, "[LV] Error, Scheduling Retry")

                        // When account-less mode is on at failure time, no retry is queued. The
                        // flag is set to true here, but retryScheduled stays false, so the closing
                        // JOB_DONE clears it again.
                        if (App.statusMonitor.isAccountless) {
                            Logger.log("Skipping active sensor upload, in account-less mode")
                            uploadInProgress = true
                        } else {
                            updateJobState(JOB_RETRY, applicationContext)
                            Logger.log(
                                "NewYu Active sensor retry delay of %d seconds",
                                retryDelaySeconds
                            )
                            // The delay is the value JOB_RETRY just computed, for example 60
                            // seconds after the first failure. The flag stays true, so
                            // scheduleUpload calls are skipped until the rerun reaches JOB_DONE.
                            WorkScheduler.scheduleWithDelay(
                                applicationContext,
                                ActiveSensorUploadJob::class.java,
                                "active_sensor_upload_tag",
                                "activeSensorToUpload.delete() failure",
                                t,
                                retryDelaySeconds.toLong()
                            )
                            retryScheduled = true
                        }
                    }
                }
            }
        }
        // This runs after every branch above that does not throw or schedule a retry.
        if (!retryScheduled) {
            updateJobState(JOB_DONE, applicationContext)
        }
        Result.success()

    }

}
