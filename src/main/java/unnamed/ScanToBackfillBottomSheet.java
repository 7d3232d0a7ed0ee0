/*
 * A Material BottomSheetDialog built on the given Activity, which it also keeps in a public field
 * after passing it to the dialog constructor.
 */
package unnamed;

import android.app.Activity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The sheet offering a scan to fill a data gap; its button opens the scan tutorial (ClickDispatcher case 7). */
public class ScanToBackfillBottomSheet extends BottomSheetDialog {
    public final Activity activity;

    public ScanToBackfillBottomSheet(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
