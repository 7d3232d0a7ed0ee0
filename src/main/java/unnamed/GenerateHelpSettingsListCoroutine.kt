/*
 * Runs as a suspend lambda over a CoroutineScope. invoke makes a fresh copy through create, and
 * that copy's invokeSuspend reads three titles from the fragment's strings. It returns a list of
 * SettingsItem rows, each pairing a title with a click action that calls back into the fragment.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsHelpFragment
import kotlin.Function2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the help-menu rows for the insulin pen settings screen. The two fixed rows always come
 * first. The compatible-pen row is appended last, and only while feature flag 64 is enabled.
 */
class GenerateSettingsListCoroutine(
    val fragment: IPSettingsHelpFragment,
    completion: Continuation<*>
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<*>, Any?> {
    /**
     * Each invoke goes through create, so every run starts from a fresh instance.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<*>): Any? =
        (create(p1, p2) as GenerateSettingsListCoroutine).invokeSuspend(Unit)

    /**
     * Never suspends: result is ignored, and the finished list is returned at once as the
     * coroutine's value.
     */
    override fun invokeSuspend(result: Any?): Any? {
        // getString needs the fragment attached to a context; on a detached fragment it throws
        // before any row is built.
        val str1 = fragment.getString(R.string.novo_helpMenu_howtoscan_title)
        val str2 = fragment.getString(R.string.novo_helpMenu_contact_title)
        val str3 = fragment.getString(R.string.novo_helpMenu_compatible_pen_title)
        val arr = arrayOf(
            SettingsItem("$str1", visibility = 8, iconRes = 0, action = SettingsClickAction(4, fragment)),
            SettingsItem("$str2", visibility = 8, iconRes = 0, action = FragmentClickAction(3, fragment))
        )
        // Copied into a mutable list so the flag-gated row can be appended after the fixed ones.
        val settingsList = mutableListOf(*arr)
        if (App.featureToggles.isEnabled(64)) {
            // With the flag on the result has three rows, otherwise two.
            val action = ActionFunction(fragment, 3)
            settingsList += SettingsItem("$str3", visibility = 8, iconRes = 0, action = action)
        }
        return settingsList
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        GenerateSettingsListCoroutine(fragment, completion)
}
