/*
 * Dialog button callback typed as Function2. It logs a warning naming the activity's class and
 * dismisses the dialog, then returns Unit. It changes no setting and does not finish the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** "No" on the automatic-time prompt (kind 0): the user keeps the phone's own time; the prompt closes. */
public final class NetworkTimeErrorListener implements Function2<Object, Object, Unit> {
    public final Activity activity;
    public final int kind;

    public NetworkTimeErrorListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        // getSimpleName gives the class name without its package. The next line casts the dialog
        // argument to DialogInterface, so any other object throws ClassCastException.
        Logger2.warn("User kept automatic date and time off on %s", activity.getClass().getSimpleName());
        ((DialogInterface) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
