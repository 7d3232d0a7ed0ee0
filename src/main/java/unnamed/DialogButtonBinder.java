/*
 * Runs once a dialog has been built. After null checks on the scope, the dismiss action, the
 * primary message and the dialog, it attaches a dismiss listener holding the scope, activity and
 * dismiss action. It then builds a DialogMessageUpdater from the stored texts and view, and hands
 * that updater to the cancel button's click listener. The constructor only stores its eight
 * arguments for this later call.
 */
package unnamed;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

public final class DialogButtonBinder
implements FlowUtilsFunction1 {
    /**
     * Set once by the constructor and read only in onDialogCreated; of these, only scope,
     * onDismiss and messagePrimary are null-checked there.
     */
    public final CoroutineScope scope;
    public final Activity activity;
    public final Action onDismiss;
    public final String serialNumber;
    public final TextView messageView;
    public final String messageSecondary;
    public final String titleText;
    public final MessageRef messagePrimary;

    public DialogButtonBinder(CoroutineScope coroutineScope, Activity hostActivity, Action action,
 String string, TextView textView, String string2, String string3, MessageRef messageRef) {
        this.scope = coroutineScope;
        this.activity = hostActivity;
        this.onDismiss = action;
        this.serialNumber = string;
        this.messageView = textView;
        this.messageSecondary = string2;
        this.titleText = string3;
        this.messagePrimary = messageRef;
    }

    @Override
    public final Object onDialogCreated(Object object) {
        CoroutineScope coroutineScope = this.scope;
        Activity activity = this.activity;
        Action action = this.onDismiss;
        String string = this.serialNumber;
        TextView textView = this.messageView;
        String string2 = this.messageSecondary;
        String string3 = this.titleText;
        MessageRef messageRef = this.messagePrimary;
        AlertDialog alertDialog = (AlertDialog)object;
        Preconditions.checkNotNull(coroutineScope, "$scope");
        Preconditions.checkNotNull(action, "$onDismiss");
        Preconditions.checkNotNull(messageRef, "$messagePrimary");
        Preconditions.checkNotNull(alertDialog, "alertDialog");
        FlowUtils.setDismissListener(alertDialog, new DialogDismissListener(coroutineScope, activity, action));
        DialogMessageUpdater updater = new DialogMessageUpdater(alertDialog, string, textView, string2, string3, messageRef);
        Button button = (Button)alertDialog.findViewById(R.id.ll_alertDialog_cancel);
        // The cancel button is looked up by id in the dialog's layout; when no such view exists,
        // no click listener is set, but the dismiss listener above still applies.
        if (button != null) {
            button.setOnClickListener(new DismissClickListener(updater, alertDialog, false, button));
        }
        return Unit.INSTANCE;
    }
}
