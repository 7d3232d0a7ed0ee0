/*
 * Lets a screen take view clicks itself; the static overload only forwards the click to the given
 * host.
 */
package unnamed;

import android.view.View;

/** A screen that handles clicks on its views itself. */
public interface ClickHandlerHost {
    void onViewClicked(View view);

    static void onViewClicked(ClickHandlerHost host, View view) {
        host.onViewClicked(view);
    }
}
