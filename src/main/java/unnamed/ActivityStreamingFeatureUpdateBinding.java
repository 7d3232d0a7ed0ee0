/*
 * A plain holder for two views that is not a ViewDataBinding: the constructor stores them, and
 * getRoot returns the same LinearLayout that rootView holds.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

/** Binding of activity_streaming_feature_update: the root and its continue button. */
public final class ActivityStreamingFeatureUpdateBinding {
    public final LinearLayout rootView;
    public final Button streamingUpdateButton;

    public ActivityStreamingFeatureUpdateBinding(LinearLayout rootView, Button streamingUpdateButton) {
        this.rootView = rootView;
        this.streamingUpdateButton = streamingUpdateButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
