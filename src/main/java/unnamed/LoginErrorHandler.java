/*
 * Handles a failed login's Throwable for AccountLoginActivity. It first turns the failure into an
 * ErrorCodes and logs it. The code is NETWORK_UNREACHABLE when validation reports no network, and
 * otherwise is derived from the throwable. It then picks a reaction by the code's ordinal: an
 * error message on the password field, a device-registration step, or a change-user dialog. Every
 * other code gets AppSettingsManager's network error dialog with dialogCode.
 */
package unnamed;

import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountLoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginErrorHandler implements Function1<Throwable, Unit> {
    public final AccountLoginActivity activity;

    public final AccountLoginActivity.LoginValidation validation;
    public final int dialogCode;

    public LoginErrorHandler(AccountLoginActivity accountLoginActivity, AccountLoginActivity.LoginValidation loginValidation, int i) {
        this.activity = accountLoginActivity;
        this.validation = loginValidation;
        this.dialogCode = i;
    }

    @Override
    public final Unit invoke(Throwable obj) {
        AccountLoginActivity activity = this.activity;
        AccountLoginActivity.LoginValidation validation = this.validation;
        int i = this.dialogCode;
        Throwable th = (Throwable) obj;
        AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
        activity.logDebug(null, "error");
        Logger.error("error");
        // Reachability is checked before the throwable is looked at, so an unreachable network
        // wins over whatever the failure says.
        ErrorCodes fromThrowable = validation.isNetworkReachable() ? new ErrorCodes(ErrorCodes.Companion.fromThrowable(th)) : new ErrorCodes(ErrorCodes.ErrorCode.NETWORK_UNREACHABLE);
        activity.logDebug(fromThrowable.code, "error handling login activity");
        ErrorCodes.ErrorCode code = ErrorCodes.Companion.fromThrowable(fromThrowable);
        Logger.error(StringUtil.describe(code, "Reason"));
        int ordinal = code.ordinal();
        // The branches compare enum ordinals, so reordering the ErrorCode constants changes which
        // branch runs.
        if (ordinal == 12) {
            activity.logDebug(null, "was locked out");
            TextView textView = activity.passwordField;
            if (textView != null) {
                textView.setError(activity.getString(ErrorResources.getErrorMessageRes(fromThrowable.code, false)));
            }
        } else if (ordinal == 21) {
            activity.logDebug(null, "show device registration dialog");
            // With feature toggle 13 on, the user confirms through a dialog kept in
            // registerDeviceDialog. With it off, the device is registered without asking.
            if (App.featureToggles.isEnabled(13)) {
                activity.registerDeviceDialog = AlertDialogs.createTwoButtonDialogWithDefaults(activity, R.string.changeDeviceMessage, new DialogClickHandler(2, activity), AppUtil.NO_OP_LISTENER, 58).show();
            } else {
                activity.registerActiveDevice();
            }
        } else if (ordinal != 29) {
            AppSettingsManager.showNetworkErrorDialog(activity, fromThrowable, i, null);
        } else {
            activity.logDebug(null, "show user change dialog");
            activity.changeUserDialog = AlertDialogs.createChangeUserDialog(activity, new DialogClickHandler3(1, activity)).show();
        }
        return Unit.INSTANCE;
    }
}
