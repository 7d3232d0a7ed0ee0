/*
 * Tracks the activity currently being set up through a weak reference and finds the content_frame
 * view inside it. Because the reference is weak, it never keeps a finished activity alive.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.freestylelibre.app.br.R;

import java.lang.ref.WeakReference;

/**
 * The frame every screen's content goes into: setContentView puts {@link #layoutResId()} on
 * screen and the screen's own layout into {@link #get()}.
 */
public class ContentLayout {
    /**
     * Starts empty, so get returns null until attach has run.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public int layoutResId() {
        return R.layout.content_frame;
    }

    /** Called (through App.prepareActivity) before the content is put in. */
    public void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public ViewGroup get() {
        Activity activity = current.get();
        // Also returns null when the activity has been collected or when its layout has no
        // content_frame yet.
        return activity == null ? null : (ViewGroup) activity.findViewById(R.id.content_frame);
    }
}
