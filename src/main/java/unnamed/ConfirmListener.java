/*
 * A Kotlin two-argument dialog callback that dismisses the dialog, then starts a system settings
 * screen from the stored activity; the which argument is not read.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Positive button of the "turn it on" prompts: kind 0 opens the NFC settings, kind 1 the date and
 * time settings, so the user can switch the feature on and come back.
 */
public final class ConfirmListener implements Function2<Object, Object, Unit> {
    public final Activity activity;
    public final int kind;

    public ConfirmListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        // Only kind 0 picks the NFC settings; any other kind, not just 1, opens the date and time
        // settings.
        String action = kind == 0 ? Settings.ACTION_NFC_SETTINGS : Settings.ACTION_DATE_SETTINGS;
        ((DialogInterface) dialog).dismiss();
        activity.startActivity(new Intent(action));
        return Unit.INSTANCE;
    }
}
