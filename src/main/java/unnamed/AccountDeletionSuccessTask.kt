/*
 * Runs once account deletion succeeds. When the application resolves to an App, it queues an
 * alarm-clear intent for GlucoseAlarmService, marks the app initialized, cancels stale jobs,
 * rebuilds the dependency graph and starts ClearUserDataWork on a new IO scope. Whatever the App
 * lookup returns, it then posts a success dialog whose OK button sets allRecordsDeleted to true.
 */
package unnamed

import android.content.Intent
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.services.GlucoseAlarmService
import kotlinx.coroutines.launch

internal val accountDeletionSuccessTask = { viewModel: NetworkErrorViewModel ->
    Logger2.debug("clearing data please wait...")

    val app = App.from(viewModel.application)
    if (app != null) {
        val clearNotificationIntent = Intent(app, GlucoseAlarmService::class.java)
        clearNotificationIntent.setAction("com.freestylelibre.app.br.action.ALARM_CLEARED")
        clearNotificationIntent.putExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", false)
        clearNotificationIntent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", 5)
        GlucoseAlarmService.enqueueWork(app, clearNotificationIntent)
        App.initialized = true
        app.cancelStaleJobs()
        val resetScope = DispatcherProvider.createIoScope("BaseActivityIOReset")
        // The component is rebuilt before the work is built, so the providers passed below come
        // from the new graph.
        App.appComponent = AppComponent.Builder().appModule(AppModule(app)).build()
        val work = ClearUserDataWork(
            app,
            App.appComponent.alarmSettingsProvider.get(),
            App.appComponent.streamingServiceProvider.get(),
            App.appComponent.accountRepositoryProvider.get(),
            null
        )
        // launch returns at once, so the dialog below is set while the work may still be running.
        resetScope.launch { work.run() }
    }
    Logger2.debug("data clear done!")
    Logger2.debug("Showing successful dialog box")

    viewModel.dialogBoxData.set(
        DialogBoxData(
            "SuccessfulAccountDeletion",
            subtitleRes = R.string.deleteAccountSuccess,
            primaryButtonRes = R.string.ok,
            primaryButtonAction = {
                viewModel.allRecordsDeleted.value = true
            }
        )
    )
}
