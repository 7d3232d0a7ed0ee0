/*
 * A dialog button callback in Kotlin function form. It casts target to RegistrationActivity, sets
 * its wipe flag and calls performRegister. invoke does the same whatever kind holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.account.RegistrationActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Yes button of the change-user dialog on registration (kind 2): the data of the previous user is
 * wiped when the new account is made, and registration goes ahead.
 */
public final class ButtonClickDispatcher implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;
    public final Object target;

    public ButtonClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // A target of any other class throws ClassCastException when the button is pressed.
        RegistrationActivity activity = (RegistrationActivity) target;
        // Set before performRegister so that the registration it starts already sees the flag.
        activity.shouldWipeData = true;
        activity.performRegister();
        return Unit.INSTANCE;
    }
}
