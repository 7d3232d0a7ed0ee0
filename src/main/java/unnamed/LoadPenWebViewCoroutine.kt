package unnamed

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPContactNovoPenSupportFragment

import kotlinx.coroutines.coroutineScope

/**
 * Suspends until the pen data lookup returns, then starts the page with the support URL or with a
 * null URL.
 */
internal suspend fun IPContactNovoPenSupportFragment.loadPenWebView() {
    Logger.debug("initViews")
    mWebView = binding.contentWebViewRoot
    val loadingDialog =
        AlertDialogs.createProgressDialog(L(), R.string.loading, 24)
    errorDialog = AlertDialogs.createMessageDialog(
        L(),
        0,
        R.string.networkingErrorMessage
    ) { dialog, _ -> dialog.dismiss() }

    val wvClient = WebViewPageClient(
        L(),
        loadingDialog,
        null,
        mWebView,
        { L().onBackPressed() },
        errorDialog,
        132
    )

    // the support page is only opened once the pen's serial number is known
    val penService = App.penService
    val serial: String? = if (penService == null) {
        null
    } else {
        val penSerialNumber = args.penSerialNumber
        // coroutineScope does not return until every child started inside fetchPenData has
        // finished.
        val penData: PenData? = coroutineScope {
            fetchPenData(penService, penSerialNumber)
        }
        penData?.serialNumber
    }

    val url = serial?.let {
        Logger.debug("Creating Webview URL")
        App.urlProvider.getUrl(72)
    }
    // When there is no pen service or no pen data, the URL passed here is null.
    wvClient.onPageStarted(mWebView, url, null)
}
