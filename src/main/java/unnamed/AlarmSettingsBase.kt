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

  @JvmField
  val alarmSoundIds =
      intArrayOf(R.string.custom_sound, R.string.standard_sound)
}
