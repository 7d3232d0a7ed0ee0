/*
 * Extends WebViewPageClient only to add a hook that runs after each page load.
 */
package unnamed

import android.app.Activity
import android.webkit.WebView

/**
 * The pen data-privacy page's web client: a [WebViewPageClient] on [listener] with no title that
 * shows [errorDialog] when the page fails and calls [onLoaded] each time a page has finished.
 */
class AgreementWebViewClient(
    activity: Activity?,
    progressDialog: AlertDialogs.GenericDialog?,
    listener: WebView?,
    private val onLoaded: () -> Unit,
    errorDialog: AlertDialogs.GenericDialog?
) : WebViewPageClient(activity, progressDialog, null, listener, null, errorDialog) {
    override fun onPageFinished(view: WebView?, url: String?) {
        // The base finish handling runs first, then onLoaded. WebView reports a finish for each
        // navigation, so onLoaded may run several times for one visit.
        super.onPageFinished(view, url)
        onLoaded()
    }
}
