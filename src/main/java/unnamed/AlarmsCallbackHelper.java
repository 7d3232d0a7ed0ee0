/*
 * Bundles what the static handlers in AlarmsCallbacks use: they reload and refresh through alarms,
 * then run refresh to redraw the activity.
 */
package unnamed;

import android.app.Activity;

import com.torvodor.app.core.alarms.AlarmSettings;

/** What the alarm screens' result handling needs: the screen, the alarm engine and how to redraw. */
public final class AlarmsCallbackHelper {
    public final Activity activity;
    public final AlarmSettings alarms;
    public final Runnable refresh;

    public AlarmsCallbackHelper(Activity activity, AlarmSettings alarms, Runnable refresh) {
        this.activity = activity;
        this.alarms = alarms;
        this.refresh = refresh;
    }
}
