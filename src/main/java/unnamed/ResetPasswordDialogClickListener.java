/*
 * Runs when a button of a reset-password dialog is clicked. It reads the email typed into the
 * dialog view, trims it, stores it in the shared email state and clears any earlier field error.
 * An invalid address puts an error on the field. A network provider reporting false clicks the
 * dialog's cancel button and shows a no-network info dialog. Otherwise it shows a progress dialog
 * and launches a ResetPasswordRequestBlock coroutine in the given scope with the activity, API
 * service, email, view and dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.freestylelibre.app.br.R;
import com.torvodor.app.network.PasswordValidator;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ResetPasswordDialogClickListener implements Function2<Object, Object, Unit> {
    /**
     * Dialog content view holding the email field and cancel button.
     */
    public final View $this_run;
    /**
     * Receives the trimmed email, or null when the field or its text is missing.
     */
    public final ObservableValue $emailState;
    /**
     * Compared only with Boolean.FALSE, so a null provider or a null or true value lets the
     * request go ahead.
     */
    public final Provider2 $networkAvailable;
    public final Activity $activity;
    public final CoroutineScope $scope;
    public final PasswordValidator $apiService;

    @Override
    public final Unit invoke(Object o, Object o1) {
        View view = this.$this_run;
        ObservableValue observableValue = this.$emailState;
        Provider2 networkAvailable = this.$networkAvailable;
        Activity activity = this.$activity;
        CoroutineScope taskScope = this.$scope;
        PasswordValidator apiService = this.$apiService;
        DialogInterface dialogInterface = (DialogInterface) o;
        ((Integer) o1).intValue();
        Intrinsics.checkNotNullParameter(view, "$this_run");
        Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
        EditText editText = (EditText) view.findViewById(R.id.ll_alertDialog_email);
        String str = null;
        Editable text = editText != null ? editText.getText() : null;
        String rawText;
        // str stays null when the field is absent; otherwise surrounding spaces are removed before
        // the value is stored and validated.
        if (text != null && (rawText = text.toString()) != null) {
            str = StringsKt.trim(rawText).toString();
        }
        if (observableValue != null) {
            observableValue.set(str);
        }
        EditText editText2 = (EditText) view.findViewById(R.id.ll_alertDialog_email);
        if (editText2 != null) {
            editText2.setError(null);
        }
        if (!CommonUtils.isValidEmail(str)) {
            EditText editText3 = (EditText) view.findViewById(R.id.ll_alertDialog_email);
            if (editText3 != null) {
                editText3.setError(activity != null ? activity.getString(R.string.invalidEmailAddressErrorMessage) : null);
            }
        } else if (networkAvailable != null ? Intrinsics.areEqual(networkAvailable.get(), Boolean.FALSE) : false) {
            Button button = (Button) view.findViewById(R.id.ll_alertDialog_cancel);
            // callOnClick returns true only if the cancel button has a click listener; the result
            // is only logged, as null when the button is absent.
            Logger2.info("cancel listener called? " + (button != null ? Boolean.valueOf(button.callOnClick()) : null) + "; network unreachable");
            AlertDialogs.createInfoDialog(activity, 0, R.string.networkNotConnectedSetup, null).build();
        } else {
            AlertDialog dialog = AlertDialogs.createProgressDialog(activity, R.string.sendingResetRequest, 24).build();
            if (taskScope != null) {
                // Started with the empty context and default start, so the block runs in the
                // scope's own context and is scheduled at once rather than lazily.
                BuildersKt.launch(taskScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetPasswordRequestBlock(activity, apiService, str, view, dialog, null));
            }
        }
        return Unit.INSTANCE;
    }

    public ResetPasswordDialogClickListener(View view, ObservableValue observableValue, Provider2 provider2, Activity activity, CoroutineScope taskScope, PasswordValidator passwordValidator) {
        this.$this_run = view;
        this.$emailState = observableValue;
        this.$networkAvailable = provider2;
        this.$activity = activity;
        this.$scope = taskScope;
        this.$apiService = passwordValidator;
    }
}
