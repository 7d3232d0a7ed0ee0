/*
 * Dialog button callback that dismisses the dialog and clears the app-wide nfcScanOpen flag; the
 * button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.core.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK on "activate the sensor in the app": the dialog closes and the NFC scan is no longer open,
 * so the next tap is read again. Kind 0 is the only kind.
 */
public final class BackgroundRetryHandler implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;

    public BackgroundRetryHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        // A static flag shared across the app, so any code that reads it sees false from here on.
        App.nfcScanOpen = false;
        return Unit.INSTANCE;
    }
}
