/*
 * Runs four teardown steps in a fixed order and can be called directly or as a suspend block. As a
 * suspend block, invoke ignores its scope and continuation, runs run() to the end without
 * suspending, and returns Unit.
 */
package unnamed

import androidx.core.app.NotificationManagerCompat
import com.torvodor.app.core.App
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.network.AccountRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * After the account is deleted: the sensor link stops, alarms go off and the account's data
 * (token, profile, records, sensor database, agreements) and notifications are removed.
 */
class ClearUserDataWork(
    private val app: App,
    private val alarms: AlarmSettings,
    private val streaming: StreamingService,
    private val repository: AccountRepository,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : kotlin.jvm.functions.Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? = run()

    /**
     * Nothing here catches an exception, so a failure in one step skips all later ones. For
     * example, if clearing the repository throws, the notifications stay posted.
     */
    fun run() {
        streaming.stop()
        AlarmDataCleaner.resetAlarms(app, alarms)
        repository.clearUserData()
        NotificationManagerCompat.from(app).cancelAll()
    }
}
