/*
 * Reacts to a scan error dialog being dismissed on the scan screen. The constructor captures the
 * host fragment, the dialog's title resource, a go-home flag and a context. onDismiss logs the
 * title and opens the home screen when asked. For terminated or removed sensor titles it also
 * clears the sensor-ready notification. It then closes the scan screen.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.ui.HomeActivity;

public final class ErrorDialogDismissListener implements TwoArgCallback {
    public final Context context;
    public final boolean goHome;
    public final ScanSensorFragment host;
    public final int titleRes;

    public ErrorDialogDismissListener(ScanSensorFragment host, int titleRes, boolean goHome, Context context) {
        this.host = host;
        this.titleRes = titleRes;
        this.goHome = goHome;
        this.context = context;
    }

    @Override
    public final Object onDismiss(Object p1, Object p2) {
        final ScanSensorFragment host = this.host;
        final int titleRes = this.titleRes;
        final boolean goHome = this.goHome;
        final Context context = this.context;
        DialogInterface dialog = (DialogInterface) p1;
        Integer option = (Integer) p2;
        // getClass() makes a missing host fail with NullPointerException before any logging,
        // navigation or notification work happens.
        host.getClass();
        Logger2.log("Dismissing error dialog, title: " + host.T(titleRes));
        if (goHome) {
            Logger2.log("Time to go home");
            Intent intent = HomeActivity.getHomeIntent(context);
            host.startActivity(intent);
        }
        // Only these two title resources send the clear-notification intent to the alarm service.
        // Every other error title skips it.
        if (titleRes == R.string.error_sensor_terminated_title || titleRes == R.string.error_sensor_removed_title) {
            Logger2.log("Clear the sensor ready notification");
            SensorAlarmService.startSensorAlarmService(context, SensorAlarmService.createTerminatedClearedIntent(context, false));
        }
        // The scan-open flag is cleared on every path, after any navigation and notification work,
        // so dismissing the scan screen is always the last step.
        App.nfcScanOpen = false;
        host.dismissScanScreen();
        return null;
    }
}
