/*
 * Turns an agreement-flow error into a user message based on its type. A storage shortage posts a
 * snackbar dialog. Agreement and unknown-host errors both show the default network error dialog,
 * tagged with the NS_UNEXPECTED category.
 */
package unnamed

import android.content.DialogInterface
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.agreements.AgreementBottomSheetFragment
import java.net.UnknownHostException

internal fun handleAgreementError(error: Throwable?, fragment: AgreementBottomSheetFragment) {
    // Both network dialogs use this one category; a null error or any unmatched type shows
    // nothing.
    val errorCategory = ErrorCodes.ErrorCode.NS_UNEXPECTED
    if (error is InsufficientStorageException) {
        fragment.viewModel.snackbarErrorLiveData.postValue(
            DialogBoxData(
                subtitleRes = R.string.insufficientSpaceMessage,
                primaryButtonRes = R.string.ok,
            )
        )
    }
    if (error is AgreementException) {
        // Only this case does work when the dialog button is pressed: it hands the error to the
        // view model's sync status.
        AppSettingsManager.showDefaultNetworkErrorDialog(
            fragment.activity, ErrorCodes(errorCategory, error)
        , dialogAction { _: DialogInterface?, _: Int ->
            fragment.viewModel.setAgreementSyncStatus(error)
        })
    }
    if (error is UnknownHostException) {
        AppSettingsManager.showDefaultNetworkErrorDialog(
            fragment.activity, ErrorCodes(errorCategory, error)
        , dialogAction { _: DialogInterface?, _: Int -> })
    }
}
