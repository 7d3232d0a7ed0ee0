/*
 * A material bottom sheet tied to an activity, which it keeps as a field. openSensorDetails only
 * dismisses the sheet, and the companion writes the late_join_info_seen flag to shared
 * preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The sheet shown when the app joins a running sensor late; its button opens the tutorial (DispatchingClickListener case 11). */
public class LateJoinBottomSheet extends BottomSheetDialog {
    public static final Companion Companion = new Companion();
    public final Activity activity;

    public LateJoinBottomSheet(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Leaves the sheet for the sensor screen the caller opens next. */
    public void openSensorDetails(Context context) {
        dismiss();
    }

    public static final class Companion {
        /** Records whether the late-join notice was seen, so it stops showing as new. */
        public void clearNewInfo(Context context, boolean seen) {
            SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
            // When getEditor gives null, nothing is stored and the notice stays unmarked.
            if (editor != null) {
                // apply writes asynchronously, so the call returns before the value reaches disk.
                editor.putBoolean("late_join_info_seen", seen).apply();
            }
        }
    }
}
