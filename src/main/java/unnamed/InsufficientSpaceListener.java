/*
 * A two-argument Kotlin function used as a dialog button callback: invoke gets the dialog and the
 * pressed button, and returns Unit.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK on the "not enough storage" message (kind 1): closes it; the check runs again on the next resume. */
public final class InsufficientSpaceListener implements Function2<Object, Object, Unit> {
    public final int kind;
    public final Activity activity;

    public InsufficientSpaceListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
