/*
 * Queues and runs a WorkManager job that reports one consent decision to the account service.
 * enqueue packs the type name and two flags into input Data and schedules the job under a name
 * built from the type's code. doWork reads the inputs back, stops early when there is no token,
 * and fetches the current consent versions. Unless queryOnly is set, it then uploads the fetched
 * version for that type, or 0 for a decline.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AgreementType
import unnamed.ConsentUpdate
import unnamed.Logger2
import unnamed.WorkScheduler

/**
 * Sends the user's answer to one consent (accepted with its document version, or declined), or
 * with queryOnly just reads the current consent versions.
 */
class ConsentResponseUploadJob(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * code is the key looked up in the fetched versions map; PEN uses "novo".
     */
    enum class ConsentType(@JvmField val code: String, @JvmField val agreementType: AgreementType) {
        HIPAA("hipaa", AgreementType.HIPAA),
        RWE("rwe", AgreementType.RWE),
        PEN("novo", AgreementType.NOVO)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // valueOf needs the exact constant name, which enqueue writes with type.name. A missing
        // type fails permanently, since retrying cannot supply it.
        val type = ConsentType.valueOf(inputData.getString(KEY_TYPE) ?: return@withContext Result.failure())
        val repository = App.appComponent.accountRepositoryProvider.get()
        if (!repository.hasUserToken()) return@withContext Result.success()
        try {
            // The versions are fetched even when queryOnly is set; in that case nothing is
            // uploaded.
            val versions = repository.fetchConsents().blockingFirst().versions
            if (!inputData.getBoolean(KEY_QUERY_ONLY, false)) {
                val agreed = inputData.getBoolean(KEY_AGREED, false)
                // Accepting sends the server's version for this code, or 1 when the map or the
                // entry is missing. For example, versions {"hipaa": 3} with HIPAA accepted sends
                // 3, and a decline sends 0.
                val version = if (agreed) (versions?.get(type.code) ?: 1).toLong() else 0L
                repository.updateConsent(ConsentUpdate(version, type)).blockingFirst()
            }
            Result.success()
        } catch (e: Exception) {
            Logger2.error(e, "Consent upload of %s failed", type)
            Result.retry()
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_AGREED = "agreed"
        private const val KEY_QUERY_ONLY = "queryOnly"

        @JvmStatic
        fun enqueue(context: Context, type: ConsentType, agreed: Boolean, queryOnly: Boolean) {
            val data = Data.Builder().putString(KEY_TYPE, type.name).putBoolean(KEY_AGREED, agreed)
                .putBoolean(KEY_QUERY_ONLY, queryOnly).build()
            // The work name includes the type's code, e.g. "consent_upload_rwe", so each consent
            // type is scheduled under its own name.
            WorkScheduler.schedule(context, ConsentResponseUploadJob::class.java, "consent_upload_" + type.code,
                "ConsentResponseUpload failure", data)
        }
    }
}
