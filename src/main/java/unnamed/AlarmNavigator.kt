/*
 * Static helpers that build and start intents for help, information and alarm settings screens,
 * plus a text-change stream taken from RxViews. Page addresses come from the string table or the
 * account config. The boolean checks read those same values: a blank or missing address counts as
 * off, and the setup flag is true only for the text true, in any case.
 */
package unnamed

import io.reactivex.Observable

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.common.WebViewActivity

/** Opens help and information pages. */
object AlarmNavigator {
    /** The text of [view] now and after each change. */
    @JvmStatic
    fun textChanges(view: android.widget.TextView): Observable<CharSequence> = RxViews.textChanges(view)

    /** The compatible-sensors page in the app's web view, titled [titleRes]. */
    @JvmStatic
    fun helpPageIntent(context: Context, titleRes: Int): Intent =
        Intent(context, WebViewActivity::class.java)
            .putExtra("url", App.stringTable.lookup(44))
            .putExtra("alternate_title", context.getString(titleRes))

    /** Whether a compatible-sensors page is configured. */
    @JvmStatic
    fun hasCompatibleSensors(): Boolean = !App.stringTable.lookup(44).isNullOrEmpty()

    /** Whether a page about the supported countries is configured. */
    @JvmStatic
    fun isLearnMoreEnabled(): Boolean = AppComponent.accountConfig("COUNTRY_LEARN_MORE_URL").isNotEmpty()

    /** Opens the alarm settings screen. */
    @JvmStatic
    fun openAlarmSettings(activity: Activity?) {
        // A null activity does nothing. This plain start skips the logged start that
        // navigateToAlarms uses.
        activity?.startActivity(Intent(activity, com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity::class.java))
    }

    /** Whether the country's config asks new users to set up alarms before the home screen. */
    @JvmStatic
    fun isAlarmSetupRequired(): Boolean = AppComponent.accountConfig("ALARM_SETUP_REQUIRED").toBoolean()

    /** Leaves [activity] for the alarm settings screen (the end of the setup wizard). */
    @JvmStatic
    fun navigateToAlarms(activity: Activity?) {
        if (activity == null) return
        // Goes through CommonUtils.startActivityLogged with direction 1, so this start is logged,
        // unlike openAlarmSettings.
        CommonUtils.startActivityLogged(
            Intent(activity, com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity::class.java), activity, 1)
    }

    /** The drawer's "Alarms" item: same as [openAlarmSettings]. */
    @JvmStatic
    fun openAlarms(activity: Activity?) = openAlarmSettings(activity)

    /** Opens the page about the supported countries. */
    @JvmStatic
    fun open(activity: Activity) {
        // The address and title go in the same url and alternate_title extras that helpPageIntent
        // uses, so both open WebViewActivity the same way.
        activity.startActivity(Intent(activity, WebViewActivity::class.java)
            .putExtra("url", AppComponent.accountConfig("COUNTRY_LEARN_MORE_URL"))
            .putExtra("alternate_title", activity.getString(R.string.learnMore)))
    }
}
