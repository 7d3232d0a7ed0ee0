/*
 * A WorkManager coroutine worker that runs on the IO dispatcher. Without a user token it succeeds
 * at once; otherwise it fetches the profile with a blocking call and copies each non-null field
 * into the repository's stored values.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger2

/**
 * After a configuration download: reads the profile from the server so the stored account fields
 * (names, country, date of birth) match it.
 */
class AccountProfileUpdateJob(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val repository = App.appComponent.accountRepositoryProvider.get()
        // Returns success rather than failure, so no retry is scheduled while no one is signed in.
        if (!repository.hasUserToken()) return@withContext Result.success()
        try {
            // A response without data also ends as success, and fields the profile leaves null
            // keep their stored values.
            val profile = repository.getProfile().blockingFirst().data ?: return@withContext Result.success()
            profile.email?.let { repository.userName.set(it) }
            profile.firstName?.let { repository.firstName.set(it) }
            profile.lastName?.let { repository.lastName.set(it) }
            profile.country?.let { repository.country.set(it) }
            profile.dateOfBirth?.let { repository.dateOfBirth.set(it) }
            Result.success()
        } catch (e: Exception) {
            Logger2.error(e, "Profile update failed")
            Result.retry()
        }
    }
}
