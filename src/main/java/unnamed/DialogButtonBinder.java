package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Called with the created AlertDialog. It attaches the dismiss behaviour and binds the cancel
 * button.
 */
public final class DialogButtonBinder
implements Function1<AlertDialog, Unit> {
    public final CoroutineScope scope;
    public final Activity activity;
    public final Function0<Unit> onDismiss;
    public final String serialNumber;
    public final TextView messageView;
    public final String messageSecondary;
    public final String titleText;
    public final String messagePrimary;

    public DialogButtonBinder(CoroutineScope coroutineScope, Activity hostActivity, Function0<Unit> action, String string, TextView textView, String string2, String string3, String messageRef) {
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
    public final Unit invoke(AlertDialog object) {
        CoroutineScope coroutineScope = this.scope;
        Activity activity = this.activity;
        Function0<Unit> action = this.onDismiss;
        String string = this.serialNumber;
        TextView textView = this.messageView;
        String string2 = this.messageSecondary;
        String string3 = this.titleText;
        String messageRef = this.messagePrimary;
        AlertDialog alertDialog = object;
        // Only the scope, dismiss action, primary message and dialog are required; activity,
        // serial, view and strings may be null.
        Intrinsics.checkNotNull(coroutineScope, "$scope");
        Intrinsics.checkNotNull(action, "$onDismiss");
        Intrinsics.checkNotNull(messageRef, "$messagePrimary");
        Intrinsics.checkNotNull(alertDialog, "alertDialog");
        alertDialog.setOnDismissListener(new DialogDismissListener(coroutineScope, activity, action));
        DialogMessageUpdater updater = new DialogMessageUpdater(alertDialog, string, textView, string2, string3, messageRef);
        // The layout may lack the cancel button, so the click listener is bound only when the view
        // is found.
        Button button = (Button)alertDialog.findViewById(R.id.ll_alertDialog_cancel);
        if (button != null) {
            button.setOnClickListener(v -> updater.invoke(alertDialog, DialogInterface.BUTTON_NEGATIVE));
        }
        // Returns Unit because the callback produces no value.
        return Unit.INSTANCE;
    }
}
