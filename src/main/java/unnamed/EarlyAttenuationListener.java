/*
 * OK-button callback for the wait dialog: invoke passes the dialog and the goHome flag to the
 * hosting ScanSensorFragment's closeErrorDialog, which decides what happens after closing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the "try again in N minutes" dialog: the wait is already recorded, so it only closes. */
public final class EarlyAttenuationListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment host;
    public final boolean goHome;
    public final Context context;

    public EarlyAttenuationListener(ScanSensorFragment host, boolean goHome, Context context) {
        this.host = host;
        this.goHome = goHome;
        this.context = context;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        host.closeErrorDialog(dialog, goHome);
        return Unit.INSTANCE;
    }
}
