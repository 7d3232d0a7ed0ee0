/*
 * Click handler for the error dialog's OK button: it logs when another NFC app held the tag, then
 * always has the host close the dialog, going home or not as goHome says.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the transmission-error dialog (or the "other NFC apps interfere" variant of it). */
public final class TransmissionErrorListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment host;
    public final boolean otherNfcAppsInterfering;
    public final Context context;
    public final boolean goHome;

    public TransmissionErrorListener(ScanSensorFragment host, boolean otherNfcAppsInterfering, Context context, boolean goHome) {
        this.host = host;
        this.otherNfcAppsInterfering = otherNfcAppsInterfering;
        this.context = context;
        this.goHome = goHome;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        if (otherNfcAppsInterfering) {
            Logger2.info("[NFC] Scan failed while another NFC app held the tag");
        }
        host.closeErrorDialog(dialog, goHome);
        // Returning Unit lets Kotlin call this as a dialog-button lambda.
        return Unit.INSTANCE;
    }
}
