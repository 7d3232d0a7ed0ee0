package unnamed

import com.freestylelibre.app.br.R

abstract class AlarmSettingsBase : BaseAlarmSettings() {
  override fun onAlarmStateChanged() {
    Logger2.debug("Alarm state changed")
  }

  /**
   * Order is low, high, then signal loss, and index lookups depend on it.
   */
  @JvmField
  val alarmLabelIds =
      intArrayOf(
          R.string.alarm_low_glucose,
          R.string.alarm_high_glucose,
          R.string.alarm_signal_loss)

  /** The alarm titles, under the name the glucose alarm toggle uses. */
  @JvmField
  val titleIds = alarmLabelIds

  /** The analytics store, under the name the alarm screens' click handlers use. */
  @JvmField
  var analyticsReporter: SettingsStore? = null

  override fun injectBase(c: AppComponent) {
    super.injectBase(c)
    analyticsReporter = analytics
  }

  @JvmField
  val alarmSoundIds =
      intArrayOf(R.string.custom_sound, R.string.standard_sound)
}
