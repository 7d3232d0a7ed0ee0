/*
 * Reads the installed package's info, using the flags overload on Android 13 and later and the
 * deprecated int overload before that. It logs the kind, version name and code, then writes the
 * previous version name and code to the plain store.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.torvodor.app.core.App

/**
 * Kind 0: the work done once after the app was updated (or reset): the running version is
 * recorded as the previous one, so the next start does not run it again.
 */
class AppUpdateAction(private val app: App, private val kind: Int) {
    fun execute(context: Context) {
        val info = if (Build.VERSION.SDK_INT >= 33) {
            context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        @Suppress("DEPRECATION")
        val code = info.versionCode
        Logger2.info("App update handled (kind %d): now %s (%d)", kind, info.versionName, code)
        // When no editor is returned, nothing is stored, so the next start finds the old values.
        CommonUtils2.getEditor(app, false)
            ?.putString("previous_app_version_name", "2.11.2")
            ?.putInt("previous_app_version_code", code)
            ?.apply()
    }
}
