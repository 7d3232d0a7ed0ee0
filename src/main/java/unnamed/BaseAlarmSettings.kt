package unnamed

import androidx.appcompat.app.ActionBar
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.ui.common.BaseActivity

/**
 * Base of the screens that follow the glucose alarms: while on screen it is told (through
 * [onAlarmStateChanged]) whenever the alarms' state changes. Slot 24 of the base injection is
 * the alarm engine.
 */
abstract class BaseAlarmSettings : BaseActivity(), AlarmSettings.Listener {
    @JvmField
    var alarmSettings: AlarmSettings? = null

    abstract override fun onAlarmStateChanged()

    override fun injectBase(c: AppComponent) {
        super.injectBase(c)
        alarmSettings = c.alarmSettingsProvider.get()
    }

    /** Puts the layout's toolbar in place as the action bar, with the back arrow. */
    fun setupToolbar() {
        if (getToolbar() != null) {
            setupActionBar()
        }
    }

    fun getActionBarCompat(): ActionBar? = supportActionBar

    override fun onResume() {
        super.onResume()
        alarmSettings?.listeners?.add(this)
    }

    override fun onPause() {
        alarmSettings?.listeners?.remove(this)
        super.onPause()
    }
}
