/*
 * Show callback with the same effect as the dialog click listener: it binds the positive and then
 * the negative button to the stored actions through UiHelpers. Its constructor takes the actions
 * before the kind, and the kind does not affect binding.
 */
package unnamed;

import android.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** When the dialog shows, binds its accept and cancel buttons to the two actions. */
public final class DialogOptionListener implements Function1<AlertDialog, Unit> {
    public final int kind;
    public final Function2 positiveAction;
    public final Function2 negativeAction;

    public DialogOptionListener(Function2 positiveAction, Function2 negativeAction, int kind) {
        this.kind = kind;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    @Override
    public Unit invoke(AlertDialog dialog) {
        UiHelpers.setPositiveAction(dialog, positiveAction);
        UiHelpers.setNegativeAction(dialog, negativeAction);
        return Unit.INSTANCE;
    }
}
