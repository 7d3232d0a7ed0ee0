/*
 * Bridges dialog events to callbacks by kind. For kinds 0 and 1, onDismiss runs the generic
 * dialog's dismiss listener or a stored function. For kind 2, invoke is wired as a button action
 * that closes the dialog and then finishes the activity held as target. Each constructor fixes the
 * kind, so the wiring it is used for must match it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Dismiss side of the dialogs. Kind 0: a generic dialog was dismissed, its dismiss callback runs.
 * Kind 1: a pen error dialog was dismissed, its onDismiss action runs. Kind 2: the Cancel button of
 * a blocking error dialog closes the screen behind it.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener, Function2<Object, Object, Unit> {
    public final int kind;
    public final Object target;
    public final Object second;

    /**
     * Used for kind 2, with the activity to finish as target.
     */
    public DialogDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.second = null;
    }

    /**
     * Keeps the AlertDialog, so the generic dialog's listener receives it rather than the bare
     * DialogInterface.
     */
    public DialogDismissListener(AlertDialogs.GenericDialog dialog, AlertDialog alertDialog) {
        this.kind = 0;
        this.target = dialog;
        this.second = alertDialog;
    }

    /** The scope is the one the dialog was built in; the action runs on the dismissing thread. */
    public DialogDismissListener(kotlinx.coroutines.CoroutineScope scope, Activity activity, Function0<Unit> onDismiss) {
        this.kind = 1;
        this.target = onDismiss;
        this.second = activity;
    }

    /** As above, with the dismiss action given as an object-graph action. */
    public DialogDismissListener(kotlinx.coroutines.CoroutineScope scope, Activity activity, Action<?> onDismiss) {
        // The Action is wrapped into a Function0, so both constructor forms run through the same
        // kind 1 branch.
        this(scope, activity, () -> {
            onDismiss.invoke();
            return Unit.INSTANCE;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDismiss(DialogInterface dismissed) {
        // Kind 2 has no dismiss behaviour; it acts only through invoke.
        if (kind == 0) {
            // The listener is read at dismiss time, so one set on the generic dialog after this
            // object was built still runs; a null listener means nothing happens.
            Function1<AlertDialog, Unit> listener = ((AlertDialogs.GenericDialog) target).getOnDismissListener();
            if (listener != null) {
                listener.invoke((AlertDialog) second);
            }
        } else if (kind == 1) {
            ((Function0<Unit>) target).invoke();
        }
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        ((Activity) target).finish();
        return Unit.INSTANCE;
    }
}
