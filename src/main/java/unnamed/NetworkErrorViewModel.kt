package unnamed

import android.app.Application
import com.freestylelibre.app.br.R

class NetworkErrorViewModel(
        @JvmField val application: Application,
        @JvmField val sessionRepository: SessionRepository?,
        @JvmField val coordinator: Coordinator = CoordinatorImpl()
) : BaseViewModel(application, coordinator) {
    /** The entered password (the field is bound to errorMessage). */
    val password: ObservableState<String> get() = errorMessage
    /** The screen shows what is set here (the base binder observes dialogEvent). */
    @JvmField val dialogBoxData = dialogEvent
    @JvmField val headerLiveData = ObservableState<WarningHeader>()
    @JvmField val allRecordsDeleted = ObservableState<Boolean>(false)

    /** The account is gone: local data is cleared and the confirmation shown. */
    fun clearDataAndShowDialog() = accountDeletionSuccessTask(this)

    @JvmField
    val errorMessage: ObservableState<String>
    val showErrorDialog: ObservableState<Boolean>
    @JvmField
    val showErrorDialogLive: ObservableState<Boolean>
    @JvmField
    val dialogVisible: ObservableState<Boolean>
    val dialogVisibleLive: ObservableState<Boolean>

    /** Asks the screen to open the app configuration download (network settings) screen. */
    val _openNetworkSettingsEvent = ObservableState<NavigationCommand>()


    companion object

    /**
     * Only builds the dialog. Showing it is left to whoever sets showErrorDialog.
     */
    fun createNetworkErrorDialog(): DialogBoxData {
        Logger2.info("Showing network error dialog box")
        // OK clears showErrorDialog. dialogVisible is left as it was.
        return DialogBoxData("NetworkErrorDialog", subtitleRes = R.string.networkingErrorMessage, primaryButtonRes = R.string.ok,
            primaryButtonAction = { showErrorDialog.value = false })
    }

    init {
        errorMessage = ObservableState("")
        showErrorDialog = ObservableState(false)
        // The live properties are the same objects as their counterparts, so a write through
        // either is seen by both.
        showErrorDialogLive = showErrorDialog
        dialogVisible = ObservableState(false)
        dialogVisibleLive = dialogVisible
    }
}
