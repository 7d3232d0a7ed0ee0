/*
 * Sends an account deletion request with the view model's password and turns the outcome into
 * dialog state on that view model. start launches invoke in the view model's scope on the
 * coordinator's dispatcher. invoke first clears the error and dialog flags, then awaits the
 * repository. On a matching success status it starts data clearing; otherwise it sets
 * dialogBoxData.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.freestylelibre.app.br.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteAccountCoroutine(private val viewModel: NetworkErrorViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        Logger2.log("Delete Account call launched")
        viewModel.showErrorDialog.set(false)
        viewModel.dialogVisible.set(false)

        // A null sessionRepository makes the result null, which reaches the last branch and shows
        // the network error dialog.
        when (val result =
            viewModel.sessionRepository?.deleteAccount(scope.coroutineContext, viewModel.password.get())) {
            is NetworkResult.Success -> {
                Logger2.log("Handling successful response in delete account")
                // The success payload is cast without a check, so data of any other type throws a
                // ClassCastException here.
                val message = result.data as StatusResponse
                when (message.status) {
                    // Status 0 is the only path that clears data, and it does so in a new
                    // coroutine in the view model's scope rather than in the caller's scope.
                    0 -> { Logger2.log("launch clearing data and show dialog")
                        viewModel.viewModelScope.launch(viewModel.coordinator.dispatcher()) {
                            viewModel.clearDataAndShowDialog()
                        } }


                    // Each listed status shows the same account-not-deleted dialog. A status not
                    // listed here and other than 0 or 10 falls through to the network error
                    // dialog.
                    20, 24, 25, 26, 60, 429, 500 -> {
                        Logger2.log("Showing error account deletion dialog box")
                        viewModel.dialogBoxData.set(
                            DialogBoxData(
                                tag = "AccountNotDeleted",
                                titleRes = R.string.error,
                                subtitleRes = R.string.deleteAccountFailure,
                                primaryButtonRes = R.string.ok,
                                primaryButtonAction = DialogButtonAction(5, viewModel)
                            )
                        )
                    }
                    // Status 10 gets its own dialog, which has no title.
                    10 -> {
                        Logger2.log("Showing incorrect password dialog box")
                        viewModel.dialogBoxData.set(
                            DialogBoxData(
                                tag = "IncorrectPasswordDialog",
                                subtitleRes = R.string.invalidProfileUpdatePassword,
                                primaryButtonRes = R.string.ok,
                                primaryButtonAction = DialogButtonCallback(6, viewModel)
                            )
                        )
                    }

                    else -> viewModel.dialogBoxData.set(viewModel.createNetworkErrorDialog())
                }
            }
            is NetworkResult.Error -> {
                Logger2.log("Handling error response in delete account ${result.error}")
                viewModel.dialogBoxData.set(viewModel.createNetworkErrorDialog())
            }
            else -> {
                Logger2.log("Error in handling delete account response")
                viewModel.dialogBoxData.set(viewModel.createNetworkErrorDialog())
            }
        }
    }

    companion object {
        /** Sends the delete request in the view model's scope. */
        @JvmStatic
        fun start(viewModel: NetworkErrorViewModel) {
            viewModel.viewModelScope.launch(viewModel.coordinator.dispatcher()) { DeleteAccountCoroutine(viewModel).invoke(this) }
        }
    }
}
