/*
 * Base activity for alarm screens. injectBase takes the AlarmSettings from the app component after
 * the base injection. The screen adds itself to the settings' listeners in onResume and removes
 * itself in onPause, so onAlarmStateChanged runs only while the screen is in the foreground.
 * Subclasses inject through injectDependencies(ComponentInjector), which the ComponentHolder
 * override reaches with a safe cast.
 */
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

    // The base slots under the names this family's injection lines assign (never read there).
    @JvmField var appState: Any? = null
    @JvmField var userRepository: Any? = null
    @JvmField var mLabelingService: Any? = null
    @JvmField var timeManager: Any? = null
    @JvmField var notificationCenter: Any? = null
    @JvmField var mainIntentProvider: Any? = null
    @JvmField var loginIntentProvider: Any? = null
    @JvmField var alarmsProvider: Any? = null
    @JvmField var resetProvider: Any? = null
    @JvmField var glucoseRepository: Any? = null
    @JvmField var noteRepository: Any? = null
    @JvmField var uploadProvider: Any? = null
    @JvmField var dateFormatter: Any? = null
    @JvmField var scanController: Any? = null
    @JvmField var alarmController: Any? = null
    @JvmField var alarmScheduler: Any? = null
    @JvmField var database: Any? = null
    @JvmField var mTimeFunctions: com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions? = null
    @JvmField var glucoseUnitsProvider: Any? = null
    @JvmField var reminderManager: Any? = null
    @JvmField var termsAcceptedProvider: Any? = null
    @JvmField var countryProvider: Any? = null
    @JvmField var languageProvider: Any? = null
    @JvmField var accountManager: Any? = null
    @JvmField var cloudService: Any? = null
    @JvmField var regionProvider: Any? = null
    @JvmField var activeSensorSession: Any? = null
    @JvmField var eventBus: Any? = null
    @JvmField var deviceInfo: Any? = null
    @JvmField var scanManager: Any? = null
    /**
     * Marked lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detunerConfigSyncMutableLiveData: AlarmSettings
    @JvmField var nfcScanManager: Any? = null
    @JvmField var alarmRepository: Any? = null
    @JvmField var alarmSoundPlayer: Any? = null

    /** The family's injection entry (screens override this or the ComponentHolder one). */
    open fun injectDependencies(injector: ComponentInjector?) {
        // The default when a subclass adds nothing: it only logs. It is also reached with null
        // when the holder was not a ComponentInjector.
        Logger2.debug("%s takes only the base slots", javaClass.simpleName)
    }

    override fun injectDependencies(componentHolder: ComponentHolder?) {
        // as? gives null for any other holder type, so this call never throws a
        // ClassCastException.
        injectDependencies(componentHolder as? ComponentInjector)
    }

    override fun injectBase(c: AppComponent) {
        // The base slots are injected first. alarmSettings stays null if injectBase never runs,
        // and then onResume registers nothing.
        super.injectBase(c)
        alarmSettings = c.alarmSettingsProvider.get()
    }

    /** Puts the layout's toolbar in place as the action bar, with the back arrow. */
    fun setupToolbar() {
        // Skipped when the layout has no toolbar, so setupActionBar is only called when one is
        // present.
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
        // Removed before super.onPause, so no alarm callback reaches the screen once pausing
        // starts.
        alarmSettings?.listeners?.remove(this)
        super.onPause()
    }
}
