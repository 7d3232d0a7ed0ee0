/*
 * A Kotlin two-argument function used as a dialog button handler. It closes the clicked dialog and
 * then passes both stored ProgressState objects to DialogHelper.cancelDialog.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK button of the error dialog shown while agreements are being accepted: closes the progress
 * dialogs of both states, so the user can start the acceptance again.
 */
public final class RetryClickHandler implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;
    public final ProgressState first;
    public final ProgressState second;

    public RetryClickHandler(int kind, ProgressState first, ProgressState second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // The clicked dialog goes first, then the progress states in stored order: first, then
        // second.
        dialog.dismiss();
        DialogHelper.cancelDialog(first);
        DialogHelper.cancelDialog(second);
        return Unit.INSTANCE;
    }
}
