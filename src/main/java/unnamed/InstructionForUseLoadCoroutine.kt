/*
 * Looks the pen up in the cache repository on the IO dispatcher, builds the document URL from
 * feature-toggle strings and the device language, and loads it through a client that shows
 * progress and error dialogs.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPInstructionForUseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Loads the pen's instructions for use: the document for the NovoPen 6 or the general one, in the
 * user's language. A network error shows the networking error message.
 */
internal suspend fun IPInstructionForUseFragment.loadInstructionForUse() {
    val view = binding.webView
    webView = view

    val repository = App.cacheRepository
    val imageUrl = repository?.let {
        // insUrl is preferred and modelName is the fallback; a missing repository or pen leaves
        // the URL null, so nothing is loaded.
        withContext(Dispatchers.IO) { it.getPenData(args.penDeviceId) }?.let { pen -> pen.insUrl ?: pen.modelName }
    }

    val dialog = AlertDialogs.createProgressDialogWithDefaults(requireActivity(), R.string.loading)
    val errorDialog = AlertDialogs.createInfoDialog(requireActivity(), 0, R.string.networkingErrorMessage) { d, _ -> d.dismiss() }
    val client = WebViewPageClient(requireActivity(), dialog, null, view, { _, _ -> requireActivity().onBackPressed() }, errorDialog)

    val url = imageUrl?.let { url ->
        val staticUrl = App.featureToggles.getString(69)
        val pdfName =
            if (url.contains("NovoPen\u00ae 6", false))
                App.featureToggles.getString(71)
            else App.featureToggles.getString(70)
        "$staticUrl${Locale.getDefault().language}/$pdfName"
    }

    view.webViewClient = client
    url?.let { view.loadUrl(it) }
}
