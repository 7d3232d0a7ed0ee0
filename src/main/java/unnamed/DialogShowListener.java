/*
 * Show listener that runs the generic dialog's show callback with the concrete AlertDialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Hands the shown dialog to the generic dialog's show callback, which binds its buttons. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialogs.GenericDialog dialog;
    public final AlertDialog alertDialog;

    public DialogShowListener(AlertDialogs.GenericDialog dialog, AlertDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface shown) {
        // The callback is read at show time; a null callback means nothing happens.
        Function1<AlertDialog, Unit> listener = dialog.getOnShowListener();
        if (listener != null) {
            // The stored AlertDialog is passed, because the callback takes an AlertDialog and the
            // argument is only a DialogInterface.
            listener.invoke(alertDialog);
        }
    }
}
