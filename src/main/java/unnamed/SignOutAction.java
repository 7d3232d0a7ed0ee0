/*
 * A two-argument callback for the sign-out dialog: it dismisses the dialog, then logs out through
 * AppHelper with the LogoutActivity target and its session manager. The second argument is
 * ignored, so any dialog button wired to this callback signs out.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.LogoutActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Kind 3: confirming the sign-out dialog signs the user out and ends the session. */
public final class SignOutAction implements Function2<Object, Object, Unit> {
    public final int kind;
    public final Object target;

    public SignOutAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        LogoutActivity activity = (LogoutActivity) target;
        ((DialogInterface) dialog).dismiss();
        AppHelper.performLogout(activity, activity.getSessionManager());
        return Unit.INSTANCE;
    }
}
