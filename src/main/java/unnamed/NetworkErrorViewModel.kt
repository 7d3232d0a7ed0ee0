package unnamed

import android.app.Application
import com.freestylelibre.app.br.R

class NetworkErrorViewModel(
        private val application: Application,
        private val sessionRepository: SessionRepository,
        private val coordinator: Coordinator = CoordinatorImpl()
) : BaseViewModel(application, coordinator) {
    val errorMessage: ObservableState<String>
    val showErrorDialog: ObservableState<Boolean>
    val showErrorDialogLive: ObservableState<Boolean>
    val dialogVisible: ObservableState<Boolean>
    val dialogVisibleLive: ObservableState<Boolean>

    companion object

    /**
     * Only builds the dialog. Showing it is left to whoever sets showErrorDialog.
     */
    fun createNetworkErrorDialog(): DialogBoxData {
        Logger2.info("Showing network error dialog box")
        // OK clears showErrorDialog. dialogVisible is left as it was.
        return DialogBoxData("NetworkErrorDialog", null, R.string.networkingErrorMessage, null, null, null, R.string.ok, {
            showErrorDialog.value = false
        }, null)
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
