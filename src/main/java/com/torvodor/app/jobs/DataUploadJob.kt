/*
 * Uploads every local record past the stored high-water marks in one request, then moves those
 * marks forward. doWork reads the marks, or a fresh UploadDataSentEntity when none is stored, and
 * queries each table for at most LIMIT rows past its mark. It filters the sensor readings by
 * record number, builds a UniversalUpload and blocks on uploadDeviceData. The marks, the force
 * flag and lastSyncTime change only after that call returns, so a failed attempt sends the same
 * rows again on retry. scheduleUpload and its two aliases queue the job under TAG.
 */
package com.torvodor.app.jobs

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.database.UploadDataSentEntity
import com.torvodor.app.services.UniversalUploadFactory
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import unnamed.Logger2
import unnamed.WorkScheduler

/**
 * Sends what was recorded since the last upload (notes, manual readings, errors, alarm states and
 * settings, sensor events) to the data server, then moves the high-water marks past it.
 */
class DataUploadJob(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val repository = App.appComponent.accountRepositoryProvider.get()
        if (!repository.hasUserToken() || App.statusMonitor.isAccountless) {
            Logger2.debug("Data upload skipped: not signed in")
            // This returns success rather than retry, so WorkManager does not retry an upload that
            // has no account to go to.
            return@withContext Result.success()
        }
        val database = repository.database
        val marks = database.getUploadDataSent() ?: UploadDataSentEntity()
        // Each query is capped at LIMIT rows past its own mark. The mark later moves only to the
        // largest id actually sent, so any rows left over wait for a later run.
        val notes = database.getNotesAfter(marks.maxNoteId, LIMIT)
        val errors = database.getAppErrorsAfter(marks.maxAppErrorId, LIMIT)
        val manualBgs = database.getManualBgAfter(marks.maxManualBgId, LIMIT)
        val states = database.getAlarmsStatesAfter(marks.maxAlarmsStateId, LIMIT)
        val settings = database.getAlarmSettingsAfter(marks.maxAlarmsSettingId, LIMIT)
        val transients = database.getTransientEventsAfter(marks.maxTransientEventId, LIMIT)

        val session = App.appComponent.sensorSessionProvider.get()
        val from = DateTime(repository.lastSyncTime.get() ?: 0L)
        // This time is taken before the upload and saved as lastSyncTime only after it succeeds. A
        // sensor started while the request runs therefore still lies after the next run's from.
        val to = DateTime.now()
        // Readings go by their record numbers past the sensor data mark, whatever their time: a
        // scan stores the sensor's historic readings with their own past times.
        val historic = session.getHistoricGlucose(null, null, TimestampType.UTC, null).filter { it.recordNumber > marks.maxSensorId }
        val realTime = session.getRealTimeGlucoseBetween(null, null, TimestampType.UTC, null).filter { it.recordNumber > marks.maxSensorId }
        val current = session.getCurrentGlucoses(session.getUser(), null, null, TimestampType.UTC).filter { it.recordNumber > marks.maxSensorId }
        // With no sync time yet, from is the epoch. A null start time fails the == true test.
        // Otherwise the active sensor is sent only by runs whose from lies before its start.
        val sensors = listOfNotNull(session.getActiveSensor()?.takeIf { it.getSensorStartTimestampUTC()?.isAfter(from) == true })

        val factory = UniversalUploadFactory()
        factory.injectWith(App.appComponent)
        factory.deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        val upload = factory.createUniversalUpload(
            historic, realTime, notes, sensors, errors, manualBgs, states, settings, emptyList(),
            transients, current, marks.forceUpload
        )
        try {
            repository.uploadDeviceData(upload, applicationContext).blockingFirst()
        } catch (e: Exception) {
            Logger2.error(e, "Data upload failed, retrying later")
            applicationContext.sendBroadcast(Intent(UPLOAD_STATUS_CHANGE))
            // Marks, forceUpload and lastSyncTime are left as they were, so the retried run
            // rebuilds the same batch. The broadcast still tells listeners that an attempt ended.
            return@withContext Result.retry()
        }
        // maxOfOrNull gives null for an empty batch, which leaves that mark where it was; notes
        // 101, 102 and 105 move maxNoteId to 105. The three reading lists share maxSensorId, so
        // historic readings 40 to 45 plus current reading 47 move it to 47.
        notes.maxOfOrNull { it.noteId }?.let { marks.maxNoteId = it }
        errors.maxOfOrNull { it.id }?.let { marks.maxAppErrorId = it }
        manualBgs.maxOfOrNull { it.manualBgId }?.let { marks.maxManualBgId = it }
        states.maxOfOrNull { it.id }?.let { marks.maxAlarmsStateId = it }
        settings.maxOfOrNull { it.id }?.let { marks.maxAlarmsSettingId = it }
        transients.maxOfOrNull { it.transientId }?.let { marks.maxTransientEventId = it }
        (historic + realTime + current).maxOfOrNull { it.recordNumber }?.let { marks.maxSensorId = it }
        // The flag is cleared only after a successful send, so a forced upload stays requested
        // until one goes through.
        marks.forceUpload = false
        repository.lastSyncTime.set(to.millis)
        database.saveUploadDataSent(marks)
        applicationContext.sendBroadcast(Intent(UPLOAD_STATUS_CHANGE))
        Result.success()
    }

    companion object {
        const val TAG = "data_upload_tag"
        const val UPLOAD_STATUS_CHANGE = "com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE"
        private const val LIMIT = 500L

        /** Same as [scheduleUpload]; the name the scan error handler uses. */
        @JvmStatic
        fun schedule(context: Context) = scheduleUpload(context)

        /** Same as [scheduleUpload]; the name the app start uses. */
        @JvmStatic
        fun enqueue(context: Context) = scheduleUpload(context)

        @JvmStatic
        fun scheduleUpload(context: Context) {
            // Cancelling under TAG before scheduling under the same TAG keeps each call from
            // adding to the request an earlier call left under that tag.
            WorkScheduler.cancel(context, TAG)
            WorkScheduler.schedule(context, DataUploadJob::class.java, TAG, "DataUpload failure", null)
        }
    }
}
