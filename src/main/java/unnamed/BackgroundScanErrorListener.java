/*
 * Dialog button callback, typed on Object, that logs its kind and dismisses the dialog it is
 * given.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the "sensor scanned from the background" error (kind 1): closes it so the user scans again on Home. */
public final class BackgroundScanErrorListener implements Function2<Object, Object, Unit> {
    public final int kind;

    public BackgroundScanErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        // The log comes before the cast, so the entry is written even if the first argument is not
        // a DialogInterface and the cast throws.
        Logger2.info("Background scan error acknowledged (%d)", kind);
        ((DialogInterface) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
