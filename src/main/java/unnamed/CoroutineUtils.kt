/*
 * Kotlin objects whose @JvmStatic functions Java calls as static methods. getLifecycleScope
 * returns an owner's lifecycleScope. getColorNameRes scans PenColor.Preset in declaration order
 * and returns the first preset whose id equals the text or whose localized name matches it,
 * ignoring case; null or unmatched text gives R.string.blank. The two launch functions forward to
 * CoroutineLauncher.launch.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** Coroutine helpers the dispatchers call from Java, and the pen colour name lookup. */
object CoroutineUtils {
    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    /** String resource of a pen colour given by its key or localized name; blank when unknown. */
    @JvmStatic
    fun getColorNameRes(context: Context, color: String?): Int =
        PenColor.Preset.values().firstOrNull { it.id == color || context.getString(it.stringRes).equals(color, true) }
            ?.stringRes ?: R.string.blank
}

/** Java-side names of [CoroutineLauncher.launch]. */
object CoroutineBuilders {
    /**
     * Both names pass scope, context, block and mask on unchanged, so they behave the same.
     */
    @JvmStatic
    fun launchWithDefaults(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        CoroutineLauncher.launch(scope, context, block, mask)

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        CoroutineLauncher.launch(scope, context, block, mask)
}
