/*
 * When activation reports the serial number of the sensor being started, stores it in the app
 * preferences.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ActivationSerialNumberCallback;
import com.torvodor.app.core.App;

/** Remembers the serial of the sensor being started, so an interrupted start can be resumed. */
public final class ActivationSerialNumberCallbackImpl implements ActivationSerialNumberCallback {
    @Override
    public void onActivationSerialNumber(String serialNumber) {
        Logger2.debug("[NFC] Activation in progress for %s", serialNumber);
        // apply writes in the background, and a later activation replaces the serial stored under
        // the same key.
        App.appPreferences.edit().putString("activation_in_progress_serial", serialNumber).apply();
    }
}
