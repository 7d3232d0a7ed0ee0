/*
 * Dialog button handler: it first forwards the click to an optional wrapped callback, then opens
 * the account login screen with the re-enter-password message.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.account.AccountLoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ReenterPasswordClickListener implements Function2 {

    public final Function2 callback;

    public final Activity activity;

    @Override
    public final Object invoke(final Object dialog, final Object whichButton) {
        final Function2 callback = this.callback;
        final Activity activity = this.activity;
        final DialogInterface dialogInterface = (DialogInterface) dialog;
        // The button index arrives boxed as an Integer and is unboxed here.
        final int which = (Integer) whichButton;

        Intrinsics.checkNotNull(dialogInterface, "dialog");

        // The wrapped callback runs before the login screen opens; a null callback is simply
        // skipped.
        if (callback != null) {
            callback.invoke(dialogInterface, which);
        }

        AccountLoginActivity.Companion companion =
                AccountLoginActivity.Companion;
        final ActivityType activityType = ActivityType.NONE;
        final int messageId = R.string.reenterPassword;
        companion.getClass();
        final Intent reenterPasswordActivity = AccountLoginActivity.Companion
                .newIntent(activity, messageId, activityType);

        Logger2.debug("StartingActivity: %s", (Object)reenterPasswordActivity);
        // The intent is built and logged even when the activity is null; only the launch is
        // skipped.
        if (activity != null) {
            activity.startActivity(reenterPasswordActivity);
        }

        // Returns Unit to satisfy the Kotlin Function2 contract.
        return Unit.INSTANCE;
    }

    public ReenterPasswordClickListener(
        final Activity activity,
        final Function2 callback) {
        this.callback = callback;
        this.activity = activity;
    }
}
