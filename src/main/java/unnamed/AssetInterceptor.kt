/*
 * Holds the rules for intercepting the web view's local assets: each Rule pairs a host, a path
 * prefix and an http flag with a Handler that returns a response for a path, or null.
 */
package unnamed

import android.webkit.WebResourceResponse

/**
 * Serves requests to the web view's local asset host from handlers, by path prefix (http only
 * when a rule allows it).
 */
class AssetInterceptor(@JvmField val rules: List<Rule>) {
    fun interface Handler {
        fun handle(path: String): WebResourceResponse?
    }

    class Rule(
        @JvmField val allowHttp: Boolean,
        @JvmField val authority: String,
        @JvmField val pathPrefix: String,
        @JvmField val handler: Handler,
    )
}
