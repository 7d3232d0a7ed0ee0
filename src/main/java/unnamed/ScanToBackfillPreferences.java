/*
 * Writes two scan-to-backfill values, each through its own editor from CommonUtils2.getEditor with
 * an asynchronous apply. A null editor makes the write a silent no-op.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Stored state of the "scan to fill the gap" bottom sheet on Home. */
public final class ScanToBackfillPreferences {
    private ScanToBackfillPreferences() {
    }

    /** When the sheet was last shown (ms); 0 means not shown. */
    public static void setLastDisplayTime(long millis, Context context) {
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
        if (editor != null) {
            editor.putLong("scan_to_backfill_last_display_time", millis).apply();
        }
    }

    /**
     * Shares its key with ScanToBackfillHelper.clearPreferences, which resets it to false.
     */
    public static void setShouldDisplay(Context context, boolean shouldDisplay) {
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
        if (editor != null) {
            editor.putBoolean("scan_to_backfill_should_display", shouldDisplay).apply();
        }
    }
}
