/*
 * Sets up the views of a shown AlertDialog when invoked with it. It hides the radio group and the
 * checkbox, shows the text line, enables the accept button, and attaches click listeners to accept
 * and cancel. The instance keeps no state.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HipaaDialogInitializer implements Function1<Object, Object> {

    /**
     * Both arguments are ignored.
     */
    public HipaaDialogInitializer(Object thisWith, Object po) {
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be an AlertDialog, or the cast throws.
        Dialog alertDialog = (AlertDialog) o;
        RadioGroup radioGroupHipaa = (RadioGroup) alertDialog.findViewById(com.freestylelibre.app.br.R.id.radioGroupHipaa);
        CheckBox checkBox = (CheckBox) alertDialog.findViewById(com.freestylelibre.app.br.R.id.checkBox);
        TextView checkBoxText = (TextView) alertDialog.findViewById(com.freestylelibre.app.br.R.id.checkBoxText);
        Button llAlertDialogAccept = (Button) alertDialog.findViewById(com.freestylelibre.app.br.R.id.ll_alertDialog_accept);
        Button llAlertDialogCancel = (Button) alertDialog.findViewById(com.freestylelibre.app.br.R.id.ll_alertDialog_cancel);
        if (radioGroupHipaa != null) {
            // 8 is View.GONE, so the hidden views take no layout space. A view missing from the
            // layout is skipped.
            radioGroupHipaa.setVisibility(8);
        }
        if (checkBox != null) {
            checkBox.setVisibility(8);
        }
        if (checkBoxText != null) {
            checkBoxText.setVisibility(0);
            checkBoxText.setText(0);
        }
        // The layout must contain the accept button, since this line uses it without a null check.
        llAlertDialogAccept.setEnabled(true);
        llAlertDialogAccept.setOnClickListener(new MultiClickListener(0, null));
        if (llAlertDialogCancel != null) {
            // The cancel listener receives the dialog itself, while the accept listener receives
            // null.
            llAlertDialogCancel.setOnClickListener(new DispatchingClickListener(0, alertDialog));
        }
        return Unit.INSTANCE;
    }
}
