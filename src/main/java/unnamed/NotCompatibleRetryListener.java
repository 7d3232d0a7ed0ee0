/*
 * Dialog callback that passes the dialog and the goHome flag to the fragment's closeErrorDialog,
 * then returns Unit. All the closing behavior lives in that method.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the plain "sensor not compatible" dialog: closes it like any scan error. */
public final class NotCompatibleRetryListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment host;
    public final boolean goHome;
    public final Context context;

    public NotCompatibleRetryListener(ScanSensorFragment host, boolean goHome, Context context) {
        this.host = host;
        this.goHome = goHome;
        this.context = context;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // The button index is not passed on, so every button of the dialog gets the same handling.
        host.closeErrorDialog(dialog, goHome);
        return Unit.INSTANCE;
    }
}
