/*
 * Click handler set directly on a dialog button, so the dialog does not close on its own when the
 * button is pressed. Each click passes the dialog to the updater, and the dialog closes only when
 * dismiss was set at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * The "More"/"Back" button of a dialog whose message switches in place: each click hands the
 * dialog to the message updater instead of closing it, unless dismiss is set.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final DialogMessageUpdater updater;
    public final AlertDialog dialog;
    public final boolean dismiss;
    public final Button button;

    public DismissClickListener(DialogMessageUpdater updater, AlertDialog dialog, boolean dismiss, Button button) {
        this.updater = updater;
        this.dialog = dialog;
        this.dismiss = dismiss;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Clicks always report BUTTON_NEGATIVE. The updater runs before any dismiss, so it acts on
        // a dialog that is still open.
        updater.invoke(dialog, DialogInterface.BUTTON_NEGATIVE);
        if (dismiss) {
            dialog.dismiss();
        }
    }
}
