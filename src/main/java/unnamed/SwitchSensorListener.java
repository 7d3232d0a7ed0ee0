package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Yes on "this sensor is not active - switch?": the switch screen opens, and its scan may start the
 * new sensor in place of the current one.
 */
public final class SwitchSensorListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment host;
    public final SensorSession session;
    public final Context context;
    public final boolean goHome;

    public SwitchSensorListener(ScanSensorFragment host, SensorSession session, Context context, boolean goHome) {
        this.host = host;
        this.session = session;
        this.context = context;
        this.goHome = goHome;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        Logger2.info("Switching from %s on the next scan", session.getActiveSensor());
        android.app.Activity activity = host.getActivity();
        host.scanSettings.setSwitchSensors(true);
        host.closeErrorDialog(dialog, goHome);
        // the switch screen asks for the scan of the new sensor (its Cancel and Back undo the switch)
        if (activity != null) {
            activity.startActivity(new android.content.Intent(activity, com.torvodor.app.ui.common.SwitchSensorActivity.class));
        }
        return Unit.INSTANCE;
    }
}
