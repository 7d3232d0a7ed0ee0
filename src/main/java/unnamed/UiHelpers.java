/*
 * Dialog button wiring: the two setters map the layout's accept and cancel ids to BUTTON_POSITIVE
 * and BUTTON_NEGATIVE through a shared bind, and findNavController only forwards to FlowUtils.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.freestylelibre.app.br.R;

import kotlin.jvm.functions.Function2;

/**
 * Wires the accept and cancel buttons of the generic dialog layout to the dialog-button
 * callbacks. A click runs the callback with the button's DialogInterface index and then closes
 * the dialog, as a standard dialog button does; a null callback only closes it.
 */
public final class UiHelpers {
    private UiHelpers() {
    }

    public static void setPositiveAction(AlertDialog dialog, Function2 action) {
        bind(dialog, R.id.ll_alertDialog_accept, DialogInterface.BUTTON_POSITIVE, action);
    }

    public static void setNegativeAction(AlertDialog dialog, Function2 action) {
        bind(dialog, R.id.ll_alertDialog_cancel, DialogInterface.BUTTON_NEGATIVE, action);
    }

    public static androidx.navigation.NavController findNavController(androidx.fragment.app.Fragment fragment) {
        return FlowUtils.findNavController(fragment);
    }

    @SuppressWarnings("unchecked")
    private static void bind(AlertDialog dialog, int buttonId, int which, Function2 action) {
        // The button is found only if the dialog's view already holds it; when it does not,
        // nothing is wired.
        View button = dialog.findViewById(buttonId);
        if (button == null) {
            return;
        }
        // Setting a listener replaces any earlier one, so binding the same button twice keeps only
        // the last action.
        button.setOnClickListener(v -> {
            if (action != null) {
                action.invoke(dialog, which);
            }
            // If the action throws, this dismiss is not reached.
            dialog.dismiss();
        });
    }
}
