/*
 * A web view client for the connected apps screen that adds a fixed set of request headers to
 * navigations on its starting host. The init block builds the header map once from the activity.
 * shouldOverrideUrlLoading then sends every navigation through loadUrl, and adds the headers only
 * when the target host matches the first host it saw. SSL errors cancel the load and show at most
 * one network error dialog at a time, tracked through the caller's ValueHolder.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.freestylelibre.app.br.R

/**
 * Each SSL error reads and writes sslErrorShown. If several clients are given the same holder,
 * they share the rule of one dialog at a time.
 */
class ConnectedAppsWebClient(override var activity: Activity?, private var sslErrorShown: ValueHolder<Boolean>) : WebViewPageClient(activity, null, if (activity != null) activity.getString(R.string.menuConnectedApps) else null) {
    private var headers: LinkedHashMap<String, String>?
    private var homeHost: String? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        val activity = this.activity
        if (activity != null) {
            activity.setTitle(title)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null) {
            val url: Uri? = request.getUrl()
            if (url != null) {
                val urlString: String? = url.toString()
                if (urlString != null) {
                    val headers = this.headers
                    if (headers != null && view != null) {
                        if (homeHost == null) {
                            val currentUrl: String? = view.getUrl()
                            homeHost = if (currentUrl != null) Uri.parse(currentUrl).getHost() else null
                        }
                        val targetHost: String? = url.getHost()
                        // Hosts are compared without regard to case. If the first page was on host
                        // A, links to A or a get the headers, while a link to host B, or a URL
                        // with no host, loads without them.
                        if (targetHost != null && targetHost.equals(homeHost, ignoreCase = true)) {
                            view.loadUrl(urlString, headers)
                        } else {
                            view.loadUrl(urlString)
                        }
                    }
                }
            }
        }
        // Returning true in every case tells the WebView not to load the request itself. A
        // navigation happens only through one of the loadUrl calls above.
        return true
    }

    override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        Logger2.error("SSL Error: %d", if (sslError != null) sslError.getPrimaryError() else null)
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel()
        }
        // Only the OK callback clears the flag. While the dialog is open, further SSL errors still
        // cancel their loads but do not stack more dialogs.
        if (!sslErrorShown.value) {
            sslErrorShown.value = true
            val activity = this.activity
            AlertDialogs.createOkDialogWithDefaults(activity, null, if (activity != null) activity.getString(R.string.defaultNetworkErrorMessage) else null, { _, _ ->
                sslErrorShown.value = false
            }).show()
        }
    }

    companion object {
        /** The handler kind the close action is registered under. */
        const val MARKER = 0
        const val defaultValue: Int = 0
    }

    init {
        val activity = this.activity
        // Pass the user's token with every page load on the connected apps host
        val userToken: String? = AppHelper.resolveUserToken(activity, true)
        val headers: LinkedHashMap<String, String> = LinkedHashMap()
        // A missing token still produces this header, with an empty value. LinkedHashMap keeps the
        // headers in insertion order.
        headers.put("x-newyu-token", if (userToken != null) userToken else "")
        headers.put("Abbott-ADC-App-Platform", ResourceText.getAppPlatform(activity))
        // Accept-Language is added only when an activity is present, because the value comes from
        // its resources.
        if (activity != null) {
            val acceptLanguage: String? = activity.getString(R.string.acceptLanguageHeader)
            if (acceptLanguage != null) {
                headers.put("Accept-Language", acceptLanguage)
            }
        }
        this.headers = headers
    }
}
