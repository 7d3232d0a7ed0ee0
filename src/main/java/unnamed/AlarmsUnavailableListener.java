/*
 * Kotlin code can pass it wherever a (DialogInterface, Int) -> Unit click handler is expected.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.core.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the "alarms unavailable" dialog after a scan: the dialog closes and Home opens (kind 4). */
public final class AlarmsUnavailableListener implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;
    public final ScanSensorFragment host;

    public AlarmsUnavailableListener(int kind, ScanSensorFragment host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // The dialog closes and the NFC scan flag is cleared before host.openHomeScreen runs, so
        // whatever that opening reads already sees false.
        dialog.dismiss();
        App.nfcScanOpen = false;
        host.openHomeScreen();
        return Unit.INSTANCE;
    }
}
