package unnamed;

import android.view.View;

/** Something that reacts to a click on a view. */
public interface ViewCallback {
    void onView(View view);
}
