/*
 * Runs as the callback that receives the yes/no dialog. Through UiHelpers it wires the dialog's
 * positive button to positiveAction and its negative button to negativeAction.
 */
package unnamed;

import android.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** When the yes/no dialog shows, binds Yes and No to the two actions. */
public final class YesNoClickListener implements Function1<AlertDialog, Unit> {
    public final int kind;
    public final Function2 positiveAction;
    public final Function2 negativeAction;

    public YesNoClickListener(int kind, Function2 yesAction, Function2 noAction) {
        this.kind = kind;
        this.positiveAction = yesAction;
        this.negativeAction = noAction;
    }

    @Override
    public Unit invoke(AlertDialog dialog) {
        UiHelpers.setPositiveAction(dialog, positiveAction);
        UiHelpers.setNegativeAction(dialog, negativeAction);
        // The Kotlin function type requires a result, so Unit.INSTANCE is returned; it carries
        // nothing.
        return Unit.INSTANCE;
    }
}
