/*
 * Called with the dialog once it is shown, it hands the stored actions to UiHelpers to bind the
 * dialog's buttons, then returns Unit for Kotlin callers. The kind value is only stored here. The
 * constructor sets the negative action to null, and that null is passed on as well.
 */
package unnamed;

import android.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** When the dialog shows, binds its OK button to the action. */
public final class OkClickListener implements Function1<AlertDialog, Unit> {
    public final int kind;
    public final Function2 positiveAction;
    public final Function2 negativeAction;

    public OkClickListener(int kind, Function2 okAction) {
        this.kind = kind;
        this.positiveAction = okAction;
        this.negativeAction = null;
    }

    @Override
    public Unit invoke(AlertDialog dialog) {
        UiHelpers.setPositiveAction(dialog, positiveAction);
        UiHelpers.setNegativeAction(dialog, negativeAction);
        return Unit.INSTANCE;
    }
}
