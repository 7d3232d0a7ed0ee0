/*
 * Dialog callback for the sensor-not-compatible case. invoke first dismisses the dialog and clears
 * App.nfcScanOpen. It then starts Home if asked, and finishes the activity if it is an
 * NFCScanActivity. All navigation goes through activity, not context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.NFCScanActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK on the "sensor not compatible" dialog with a Learn more button: the scan is over, Home opens
 * when asked, and a dedicated scan screen closes.
 */
public final class NotCompatibleListener implements Function2<DialogInterface, Integer, Unit> {
    public final boolean goHome;
    public final Context context;
    public final Activity activity;

    public NotCompatibleListener(boolean goHome, Context context, Activity activity) {
        this.goHome = goHome;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        // Cleared whatever goHome and activity are, so the scan counts as closed on every path.
        App.nfcScanOpen = false;
        // Needs both goHome and a non-null activity. With a null activity nothing opens, and the
        // instanceof test below is false, so nothing finishes either.
        if (goHome && activity != null) {
            activity.startActivity(HomeActivity.getHomeIntent(activity));
        }
        // Checked apart from goHome: a scan activity closes even when Home is not opened, while
        // any other activity stays open.
        if (activity instanceof NFCScanActivity) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
