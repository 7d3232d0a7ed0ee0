/*
 * Reacts to the end of an agreement load: on success it picks a URL from the agreement and loads
 * it into the fragment's web view, and on failure it shows a dialog chosen by the exception type.
 * Both paths dismiss the progress dialog first.
 */
package unnamed

import android.app.ProgressDialog
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment
import java.net.UnknownHostException

class AgreementLoadCallback(
    private val dialog: ProgressDialog,
    private val fragment: AgreementBottomSheetWebViewFragment,
    private val model: AgreementModel) : AgreementCallback {

  override fun onSuccess() {
    val agreement = App.agreementManager.getAgreement(model.type)
    val agreementUrl =
        agreement?.run {
          // Example: with settings disabled and urlPreference null or true the result is url;
          // otherwise alternateUrl is used when non-null and useDefaultUrl is false, else url.
          if (!settings.enabled && fragment.viewModel.urlPreference.value != false)
              url
          else if (alternateUrl != null && !fragment.viewModel.useDefaultUrl) alternateUrl else url
        }

    dialog.dismiss()
    Logger2.debug("Agreement url :$agreementUrl")
    val view = fragment.webView
    // A null agreement gives a null URL, so the posted block returns without loading; post runs
    // the load on the view's UI thread.
    view.post { view.loadUrl(agreementUrl ?: return@post) }
  }

  override fun onError(e: Throwable) {
    val networkErrorCode = ErrorCodes.ErrorCode.NS_UNEXPECTED
    dialog.dismiss()

    if (e is InsufficientStorageException) {
      val clickListener = DialogClickHandler(4, fragment)
      fragment.viewModel.dialogEvents.postValue(
          DialogBoxData(
              subtitleRes = R.string.insufficientSpaceMessage,
              primaryButtonRes = R.string.ok,
              primaryButtonAction = { clickListener.invoke(null, null) }))
    }

    // These checks are separate ifs, and any other exception type only dismisses the dialog.
    if (e is AgreementNetworkException) {
      AppSettingsManager.showDefaultNetworkErrorDialog(
          fragment.requireActivity(), ErrorCodes(networkErrorCode, e), dialogAction { d, w -> DialogClickAction(3, fragment).invoke(d, w) })
    }

    if (e is UnknownHostException) {
      AppSettingsManager.showDefaultNetworkErrorDialog(
          fragment.requireActivity(), ErrorCodes(networkErrorCode, e), dialogAction { d, w -> DialogClickAction(3, fragment).invoke(d, w) })
    }
  }
}
