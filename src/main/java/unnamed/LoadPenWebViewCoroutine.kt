/*
 * Loads a pen support page into the fragment's web view after looking up the pen's serial on the
 * IO dispatcher; with no serial, no page loads.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPContactNovoPenSupportFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the pen data lookup returns, then loads the support page; without a known pen
 * serial nothing is loaded.
 */
internal suspend fun IPContactNovoPenSupportFragment.loadPenWebView() {
    Logger2.debug("initViews")
    val view = binding.contentWebViewRoot
    webView = view
    val activity = requireActivity()
    val loadingDialog = AlertDialogs.createProgressDialogWithDefaults(activity, R.string.loading)
    val errorDialog = AlertDialogs.createInfoDialog(activity, 0, R.string.networkingErrorMessage) { dialog, _ -> dialog.dismiss() }
    dialog = errorDialog

    // The back action of the page client leaves the screen through the activity's back handling.
    val wvClient = WebViewPageClient(activity, loadingDialog, null, view, { _, _ -> activity.onBackPressed() }, errorDialog)

    val repository = App.cacheRepository
    // A missing cache repository or missing pen data gives a null serial.
    val serial: String? = if (repository == null) {
        null
    } else {
        withContext(Dispatchers.IO) { repository.getPenData(args.penDeviceId) }?.serialNumber
    }

    // The serial only decides whether a page loads; the address comes from the string table, and
    // the serial is not added to it.
    val url = serial?.let {
        Logger2.debug("Creating Webview URL")
        App.stringTable.lookup(72)
    }
    view.webViewClient = wvClient
    url?.let { view.loadUrl(it) }
}
