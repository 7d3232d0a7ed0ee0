/*
 * A dialog callback in Kotlin function form. It turns off the host's switch-sensors setting, then
 * has the ScanSensorFragment close the dialog, passing goHome through.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** No on "this sensor is not active - switch?": the current sensor stays. */
public final class CancelSensorListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment host;
    public final boolean goHome;
    public final Context context;

    public CancelSensorListener(ScanSensorFragment host, boolean goHome, Context context) {
        this.host = host;
        this.goHome = goHome;
        this.context = context;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // Cleared first, so the setting already holds the user's choice when closeErrorDialog
        // runs.
        host.scanSettings.setSwitchSensors(false);
        host.closeErrorDialog(dialog, goHome);
        return Unit.INSTANCE;
    }
}
