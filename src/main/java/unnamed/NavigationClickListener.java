/*
 * Each click only writes a debug log line; nothing is navigated, popped or finished.
 */
package unnamed;

import android.view.View;

/** Toolbar navigation on the feature-update page: the page is left only through its continue button. */
public final class NavigationClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Logger2.debug("Navigation ignored on the feature update page");
    }
}
