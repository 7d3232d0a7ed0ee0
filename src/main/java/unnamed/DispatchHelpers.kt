/*
 * Gives Java click handlers fixed static entry points that keep no state. Each one hands its
 * arguments straight to the Kotlin standard library, the app's CommonUtils or UiHelpers, or a
 * platform or Jetpack call, and returns that result unchanged. @JvmStatic and @JvmField let Java
 * call these members as plain statics, with no INSTANCE lookup.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Helpers the click dispatchers call under these names; each forwards to the shared code or the
// platform call.

object ValidationUtils {
    @JvmStatic
    fun isValidEmail(text: CharSequence): Boolean = CommonUtils.isValidEmail(text)
}

object StringTrimUtils {
    /**
     * Removes leading and trailing characters for which Char.isWhitespace is true, and returns a
     * CharSequence.
     */
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()
}

object StringExtensions {
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    /**
     * Replaces every occurrence literally, not as a regex: replace("a-b-c", "-", "") gives "abc".
     */
    @JvmStatic
    fun replace(text: String, old: String, new: String): String = text.replace(old, new)
}

object NotificationSettings {
    /** Opens the system settings of one notification channel of this app. */
    @JvmStatic
    fun openChannelSettings(activity: Activity, packageName: String, channelId: String?) {
        // The platform's channel settings screen reads the app package and the channel id from
        // these two extras.
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        CommonUtils.startActivityLogged(intent, activity, 1)
    }
}

object BackgroundWork {
    /** Queues [intent] for the job service [service] under [jobId]. */
    @JvmStatic
    fun enqueue(context: Context, service: Class<*>, jobId: Int, intent: Intent) =
        JobIntentService.enqueueWork(context, service, jobId, intent)
}

object IoDispatcher {
    @JvmField val dispatcher: CoroutineDispatcher = Dispatchers.IO
}

object DefaultDispatcher {
    @JvmField val dispatcher: CoroutineDispatcher = Dispatchers.Default
}

object NavigationHelper {
    @JvmStatic
    fun findNavController(fragment: Fragment): NavController = UiHelpers.findNavController(fragment)
}
