/*
 * The callback follows the fragment's view lifecycle; without an activity none is added.
 */
package unnamed

import android.webkit.WebView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment

/** Back goes back in this web view's history first, and leaves the screen when there is none. */
fun WebView?.addBackCallback(fragment: Fragment) {
    val webView = this
    fragment.activity?.onBackPressedDispatcher?.addCallback(fragment.viewLifecycleOwner) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            // Disabling first lets onBackPressed skip this callback and reach the next handler,
            // which leaves the screen.
            isEnabled = false
            fragment.activity?.onBackPressed()
        }
    }
}
