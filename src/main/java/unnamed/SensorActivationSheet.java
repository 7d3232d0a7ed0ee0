/*
 * Looks up two views of an activity once, in the constructor, and keeps them in public fields for
 * callers to show or hide.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.freestylelibre.app.br.R;

/** The streaming-sensor activation sheet of a screen and the sheets' container, which its close button hides. */
public final class SensorActivationSheet {
    public CoordinatorLayout streamingSensorActivationSheet;
    /** The container all of the screen's bottom sheets sit in. */
    public View bottomSheet;

    public SensorActivationSheet(Activity activity) {
        // findViewById returns null when the activity's current layout lacks the id, so build this
        // only after the layout is set.
        streamingSensorActivationSheet = activity.findViewById(R.id.bottomSheet_streaming_sensor_activation);
        bottomSheet = activity.findViewById(R.id.bottom_sheet);
    }
}
