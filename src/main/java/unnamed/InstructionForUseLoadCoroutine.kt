package unnamed

import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPInstructionForUseFragment
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope

private suspend fun IPInstructionForUseFragment.loadInstructionForUse() {
  webView = binding.webView

  val cacheRepository = App.penDataRepository
  // Null when there is no repository, no pen data for the device, or no insUrl. Then url below is
  // null too.
  val imageUrl =
      cacheRepository?.let { repository ->
        val deviceId = viewModel.mDeviceId
        coroutineScope<PenData?> { repository.getPenData(deviceId) }?.insUrl
      }

  val dialog =
      AlertDialogs.createProgressDialogWithDefaults(
          requireActivity(), R.string.loading)
  val errorDialog =
      AlertDialogs.createInfoDialog(
          requireActivity(),
          0,
          R.string.networkingErrorMessage,
          AppUtil.defaultListener)
  val onNoUseInfoAction = DialogClickAction(8, this)
  val client =
      WebViewPageClient(requireActivity(), dialog, null, webView, onNoUseInfoAction, errorDialog)

  val url =
      imageUrl?.let { url ->
        val staticUrl = App.featureToggles.getString(69)
        val pdfName =
            if (url.contains("NovoPen\u00ae 6", false))
                App.featureToggles.getString(71)
            else App.featureToggles.getString(70)
        "$staticUrl${CommonUtils2.getSupportedLocale()}/$pdfName"
      }

  // url may still be null here and is passed on as is.
  client.onPageStarted(webView, url, null)
}
