/*
 * Closes the dialog it is called with: invoke casts the first argument to DialogInterface and
 * dismisses it, whatever button was pressed, and returns Unit so it can be passed as a Kotlin
 * two-argument function.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Dialog button that only closes its dialog (kind 0: "not now" on the NFC prompt). */
public final class DismissListener implements Function2<Object, Object, Unit> {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
