package unnamed

import com.torvodor.app.core.App
import com.torvodor.app.core.alarms.AlarmSettings

/** How the Bluetooth link to the sensor is doing, as the home banner needs it. */
object StreamingStatus {
    /** Bluetooth is off while a signal loss episode is going on. */
    @JvmStatic
    var bleDisabledAndSignalLoss = false

    /** No streamed reading for more than five minutes (or none since the sensor was started). */
    @JvmStatic
    fun isOutsideFiveMinutes(): Boolean {
        val last = App.appComponent?.alarmSettingsProvider?.get()?.lastStreamedReading ?: 0L
        return last == 0L || Clock.now().time - last > GlucoseData.STALE_MILLIS
    }

    @JvmStatic
    fun refresh() {
        BluetoothHelper.refresh()
        bleDisabledAndSignalLoss = BluetoothHelper.isDisabled() && AlarmSettings.currentState.isSignalLossEpisodeOngoing
    }
}
