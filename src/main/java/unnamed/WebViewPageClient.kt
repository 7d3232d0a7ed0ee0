/*
 * Web view client that shows a loading dialog while a page starts, and handles the first
 * main-frame load failure by redirecting or by showing a fallback dialog and notifying
 * errorCallback. It also routes link clicks itself. onLoadResource flips resourceLoaded, which
 * stops onPageStarted from reconfiguring and reloading, and navigationTriggered makes error
 * handling fire once per client instance. SSL errors cancel the load and show a network error
 * dialog.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity
import kotlinx.coroutines.Dispatchers

open class WebViewPageClient(
    open val activity: Activity?,
    open val loadingCallback: AlertDialogs.GenericDialog?,
    open val title: String? = null,
    open val webView: WebView? = null,
    private var errorCallback: ((Boolean, Boolean) -> Unit)? = null,
    private var fallbackCallback: AlertDialogs.GenericDialog? = null
) : WebViewClient() {
    /**
     * Set by the first onLoadResource call and never cleared here; once it is true, onPageStarted
     * only calls super.
     */
    private var resourceLoaded = false
    /**
     * Set after the first main-frame HTTP error or legacy load error, whether or not a branch
     * acted; after that, both handlers skip their redirect and fallback logic.
     */
    private var navigationTriggered = false
    private var assetInterceptor: AssetInterceptor? = null
    private var redirectUrl: String? = null

    final override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        resourceLoaded = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Pairs with the show in onPageStarted; dismiss runs for every finished page.
        loadingCallback?.dismiss()
        Logger2.info("Webpage Title: %s".format(view?.title))

        title?.let {
            activity?.title = it
        }

        val originalUrl = view?.originalUrl
        val progress = view?.progress
        val currentUrl = view?.url
        Logger2.debug("onPageFinished. \nInfo: originalUrl=$originalUrl\nprogress=$progress\ncurrentUrl=$currentUrl\nurl=$url")
    }

    @SuppressLint("SetJavaScriptEnabled")
    final override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The work is posted to the main dispatcher because it touches the dialog and the WebView
        // settings; exceptions are logged and not rethrown.
        CoroutineLauncher.launchOn(Dispatchers.Main) {
            try {
                if (!resourceLoaded) {
                    loadingCallback?.show()
                    // JavaScript, autosizing and this client are applied before loadUrl, and
                    // caching is turned off when the URL contains the string App.featureToggles
                    // returns for 69.
                    webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    webView?.settings?.javaScriptEnabled = true
                    webView?.webViewClient = this@WebViewPageClient

                    url?.let {
                        if (it.contains(App.featureToggles.getString(69))) {
                            webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
                        }
                        webView?.loadUrl(it)
                    }
                }
            } catch (e: Exception) {
                Logger2.exception(e, "Exception thrown when attempting to load webView with url: $url")
            }
        }
    }

    final override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
        super.onReceivedError(view, request, e)
        Logger2.error("Error. Description: %s; Code: %d", e?.description, e?.errorCode)
    }

    final override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, response)

        // Only the main frame counts, so a failing image or script does not trigger the fallback.
        if (!navigationTriggered && request?.isForMainFrame == true) {
            when {
                // A redirect URL takes precedence; the fallback dialog and errorCallback(false,
                // true) run only when none is set and a callback exists.
                this.redirectUrl != null -> {
                    Logger2.info("Error loading web view url called redirection link: ${this.redirectUrl} \n Navigation has been triggered: $navigationTriggered")
                    redirectUrl?.let { webView?.loadUrl(it) }
                }

                errorCallback != null -> {
                    Logger2.info("Error loading web view url status code: ${response?.statusCode}::${response?.data} \n Navigation has been triggered: $navigationTriggered")
                    fallbackCallback?.show()
                    errorCallback?.invoke(false, true)
                }
            }
            // Set even when neither branch ran, so a later error cannot retry.
            navigationTriggered = true
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        Logger2.error("SSL Error: %d", error?.primaryError)
        // The request is cancelled rather than allowed to proceed, and the user sees the default
        // network error message.
        handler?.cancel()
        AlertDialogs.createOkDialogWithDefaults(activity, message = activity?.getString(R.string.defaultNetworkErrorMessage)).show()
    }

    final override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        Logger2.debug("WARNING! Server sent redirect link. Intercepted URL request. Re-directing.")

        assetInterceptor?.let { interceptor ->
            if (request.url.authority == "appassets.androidplatform.net") {
                // The first rule whose handler returns a response wins. A rule matches when its
                // authority and path prefix match and the scheme is https, or http if the rule
                // allows it. The prefix is stripped before the path is handed on, and if no rule
                // answers, the default handling applies.
                return interceptor.rules.firstNotNullOfOrNull { rule ->
                    val segment = request.url.path?.takeIf { segment ->
                        val scheme = request.url.scheme
                        (scheme != "http" || rule.allowHttp) && (scheme == "http" || scheme == "https") && request.url.authority == rule.authority && segment.startsWith(rule.pathPrefix)
                    }
                    segment?.let {
                        rule.handler.handle(path = it.replaceFirst(rule.pathPrefix.toRegex(), ""))
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    final override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Branches are checked in order, so a mailto link that contains penGuide still opens the
        // mail chooser.
        when {
            url.contains("mailto:") -> {
                try {
                    val emailUri = Uri.parse(url)
                    val sendIntent = Intent(Intent.ACTION_SENDTO, emailUri)
                    val shareIntent = Intent.createChooser(sendIntent, "")
                    CommonUtils.startActivityLogged(shareIntent, activity, 1)
                } catch (e: ActivityNotFoundException) {
                    Logger2.exception(e, "Trying to open an email viewer failed because an email client is not installed")
                }
                // The page is reloaded whether the mail chooser launched or failed to launch.
                view.reload()
            }

            // This exact URL opens the privacy notice agreement screen instead of loading in the
            // view.
            url == "http://localhost/rwe/" -> {
                val intent = AgreementBottomSheetActivity.createStandAloneIntent(activity, AgreementType.PRIVACY_NOTICE)
                CommonUtils.startActivityLogged(intent, activity, 1)
            }

            url.contains("penGuide") || url.contains("Fmanual") || url.contains("/Payloads/IFU/") -> view.loadUrl(url)
            // Matching URLs leave the app through an ACTION_VIEW intent rather than loading here.
            url.contains("smartpendeveloper") -> {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }
                CommonUtils.startActivityLogged(intent, activity, 1)
            }

            else -> view.loadUrl(url)
        }
        // Always true, so the WebView never loads a URL on its own; each branch does any loading
        // itself.
        return true
    }

    /**
     * Same redirect and fallback handling as onReceivedHttpError, but without the main-frame
     * filter, since this overload gets no request.
     */
    final override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (!navigationTriggered) {
            when {
                this.redirectUrl != null -> {
                    Logger2.info("Error loading web view url called redirection link: ${this.redirectUrl} \n Navigation has been triggered: $navigationTriggered")
                    redirectUrl?.let { webView?.loadUrl(it) }
                }

                errorCallback != null -> {
                    Logger2.info("Error loading web view url: $errorCode::$failingUrl \n Navigation has been triggered: $navigationTriggered")
                    fallbackCallback?.show()
                    errorCallback?.invoke(false, true)
                }
            }
            navigationTriggered = true
        }
    }

    companion object {
    }
}
