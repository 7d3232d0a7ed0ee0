/*
 * Reads string resources as the default resources define them, whatever the device locale, and
 * finds a string's resource id from that base text. Both public helpers go through baseContext, so
 * each call builds a new configuration context.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import com.freestylelibre.app.br.R
import java.util.Locale

/** Strings in the app's base language (the default resources), whatever the device language is. */
object AppUtils {
    private fun baseContext(context: Context): Context {
        // The configuration is copied first, so setting the locale never changes the caller's
        // context.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.ROOT)
        return context.createConfigurationContext(configuration)
    }

    /** The string [resId] as the default resources have it. */
    @JvmStatic
    fun getBaseString(context: Context, resId: Int): String = baseContext(context).getString(resId)

    /** The string resource whose base text is [baseText], or 0 when there is none. */
    @JvmStatic
    fun findStringResId(context: Context, baseText: String?): Int {
        if (baseText == null) return 0
        val base = baseContext(context).resources
        // Scans every R.string field by reflection, one getString per field, and returns the first
        // exact match in reflection order; 0 also when nothing matches.
        for (field in R.string::class.java.fields) {
            val id = field.getInt(null)
            val text = try { base.getString(id) } catch (e: Exception) { continue }
            if (text == baseText) return id
        }
        return 0
    }
}
