/*
 * Helpers for the app's web view screens: client type names, URL loading with account headers,
 * labeling document downloads with progress, the guardian password step and the glucose readings
 * help pager. LabelingLoader runs LabelingService's download on an IO thread. It then delivers the
 * local path or the error to the activity on the main thread. While the download reads, it posts
 * percentages to the main thread.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.account.ParentPasswordActivity
import com.torvodor.app.ui.common.WebViewActivity
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Web view client kinds by the "web_view_client_type" extra: 1 a help or document page, 2 connected apps. */
object ClientTypeLookup {
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun ordinal(clientType: Int): Int = clientType - 1

    @JvmStatic
    fun nameOf(clientType: Int): String = when (clientType) {
        1 -> "WEB_PAGE"
        2 -> "CONNECTED_APPS"
        else -> "UNKNOWN($clientType)"
    }
}

/** The connected-apps page and the sensor lines shown on About. */
class SensorInfo(@JvmField val url: String, @JvmField val primaryInfo: String?, @JvmField val secondaryInfo: String?)

/** Loads a page; pages of the account server get the signed-in user's token and the app language. */
object ViewNavigator {
    @JvmStatic
    fun loadUrl(url: String?, webView: WebView, context: Context) {
        if (url == null) return
        // Only pages under the configured account API base get extra headers; when no base is
        // configured, no page does.
        val base = AppComponent.accountConfig("NUMERA_API_URL")
        if (base.isNotEmpty() && url.startsWith(base)) {
            val headers = HashMap<String, String>()
            // The token header is added only when a token exists; the language header always is.
            AppHelper.getUserToken(context)?.let { headers["x-newyu-token"] = it }
            headers["Accept-Language"] = context.getString(R.string.acceptLanguageHeader)
            webView.loadUrl(url, headers)
        } else {
            webView.loadUrl(url)
        }
    }
}

/** Labeling documents the app downloads and shows. */
enum class LabelingKind(val document: String) {
    PRODUCT_INSERT("productInsert"),
    INSULIN_PEN_USER_GUIDE("insulinPenUserGuide"),
    SAFETY_INFORMATION("safetyInformation"),
    QUICK_RESOURCE_GUIDE("quickReferenceGuide"),
    QUICK_START_GUIDE("quickStartGuide")
}

/** Downloads labeling documents from the document host into the app's cache; the result is the local path. */
class LabelingService(private val context: Context) {
    fun getUserManual(unit: String, progress: WebViewActivity.ProgressCallback): Single<String> =
        download("userManual_$unit", progress)

    fun getDocument(kind: LabelingKind, progress: WebViewActivity.ProgressCallback): Single<String> =
        download(kind.document, progress)

    private fun download(name: String, progress: WebViewActivity.ProgressCallback): Single<String> = Single.fromCallable {
        // Files go to cache/labeling/<name>.html and overwrite any earlier copy; for example,
        // getUserManual("mmol") writes userManual_mmol.html.
        val target = File(File(context.cacheDir, "labeling").apply { mkdirs() }, "$name.html")
        val connection = URL(AppComponent.accountConfig("NUMERA_API_URL") + "Payloads/IFU/$name.html")
            .openConnection() as HttpURLConnection
        try {
            // Any status other than 200 ends the Single with an IOException naming the document
            // and the code.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("$name: HTTP ${connection.responseCode}")
            // contentLength is −1 when the server sends no length, and then no progress is posted.
            val total = connection.contentLength
            var done = 0
            connection.inputStream.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        // Progress is posted to the main scheduler after each chunk read, as an
                        // integer percentage: 8192 of 20000 bytes gives 819200 / 20000 = 40.
                        if (total > 0) MainScheduler.get().scheduleDirect { progress.onProgressChanged(done * 100 / total) }
                    }
                }
            }
        } finally {
            // The connection is released whether the copy succeeds or fails; use closes both
            // streams.
            connection.disconnect()
        }
        target.absolutePath
    }
}

/** Downloads one labeling document with progress and shows it in the activity's web view. */
object LabelingLoader {
    @JvmStatic
    fun load(holder: AlertDialogs.GenericDialog?, service: LabelingService, kind: LabelingKind, activity: WebViewActivity,
             progress: WebViewActivity.ProgressCallback) {
        // fromCallable runs the download on the subscribing thread, so subscribeOn moves it to an
        // IO thread and observeOn brings the result to the main thread. SuccessHandler runs when
        // the subscription starts, and ReloadAction runs after success, error or disposal.
        // TaskDispatcher receives the path and SetupSuccessAction the error.
        service.getDocument(kind, progress)
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.get())
            .doOnSubscribe(SuccessHandler(4, holder))
            .doFinally(ReloadAction(7, holder))
            .subscribe(TaskDispatcher(4, activity), SetupSuccessAction(5, activity))
    }
}

/** Connected apps are shown only after the guardian password is given again. */
class ParentPasswordCheck(
    private val activity: WebViewActivity,
    private val dialog: AlertDialog?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : kotlin.jvm.functions.Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * Runs synchronously when called as a coroutine block; the continuation is not used and the
     * result is Unit.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? = run()

    fun run() {
        dialog?.let { DialogUtils.dismissSafely(it, "guardian password") }
        // The flag is set before the password screen starts, so it already holds when the result
        // comes back.
        activity.waitingForParentPassword.value = true
        // The platform returns the result to the activity's onActivityResult with REQUEST_CODE.
        activity.startActivityForResult(Intent(activity, ParentPasswordActivity::class.java), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 4101
    }
}

/** The pages of the glucose readings help. */
class GlucoseReadingsAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = PAGES.size

    override fun createFragment(position: Int): Fragment = GlucoseReadingPage().apply {
        // The page index goes in the arguments, so a fragment the system recreates still finds its
        // page.
        arguments = Bundle().apply { putInt("page", position) }
    }

    class GlucoseReadingPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val page = PAGES[requireArguments().getInt("page")]
            return TextView(requireContext()).apply {
                gravity = Gravity.CENTER
                // setPadding takes pixels, so the 32 is not scaled by screen density.
                setPadding(32, 32, 32, 32)
                // One blank line separates the title from the text.
                text = getString(page.first) + "\n\n" + getString(page.second)
            }
        }
    }

    companion object {
        /**
         * Each pair holds the title and text string ids of one page, and the list size is the page
         * count.
         */
        private val PAGES = listOf(
            R.string.glucoseReadingsCurrentTitle to R.string.glucoseReadingsCurrentText,
            R.string.glucoseReadingsTrendTitle to R.string.glucoseReadingsTrendText,
            R.string.glucoseReadingsGraphTitle to R.string.glucoseReadingsGraphText)
    }
}
