/*
 * Binds the action bar layout, whose root is itself the toolbar. getRoot returns rootView, and
 * both fields hold that same toolbar.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/** Binding of the included action bar: a toolbar that is also the root view. */
public final class ActionBarBinding implements ViewBinding {
    public final Toolbar rootView;
    public final Toolbar toolbar;

    public ActionBarBinding(Toolbar rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
