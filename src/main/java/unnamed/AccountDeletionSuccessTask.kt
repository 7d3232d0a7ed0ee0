package unnamed

import android.content.Intent
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.services.GlucoseAlarmService

/**
 * Runs after account deletion: clears the alarm notification, cancels stale jobs, rebuilds the app
 * component and starts user data clearing. It then shows the success dialog, whose OK sets
 * allRecordsDeleted. If App.from returns null, clearing is skipped but the dialog still appears.
 */
private val accountDeletionSuccessTask = { viewModel: DeleteAccountViewModel ->
    Logger2.debug("clearing data please wait...")

    val app = App.from(viewModel.getApplication())
    if (app != null) {
        val clearNotificationIntent = Intent(app, GlucoseAlarmService::class.java)
        clearNotificationIntent.setAction("com.freestylelibre.app.br.action.ALARM_CLEARED")
        clearNotificationIntent.putExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", false)
        clearNotificationIntent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", 5)
        GlucoseAlarmService.enqueueWork(app, clearNotificationIntent)
        App.initialized = true
        app.cancelStaleJobs()
        val resetScope = DispatcherProvider.forName("BaseActivityIOReset")
        // The component is rebuilt before ClearUserDataWork is created from the app's managers.
        App.appComponent = AppComponent.Builder().appModule(AppModule(app)).build()
        CoroutineLauncher.launch(resetScope, null, ClearUserDataWork(
            app,
            app.alarmsManager,
            app.bleManager,
            app.numeraNetworkService.get(),
            null
        ), 3)
    }
    Logger2.debug("data clear done!")
    Logger2.debug("Showing successful dialog box")

    viewModel.dialogBoxData.set(
        DialogBoxData(
            "SuccessfulAccountDeletion",
            messageResId = R.string.deleteAccountSuccess,
            positiveBtnTextId = R.string.ok,
            positiveCallback = {
                viewModel.allRecordsDeleted.value = true
            }
        )
    )
}
