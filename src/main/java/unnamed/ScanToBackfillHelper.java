/*
 * Static helpers for the scan-to-backfill prompt's shared preferences and gap logging. logGap
 * formats its values with the one shared Formatter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.util.Date;
import kotlin.Triple;

/** The stored state of the scan-to-backfill prompt (which sensor and data gap it was shown for). */
public final class ScanToBackfillHelper {
    public static final Formatter dateFormatter = new Formatter();

    private ScanToBackfillHelper() {
    }

    /** Forgets the prompted sensor and gap, so a prompt may be shown again. */
    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
        // A null editor means nothing is cleared, and no error is raised.
        if (editor != null) {
            // All removals and the flag write share one editor and one apply. should_display is
            // the same key that ScanToBackfillPreferences.setShouldDisplay writes.
            editor.remove("scan_to_backfill_prompted_for_sensor")
                    .remove("scan_to_backfill_prompted_for_gap_start")
                    .remove("scan_to_backfill_prompted_for_gap_end")
                    .putBoolean("scan_to_backfill_should_display", false)
                    .apply();
        }
    }

    /** Logs a gap given as (length ms, start ms or null, end ms or null). */
    public static void logGap(Triple gap) {
        // The length is divided by 60000 and truncated, so 150000 ms logs as 2 min. A null start
        // prints "?" and a null end prints "now".
        Logger2.info("Gap of %d min from %s to %s", ((Number) gap.getFirst()).longValue() / 60000L,
                gap.getSecond() == null ? "?" : dateFormatter.formatMillis((Long) gap.getSecond()),
                gap.getThird() == null ? "now" : dateFormatter.formatMillis((Long) gap.getThird()));
    }

    /** Date and time as the device shows them. */
    public static final class Formatter {
        public String formatDate(Date date) {
            // Builds a new DateFormat on each call, with a short date and a medium time in the
            // default locale.
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
        }

        public String formatMillis(long millis) {
            return formatDate(new Date(millis));
        }
    }
}
